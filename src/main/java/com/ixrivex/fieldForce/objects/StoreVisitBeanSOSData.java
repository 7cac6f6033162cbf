/*
 * Carries the share-of-shelf part of a store visit: the visit and branch identifiers, six on/off
 * flags read from settings and app preferences, and the shelf maps and lists taken from a
 * StoreVisitBean. The Context constructor builds it from a live visit, fromJSON rebuilds it from a
 * JSON string, and toJSON hands off to the inherited GeneralBean serializer. Every field has a
 * plain getter and setter pair, and the JSON mapping in fromJSON finds properties through those
 * pairs. Two fields start as empty ordered maps; the rest start as false or null until a
 * constructor or setter fills them.
 */
package com.ixrivex.fieldForce.objects;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * For any mapper that honours annotations, unknown JSON keys are skipped when reading, and null
 * fields are left out when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSOSData extends GeneralBean implements Serializable {
    private boolean hasAutoCalculateOwnedShare = false;
    private boolean hasAutoCalculateTotalCategory = false;
    private boolean removeExpectedSOSPercentage = false; // To remove expected SOS (%)
    private boolean removeActualSOS = false; // Whether to remove the "Actual SOS" field
    private boolean hasSOSMandatory = false; // Whether SOS Mandatory
    private boolean hasFillAllDataSOS = false; // Whether you must fill all SOS data
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    private List<HierarchyType> sosHierarchyTypes;
    /**
     * Starts as an empty LinkedHashMap, so an instance made by the no-argument constructor, or
     * parsed from JSON without this key, gives an empty map in insertion order instead of null.
     */
    private Map<String, Map<Long, HierarchyType>> sosUnitMap = new LinkedHashMap<>();
    /**
     * Same empty-map default as sosUnitMap; the Context constructor overwrites both with whatever
     * the visit returns.
     */
    private Map<String, List<Integer>> sosMap = new LinkedHashMap<>();
    private List<ShareOfShelfUnitBean> sosUnits;
    private List<ShareOfShelfReasonBean> sosReasons;
    private Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory;

    /**
     * Needed by fromJSON, whose mapper creates the object with this constructor and then fills it
     * through the setters.
     */
    public StoreVisitBeanSOSData() {

    }

    /**
     * Copies the identifiers and shelf collections from the visit, and reads the flags from
     * settings rather than from the visit. The setters store the references they are given without
     * copying them.
     */
    public StoreVisitBeanSOSData(Context context, StoreVisitBean storeVisitBean) {
        this.setId(storeVisitBean.getId());
        this.setBranchId(storeVisitBean.getBranchId());
        this.setBranchCompanyId(storeVisitBean.getBranchCompanyId());
        // Both auto-calculate flags come from DataModel's setting check, keyed by the
        // WidgetSetting names; the other four flags below come from AppPreferences.
        this.setHasAutoCalculateOwnedShare(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.SOS_AUTO_CALCULATE_OWNED_CATEGORY.getName()));
        this.setHasAutoCalculateTotalCategory(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.SOS_AUTO_CALCULATE_TOTAL_CATEGORY.getName()));
        this.setRemoveExpectedSOSPercentage(AppPreferences.getInstance(context).getRemoveExpectedSOSPercentage());
        this.setRemoveActualSOS(AppPreferences.getInstance(context).getRemoveActualSOS());
        this.setHasSOSMandatory(AppPreferences.getInstance(context).getHasShareOfShelfMandatory());
        this.setHasFillAllDataSOS(AppPreferences.getInstance(context).getHasFillAllDataSOS());
        // From here on, maps and lists are assigned as received, so a null from the visit replaces
        // the empty defaults of sosUnitMap and sosMap.
        this.setShareOfShelfMap(storeVisitBean.getShareOfShelfMap());
        this.setSosHierarchyTypes(storeVisitBean.getSosHierarchyTypes());
        this.setSosUnitMap(storeVisitBean.getSosUnitMap());
        this.setSosMap(storeVisitBean.getSosMap());
        this.setSosUnits(storeVisitBean.getSosUnits());
        this.setSosReasons(storeVisitBean.getSosReasons());
        this.setShareOfShelfRelatedCategory(storeVisitBean.getShareOfShelfRelatedCategory());
    }

    public boolean isHasAutoCalculateOwnedShare() {
        return hasAutoCalculateOwnedShare;
    }

    public void setHasAutoCalculateOwnedShare(boolean hasAutoCalculateOwnedShare) {
        this.hasAutoCalculateOwnedShare = hasAutoCalculateOwnedShare;
    }

    public boolean isHasAutoCalculateTotalCategory() {
        return hasAutoCalculateTotalCategory;
    }

    public void setHasAutoCalculateTotalCategory(boolean hasAutoCalculateTotalCategory) {
        this.hasAutoCalculateTotalCategory = hasAutoCalculateTotalCategory;
    }

    public boolean isRemoveExpectedSOSPercentage() {
        return removeExpectedSOSPercentage;
    }

    public void setRemoveExpectedSOSPercentage(boolean removeExpectedSOSPercentage) {
        this.removeExpectedSOSPercentage = removeExpectedSOSPercentage;
    }

    public boolean isRemoveActualSOS() {
        return removeActualSOS;
    }

    public void setRemoveActualSOS(boolean removeActualSOS) {
        this.removeActualSOS = removeActualSOS;
    }

    public boolean isHasSOSMandatory() {
        return hasSOSMandatory;
    }

    public void setHasSOSMandatory(boolean hasSOSMandatory) {
        this.hasSOSMandatory = hasSOSMandatory;
    }

    public boolean isHasFillAllDataSOS() {
        return hasFillAllDataSOS;
    }

    public void setHasFillAllDataSOS(boolean hasFillAllDataSOS) {
        this.hasFillAllDataSOS = hasFillAllDataSOS;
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

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Map<Integer, ShareOfShelfBean> getShareOfShelfMap() {
        return shareOfShelfMap;
    }

    public void setShareOfShelfMap(Map<Integer, ShareOfShelfBean> shareOfShelfMap) {
        this.shareOfShelfMap = shareOfShelfMap;
    }

    public List<HierarchyType> getSosHierarchyTypes() {
        return sosHierarchyTypes;
    }

    public void setSosHierarchyTypes(List<HierarchyType> sosHierarchyTypes) {
        this.sosHierarchyTypes = sosHierarchyTypes;
    }

    public Map<String, Map<Long, HierarchyType>> getSosUnitMap() {
        return sosUnitMap;
    }

    public void setSosUnitMap(Map<String, Map<Long, HierarchyType>> sosUnitMap) {
        this.sosUnitMap = sosUnitMap;
    }

    public Map<String, List<Integer>> getSosMap() {
        return sosMap;
    }

    public void setSosMap(Map<String, List<Integer>> sosMap) {
        this.sosMap = sosMap;
    }

    public List<ShareOfShelfUnitBean> getSosUnits() {
        return sosUnits;
    }

    public void setSosUnits(List<ShareOfShelfUnitBean> sosUnits) {
        this.sosUnits = sosUnits;
    }

    public List<ShareOfShelfReasonBean> getSosReasons() {
        return sosReasons;
    }

    public void setSosReasons(List<ShareOfShelfReasonBean> sosReasons) {
        this.sosReasons = sosReasons;
    }

    public Map<Integer, List<List<Integer>>> getShareOfShelfRelatedCategory() {
        return shareOfShelfRelatedCategory;
    }

    public void setShareOfShelfRelatedCategory(Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory) {
        this.shareOfShelfRelatedCategory = shareOfShelfRelatedCategory;
    }

    /**
     * Returns null in three cases: null input, empty input, or any parse failure. Only the parse
     * failure is logged; for example, "" returns null at once with no log entry.
     */
    public static StoreVisitBeanSOSData fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                // Built on each call. With USE_ANNOTATIONS off, the class-level annotations are
                // ignored, so tolerance of unknown keys comes only from FAIL_ON_UNKNOWN_PROPERTIES
                // being false. Property names then follow the getters and setters:
                // isRemoveActualSOS and setRemoveActualSOS map to the key "removeActualSOS".
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                // The anonymous TypeReference names the target type for readValue; the result is a
                // fresh instance, unrelated to any StoreVisitBean.
                return mapper.readValue(data, new TypeReference<StoreVisitBeanSOSData>() {});
            } catch (Exception | OutOfMemoryError e) {
                // The log entry records the first stack frame's line and class, the message, and
                // the raw input string. After JsonLogs receives it, control falls through to
                // return null.
                LogsObject logsObject = new LogsObject("StoreVisitBeanSOSData fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Passes the class name as the label argument to the inherited toJSON(String).
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanSOSData");
    }
}
