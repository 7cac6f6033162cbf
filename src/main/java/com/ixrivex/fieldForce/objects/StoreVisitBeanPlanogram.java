/*
 * Holds the planogram results of one store visit: the store's id and branch, the app version code
 * at creation, and a map of VisitPlanogram entries keyed by a Long id. The Activity constructor
 * only sets up an empty container, and nothing in this file fills the map. fromJSON and toJSON
 * move the object to and from text, with the same null-on-failure rule as the other visit beans.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPlanogram extends GeneralBean implements Serializable {

    /**
     * Stamped from AppHelper at creation; left null when the constructor gets a null store.
     */
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    /**
     * Initialized here so that both the no-arg constructor and a null store still yield an empty,
     * non-null map.
     */
    private Map<Long, VisitPlanogram> visitPlanogramMap = new LinkedHashMap<>();

    public StoreVisitBeanPlanogram() {

    }

    public StoreVisitBeanPlanogram(Activity activity, Store store) {

        // A null store leaves every field at its default instead of throwing.
        if (store != null) {
            setAppVersionCode(AppHelper.getVersionCode(activity));
            setId(store.getId());
            setBranchId(store.getBranchId());
            // Replaces the map with a fresh empty one, so nothing is preloaded.
            setVisitPlanogramMap(new LinkedHashMap<>());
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

    public Map<Long, VisitPlanogram> getVisitPlanogramMap() {
        return visitPlanogramMap;
    }

    public void setVisitPlanogramMap(Map<Long, VisitPlanogram> visitPlanogramMap) {
        this.visitPlanogramMap = visitPlanogramMap;
    }

    /**
     * Null, empty or unparsable input gives null, and the parse failure is logged with the raw
     * JSON.
     */
    public static StoreVisitBeanPlanogram fromJSON(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(json, new TypeReference<StoreVisitBeanPlanogram>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPlanogram fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON() {
        return super.toJSON("StoreVisitBeanPlanogram");
    }
}
