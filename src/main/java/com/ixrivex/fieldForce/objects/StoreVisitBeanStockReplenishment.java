/*
 * Holds a store visit's audit stock map, product id to ProductObj, with the store id, branch id
 * and app version code, and converts it to and from JSON. It is created either empty from a store
 * or by copying these values from a StoreVisitBean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.TreeMap;

public class StoreVisitBeanStockReplenishment extends GeneralBean implements Serializable {

    private  Integer appVersionCode;

    private Long id;
    private Integer branchId;

    /**
     * TreeMap keeps products ordered by product id; starts empty.
     */
    private TreeMap<Long, ProductObj> auditStockMap = new TreeMap<>();

    public StoreVisitBeanStockReplenishment() {
    }

    /**
     * Starts with an empty audit map; store must be non-null since it is dereferenced directly.
     */
    public StoreVisitBeanStockReplenishment(Activity activity, Store store) {
        setAppVersionCode(AppHelper.getVersionCode(activity));
        setId(store.getId());
        setBranchId(store.getBranchId());
    }

    public StoreVisitBeanStockReplenishment(StoreVisitBean storeVisitBean) {
        setAppVersionCode(storeVisitBean.getAppVersionCode());
        setId(storeVisitBean.getId());
        setBranchId(storeVisitBean.getBranchId());
        // Takes whatever map the bean returns, which may replace the empty default with null.
        setAuditStockMap(storeVisitBean.getAuditStockMap());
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

    public TreeMap<Long, ProductObj> getAuditStockMap() {
        return auditStockMap;
    }

    public void setAuditStockMap(TreeMap<Long, ProductObj> auditStockMap) {
        this.auditStockMap = auditStockMap;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanStockReplenishment");
    }

    /**
     * Null or empty input, or any parse failure including running out of memory, returns null;
     * failures are logged with the input json. Unknown properties are skipped and annotations are
     * off.
     */
    public static StoreVisitBeanStockReplenishment fromJSON(String json) {
        StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment = null;
        if (json != null && !json.equals("")) {
            try {
                final JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                storeVisitBeanStockReplenishment = mapper.readValue(json, new TypeReference<StoreVisitBeanStockReplenishment>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logsObject = new LogsObject("StoreVisitBeanStockReplenishment fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return storeVisitBeanStockReplenishment;
    }
}
