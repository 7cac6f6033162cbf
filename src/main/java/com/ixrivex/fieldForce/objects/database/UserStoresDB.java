/*
 * Holds one branch, one single store and a list of stores, and converts the whole holder to and
 * from JSON. Jackson fills it through the no-argument constructor and the three setters, and
 * writes it through the matching getters. A new field therefore needs both accessors to take part.
 * Failures in either direction are logged through JsonLogs and never thrown: fromJSON gives null
 * and toJSON gives an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.StoreBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class UserStoresDB
{
    /**
     * The three fields map to the JSON keys branchBean, store and stores, which come from the
     * getter and setter names. Any key left out of the input leaves its field null.
     */
    private BranchBean branchBean;
    private StoreBean store;
    private List<StoreBean> stores;

    public UserStoresDB()
    {

    }

    public List<StoreBean> getStores()
    {
        return stores;
    }

    public void setStores( List<StoreBean> stores )
    {
        this.stores = stores;
    }

    public StoreBean getStore()
    {
        return store;
    }

    public void setStore( StoreBean store )
    {
        this.store = store;
    }

    public BranchBean getBranchBean()
    {
        return branchBean;
    }

    public void setBranchBean( BranchBean branchBean )
    {
        this.branchBean = branchBean;
    }

    public static UserStoresDB fromJSON( String json )
    {
        UserStoresDB userStoresDB = null;
        // Null or empty input skips parsing and returns null without logging anything.
        if( json != null && !json.equals( "" ) )
        {
            try
            {
                // Annotations are turned off on this mapper, so the class annotations above play
                // no part. Unknown keys are tolerated only because of the feature flag.
                JsonMapper   objectMapper = JsonMapper.builder().
                        configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                        configure( MapperFeature.USE_ANNOTATIONS, false ).build();
                userStoresDB = objectMapper.readValue( json, new TypeReference<UserStoresDB>(){ } );
            }
            catch( Exception | OutOfMemoryError e )
            {
                // Unlike toJSON, this log entry takes the input string as its second argument, so
                // the text that failed is stored with the message.
                LogsObject logsObject = new LogsObject( "UserStoresDB fromJSON Exception line " +
                        e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json );
                new JsonLogs( logsObject );
            }
        }
        return userStoresDB;
    }

    public String toJSON()
    {
        String     json   = "";

        try
        {
            JsonMapper objectMapper = JsonMapper.builder().
                    configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                    configure( MapperFeature.USE_ANNOTATIONS, false ).build();
            // Since NON_NULL is not read, any field that is still null appears in the output as a
            // JSON null rather than being left out.
            json = objectMapper.writeValueAsString( this );
        }
        catch( Exception | OutOfMemoryError e )
        {
            LogsObject logsObject = new LogsObject( "UserStoresDB", "toJSON Exception line " +
                    e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage() );
            new JsonLogs( logsObject );
            // An empty string is the failure signal that callers should test for.
            json = "";
        }
        return json;
    }
}
