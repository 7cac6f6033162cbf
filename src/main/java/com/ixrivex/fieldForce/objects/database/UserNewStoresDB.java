/*
 * Holds lists of stores grouped under Date keys and converts them to and from JSON with Jackson.
 * fromJSON returns null for null, empty or unreadable text. toJSON returns an empty string on
 * failure. Each failure is logged instead of thrown.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserNewStoresDB implements Serializable {
    /**
     * A HashMap has no fixed order, so the order of dates in the JSON output is not defined. Each
     * Date key is written as an object field name (text) and converted back to a Date on read.
     */
    private HashMap<Date, List<Store>> newStores = new HashMap<>();

    public HashMap<Date, List<Store>> getNewStores() {
        return newStores;
    }

    /**
     * The parameter type is HashMap rather than Map, so callers must pass a HashMap.
     */
    public void setNewStores(HashMap<Date, List<Store>> newStores) {
        this.newStores = newStores;
    }

    public static UserNewStoresDB fromJSON(String json) {
        // Null or empty input returns null without reaching the mapper.
        if (json != null && !json.equals("")) {
            try {
                // The class annotations are ignored because USE_ANNOTATIONS is false, so unknown
                // fields are skipped only through FAIL_ON_UNKNOWN_PROPERTIES.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<UserNewStoresDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // Exceptions and OutOfMemoryError are logged with the top stack frame's class and
                // line, the message and the raw JSON, and null follows.
                LogsObject logsObject = new LogsObject("UserNewStoresDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            ObjectMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // With NON_NULL ignored, a null newStores is written as JSON null.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("UserNewStoresDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }
}
