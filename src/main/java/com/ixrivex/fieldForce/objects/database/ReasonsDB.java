/*
 * Keeps two lists of reason beans, one behind the skip accessors and one behind the cancel
 * accessors, and stores them as a single JSON string. fromJSON turns the string back into an
 * object and returns null for null, empty or unreadable input; only the unreadable case is logged.
 * toJSON does the reverse and returns an empty string on failure. Both build a fresh Jackson
 * mapper with annotations off, so configuration drops unknown keys and null lists are still
 * written.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReasonsDB {
    /**
     * Both lists hold ReasonBean, so only the JSON key decides which list an entry lands in;
     * entries under any other key are dropped.
     */
    private List<ReasonBean> skipReasonList;
    private List<ReasonBean> cancelReasonList;

    public List<ReasonBean> getSkipReasonList() {
        return skipReasonList;
    }

    public void setSkipReasonList(List<ReasonBean> skipReasonList) {
        this.skipReasonList = skipReasonList;
    }

    public List<ReasonBean> getCancelReasonList() {
        return cancelReasonList;
    }

    public void setCancelReasonList(List<ReasonBean> cancelReasonList) {
        this.cancelReasonList = cancelReasonList;
    }

    public static ReasonsDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<ReasonsDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("ReasonsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logs);
            }
        }
        return null;
    }

    /**
     * Serialization goes through the public getters, so the JSON keys come out as skipReasonList
     * and cancelReasonList.
     */
    public String toJSON() {
        String json;
        try {
            json = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logs = new LogsObject("ReasonsDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            json = "";
        }
        return json;
    }

}
