/*
 * Wraps a list of signatory beans so it can be saved as a JSON string and restored. Reading
 * returns null for null, empty or unreadable input, and writing returns an empty string if it
 * fails; both log failures rather than throwing. The Jackson mappers are built on each call with
 * annotations off, so unknown keys are ignored by configuration and a null list is still written.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnSignatoriesDB {
    /**
     * Null until set; an input such as {"signatoryList":[]} gives an empty list, while {} leaves
     * it null.
     */
    private List<SignatoryBean> signatoryList;

    public List<SignatoryBean> getSignatoryList() {
        return signatoryList;
    }

    public void setSignatoryList(List<SignatoryBean> signatoryList) {
        this.signatoryList = signatoryList;
    }

    public static ReturnSignatoriesDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<ReturnSignatoriesDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // The log message is built from the first stack frame of the error, and the raw
                // JSON goes with it for context.
                LogsObject logs = new LogsObject("ReturnSignatoriesDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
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
            LogsObject logs = new LogsObject("ReturnSignatoriesDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            json = "";
        }
        return json;
    }

}
