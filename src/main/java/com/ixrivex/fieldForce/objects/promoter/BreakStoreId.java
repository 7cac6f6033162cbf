/*
 * Holds a store id, a day number and a store name as one serializable value, with helpers that
 * convert it to and from JSON. It is filled either through the all-args constructor or through the
 * no-arg constructor plus setters. fromJSON yields null on blank or unparsable input, and toJSON
 * yields "" when writing fails. Both failures are logged through JsonLogs instead of being thrown.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BreakStoreId implements Serializable {

    /**
     * The fields are boxed, so each one stays null when it is absent from the input. Nothing in
     * this class checks them for null or range.
     */
    private Long storeId;
    private Integer dayNumber;
    private String storeName;

    /**
     * Jackson needs this no-arg constructor to create the object before it fills the fields
     * through the setters.
     */
    public BreakStoreId() {
    }

    public BreakStoreId(Long storeId, Integer dayNumber, String storeName) {
        this.storeId = storeId;
        this.dayNumber = dayNumber;
        this.storeName = storeName;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Example: {"storeId":5,"dayNumber":2} gives storeId 5, dayNumber 2 and storeName null. An
     * input of "" returns null without the mapper being built at all.
     */
    public static BreakStoreId fromJSON(String json) {
        BreakStoreId result = null;
        if (json != null && !json.equals(""))
            try {
                // Unknown keys are skipped through the feature flag, because with annotations
                // turned off this mapper never sees the class's ignoreUnknown setting.
                result = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<BreakStoreId>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // Records the line and class of the first stack frame and the exception message.
                // The offending json goes along as a second value.
                LogsObject logsObject = new LogsObject("BreakStoreId fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                JsonLogs jsonLogs = new JsonLogs(logsObject);
            }
        return result;
    }

    /**
     * NON_NULL is not applied while annotations are off, so a null storeName is written out as
     * "storeName":null.
     */
    public String toJSON() {
        String result = "";

        try {
            result = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("BreakStoreId", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            JsonLogs jsonLogs = new JsonLogs(logsObject);
        }

        return result;
    }


}
