/*
 * Wraps a list of ActivationBean objects so the whole list can travel as one JSON document.
 * fromJSON builds an instance from text and toJSON writes the current instance back. Neither
 * method throws: each logs a failure through JsonLogs and falls back to null or an empty string.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.activations.ActivationBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationsDB {

    /**
     * Stays null until it is set or read from JSON; no empty-list default is created.
     */
    private List<ActivationBean> activations;

    public List<ActivationBean> getActivations() {
        return activations;
    }

    public void setActivations(List<ActivationBean> activations) {
        this.activations = activations;
    }

    /**
     * Returns null for null or "" input and for any text that fails to parse, so callers must
     * check the result before using getActivations. A new mapper is built on every call, so no
     * mapper state is shared between calls.
     */
    public static ActivationsDB fromJSON(String json) {
        ActivationsDB result = null;
        if (json != null && !json.equals(""))
            try {
                // With USE_ANNOTATIONS off, this mapper does not read the class-level Jackson
                // annotations. Unknown JSON fields are skipped here only because
                // FAIL_ON_UNKNOWN_PROPERTIES is turned off.
                result = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<ActivationsDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // The log entry takes the line and class of the top stack frame plus the message,
                // and the raw json is passed as a second value.
                LogsObject logsObject = new LogsObject("ActivationsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                JsonLogs jsonLogs = new JsonLogs(logsObject);
            }
        return result;
    }

    /**
     * Starts from "" so that a failed write yields an empty string, not null. Because annotations
     * are off, an unset activations list is written as "activations":null rather than left out.
     */
    public String toJSON() {
        String result = "";

        try {
            result = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("ActivationsDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            JsonLogs jsonLogs = new JsonLogs(logsObject);
        }

        return result;
    }
}
