/*
 * Holds the status of one visit, an id plus an optional cancelled flag, and converts it to and
 * from JSON. Both conversions build a fresh JsonMapper with annotations turned off, so the
 * class-level Jackson annotations have no effect on them. Failures never throw: reading yields
 * null and writing yields an empty string.
 */
package com.ixrivex.fieldForce.objects.statusStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatusBean implements Serializable {
    private Integer visitStatusId;
    /**
     * Exposed as getIsCanceled, so its JSON property name is "isCanceled".
     */
    private Boolean isCanceled;

    public StatusBean() {
    }

    public StatusBean(Integer visitStatusId) {
        this.visitStatusId = visitStatusId;
    }

    public StatusBean(Integer visitStatusId, Boolean isCanceled) {
        this.visitStatusId = visitStatusId;
        this.isCanceled = isCanceled;
    }

    public Integer getVisitStatusId() {
        return visitStatusId;
    }

    public void setVisitStatusId(Integer visitStatusId) {
        this.visitStatusId = visitStatusId;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     * Returns null for null or "" input and for any parse failure, including OutOfMemoryError,
     * after printing the stack trace; callers must check for null.
     */
    public static StatusBean fromJSON(String json) {
        StatusBean obj = null;
        if (json != null && !json.equals("")) {
            try {
                // With annotations off, ignoreUnknown on the class is not consulted, so disabling
                // FAIL_ON_UNKNOWN_PROPERTIES is what lets extra JSON fields through.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                obj = mapper.readValue(json, new TypeReference<StatusBean>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return obj;

    }

    /**
     * Returns "" if writing fails, so an empty result means failure rather than an empty object.
     */
    public String toJSON() {
        String json = "";
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Because NON_NULL is ignored here, a null field is written as null: a bean holding
            // only visitStatusId 3 gives {"visitStatusId":3,"isCanceled":null}.
            json = mapper.writeValueAsString(this);

        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
