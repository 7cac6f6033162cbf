/*
 * Holds the competitor part of a store visit: store id, branch id, app version code, and
 * competitor entries keyed by a Long in insertion order. It also holds an in-memory current entry.
 * Instances are rebuilt from JSON text by fromJSON, which returns null and logs when reading
 * fails. toJSON passes the class name to the inherited toJSON(String).
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Unknown properties are skipped on reading, and null fields are omitted on writing, when a mapper
 * applies these annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanCompetitors extends GeneralBean implements Serializable {
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    private LinkedHashMap<Long, VisitCompetitorBean> visitCompetitorBeanMap = new LinkedHashMap<>();
    /**
     * Left out of JSON only by mappers that apply annotations. fromJSON turns annotations off.
     */
    @JsonIgnore
    private VisitCompetitorBean currentVisitCompetitorBean;


    public StoreVisitBeanCompetitors() {
    }

    /**
     * With a null store nothing is set, and the map keeps its empty initial value.
     */
    public StoreVisitBeanCompetitors(Activity activity, Store selectedStore) {
        if (selectedStore != null) {
            setAppVersionCode(AppHelper.getVersionCode(activity));
            setId(selectedStore.getId());
            setBranchId(selectedStore.getBranchId());

            // Starts each new visit with an empty competitor map and no current entry.
            setVisitCompetitorBeanMap(new LinkedHashMap<>());
            currentVisitCompetitorBean = null;
        }
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public LinkedHashMap<Long, VisitCompetitorBean> getVisitCompetitorBeanMap() {
        return visitCompetitorBeanMap;
    }

    public void setVisitCompetitorBeanMap(LinkedHashMap<Long, VisitCompetitorBean> visitCompetitorBeanMap) {
        this.visitCompetitorBeanMap = visitCompetitorBeanMap;
    }

    public VisitCompetitorBean getCurrentCompetitorBean() {
        return currentVisitCompetitorBean;
    }

    public void setCurrentCompetitorBean(VisitCompetitorBean currentVisitCompetitorBean) {
        this.currentVisitCompetitorBean = currentVisitCompetitorBean;
    }

    /**
     * Null or empty text returns null without logging. A parse failure, including
     * OutOfMemoryError, is logged together with the raw JSON, and null is returned.
     */
    public static StoreVisitBeanCompetitors fromJSON(String jsonValue) {
        if (jsonValue != null && !jsonValue.equals("")) {
            try {
                // Unknown properties are ignored, and annotations are switched off. This class's
                // Jackson annotations are therefore not applied while reading, and properties are
                // matched by getter and setter names.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return objectMapper.readValue(jsonValue, new TypeReference<StoreVisitBeanCompetitors>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                // The message records the line number from the top stack frame and the exception
                // message.
                LogsObject logsObject = new LogsObject("StoreVisitBeanCompetitors fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + " , Message: " + ex.getMessage(), jsonValue);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Uses the class name as the label passed to the inherited toJSON(String).
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanCompetitors");
    }
}
