/*
 * Holds one store's pre-audit state and its audit feature flags as a serializable bean that goes
 * to and from JSON. The no-argument constructor is what fromJSON fills. The Activity constructor
 * takes the version code and every flag from AppPreferences. The StoreVisitBean constructor copies
 * the same fields from a full visit bean. fromJSON returns null instead of throwing, and toJSON
 * hands the class name to the inherited toJSON(String).
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class StoreVisitBeanPreAudit extends GeneralBean implements Serializable {
    private Integer appVersionCode;

    private Long id;

    private Integer branchId;

    /**
     * Keyed by Long in a TreeMap, so entries iterate in ascending key order. No constructor here
     * creates it: it stays null unless it is copied from a StoreVisitBean or read from JSON.
     */
    private TreeMap<Long, List<Long>> selectedSectionPreAuditMap;
    /**
     * TreeMap with String keys sorts them lexically, not numerically: "10" comes before "9".
     */
    private TreeMap<String, ProductBean> productPreAuditMap;

    /**
     * Every flag starts false. It keeps that value unless a constructor, a setter or the parsed
     * JSON sets it.
     */
    private boolean hasStockMovementAuditModule = false;
    private boolean disableDefaultSelectedPreAudit = false;
    private boolean showSkuImageInAudit = false;
    private boolean hasBulkAuditAction = false;
    private boolean hasYesQtyAudit = false;
    private boolean removeLowAudit = false;
    private boolean showSellingPriceAudit = false;
    private boolean hasAuditByBarcodeScanning = false;

    /**
     * fromJSON depends on this constructor, because the mapper has annotations turned off and so
     * builds the object through it. Only the product map is created; the section map stays null.
     */
    public StoreVisitBeanPreAudit() {
        this.productPreAuditMap = new TreeMap<>();
    }

    /**
     * store must be non-null, since its id is read at once. AppPreferences.getInstance(context) is
     * fetched again for each flag. The section map is left null.
     */
    public StoreVisitBeanPreAudit(Activity context, Store store) {
        setAppVersionCode(AppHelper.getVersionCode(context));
        setId(store.getId());
        setBranchId(store.getBranchId());
        setHasStockMovementAuditModule(AppPreferences.getInstance(context).getHasStockMovementAuditModule());
        setDisableDefaultSelectedPreAudit(AppPreferences.getInstance(context).getDisableDefaultSelectedPreAudit());
        setShowSkuImageInAudit(AppPreferences.getInstance(context).getShowSkuImageInAudit());
        setHasBulkAuditAction(AppPreferences.getInstance(context).getHasBulkAuditAction());
        setHasYesQtyAudit(AppPreferences.getInstance(context).getHasYesQuantityAudit());
        setRemoveLowAudit(AppPreferences.getInstance(context).getRemoveLowAudit());
        setShowSellingPriceAudit(AppPreferences.getInstance(context).getShowSellingPriceAudit());
        setHasAuditByBarcodeScanning(AppPreferences.getInstance(context).getHasAuditByBarcodeScanning());
        this.productPreAuditMap = new TreeMap<>();
    }

    /**
     * Each setter stores the map reference it is given, so this class makes no copy of its own.
     */
    public StoreVisitBeanPreAudit(StoreVisitBean storeVisitBean) {
        setHasStockMovementAuditModule(storeVisitBean.isHasStockMovementAuditModule());
        setDisableDefaultSelectedPreAudit(storeVisitBean.isDisableDefaultSelectedPreAudit());
        setShowSkuImageInAudit(storeVisitBean.isShowSkuImageInAudit());
        setHasBulkAuditAction(storeVisitBean.isHasBulkAuditAction());
        setHasYesQtyAudit(storeVisitBean.isHasYesQtyAudit());
        setRemoveLowAudit(storeVisitBean.isRemoveLowAudit());
        setShowSellingPriceAudit(storeVisitBean.isShowSellingPriceAudit());
        setHasAuditByBarcodeScanning(storeVisitBean.isHasAuditByBarcodeScanning());

        setAppVersionCode(storeVisitBean.getAppVersionCode());
        setId(storeVisitBean.getId());
        setBranchId(storeVisitBean.getBranchId());
        setSelectedSectionPreAuditMap(storeVisitBean.getSelectedSectionPreAuditMap());
        setProductPreAuditMap(storeVisitBean.getProductPreAuditMap());
    }

    public boolean isDisableDefaultSelectedPreAudit() {
        return disableDefaultSelectedPreAudit;
    }

    public void setDisableDefaultSelectedPreAudit(boolean disableDefaultSelectedPreAudit) {
        this.disableDefaultSelectedPreAudit = disableDefaultSelectedPreAudit;
    }

    public boolean isHasStockMovementAuditModule() {
        return hasStockMovementAuditModule;
    }

    public void setHasStockMovementAuditModule(boolean hasStockMovementAuditModule) {
        this.hasStockMovementAuditModule = hasStockMovementAuditModule;
    }

    public boolean isShowSkuImageInAudit() {
        return showSkuImageInAudit;
    }

    public void setShowSkuImageInAudit(boolean showSkuImageInAudit) {
        this.showSkuImageInAudit = showSkuImageInAudit;
    }

    public boolean isHasBulkAuditAction() {
        return hasBulkAuditAction;
    }

    public void setHasBulkAuditAction(boolean hasBulkAuditAction) {
        this.hasBulkAuditAction = hasBulkAuditAction;
    }

    public boolean isHasYesQtyAudit() {
        return hasYesQtyAudit;
    }

    public void setHasYesQtyAudit(boolean hasYesQtyAudit) {
        this.hasYesQtyAudit = hasYesQtyAudit;
    }

    public boolean isRemoveLowAudit() {
        return removeLowAudit;
    }

    public void setRemoveLowAudit(boolean removeLowAudit) {
        this.removeLowAudit = removeLowAudit;
    }

    public boolean isShowSellingPriceAudit() {
        return showSellingPriceAudit;
    }

    public void setShowSellingPriceAudit(boolean showSellingPriceAudit) {
        this.showSellingPriceAudit = showSellingPriceAudit;
    }

    public boolean isHasAuditByBarcodeScanning() {
        return hasAuditByBarcodeScanning;
    }

    public void setHasAuditByBarcodeScanning(boolean hasAuditByBarcodeScanning) {
        this.hasAuditByBarcodeScanning = hasAuditByBarcodeScanning;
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

    public TreeMap<Long, List<Long>> getSelectedSectionPreAuditMap() {
        return selectedSectionPreAuditMap;
    }

    public void setSelectedSectionPreAuditMap(TreeMap<Long, List<Long>> selectedSectionPreAuditMap) {
        this.selectedSectionPreAuditMap = selectedSectionPreAuditMap;
    }

    public TreeMap<String, ProductBean> getProductPreAuditMap() {
        return productPreAuditMap;
    }

    public void setProductPreAuditMap(TreeMap<String, ProductBean> productPreAuditMap) {
        this.productPreAuditMap = productPreAuditMap;
    }

    /**
     * Returns null for null or "" input, and for any parse Exception or OutOfMemoryError. A
     * failure is also logged with the raw JSON. A new mapper is built on each call.
     */
    public static StoreVisitBeanPreAudit fromJSON(String json) {
        if (null != json && !json.equals("")) {
            try {
                // With annotations off, any Jackson annotations on the types are not read. Unknown
                // JSON properties are skipped because FAIL_ON_UNKNOWN_PROPERTIES is set to false.
                JsonMapper jsonMapper=JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json,new TypeReference<StoreVisitBeanPreAudit>() {});

            } catch (Exception | OutOfMemoryError e) {
                // The log text takes the line number and class name from the top stack frame,
                // which is where the error was thrown.
                String error = "StoreVisitBeanPreAudit fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage();
                LogsObject logsObject = new LogsObject(error, json);
                new JsonLogs(logsObject);
            }
        }
        return null;

    }


    /**
     * The class-name string passed here is the label the inherited serializer uses for this bean.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPreAudit");
    }


}
