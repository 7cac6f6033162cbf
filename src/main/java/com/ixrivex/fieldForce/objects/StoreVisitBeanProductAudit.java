/*
 * Holds the product-audit state of one store visit: the visit and branch identifiers, a set of
 * boolean switches that shape the audit screens, and the maps and lists that record what the audit
 * has found and selected. The constructor that takes an Activity builds a fresh audit, reading
 * each switch from AppPreferences or the widget settings map and loading unavailability reasons
 * and shelf capacity from NoSqlManager. The constructor that takes only a StoreVisitBean rebuilds
 * the audit from values the visit already carries. fromJSON restores an instance with Jackson, and
 * toJSON hands the class name to GeneralBean for the reverse direction.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.audit.VisitPlacementConfirmedFirstLevelBean;
import com.ixrivex.fieldForce.objects.database.ShelfCapacityDB;
import com.ixrivex.fieldForce.objects.database.UnavailabilityReasonsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements Serializable so the whole audit, including its nested maps, can be passed or stored
 * as one object; the element types must also be serializable for that to succeed.
 */
public class StoreVisitBeanProductAudit extends GeneralBean implements Serializable {
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    // Branch
    private boolean hasBranchAuditItems = false;
    private boolean hasProductsAuditMandatory = false;
    private boolean hasUnavailabilityReason = false;
    private boolean getLatestProductsAudit = false;
    private boolean showShelfCapacity = false;
    private boolean showSkuImageInAudit = false;
    private boolean hasBulkAuditAction = false;
    private boolean disableDefaultSelected = false;
    private boolean hasYesQtyAudit = false;
    private boolean hasOverStockAudit = false;
    private boolean removeLowAudit = false;
    private boolean removeNLAudit = false;
    private boolean showSellingPriceAudit = false;
    private boolean hasAuditByBarcodeScanning = false;
    private boolean hasByPassAuditPlacementRequired = false;
    private boolean productAudit_hasFirstLevelAudit = false;
    private boolean productAudit_hasAllFirstLevelRequiredToConfirm = false;
    private boolean addAudit = false;
    private boolean isGotProductAudit = false;
    /**
     * Starts as an empty TreeMap so a fresh audit has no previous results to show; a TreeMap keeps
     * its keys in sorted string order.
     */
    private Map<String, String> latestProductAudit = new TreeMap<>();
    /**
     * Products under audit keyed by a String, kept sorted by that key; the getter hands out this
     * same map, so edits by callers change the bean directly.
     */
    private TreeMap<String, ProductBean> productAuditMap = new TreeMap<>();
    /**
     * Unlike the neighbouring maps this one has no initial value, so it stays null until a setter
     * or the copy constructor fills it; readers must check for null.
     */
    private TreeMap<Long, List<Long>> selectedSectionProductMap;
    /**
     * Placement ids chosen for the audit, starting empty for a new audit.
     */
    private List<Long> productAuditPlacementIds = new ArrayList<>();
    /**
     * Section id mapped to the first-level ids selected in that section, kept in ascending section
     * order.
     */
    private TreeMap<Long, List<Long>> selectedSectionFirstLevelIds = new TreeMap<>();
    /**
     * Same shape as the selected map, but holding the first-level ids that have been confirmed for
     * each section.
     */
    private TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds = new TreeMap<>();
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams = new ArrayList<>();
    /**
     * Stays null unless the Activity constructor finds the reasons feature on, the visit has audit
     * items, and a stored reasons record exists.
     */
    private List<ReasonBean> unavailabilityReasons;
    /**
     * Two levels of Long keys ending in a ShelfCapacityBean; stays null when the feature is off or
     * the stored map is missing or empty, so an empty map is never stored here by the Activity
     * constructor.
     */
    private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;

    /**
     * Jackson needs this no-argument constructor, because fromJSON turns annotations off and so
     * cannot use any other creator; fields keep their declared defaults until setters run.
     */
    public StoreVisitBeanProductAudit(){}

