/*
 * Records the image-audit setup and the captured images of one store visit. It holds store and
 * branch identifiers, the app version code, flags for taking before and after images overall, for
 * all categories and for all brands, a filter-bypass flag and a blur-check flag. For each of the
 * before and after phases it also holds a list of VisitImageBean and three lookup maps. Instances
 * come from four places: the Activity and Store constructor, the StoreVisitBean constructor, the
 * getStoreVisitBeanImagesAudit migration from StoreVisitBeanImagesAuditV1, and fromJSON. toJSON
 * sends the object back out through the superclass under this class's name.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.ObjectCopier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries no class-level Jackson annotations. When reading, unknown keys are tolerated only
 * because fromJSON turns FAIL_ON_UNKNOWN_PROPERTIES off.
 */
public class StoreVisitBeanImagesAudit extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    private String branchReferenceNumber;
    private Integer appVersionCode;
    /**
     * Every flag defaults to false. A no-arg or JSON-built instance keeps false for any flag the
     * JSON does not contain.
     */
    private boolean hasBypassSetFilters = false;
    private boolean hasTakeBeforeImages = false;
    private boolean hasTakeAfterImages = false;
    private boolean hasTakeBeforeImagesForAllCategories = false;
    private boolean hasTakeAfterImagesForAllCategories = false;
    private boolean hasTakeBeforeImagesForAllBrands = false;
    private boolean hasTakeAfterImagesForAllBrands = false;
    /**
     * Lists and maps start empty, so a fresh instance holds no null collections unless a setter or
     * the JSON assigns null. The constructors and the migration replace these defaults with
     * whatever their source returns.
     */
    private List<VisitImageBean> beforeVisitImages = new ArrayList<>();
    /**
     * The category and brand maps map String keys to Long values, and the images map maps String
     * to String. The before and after phases each have their own set of three maps.
     */
    private Map<String, Long> beforeVisitCatImagesMap = new LinkedHashMap<>();
    private Map<String, Long> beforeVisitBrandImagesMap = new LinkedHashMap<>();
    private Map<String, String> beforeVisitImagesMap = new LinkedHashMap<>();
    private List<VisitImageBean> afterVisitImages = new ArrayList<>();
    private Map<String, Long> afterVisitCatImagesMap = new LinkedHashMap<>();
    private Map<String, Long> afterVisitBrandImagesMap = new LinkedHashMap<>();
    private Map<String, String> afterVisitImagesMap = new LinkedHashMap<>();
    /**
     * Only the Activity and Store constructor sets this from a setting. The other construction
     * paths leave it false unless JSON or the setter changes it.
     */
    private boolean checkBlurry = false;

    public StoreVisitBeanImagesAudit() {
    }

    /**
     * Converts a StoreVisitBeanImagesAuditV1 into this format and returns it typed as Object.
     * oldObject must not be null. The app version code is read from the running app through the
     * context rather than taken from the old object. checkBlurry is not carried over, so it stays
     * false.
     */
    public static Object getStoreVisitBeanImagesAudit(Context context, StoreVisitBeanImagesAuditV1 oldObject) {
        StoreVisitBeanImagesAudit object = new StoreVisitBeanImagesAudit();
        object.setId(oldObject.getId());
        object.setAppVersionCode(AppHelper.getVersionCode(context));
        object.setBranchId(oldObject.getBranchId());
        object.setBranchReferenceNumber(oldObject.getBranchReferenceNumber());
        object.setHasBypassSetFilters(oldObject.isHasBypassSetFilters());
        object.setHasTakeBeforeImages(oldObject.isHasTakeBeforeImages());
        object.setHasTakeAfterImages(oldObject.isHasTakeAfterImages());
        object.setHasTakeBeforeImagesForAllCategories(oldObject.isHasTakeBeforeImagesForAllCategories());
        object.setHasTakeAfterImagesForAllCategories(oldObject.isHasTakeAfterImagesForAllCategories());
        object.setHasTakeBeforeImagesForAllBrands(oldObject.isHasTakeBeforeImagesForAllBrands());
        object.setHasTakeAfterImagesForAllBrands(oldObject.isHasTakeAfterImagesForAllBrands());
        List<VisitImageBean> beforeImages = new ArrayList<>();
        // Each old image is paired with a fresh new-format VisitImageBean and both are passed to
        // ObjectCopier.copyFields. An exception at any point, including a null list from the
        // getter, ends the loop silently. Images already converted are kept and the rest are
        // dropped: a failure on the third of five images leaves a list of two.
        try {
            for (com.ixrivex.fieldForce.objects.audit.VisitImageBean old: oldObject.getBeforeVisitImages()) {
                VisitImageBean newImage = new VisitImageBean();
                ObjectCopier.copyFields(old, newImage);
                beforeImages.add(newImage);
            }
        } catch (Exception ignored) {
        }

        object.setBeforeVisitImages(beforeImages);
        // The maps are not copied. This object stores the exact instances the old object's getters
        // return, so anyone else holding those instances sees later changes made through them.
        object.setBeforeVisitCatImagesMap(oldObject.getBeforeVisitCatImagesMap());
        object.setBeforeVisitBrandImagesMap(oldObject.getBeforeVisitBrandImagesMap());
        object.setBeforeVisitImagesMap(oldObject.getBeforeVisitImagesMap());

        List<VisitImageBean> afterImages = new ArrayList<>();
        // Uses the same conversion and the same partial-result-on-failure handling as the
        // before-images loop.
        try {
            for (com.ixrivex.fieldForce.objects.audit.VisitImageBean old: oldObject.getAfterVisitImages()) {
                VisitImageBean newImage = new VisitImageBean();
                ObjectCopier.copyFields(old, newImage);
                afterImages.add(newImage);
            }
        } catch (Exception ignored) {
        }

        object.setAfterVisitImages(afterImages);
        // Like the before maps, these are stored as returned by the old object, not copied.
        object.setAfterVisitCatImagesMap(oldObject.getAfterVisitCatImagesMap());
        object.setAfterVisitBrandImagesMap(oldObject.getAfterVisitBrandImagesMap());
        object.setAfterVisitImagesMap(oldObject.getAfterVisitImagesMap());

        return object;
    }

    /**
     * The store must not be null. hasBypassSetFilters and checkBlurry come from DataModel's
     * setting check for the named WidgetSetting entries. The six take-images flags come from
     * AppPreferences. All image lists and maps keep their empty defaults.
     */
    public StoreVisitBeanImagesAudit(Activity activity, Store store) {
        this.setAppVersionCode(AppHelper.getVersionCode(activity));
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setBranchReferenceNumber(store.getBranchReferenceNumber());

        this.setHasBypassSetFilters(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.IMAGE_AUDIT_BYPASS_SET_FILTERS.getName()));
        this.setCheckBlurry(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.IMAGE_AUDIT_CHECK_BLURRY.getName()));

        this.setHasTakeBeforeImages(AppPreferences.getInstance(activity).getHasTakeBeforeImages());
        this.setHasTakeAfterImages(AppPreferences.getInstance(activity).getHasTakeAfterImages());
        this.setHasTakeBeforeImagesForAllCategories(AppPreferences.getInstance(activity).getHasTakeBeforeImagesForAllCategories());
        this.setHasTakeAfterImagesForAllCategories(AppPreferences.getInstance(activity).getHasTakeAfterImagesForAllCategories());
        this.setHasTakeBeforeImagesForAllBrands(AppPreferences.getInstance(activity).getHasTakeBeforeImagesForAllBrands());
        this.setHasTakeAfterImagesForAllBrands(AppPreferences.getInstance(activity).getHasTakeAfterImagesForAllBrands());
    }

    /**
     * Takes values from a StoreVisitBean. The lists and the category and brand maps returned by
     * its getters are stored as-is, not copied. hasBypassSetFilters and checkBlurry are not taken
     * over and stay false. beforeVisitImagesMap and afterVisitImagesMap keep their empty defaults.
     */
    public StoreVisitBeanImagesAudit(StoreVisitBean storeVisitBean) {
        this.setAppVersionCode(storeVisitBean.getAppVersionCode());
        this.setId(storeVisitBean.getId());
        this.setBranchId(storeVisitBean.getBranchId());
        this.setBranchReferenceNumber(storeVisitBean.getBranchReferenceNumber());

        this.setHasTakeBeforeImages(storeVisitBean.isHasTakeBeforeImages());
        this.setHasTakeAfterImages(storeVisitBean.isHasTakeAfterImages());
        this.setHasTakeBeforeImagesForAllCategories(storeVisitBean.isHasTakeBeforeImagesForAllCategories());
        this.setHasTakeAfterImagesForAllCategories(storeVisitBean.isHasTakeAfterImagesForAllCategories());
        this.setHasTakeBeforeImagesForAllBrands(storeVisitBean.isHasTakeBeforeImagesForAllBrands());
        this.setHasTakeAfterImagesForAllBrands(storeVisitBean.isHasTakeAfterImagesForAllBrands());

        // Stores the returned list itself, so images later added to it through the StoreVisitBean
        // also appear here.
        this.setBeforeVisitImages(storeVisitBean.getBeforeVisitImages());
        this.setBeforeVisitCatImagesMap(storeVisitBean.getBeforeVisitCatImagesMap());
        this.setBeforeVisitBrandImagesMap(storeVisitBean.getBeforeVisitBrandImagesMap());

        this.setAfterVisitImages(storeVisitBean.getAfterVisitImages());
        this.setAfterVisitCatImagesMap(storeVisitBean.getAfterVisitCatImagesMap());
        this.setAfterVisitBrandImagesMap(storeVisitBean.getAfterVisitBrandImagesMap());
    }

    public boolean isHasBypassSetFilters() {
        return hasBypassSetFilters;
    }

    public void setHasBypassSetFilters(boolean hasBypassSetFilters) {
        this.hasBypassSetFilters = hasBypassSetFilters;
    }

    public boolean isHasTakeBeforeImages() {
        return hasTakeBeforeImages;
    }

    public void setHasTakeBeforeImages(boolean hasTakeBeforeImages) {
        this.hasTakeBeforeImages = hasTakeBeforeImages;
    }

    public boolean isHasTakeAfterImages() {
        return hasTakeAfterImages;
    }

    public void setHasTakeAfterImages(boolean hasTakeAfterImages) {
        this.hasTakeAfterImages = hasTakeAfterImages;
    }

    public boolean isHasTakeBeforeImagesForAllCategories() {
        return hasTakeBeforeImagesForAllCategories;
    }

    public void setHasTakeBeforeImagesForAllCategories(boolean hasTakeBeforeImagesForAllCategories) {
        this.hasTakeBeforeImagesForAllCategories = hasTakeBeforeImagesForAllCategories;
    }

    public boolean isHasTakeAfterImagesForAllCategories() {
        return hasTakeAfterImagesForAllCategories;
    }

    public void setHasTakeAfterImagesForAllCategories(boolean hasTakeAfterImagesForAllCategories) {
        this.hasTakeAfterImagesForAllCategories = hasTakeAfterImagesForAllCategories;
    }

    public boolean isHasTakeBeforeImagesForAllBrands() {
        return hasTakeBeforeImagesForAllBrands;
    }

    public void setHasTakeBeforeImagesForAllBrands(boolean hasTakeBeforeImagesForAllBrands) {
        this.hasTakeBeforeImagesForAllBrands = hasTakeBeforeImagesForAllBrands;
    }

    public boolean isHasTakeAfterImagesForAllBrands() {
        return hasTakeAfterImagesForAllBrands;
    }

    public void setHasTakeAfterImagesForAllBrands(boolean hasTakeAfterImagesForAllBrands) {
        this.hasTakeAfterImagesForAllBrands = hasTakeAfterImagesForAllBrands;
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

    public String getBranchReferenceNumber() {
        return branchReferenceNumber;
    }

    public void setBranchReferenceNumber(String branchReferenceNumber) {
        this.branchReferenceNumber = branchReferenceNumber;
    }

    public List<VisitImageBean> getBeforeVisitImages() {
        return beforeVisitImages;
    }

    public void setBeforeVisitImages(List<VisitImageBean> beforeVisitImages) {
        this.beforeVisitImages = beforeVisitImages;
    }

    public Map<String, Long> getBeforeVisitCatImagesMap() {
        return beforeVisitCatImagesMap;
    }

    public void setBeforeVisitCatImagesMap(Map<String, Long> beforeVisitCatImagesMap) {
        this.beforeVisitCatImagesMap = beforeVisitCatImagesMap;
    }

    public Map<String, Long> getBeforeVisitBrandImagesMap() {
        return beforeVisitBrandImagesMap;
    }

    public void setBeforeVisitBrandImagesMap(Map<String, Long> beforeVisitBrandImagesMap) {
        this.beforeVisitBrandImagesMap = beforeVisitBrandImagesMap;
    }

    public List<VisitImageBean> getAfterVisitImages() {
        return afterVisitImages;
    }

    public void setAfterVisitImages(List<VisitImageBean> afterVisitImages) {
        this.afterVisitImages = afterVisitImages;
    }

    public Map<String, Long> getAfterVisitCatImagesMap() {
        return afterVisitCatImagesMap;
    }

    public void setAfterVisitCatImagesMap(Map<String, Long> afterVisitCatImagesMap) {
        this.afterVisitCatImagesMap = afterVisitCatImagesMap;
    }

    public Map<String, Long> getAfterVisitBrandImagesMap() {
        return afterVisitBrandImagesMap;
    }

    public void setAfterVisitBrandImagesMap(Map<String, Long> afterVisitBrandImagesMap) {
        this.afterVisitBrandImagesMap = afterVisitBrandImagesMap;
    }

    public Map<String, String> getBeforeVisitImagesMap() {
        return beforeVisitImagesMap;
    }

    public void setBeforeVisitImagesMap(Map<String, String> beforeVisitImagesMap) {
        this.beforeVisitImagesMap = beforeVisitImagesMap;
    }

    public Map<String, String> getAfterVisitImagesMap() {
        return afterVisitImagesMap;
    }

    public void setAfterVisitImagesMap(Map<String, String> afterVisitImagesMap) {
        this.afterVisitImagesMap = afterVisitImagesMap;
    }

    public boolean isCheckBlurry() {
        return checkBlurry;
    }

    public void setCheckBlurry(boolean checkBlurry) {
        this.checkBlurry = checkBlurry;
    }

    public static StoreVisitBeanImagesAudit fromJSON(String json) {
        // Null or empty input is not parsed and ends in a null return.
        if (json != null && !json.equals("")) {
            try {
                // Annotations are disabled, so only FAIL_ON_UNKNOWN_PROPERTIES keeps unknown keys
                // from failing. A value that does not fit its field type, such as text where a
                // list is expected, still throws and ends in null.
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                // A field missing from the JSON keeps the value set by its field initializer. For
                // example, a document without an afterVisitImages key leaves an empty list, not
                // null.
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanImagesAudit>(){});
            } catch (Exception | OutOfMemoryError e) {
                // Any exception or OutOfMemoryError is logged with the top stack frame's line and
                // class, the message and the raw JSON. The method then returns null instead of
                // throwing.
                LogsObject logsObject = new LogsObject("StoreVisitBeanImagesAudit fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        // Passes this class's name to the superclass serializer as its label.
        return this.toJSON("StoreVisitBeanImagesAudit");
    }

}
