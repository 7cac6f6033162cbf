/*
 * Wraps a list of SalesmenBean objects so it can be stored as one JSON string and rebuilt later.
 * fromJSON and toJSON each build their own JsonMapper and share no state, so they can be called in
 * any order; both log failures through JsonLogs instead of throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SalesmenListDB {

    /**
     * Stays null until set: reading "{}" never calls the setter, so callers get null rather than
     * an empty list.
     */
    private List<SalesmenBean> salesmenBeans;

    public SalesmenListDB() {
    }

    public List<SalesmenBean> getSalesmenBeans() {
        return salesmenBeans;
    }

    public void setSalesmenBeans(List<SalesmenBean> salesmenBeans) {
        this.salesmenBeans = salesmenBeans;
    }

    /**
     * Returns null for null input, for "", and for any parse failure, including an
     * OutOfMemoryError, so every caller must null-check the result.
     */
    public static SalesmenListDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                // Annotations are switched off on this mapper, so it is the feature flag, not the
                // class annotation, that skips unknown fields.
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<SalesmenListDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("SalesmenListDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("SalesmenListDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