    /**
     * Builds a new audit for the visit, taking the switches from the current device preferences
     * rather than from the visit itself.
     */
    public StoreVisitBeanProductAudit(Activity activity, StoreVisitBean visit) {

        // app version
        setAppVersionCode(AppHelper.getVersionCode(activity));
        // visit ID
        setId(visit.getId());
        // The branch id is needed again below to build the per-branch shelf capacity storage key.
        setBranchId(visit.getBranchId());
        // Branch
        setHasBranchAuditItems(visit.getHasBranchAuditItems());
        setHasProductsAuditMandatory(AppPreferences.getInstance(activity).getHasProductAuditMandatory());
        setHasUnavailabilityReason(AppPreferences.getInstance(activity).getHasUnavailabilityReason());
        setGetLatestProductsAudit(AppPreferences.getInstance(activity).getGetLatestProductsAudit());
        setShowShelfCapacity(AppPreferences.getInstance(activity).getHasShowShelfCapacity());
        setShowSkuImageInAudit(AppPreferences.getInstance(activity).getShowSkuImageInAudit());
        setHasBulkAuditAction(AppPreferences.getInstance(activity).getHasBulkAuditAction());
        setDisableDefaultSelected(AppPreferences.getInstance(activity).getDisableDefaultSelected());
        setHasYesQtyAudit(AppPreferences.getInstance(activity).getHasYesQuantityAudit());
        setHasOverStockAudit(AppPreferences.getInstance(activity).getHasOverStockAudit());
        setRemoveLowAudit(AppPreferences.getInstance(activity).getRemoveLowAudit());
        setRemoveNLAudit(AppPreferences.getInstance(activity).getRemoveNLAudit());
        setShowSellingPriceAudit(AppPreferences.getInstance(activity).getShowSellingPriceAudit());
        setHasAuditByBarcodeScanning(AppPreferences.getInstance(activity).getHasAuditByBarcodeScanning());
        setHasByPassAuditPlacementRequired(AppPreferences.getInstance(activity).getBypassAuditPlacementRequired());
        // These two switches come from the widget settings map, looked up by the setting name,
        // rather than from AppPreferences.
        setProductAudit_hasFirstLevelAudit(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.PRODUCT_AUDIT_HAS_FIRST_LEVEL_AUDIT.getName()));
        setProductAudit_hasAllFirstLevelRequiredToConfirm(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.PRODUCT_AUDIT_HAS_All_FIRST_LEVEL_REQUIRED_TO_CONFIRM.getName()));
        // A newly built audit has added nothing and fetched nothing yet, so both progress flags
        // start false.
        setAddAudit(false);
        setIsGotProductAudit(false);

        // Reasons are loaded only when the preference is on and the visit has audit items; this
        // checks getHasAuditItems, not the branch-level flag set above.
        if (AppPreferences.getInstance(activity).getHasUnavailabilityReason() && visit.getHasAuditItems()) {
            UnavailabilityReasonsDB unavailabilityReasonsDB = (UnavailabilityReasonsDB) NoSqlManager.getObject(activity, DatabaseData.unavailabilityReasons.getKey());
            // A missing stored record leaves unavailabilityReasons null instead of throwing.
            if(unavailabilityReasonsDB !=null){
                unavailabilityReasons = unavailabilityReasonsDB.getUnavailabilityReasonList();
            }
        }

        if (AppPreferences.getInstance(activity).getHasShowShelfCapacity() && visit.getHasAuditItems()){
            // Each branch has its own stored record, keyed by the shelf capacity key, a dash, then
            // the branch id; for branch 12 the key ends in "-12".
            ShelfCapacityDB shelfCapacityDB = (ShelfCapacityDB) NoSqlManager.getShelfCapacityObject(activity, DatabaseData.shelfCapacity.getKey()+"-"+visit.getBranchId());
            // Accepts the map only when the record exists and its map is non-null with at least
            // one entry.
            if(shelfCapacityDB!=null && shelfCapacityDB.getShelfCapacityMap() !=null && shelfCapacityDB.getShelfCapacityMap().size()>0){
                shelfCapacityMap = shelfCapacityDB.getShelfCapacityMap();
            }
        }
    }

    /**
     * Rebuilds the audit from a visit that already holds audit data, so the switches come from the
     * visit and not from the current preferences.
     */
    public StoreVisitBeanProductAudit(StoreVisitBean visit){
        // app version
        setAppVersionCode(visit.getAppVersionCode());
        // visit ID
        setId(visit.getId());
        setBranchId(visit.getBranchId());
        // Branch
        setHasBranchAuditItems(visit.getHasBranchAuditItems());
        // The Activity constructor reads this from AppPreferences.getHasProductAuditMandatory;
        // here the visit's stored value is used instead.
        setHasProductsAuditMandatory(visit.isHasProductsAuditMandatory());
        setHasUnavailabilityReason(visit.isHasUnavailabilityReason());
        setGetLatestProductsAudit(visit.isGetLatestProductsAudit());
        setShowShelfCapacity(visit.isShowShelfCapacity());
        setShowSkuImageInAudit(visit.isShowSkuImageInAudit());
        setHasBulkAuditAction(visit.isHasBulkAuditAction());
        setDisableDefaultSelected(visit.isDisableDefaultSelected());
        setHasYesQtyAudit(visit.isHasYesQtyAudit());
        setHasOverStockAudit(visit.isHasOverStockAudit());
        setRemoveLowAudit(visit.isRemoveLowAudit());
        setRemoveNLAudit(visit.isRemoveNLAudit());
        setShowSellingPriceAudit(visit.isShowSellingPriceAudit());
        setHasAuditByBarcodeScanning(visit.isHasAuditByBarcodeScanning());
        setProductAudit_hasFirstLevelAudit(visit.isProductAudit_hasFirstLevelAudit());
        // The visit's getter can return null; passing null to setAddAudit would fail when unboxed
        // into the primitive field, so null is turned into false here.
        setAddAudit(visit.getAddAudit() != null ? visit.getAddAudit() : false);
        // Same null-to-false guard as the line above, for the same unboxing reason.
        setIsGotProductAudit(visit.getIsGotProductAudit() != null ? visit.getIsGotProductAudit() : false);
        // From here on the setters store whatever references the visit's getters return, without
        // copying; a null from the visit replaces the empty defaults declared on the fields.
        setLatestProductAudit(visit.getLatestProductAudit());
        setProductAuditMap(visit.getProductAuditMap());
        setSelectedSectionProductMap(visit.getSelectedSectionProductMap());
        setProductAuditPlacementIds(visit.getProductAuditPlacementIds());
        setSelectedSectionFirstLevelIds(visit.getSelectedSectionFirstLevelIds());
        setConfirmedSectionFirstLevelIds(visit.getConfirmedSectionFirstLevelIds());
        setProductAuditFilterParams(visit.getProductAuditFilterParams());
        setUnavailabilityReasons(visit.getUnavailabilityReasons());
        setShelfCapacityMap(visit.getShelfCapacityMap());
    }

    //Getter & Setter
    public boolean isHasBranchAuditItems() {
        return hasBranchAuditItems;
    }

    public void setHasBranchAuditItems(boolean hasBranchAuditItems) {
        this.hasBranchAuditItems = hasBranchAuditItems;
    }

    public boolean isHasProductsAuditMandatory() {
        return hasProductsAuditMandatory;
    }

    public void setHasProductsAuditMandatory(boolean hasProductsAuditMandatory) {
        this.hasProductsAuditMandatory = hasProductsAuditMandatory;
    }

    public boolean isHasUnavailabilityReason() {
        return hasUnavailabilityReason;
    }

    public void setHasUnavailabilityReason(boolean hasUnavailabilityReason) {
        this.hasUnavailabilityReason = hasUnavailabilityReason;
    }

    public boolean isGetLatestProductsAudit() {
        return getLatestProductsAudit;
    }

    public void setGetLatestProductsAudit(boolean getLatestProductsAudit) {
        this.getLatestProductsAudit = getLatestProductsAudit;
    }

    public boolean isShowShelfCapacity() {
        return showShelfCapacity;
    }

    public void setShowShelfCapacity(boolean showShelfCapacity) {
        this.showShelfCapacity = showShelfCapacity;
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

    public boolean isDisableDefaultSelected() {
        return disableDefaultSelected;
    }

    public void setDisableDefaultSelected(boolean disableDefaultSelected) {
        this.disableDefaultSelected = disableDefaultSelected;
    }

    public boolean isHasYesQtyAudit() {
        return hasYesQtyAudit;
    }

    public void setHasYesQtyAudit(boolean hasYesQtyAudit) {
        this.hasYesQtyAudit = hasYesQtyAudit;
    }

    public boolean isHasOverStockAudit() {
        return hasOverStockAudit;
    }

    public void setHasOverStockAudit(boolean hasOverStockAudit) {
        this.hasOverStockAudit = hasOverStockAudit;
    }

    public boolean isRemoveLowAudit() {
        return removeLowAudit;
    }

    public void setRemoveLowAudit(boolean removeLowAudit) {
        this.removeLowAudit = removeLowAudit;
    }

    public boolean isRemoveNLAudit() {
        return removeNLAudit;
    }

    public void setRemoveNLAudit(boolean removeNLAudit) {
        this.removeNLAudit = removeNLAudit;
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

    /**
     * Set by the Activity constructor from AppPreferences.getBypassAuditPlacementRequired.
     */
    public boolean isHasByPassAuditPlacementRequired() {
        return hasByPassAuditPlacementRequired;
    }

    public void setHasByPassAuditPlacementRequired(boolean hasByPassAuditPlacementRequired) {
        this.hasByPassAuditPlacementRequired = hasByPassAuditPlacementRequired;
    }

    public boolean isProductAudit_hasFirstLevelAudit() {
        return productAudit_hasFirstLevelAudit;
    }

    public void setProductAudit_hasFirstLevelAudit(boolean productAudit_hasFirstLevelAudit) {
        this.productAudit_hasFirstLevelAudit = productAudit_hasFirstLevelAudit;
    }

    /**
     * Set by the Activity constructor from the
     * PRODUCT_AUDIT_HAS_All_FIRST_LEVEL_REQUIRED_TO_CONFIRM widget setting.
     */
    public boolean isProductAudit_hasAllFirstLevelRequiredToConfirm() {
        return productAudit_hasAllFirstLevelRequiredToConfirm;
    }

    public void setProductAudit_hasAllFirstLevelRequiredToConfirm(boolean productAudit_hasAllFirstLevelRequiredToConfirm) {
        this.productAudit_hasAllFirstLevelRequiredToConfirm = productAudit_hasAllFirstLevelRequiredToConfirm;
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

    /**
     * Also used to build the shelf capacity storage key in the Activity constructor, so it should
     * be set before that lookup happens.
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * Returns the primitive field boxed, so the result is never null even though the type is
     * Boolean.
     */
    public Boolean getAddAudit() {
        return addAudit;
    }

    /**
     * Takes a Boolean but stores into a primitive boolean, so passing null throws a
     * NullPointerException.
     */
    public void setAddAudit(Boolean addAudit) {
        this.addAudit = addAudit;
    }

    public Boolean getIsGotProductAudit() {
        return isGotProductAudit;
    }

    /**
     * Same primitive storage as setAddAudit, so a null argument throws during unboxing.
     */
    public void setIsGotProductAudit(Boolean isGotProductAudit) {
        this.isGotProductAudit = isGotProductAudit;
    }

    /**
     * Returns the live map, not a copy; it is null only if a setter stored null.
     */
    public Map<String, String> getLatestProductAudit() {
        return latestProductAudit;
    }

    public void setLatestProductAudit(Map<String, String> latestProductAudit) {
        this.latestProductAudit = latestProductAudit;
    }

    public TreeMap<String, ProductBean> getProductAuditMap() {
        return productAuditMap;
    }

    public void setProductAuditMap(TreeMap<String, ProductBean> productAuditMap) {
        this.productAuditMap = productAuditMap;
    }

    public TreeMap<Long, List<Long>> getSelectedSectionProductMap() {
        return selectedSectionProductMap;
    }

    public void setSelectedSectionProductMap(TreeMap<Long, List<Long>> selectedSectionProductMap) {
        this.selectedSectionProductMap = selectedSectionProductMap;
    }

    /**
     * Returns the live list, so additions by callers are kept in this bean.
     */
    public List<Long> getProductAuditPlacementIds() {
        return productAuditPlacementIds;
    }

    public void setProductAuditPlacementIds(List<Long> productAuditPlacementIds) {
        this.productAuditPlacementIds = productAuditPlacementIds;
    }

    public TreeMap<Long, List<Long>> getSelectedSectionFirstLevelIds() {
        return selectedSectionFirstLevelIds;
    }

    public void setSelectedSectionFirstLevelIds(TreeMap<Long, List<Long>> selectedSectionFirstLevelIds) {
        this.selectedSectionFirstLevelIds = selectedSectionFirstLevelIds;
    }

    public TreeMap<Long, List<Long>> getConfirmedSectionFirstLevelIds() {
        return confirmedSectionFirstLevelIds;
    }

    public void setConfirmedSectionFirstLevelIds(TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds) {
        this.confirmedSectionFirstLevelIds = confirmedSectionFirstLevelIds;
    }

    public List<VisitPlacementConfirmedFirstLevelBean> getProductAuditFilterParams() {
        return productAuditFilterParams;
    }

    public void setProductAuditFilterParams(List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams) {
        this.productAuditFilterParams = productAuditFilterParams;
    }

    /**
     * May be null when reasons were never loaded or were copied as null from the visit.
     */
    public List<ReasonBean> getUnavailabilityReasons() {
        return unavailabilityReasons;
    }

    public void setUnavailabilityReasons(List<ReasonBean> unavailabilityReasons) {
        this.unavailabilityReasons = unavailabilityReasons;
    }

    /**
     * Callers must check for null before looking up a branch or product entry.
     */
    public Map<Long, Map<Long, ShelfCapacityBean>> getShelfCapacityMap() {
        return shelfCapacityMap;
    }

    public void setShelfCapacityMap(Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap) {
        this.shelfCapacityMap = shelfCapacityMap;
    }
    //Getter & Setter End

    public static StoreVisitBeanProductAudit fromJSON(String JSON) {
        // A null or empty string returns null at once, without logging anything.
        if (JSON != null && !JSON.equals("")) {
            try {
                // A new mapper is built on every call; unknown properties are skipped so JSON with
                // extra fields still loads, and annotations are ignored so property names come
                // from the getters and setters alone.
                ObjectMapper objectMapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // The anonymous TypeReference subclass tells Jackson the exact target type to
                // build.
                return objectMapper.readValue(JSON, new TypeReference<StoreVisitBeanProductAudit>() {
                });
            } catch (Exception | OutOfMemoryError exception) {
                // The log message uses the top frame of the stack trace for the line and class,
                // plus the exception message, and carries the raw JSON as the second argument.
                LogsObject logsObject = new LogsObject(
                        "StoreVisitBeanProductAudit fromJSON Exception line " + exception.getStackTrace()[0].getLineNumber() + ", Class Name: "
                                + exception.getStackTrace()[0].getClassName() + " , Message: " + exception.getMessage(),
                        JSON);
                // Building the JsonLogs object is the step that records the log; the object itself
                // is not kept.
                new JsonLogs(logsObject);
            }
        }
        // Reached for empty input and after any failure, so every caller must handle a null
        // result.
        return null;
    }

    /**
     * Passes the class name as a label to GeneralBean.toJSON, which produces the string that
     * fromJSON reads back.
     */
    public String toJSON() {
        return super.toJSON("StoreVisitBeanProductAudit");
    }
}
