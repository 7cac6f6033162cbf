/*
 * Holds request beans in a two-level map and converts the whole structure to and from JSON: an
 * outer Long key leads to an inner map keyed by Integer. Keys at both levels arrive as JSON
 * strings and are converted to numbers on reading. fromJSON gives null, and toJSON an empty
 * string, when conversion fails, each after a log entry. The class is also marked Serializable,
 * apart from the JSON path.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestDB implements Serializable {
    /**
     * For example {"requestMap":{"5":{"2":{...}}}} reads as outer key 5 and inner key 2; a key
     * that is not a number fails the parse, so fromJSON returns null.
     */
    private Map<Long, Map<Integer, RequestBean>> requestMap = null;

    public Map<Long, Map<Integer, RequestBean>> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<Long, Map<Integer, RequestBean>> requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * Null or empty input returns null without logging; any other failure is logged with the input
     * and also returns null.
     */
    public static RequestDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<RequestDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("RequestDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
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
            LogsObject logs = new LogsObject("RequestDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            // An empty string signals failure, and fromJSON in turn maps it to null.
            json = "";
        }
        return json;
    }

}
