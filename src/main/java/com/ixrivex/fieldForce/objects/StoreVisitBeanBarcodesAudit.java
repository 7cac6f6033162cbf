/*
 * Carries the barcode audit data of a store visit (app version, store id, branch id and a map from
 * a Long key to lists of strings) and converts it to and from JSON. One constructor starts a fresh
 * audit for a store with an empty map; the other takes the ids, the version and the map from an
 * existing StoreVisitBean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreVisitBeanBarcodesAudit extends GeneralBean implements Serializable {
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    /**
     * Starts as an empty insertion-ordered map; the copying constructor or the setter can replace
     * it, including with null.
     */
    private Map<Long, List<String>> barcodeAuditMap = new LinkedHashMap<>();

    public StoreVisitBeanBarcodesAudit(){}

    /**
     * store must be non-null; the version code is read from the running app through AppHelper.
     */
    public StoreVisitBeanBarcodesAudit(Activity activity, Store store){
        setAppVersionCode(AppHelper.getVersionCode(activity));
        setId(store.getId());
        setBranchId(store.getBranchId());
    }

    public StoreVisitBeanBarcodesAudit(StoreVisitBean storeVisitBean){
        setAppVersionCode(storeVisitBean.getAppVersionCode());
        setId(storeVisitBean.getId());
        setBranchId(storeVisitBean.getBranchId());
        // The map returned by the visit bean is stored as the reference it is; this class makes no
        // copy of it.
        setBarcodeAuditMap(storeVisitBean.getBarcodeAuditMap());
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

    public Map<Long, List<String>> getBarcodeAuditMap() {
        return barcodeAuditMap;
    }

    public void setBarcodeAuditMap(Map<Long, List<String>> barcodeAuditMap) {
        this.barcodeAuditMap = barcodeAuditMap;
    }


    /**
     * Returns null for null, empty or unparsable text, logging the first stack frame, the message
     * and the raw JSON. This class has no Jackson annotations, so the builder's
     * FAIL_ON_UNKNOWN_PROPERTIES setting is what lets extra fields through.
     */
    public static StoreVisitBeanBarcodesAudit fromJSON(String strJson) {
        if(strJson != null && !strJson.equals("")){
            try {
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(strJson, new TypeReference<StoreVisitBeanBarcodesAudit>() {});
            } catch (Exception | OutOfMemoryError e) {
                LogsObject log = new LogsObject("StoreVisitBeanBarcodesAudit fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "
                        +e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(),strJson);
                new JsonLogs(log);
            }
        }
        return null;
    }

    /**
     * Hands off to the inherited toJSON(String), passing this class's name.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanBarcodesAudit");
    }
}
