/*
 * Stores two lists of reason beans, behind the return and return item accessors, and round-trips
 * them through JSON. fromJSON and toJSON each build their own Jackson mapper with annotations off,
 * so configuration skips unknown keys and null lists are written as null. A failed read returns
 * null and a failed write returns an empty string, each after a log entry. Null or empty input to
 * fromJSON returns null with no log.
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
public class ReturnReasonsDB {
    /**
     * Entries are placed by JSON key, returnReasonsList or returnItemReasonsList; these names come
     * from the getters because annotations are not used.
     */
    private List<ReasonBean> returnReasonsList;
    private List<ReasonBean> returnItemReasonsList;

    public List<ReasonBean> getReturnReasonsList() {
        return returnReasonsList;
    }

    public void setReturnReasonsList(List<ReasonBean> returnReasonsList) {
        this.returnReasonsList = returnReasonsList;
    }

    public List<ReasonBean> getReturnItemReasonsList() {
        return returnItemReasonsList;
    }

    public void setReturnItemReasonsList(List<ReasonBean> returnItemReasonsList) {
        this.returnItemReasonsList = returnItemReasonsList;
    }

    /**
     * Because OutOfMemoryError is caught as well, a very large input is logged and yields null
     * instead of propagating the error.
     */
    public static ReturnReasonsDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<ReturnReasonsDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("ReturnReasonsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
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
            LogsObject logs = new LogsObject("ReturnReasonsDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            json = "";
        }
        return json;
    }

}
