/*
 * Holds a list of driver beans and converts it to and from a JSON string with Jackson. fromJSON
 * builds a fresh mapper and parses the text. It returns null for null, empty or unparseable input,
 * and logs a failure together with the raw text. toJSON writes the current state back and returns
 * an empty string when writing fails. Both mappers turn annotation processing off, so the
 * class-level annotations take no part here, and unknown keys are skipped only because
 * FAIL_ON_UNKNOWN_PROPERTIES is disabled.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DriversListDB {

    /**
     * Stays null until it is set or read from a JSON object that has a driversList key, so parsing
     * "{}" gives an instance whose list is null.
     */
    private List<DriverBean> driversList;

    public List<DriverBean> getDriversList() {
        return driversList;
    }

    public void setDriversList(List<DriverBean> driversList) {
        this.driversList = driversList;
    }

    public static DriversListDB fromJSON(String json) {
        DriversListDB driversListDB = null;
        // Null and "" both return null at once, without building a mapper or writing a log entry.
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<DriversListDB> typeReference = new TypeReference<DriversListDB>() {
                };
                driversListDB = mapper.readValue(json, typeReference);
            } catch (Exception | OutOfMemoryError e) {
                final LogsObject exceptionLog = new LogsObject("DriversListDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return driversListDB;
    }

    public String toJSON() {
        String json = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Annotations are off, so NON_NULL is not applied and a null list is written as
            // "driversList":null.
            json = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            final LogsObject exceptionLog = new LogsObject("DriversListDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return json;
    }
}
