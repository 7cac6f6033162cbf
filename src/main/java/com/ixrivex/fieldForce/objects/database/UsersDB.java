/*
 * Holds a map of login users keyed by string, plus a parent user id, and moves the pair to and
 * from JSON. Unlike the other holders, its constructor gives both fields non-null defaults.
 * Jackson keeps those defaults when the input lacks a key, because it builds the object through
 * that constructor before calling setters. Parse and write errors are logged and swallowed, giving
 * null or an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class UsersDB implements Serializable
{
    /**
     * The default LinkedHashMap keeps entries in insertion order, so toJSON writes users in the
     * order they were added. A map passed to setUsersMap replaces it as is.
     */
    private Map<String, LoginUserBean> usersMap;
    private String parentUserId;

    public UsersDB()
    {
        usersMap     = new LinkedHashMap<>();
        // Empty rather than null, so a fresh instance is written with an empty string for
        // parentUserId instead of null.
        parentUserId = "";
    }

    public Map<String, LoginUserBean> getUsersMap()
    {
        return usersMap;
    }

    public void setUsersMap( Map<String, LoginUserBean> usersMap )
    {
        // Stores null too if it is given one, and the constructor default is then lost.
        this.usersMap = usersMap;
    }

    public String getParentUserId()
    {
        return parentUserId;
    }

    public void setParentUserId( String parentUserId )
    {
        this.parentUserId = parentUserId;
    }

    public static UsersDB fromJSON( String json )
    {
        UsersDB    usersDB      = null;
        // Input of "{}" gives an instance with an empty map and an empty parent id, while null or
        // empty input gives null.
        if( json != null && !json.equals( "" ) )
        {
            try
            {
                JsonMapper objectMapper = JsonMapper.builder().
                        configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                        configure( MapperFeature.USE_ANNOTATIONS, false ).build();
                // The anonymous TypeReference carries the full type. For a non-generic class like
                // this one it works the same as passing the class.
                usersDB = objectMapper.readValue( json, new TypeReference<UsersDB>(){ } );
            }
            catch( Exception | OutOfMemoryError e )
            {
                // usersDB stays null after this, so the caller sees the same result as for empty
                // input, and only the log shows the parse error.
                LogsObject logsObject = new LogsObject( "UsersDB fromJSON Exception line " +
                        e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json );
                new JsonLogs( logsObject );
            }
        }
        return usersDB;
    }

    public String toJSON()
    {
        String     json   = "";

        try
        {
            JsonMapper objectMapper = JsonMapper.builder().
                    configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                    configure( MapperFeature.USE_ANNOTATIONS, false ).build();
            // The map keys become JSON field names nested under usersMap, and annotations are
            // ignored while writing.
            json = objectMapper.writeValueAsString( this );
        }
        catch( Exception | OutOfMemoryError e )
        {
            LogsObject logsObject = new LogsObject( "UsersDB", "toJSON Exception line " +
                    e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage() );
            new JsonLogs( logsObject );
            json = "";
        }
        return json;
    }
}
