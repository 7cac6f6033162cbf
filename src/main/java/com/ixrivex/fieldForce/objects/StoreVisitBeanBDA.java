/*
 * Assembles, for one store's visit, the BDA groups, items, placements and categories that apply to
 * its branch, and carries that state to and from JSON. The Activity-based constructor reads the
 * stored BDAData and, when the latest-BDA preference is on, the stored tracking records. It then
 * walks the branch's items once, filling six local collections that are assigned to the fields
 * together at the end. Placements come from the visit bean's saved placement map and categories
 * from DataModel, so only entries those sources already hold are kept. fromJSON rebuilds an
 * instance from text, and toJSON hands off to the inherited serializer.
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
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;
import com.ixrivex.fieldForce.objects.bda.BDAData;
import com.ixrivex.fieldForce.objects.bda.BDAGroupItemBean;
import com.ixrivex.fieldForce.objects.bda.BDATrackingBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.BDA_DB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are ignored and null fields are left out wherever Jackson annotations
 * are honoured; fromJSON turns annotation use off and sets the unknown-property rule on its mapper
 * instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class StoreVisitBeanBDA extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Copied from the app preferences by the Activity constructor whether or not the BDA module is
     * enabled.
     */
    private boolean hasBDAMandatory = false;
    /**
     * Stays true unless the latest-BDA preference is on and the stored tracking holds at least one
     * record for this branch.
     */
    private boolean auditBDA = true;

    /**
     * Agreement groups that own at least one collected item, kept in the order of the stored group
     * list.
     */
    private List<BDAGroupItemBean> bdaGroups;
    /**
     * Section type id, narrowed to int, mapped to the ItemType taken from the visit bean's saved
     * placements.
     */
    private Map<Integer,ItemType> placementMap;
    /**
     * Category id mapped to the ItemType found in DataModel's categories.
     */
    private Map<Long,ItemType> categoriesMap;
    /**
     * Agreement group id mapped to the distinct section type ids its items use.
     */
    private Map<Long, List<Long>> bdaPlacements;
    /**
     * Agreement group id mapped to the distinct category ids its items use.
     */
    private Map<Long, List<Long>> bdaCategories;
    /**
     * Agreement group id mapped to the cloned, date-valid branch items of that group, in the order
     * of the stored branch list.
     */
    private Map<Long, List<BDABranchItemBean>> bdaItems;


    public StoreVisitBeanBDA(){}

    /**
     * With a null store nothing is assigned, so every collection field stays null and the two
     * flags keep their defaults. When the module is on, storeVisitBean is dereferenced; a null
     * there throws, the exception is caught, and all six collections end up empty.
     */
    public StoreVisitBeanBDA(Activity activity, Store store, StoreVisitBean storeVisitBean){
        if(store != null){
            setId(store.getId());
            setBranchId(store.getBranchId());
            setHasBDAMandatory(AppPreferences.getInstance(activity).getHasBDAMandatory());
            List<BDAGroupItemBean> allGroupItemBean = new ArrayList<>();
            Map<Long, List<BDABranchItemBean>> allItemsMap = new LinkedHashMap<>();
            Map<Integer,ItemType> myPlacementsMap = new LinkedHashMap<>();
            Map<Long, List<Long>> myPlacementsIdsMap = new LinkedHashMap<>();
            Map<Long, ItemType> myCategoriesMap = new LinkedHashMap<>();
            Map<Long, List<Long>> myCategoriesIdsMap = new LinkedHashMap<>();
            // Any exception inside this block discards the partial work: the catch assigns fresh
            // empty collections to all six fields, so callers see empty data rather than
            // half-built data.
            try {
                if (AppPreferences.getInstance(activity).getHasBDAModule()) {
                    // Both stay null when nothing is stored under the bda key; the group list is
                    // then replaced by an empty list, and a null branch map skips the item walk
                    // entirely.
                    List<BDAGroupItemBean> bdaAgreementGroupBeans = null;
                    Map<Integer, List<BDABranchItemBean>> bdaBranchMap = null;
                    BDAData bdaData = (BDAData) NoSqlManager.getObject(activity, DatabaseData.bda.getKey());
                    if (bdaData != null) {
                        bdaAgreementGroupBeans = bdaData.getBdaAgreementGroupBeans();
                        bdaBranchMap = bdaData.getMapBranchIds();
                    }
                    // Agreement id mapped to a tracking bean for this branch; when two records
                    // share an agreement id, the later one replaces the earlier.
                    Map<Long,BDATrackingBean> allTrackedMap = new LinkedHashMap<>();
                    if(AppPreferences.getInstance(activity).getLatestBDA()){
                        BDA_DB dbBDATracking = (BDA_DB) NoSqlManager.getObject(activity, DatabaseData.bdaTracking.getKey());
                        if(dbBDATracking != null){
                            Map<Integer, List<BDATrackingBean>> dbBranchBDATracking = dbBDATracking.getBranchBDATrackingList();
                            if(dbBranchBDATracking != null && dbBranchBDATracking.size()>0){
                                List<BDATrackingBean> allBDATrackingList = dbBranchBDATracking.get(store.getBranchId());
                                if(allBDATrackingList != null && allBDATrackingList.size()>0){
                                    setAuditBDA(false);
                                    for (BDATrackingBean bdaTrackingBean : allBDATrackingList) {
                                        allTrackedMap.put(bdaTrackingBean.getBusinessDevelopmentAgreementId(), bdaTrackingBean);
                                    }
                                }
                            }
                        }
                    }
                    if (bdaAgreementGroupBeans == null) {
                        bdaAgreementGroupBeans = new ArrayList<>();
                    }
                    Map<Integer,ItemType> savedPlacements = storeVisitBean.getPlacementMap();
                    if(savedPlacements == null){
                        savedPlacements = new LinkedHashMap<>();
                    }
                    // Category lookups go against DataModel's categories; a null result is treated
                    // as empty, which skips category collection for every item.
                    Map<Long, ItemType> savedCategories = DataModel.getInstance().getCategories(activity);
                    if(savedCategories == null){
                        savedCategories = new LinkedHashMap<>();
                    }
                    if (bdaBranchMap != null && (bdaBranchMap.get(store.getBranchId()) != null)) {
                        List<BDABranchItemBean> allBranchItemsBean = bdaBranchMap.get(store.getBranchId());
                        if (allBranchItemsBean != null && allBranchItemsBean.size() > 0) {
                            for (BDABranchItemBean bdaBranchItemBean : allBranchItemsBean) {
                                // Items without an id, or outside their from/to date range, are
                                // skipped entirely, so they add no group, placement or category.
                                if (bdaBranchItemBean.getId() != null && DateUtils.isDateValid(bdaBranchItemBean.getFromDate(), bdaBranchItemBean.getToDate())) {
                                    // The group's list is created the first time the group is
                                    // seen, so the group appears in allItemsMap as soon as it has
                                    // one valid item.
                                    if (bdaBranchItemBean.getBdaAgreementGroupId() != null && allItemsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()) == null) {
                                        allItemsMap.put(bdaBranchItemBean.getBdaAgreementGroupId(), new ArrayList<>());
                                    }
                                    // The tracked value is written to the clone returned by
                                    // clone(), not to the bean held in the stored branch list.
                                    BDABranchItemBean newBean = (BDABranchItemBean) bdaBranchItemBean.clone();
                                    if(allTrackedMap.size()>0){
                                        BDATrackingBean trackingBean = allTrackedMap.get(newBean.getBdaAgreementId());
                                        // Tracking applies only when both the agreement id and the
                                        // space type id match. Example: tracking for agreement 40
                                        // with space type 2 updates an item of agreement 40 with
                                        // space type 2, but not one with space type 3.
                                        if(trackingBean != null && trackingBean.getBusinessDevelopmentAgreementSpaceTypeId().equals(newBean.getBdaSpaceTypeId())){
                                            // The tracked actual value is formatted by
                                            // CurrencyHelper with its decimalDivideDigits setting
                                            // before it is stored on the item.
                                            newBean.setActualValue(CurrencyHelper.setDecimalFormatWithoutComma(trackingBean.getActualValue(), CurrencyHelper.decimalDivideDigits));
                                        }
                                    }

                                    if (bdaBranchItemBean.getBdaAgreementGroupId() != null) {
                                        allItemsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()).add(newBean);
                                    }
                                    // Only section types the visit already has a saved placement
                                    // for are kept. Example: two valid items in group 7, both with
                                    // section type 3, leave placement 3 in myPlacementsMap and [3]
                                    // rather than [3, 3] under group 7, because of the contains
                                    // check.
                                    if(bdaBranchItemBean.getSectionTypeId() != null && savedPlacements.size()>0 && savedPlacements.get(bdaBranchItemBean.getSectionTypeId().intValue()) != null){
                                        myPlacementsMap.put(bdaBranchItemBean.getSectionTypeId().intValue(), savedPlacements.get(bdaBranchItemBean.getSectionTypeId().intValue()));
                                        if(myPlacementsIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()) == null){
                                            myPlacementsIdsMap.put(bdaBranchItemBean.getBdaAgreementGroupId(), new ArrayList<>());
                                        }
                                        if(!myPlacementsIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()).contains(bdaBranchItemBean.getSectionTypeId())){
                                            myPlacementsIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()).add(bdaBranchItemBean.getSectionTypeId());
                                        }
                                    }
                                    // Follows the same pattern as placements, keyed by category
                                    // id, and de-duplicates ids per agreement group in the same
                                    // way.
                                    if(bdaBranchItemBean.getCategoryId() != null && savedCategories.size()>0) {
                                        ItemType savedCategory = savedCategories.get(bdaBranchItemBean.getCategoryId());
                                        if(savedCategory != null){
                                            myCategoriesMap.put(bdaBranchItemBean.getCategoryId(), savedCategory);
                                            if(myCategoriesIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()) == null){
                                                myCategoriesIdsMap.put(bdaBranchItemBean.getBdaAgreementGroupId(), new ArrayList<Long>());
                                            }
                                            if(!myCategoriesIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()).contains(bdaBranchItemBean.getCategoryId())){
                                                myCategoriesIdsMap.get(bdaBranchItemBean.getBdaAgreementGroupId()).add(bdaBranchItemBean.getCategoryId());
                                            }
                                        }

                                    }
                                }
                            }
                            // Groups are filtered by the item map. Example: stored groups 5, 7 and
                            // 9, with items collected only for 7 and 9, give bdaGroups holding 7
                            // and 9 in that order.
                            if(bdaAgreementGroupBeans.size()>0 && allItemsMap.size()>0){
                                for (BDAGroupItemBean bdaGroupItemBean : bdaAgreementGroupBeans) {
                                    if(allItemsMap.get(bdaGroupItemBean.getId())!=null){
                                        allGroupItemBean.add(bdaGroupItemBean);
                                    }
                                }
                            }
                        }
                    }

                }
                // Also reached when the module is off or the branch has no items, so in those
                // cases the fields hold empty collections, not null.
                setBdaGroups(allGroupItemBean);
                setBdaItems(allItemsMap);
                setPlacementMap(myPlacementsMap);
                setBdaPlacements(myPlacementsIdsMap);
                setCategoriesMap(myCategoriesMap);
                setBdaCategories(myCategoriesIdsMap);
            }catch (Exception e){
                setBdaGroups(new ArrayList<>());
                setBdaItems(new LinkedHashMap<>());
                setPlacementMap(new LinkedHashMap<>());
                setBdaPlacements(new LinkedHashMap<>());
                setCategoriesMap(new LinkedHashMap<>());
                setBdaCategories(new LinkedHashMap<>());
            }
        }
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

    public boolean isHasBDAMandatory() {
        return hasBDAMandatory;
    }

    public void setHasBDAMandatory(boolean hasBDAMandatory) {
        this.hasBDAMandatory = hasBDAMandatory;
    }

    public boolean isAuditBDA() {
        return auditBDA;
    }

    public void setAuditBDA(boolean auditBDA) {
        this.auditBDA = auditBDA;
    }

    public List<BDAGroupItemBean> getBdaGroups() {
        return bdaGroups;
    }

    public void setBdaGroups(List<BDAGroupItemBean> bdaGroups) {
        this.bdaGroups = bdaGroups;
    }

    public Map<Integer, ItemType> getPlacementMap() {
        return placementMap;
    }

    public void setPlacementMap(Map<Integer, ItemType> placementMap) {
        this.placementMap = placementMap;
    }

    public Map<Long, ItemType> getCategoriesMap() {
        return categoriesMap;
    }

    public void setCategoriesMap(Map<Long, ItemType> categoriesMap) {
        this.categoriesMap = categoriesMap;
    }

    public Map<Long, List<Long>> getBdaPlacements() {
        return bdaPlacements;
    }

    public void setBdaPlacements(Map<Long, List<Long>> bdaPlacements) {
        this.bdaPlacements = bdaPlacements;
    }

    public Map<Long, List<Long>> getBdaCategories() {
        return bdaCategories;
    }

    public void setBdaCategories(Map<Long, List<Long>> bdaCategories) {
        this.bdaCategories = bdaCategories;
    }

    public Map<Long, List<BDABranchItemBean>> getBdaItems() {
        return bdaItems;
    }

    public void setBdaItems(Map<Long, List<BDABranchItemBean>> bdaItems) {
        this.bdaItems = bdaItems;
    }

    /**
     * Returns null for null or empty text and for any parse failure, OutOfMemoryError included. A
     * failure is logged through JsonLogs with the first stack frame's line and class, the message
     * and the raw JSON.
     */
    public static StoreVisitBeanBDA fromJSON(String strJson) {
        if(strJson != null && !strJson.equals("")){
            try {
                // A new mapper is built on every call. With USE_ANNOTATIONS off, the class-level
                // annotations have no effect here, so tolerance of unknown properties comes from
                // this builder setting.
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(strJson, new TypeReference<StoreVisitBeanBDA>() {});
            } catch (Exception | OutOfMemoryError e) {
                LogsObject log = new LogsObject("StoreVisitBeanBDA fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "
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
        return toJSON("StoreVisitBeanBDA");
    }
}
