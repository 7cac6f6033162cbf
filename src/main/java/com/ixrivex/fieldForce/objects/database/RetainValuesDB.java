/*
 * Keeps client-info edit beans in a map keyed by string and carries that map to and from JSON.
 * fromJSON builds a fresh Jackson mapper with annotations off, ignores unknown keys, and returns
 * null for null, empty or unreadable input. toJSON writes every field, nulls included, and returns
 * an empty string on failure.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RetainValuesDB {
    /**
     * Declared as a HashMap rather than a Map, so Jackson creates a HashMap on reading and the
     * entry order of the JSON is not kept.
     */
    private HashMap<String , EditClientInfoBean> retainValues;

    /**
     * Returns the stored map itself, so changes made through it alter this object.
     */
    public HashMap<String, EditClientInfoBean> getRetainValues() {
        return retainValues;
    }

    public void setRetainValues(HashMap<String, EditClientInfoBean> retainValues) {
        this.retainValues = retainValues;
    }

    public static RetainValuesDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<RetainValuesDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("RetainValuesDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logs);
            }
        }
        return null;
    }

    public String toJSON() {
        String json;
        try {
            json = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            // The write-side log uses the class name as its first argument and carries no JSON,
            // unlike the read-side log, which includes the input string.
            LogsObject logs = new LogsObject("RetainValuesDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            json = "";
        }
        return json;
    }

}
