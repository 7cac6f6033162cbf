/*
 * Captures, at the start of a store visit, the suggested-sales-order settings and
 * expected-quantity data for that store's branch, and converts itself to and from JSON. The
 * Activity/Store constructor reads two on/off settings through DataModel. It then looks up the
 * branch's stored SuggestedSalesOrderDB record in NoSqlManager. fromJSON and toJSON carry the same
 * fields across serialization. Callers must expect the expected-quantity map to be null, because
 * it is set only when the branch has stored, non-empty data.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.database.SuggestedSalesOrderDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderExpectedQtyBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StoreVisitBeanSuggestedSalesOrderData extends GeneralBean implements Serializable {
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    /**
     * Both flags default to false, and a deserialized instance keeps that value when the JSON
     * lacks them.
     */
    private boolean requiredToFillAllSuggestedQty = false;
    private boolean hasAutoCalculateSuggestedQtyUsingExpectedQty = false;
    /**
     * Expected-quantity lists keyed by a Long id. The field has no initializer, so it is null when
     * the branch has no stored data or the JSON omits it.
     */
    private Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> suggestedSalesOrderExpectedQtyMap;

    /**
     * Jackson needs this constructor in fromJSON; it leaves the id fields and the map null and
     * both flags false.
     */
    public StoreVisitBeanSuggestedSalesOrderData() {
    }

    public StoreVisitBeanSuggestedSalesOrderData(Activity activity, Store store) {
        this.setAppVersionCode(AppHelper.getVersionCode(activity));
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());

        // Each flag comes from DataModel's check of a WidgetSetting name for this activity. The
        // flags reflect the settings at construction time and change later only through the
        // setters.
        this.setRequiredToFillAllSuggestedQty(
                DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.SUGGESTED_SALES_ORDER_FILL_ALL_QUANTITIES_REQUIRED.getName())
        );
        this.setHasAutoCalculateSuggestedQtyUsingExpectedQty(
                DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.SUGGESTED_SALES_ORDER_AUTO_CALCULATE_QUANTITY.getName())
        );

        // The storage key is the suggestedSalesOrder key, a dash and the branch id; for branch 12
        // that is the key followed by "-12", so each branch has its own record. The cast assumes
        // the stored object is a SuggestedSalesOrderDB.
        SuggestedSalesOrderDB suggestedSalesOrderDB = (SuggestedSalesOrderDB) NoSqlManager.getSuggestedSalesOrderObject(activity, DatabaseData.suggestedSalesOrder.getKey() + "-" + store.getBranchId());
        // The map is taken over only when the record exists and its map is non-null and non-empty.
        // An empty stored map therefore leaves the field null rather than empty.
        if (suggestedSalesOrderDB != null && suggestedSalesOrderDB.getSuggestedSalesOrderMap() != null && suggestedSalesOrderDB.getSuggestedSalesOrderMap().size() > 0) {
            this.setSuggestedSalesOrderExpectedQtyMap(suggestedSalesOrderDB.getSuggestedSalesOrderMap());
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

    public boolean isRequiredToFillAllSuggestedQty() {
        return requiredToFillAllSuggestedQty;
    }

    public void setRequiredToFillAllSuggestedQty(boolean requiredToFillAllSuggestedQty) {
        this.requiredToFillAllSuggestedQty = requiredToFillAllSuggestedQty;
    }

    public boolean isHasAutoCalculateSuggestedQtyUsingExpectedQty() {
        return hasAutoCalculateSuggestedQtyUsingExpectedQty;
    }

    public void setHasAutoCalculateSuggestedQtyUsingExpectedQty(boolean hasAutoCalculateSuggestedQtyUsingExpectedQty) {
        this.hasAutoCalculateSuggestedQtyUsingExpectedQty = hasAutoCalculateSuggestedQtyUsingExpectedQty;
    }

    public Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> getSuggestedSalesOrderExpectedQtyMap() {
        return suggestedSalesOrderExpectedQtyMap;
    }

    public void setSuggestedSalesOrderExpectedQtyMap(Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> suggestedSalesOrderExpectedQtyMap) {
        this.suggestedSalesOrderExpectedQtyMap = suggestedSalesOrderExpectedQtyMap;
    }

    /**
     * Null or "" input returns null without logging. Otherwise unknown properties and class
     * annotations are ignored while parsing. A failure, including OutOfMemoryError, is logged with
     * the first stack frame and the raw JSON, and null is returned.
     */
    public static StoreVisitBeanSuggestedSalesOrderData fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(json, new TypeReference<StoreVisitBeanSuggestedSalesOrderData>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject log = new LogsObject("StoreVisitBeanSuggestedSalesOrderData fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(log);
            }
        }
        return null;
    }

    public String toJSON() {
        // Delegates to GeneralBean.toJSON, passing this class's simple name.
        return super.toJSON("StoreVisitBeanSuggestedSalesOrderData");
    }
}
