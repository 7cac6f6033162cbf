/*
 * Holds one store visit's suggested-sales-order entries along with the app version code, store id
 * and branch id, and converts itself to and from JSON. The Activity/Store constructor fills the
 * header fields when a visit starts. The entry map starts empty and is filled through its
 * accessors. fromJSON rebuilds an instance from JSON text, and toJSON writes it out through
 * GeneralBean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderItemBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class StoreVisitBeanSuggestedSalesOrder extends GeneralBean implements Serializable {

    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    /**
     * Entries are keyed by a Long id. LinkedHashMap keeps insertion order, so iteration follows
     * the order in which items were put in. The map starts empty, so a new instance never holds
     * null here unless null is passed to the setter.
     */
    private LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMap = new LinkedHashMap<>();

    /**
     * Jackson uses this no-argument constructor in fromJSON; it leaves every header field null and
     * the map empty.
     */
    public StoreVisitBeanSuggestedSalesOrder() {
    }

    public StoreVisitBeanSuggestedSalesOrder(Activity activity, Store store) {
        this.setAppVersionCode(AppHelper.getVersionCode(activity));
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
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

    public LinkedHashMap<Long, SuggestedSalesOrderItemBean> getVisitSuggestedSaleOrderMap() {
        return visitSuggestedSaleOrderMap;
    }

    public void setVisitSuggestedSaleOrderMap(LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMap) {
        this.visitSuggestedSaleOrderMap = visitSuggestedSaleOrderMap;
    }

    /**
     * Null or "" input returns null without logging. Otherwise the mapper ignores unknown JSON
     * properties and class annotations. Any parse exception or OutOfMemoryError is logged with the
     * first stack frame's line and class, its message and the raw JSON, and then null is returned.
     */
    public static StoreVisitBeanSuggestedSalesOrder fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(json, new TypeReference<StoreVisitBeanSuggestedSalesOrder>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject log = new LogsObject("StoreVisitBeanSuggestedSalesOrder fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(log);
            }
        }
        return null;
    }

    public String toJSON() {
        // Delegates to GeneralBean.toJSON, passing this class's simple name as the string
        // argument.
        return super.toJSON("StoreVisitBeanSuggestedSalesOrder");
    }
}
