/*
 * Builds, for one store visit, the point-of-sale material allocations that apply to the store's
 * branch and arranges them into a two-level tree of sections, then categories, for display. The
 * Activity-based constructor reads the module flag from AppPreferences, the placement map from the
 * StoreVisitBean, categories from DataModel and the stored POSMaterialsDB. From these it fills
 * posMaterialsMap with the accepted allocations keyed by id, and hierarchyTypes with HierarchyType
 * nodes whose leaves hold ProductIds of those same allocation ids. Reasons, conditions and the map
 * linking them are taken over from the stored POSMaterialsBean. fromJSON and toJSON move the
 * object to and from JSON, and the no-argument constructor serves deserialization.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.database.POSMaterialsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsAllocationsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsConditionsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsReasonsBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPOSMaterialsData extends GeneralBean implements Serializable {

    /**
     * Store id, copied from the Store at construction.
     */
    private Long id;
    private Integer branchId;
    private List<HierarchyType> hierarchyTypes;
    /**
     * Accepted allocations keyed by allocation id. The LinkedHashMap keeps them in the order the
     * branch's allocation list supplied them, and these ids are the ones referenced by the
     * ProductIds leaves in hierarchyTypes.
     */
    private Map<Long, POSMaterialsAllocationsBean> posMaterialsMap;
    /**
     * Taken as-is from POSMaterialsBean, like the two lists below. All three stay null when the
     * constructor's guards stop before the allocation loop.
     */
    private Map<Integer, List<Integer>> conditionsReasonsMap;
    private List<POSMaterialsConditionsBean> conditionsBeans;
    private List<POSMaterialsReasonsBean> reasonsBeans;

    /**
     * Starts with an empty map and list, so getPosMaterialsMap and getHierarchyTypes return
     * non-null until JSON input or a setter replaces them.
     */
    public StoreVisitBeanPOSMaterialsData(){
        posMaterialsMap = new LinkedHashMap<>();
        hierarchyTypes = new ArrayList<>();
    }

    /**
     * Works in two passes. The loop collects accepted allocations into three scratch maps, then
     * the second pass turns those maps into HierarchyType trees. If the module is off, categories
     * or the stored POSMaterialsDB are missing, the branch has no allocations, or the placement
     * map is empty, the object keeps an empty map and list and null reasons and conditions.
     */
    public StoreVisitBeanPOSMaterialsData(Activity activity, Store store,StoreVisitBean storeVisitBean) {
        setId(store.getId());
        setBranchId(store.getBranchId());
        setPosMaterialsMap(new LinkedHashMap<>());
        Map<Integer, ItemType> sectionTypesMap = new LinkedHashMap<>();
        // Maps section id to category id to category ItemType; the inner LinkedHashMap keeps one
        // entry per category within a section.
        Map<Integer, Map<Long, ItemType>> tempHierarchyTypesMap = new LinkedHashMap<>();
        // Groups allocation ids under a "section-category" key; for example, section 3 and
        // category 10 give "3-10".
        Map<String, List<Long>> _allocationIdsMap = new LinkedHashMap<>();
        setHierarchyTypes(new ArrayList<>());
        if (AppPreferences.getInstance(activity).getHasPOSMaterialsModule()) {
            Map<Integer, ItemType> placementMap = storeVisitBean.getPlacementMap();
            // A null placement map is swapped for an empty one, so the size check below fails
            // instead of throwing.
            if(placementMap == null)
                placementMap = new LinkedHashMap<>();
            Map<Long, ItemType> categoryMap = DataModel.getInstance().getCategories(activity);
            POSMaterialsDB posMaterialsDB = (POSMaterialsDB) NoSqlManager.getObject(activity, DatabaseData.posMaterials.getKey());
            if (categoryMap != null && posMaterialsDB != null) {
                if (posMaterialsDB.getPosMaterialsBean() != null) {
                    POSMaterialsBean posMaterialsBean = posMaterialsDB.getPosMaterialsBean();
                    Map<Integer, List<POSMaterialsAllocationsBean>> branchMaterialsIdsMap = posMaterialsBean.getBranchMaterialsIdsMap();
                    if (branchMaterialsIdsMap != null && branchMaterialsIdsMap.size() > 0) {
                        // Only allocations listed under this store's branch id are considered.
                        List<POSMaterialsAllocationsBean> posMaterialsAllocationsBeans = branchMaterialsIdsMap.get(store.getBranchId());
                        if (posMaterialsAllocationsBeans != null && posMaterialsAllocationsBeans.size() > 0 && placementMap.size() > 0) {
                            setReasonsBeans(posMaterialsBean.getReasonsBeans());
                            setConditionsBeans(posMaterialsBean.getConditionsBeans());
                            setConditionsReasonsMap(posMaterialsBean.getConditionsReasonsMap());
                            for (POSMaterialsAllocationsBean posMaterialsAllocationsBean : posMaterialsAllocationsBeans) {
                                // An allocation is dropped if it is null, has no materials id, or
                                // DateUtils.isDateValid rejects its from and to dates. The checks
                                // below also drop it when its section is missing from the
                                // placement map or its category is missing from the category map.
                                if (posMaterialsAllocationsBean != null && posMaterialsAllocationsBean.getMaterialsId() != null
                                        && DateUtils.isDateValid(posMaterialsAllocationsBean.getFromDate(), posMaterialsAllocationsBean.getToDate())) {
                                    Integer sectionTypeId = posMaterialsAllocationsBean.getSectionTypeId();
                                    if (sectionTypeId != null) {
                                        ItemType sectionIt = placementMap.get(sectionTypeId);
                                        if (sectionIt != null) {
                                            // Writes the section's names onto the allocation bean
                                            // itself, so the entry later stored in posMaterialsMap
                                            // carries them.
                                            posMaterialsAllocationsBean.setSectionTypeName(sectionIt.getName());
                                            posMaterialsAllocationsBean.setSectionTypeAltName(sectionIt.getAltName());
                                            // The first ItemType seen for a section is kept. A
                                            // section is registered here even if none of its
                                            // allocations pass the category check; the second pass
                                            // skips such sections because their category map is
                                            // empty.
                                            if (sectionTypesMap.get(sectionTypeId) == null)
                                                sectionTypesMap.put(sectionTypeId, sectionIt);
                                            if (tempHierarchyTypesMap.get(sectionTypeId) == null)
                                                tempHierarchyTypesMap.put(sectionTypeId, new LinkedHashMap<>());
                                            Long categoryId = posMaterialsAllocationsBean.getCategoryId();
                                            if (categoryId != null) {
                                                ItemType categoryIt = categoryMap.get(categoryId);
                                                if (categoryIt != null) {
                                                    if (tempHierarchyTypesMap.get(sectionTypeId).get(categoryId) == null)
                                                        tempHierarchyTypesMap.get(sectionTypeId).put(categoryId, categoryIt);
                                                    if (_allocationIdsMap.get(sectionTypeId + "-" + categoryId) == null)
                                                        _allocationIdsMap.put(sectionTypeId + "-" + categoryId, new ArrayList<>());
                                                    // Trace: an allocation with id 55, section 3 and
                                                    // category 10 yields sectionTypesMap {3},
                                                    // tempHierarchyTypesMap {3 -> {10}},
                                                    // _allocationIdsMap {"3-10" -> [55]} and
                                                    // posMaterialsMap {55 -> allocation}.
                                                    _allocationIdsMap.get(sectionIt.getId() + "-" + categoryId).add(posMaterialsAllocationsBean.getId());
                                                    // A repeated allocation id replaces the earlier map
                                                    // entry, while the id is appended again to the id
                                                    // list.
                                                    getPosMaterialsMap().put(posMaterialsAllocationsBean.getId(), posMaterialsAllocationsBean);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (tempHierarchyTypesMap.size() > 0) {
                                // Iterates sections in first-seen order, so hierarchyTypes follows
                                // the order of the branch's allocation list.
                                for (Map.Entry<Integer, Map<Long, ItemType>> tempItems : tempHierarchyTypesMap.entrySet()) {
                                    Map<Long, ItemType> childFilterTypesMap = tempItems.getValue();
                                    if (childFilterTypesMap.size() > 0) {
                                        ItemType sectionIt = sectionTypesMap.get(tempItems.getKey());
                                        if (sectionIt != null) {
                                            List<ProductIds> categoryProductIds;
                                            // Each section becomes one top-level node whose
                                            // children are its categories.
                                            HierarchyType sectionHierarchyType = new HierarchyType(sectionIt);
                                            for (Map.Entry<Long, ItemType> filterTypeItem : childFilterTypesMap.entrySet()) {
                                                // Looks up the ids grouped in the first pass by the
                                                // same "section-category" key. For the trace above
                                                // this returns [55], and the category node gets one
                                                // ProductIds(55) item.
                                                List<Long> productIds = _allocationIdsMap.get(sectionIt.getId() + "-" + filterTypeItem.getValue().getId());
                                                // A category with no collected ids adds no child
                                                // node.
                                                if(productIds != null && productIds.size() > 0){
                                                    categoryProductIds = new ArrayList<>();
                                                    for (Long allocationId: productIds) {
                                                        categoryProductIds.add(new ProductIds(allocationId));
                                                    }
                                                    HierarchyType categoryHierarchyType = new HierarchyType(filterTypeItem.getValue());
                                                    categoryHierarchyType.setItems(categoryProductIds);
                                                    sectionHierarchyType.getChildHierarchyType().add(categoryHierarchyType);
                                                }
                                            }
                                            getHierarchyTypes().add(sectionHierarchyType);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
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

    public Map<Long, POSMaterialsAllocationsBean> getPosMaterialsMap() {
        return posMaterialsMap;
    }

    public void setPosMaterialsMap(Map<Long, POSMaterialsAllocationsBean> posMaterialsMap) {
        this.posMaterialsMap = posMaterialsMap;
    }

    public List<HierarchyType> getHierarchyTypes() {
        return hierarchyTypes;
    }

    public void setHierarchyTypes(List<HierarchyType> hierarchyTypes) {
        this.hierarchyTypes = hierarchyTypes;
    }

    public Map<Integer, List<Integer>> getConditionsReasonsMap() {
        return conditionsReasonsMap;
    }

    public void setConditionsReasonsMap(Map<Integer, List<Integer>> conditionsReasonsMap) {
        this.conditionsReasonsMap = conditionsReasonsMap;
    }

    public List<POSMaterialsConditionsBean> getConditionsBeans() {
        return conditionsBeans;
    }

    public void setConditionsBeans(List<POSMaterialsConditionsBean> conditionsBeans) {
        this.conditionsBeans = conditionsBeans;
    }

    public List<POSMaterialsReasonsBean> getReasonsBeans() {
        return reasonsBeans;
    }

    public void setReasonsBeans(List<POSMaterialsReasonsBean> reasonsBeans) {
        this.reasonsBeans = reasonsBeans;
    }

    /**
     * Returns null for null or empty input. Annotation use is turned off for parsing, so the
     * class-level Jackson annotations are not consulted here; unknown properties are skipped
     * through FAIL_ON_UNKNOWN_PROPERTIES instead. Any Exception or OutOfMemoryError is logged with
     * the first stack frame's line and class plus the raw JSON, and null is returned.
     */
    public static StoreVisitBeanPOSMaterialsData fromJSON(String json) {
        if (json == null || json.equals(""))
            return null;

        try {
            return JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .readValue(json, new TypeReference<StoreVisitBeanPOSMaterialsData>() {
                    });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPOSMaterialsData fromJSON" + " Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
                    json);
            new JsonLogs(logsObject);
        }

        return null;
    }

    /**
     * Delegates to the GeneralBean toJSON overload, passing the class name as its label.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPOSMaterialsData");
    }
}
