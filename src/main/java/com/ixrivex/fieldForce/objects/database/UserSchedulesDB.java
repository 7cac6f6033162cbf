/*
 * Wraps a list of user schedules so it can be turned into a JSON string and read back from one.
 * fromJSON builds the object through Jackson, which calls the no-argument constructor and then
 * setUserSchedules. toJSON writes it out through the getter. Neither method throws: a failure is
 * sent to JsonLogs and becomes a null object or an empty string, so callers must check for those
 * values.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class UserSchedulesDB implements Serializable
{
    /**
     * Stays null until the setter or fromJSON fills it, and a JSON object with no userSchedules
     * key leaves it null.
     */
    private List<UserSchedule> userSchedules;

    public UserSchedulesDB()
    {
    }

    public List<UserSchedule> getUserSchedules()
    {
        return userSchedules;
    }

    public void setUserSchedules( List<UserSchedule> userSchedules )
    {
        this.userSchedules = userSchedules;
    }

    public static UserSchedulesDB fromJSON( String json )
    {
        // Null is returned in two cases: for null or empty input, which is not logged, and for
        // input that fails to parse, which is.
        UserSchedulesDB userSchedulesDB = null;
        if( json != null && !json.equals( "" ) )
        {
            try
            {
                // A fresh mapper is built on every call. With annotations switched off, the
                // class-level annotations are not read, so unknown keys are skipped only because
                // of the feature flag.
                JsonMapper       objectMapper   = JsonMapper.builder().
                        configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                        configure( MapperFeature.USE_ANNOTATIONS, false ).build();
                userSchedulesDB = objectMapper.readValue( json, new TypeReference<UserSchedulesDB>(){ } );
            }
            catch( Exception | OutOfMemoryError e )
            {
                // The message names the line and class of the first stack frame. The raw JSON goes
                // with it, so the input that failed can be seen in the log.
                LogsObject logsObject = new LogsObject( "UserSchedulesDB fromJSON Exception line " +
                        e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json );
                new JsonLogs( logsObject );
            }
        }
        return userSchedulesDB;
    }

    public String toJSON()
    {
        String     json   = "";

        try
        {
            // Because annotations are off, the NON_NULL rule is not applied here, and a null list
            // is written as an explicit JSON null.
            JsonMapper objectMapper = JsonMapper.builder().
                    configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).
                    configure( MapperFeature.USE_ANNOTATIONS, false ).build();
            json = objectMapper.writeValueAsString( this );
        }
        catch( Exception | OutOfMemoryError e )
        {
            LogsObject logsObject = new LogsObject( "UserSchedulesDB", "toJSON Exception line " +
                    e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage() );
            new JsonLogs( logsObject );
            json = "";
        }
        // On failure callers get an empty string, never null.
        return json;
    }
}
