/*
 * Assembles the planogram audit data shown for one store visit. It starts from the PlanogramDB
 * stored in NoSqlManager and picks the planograms assigned to the store's branch, or every
 * planogram when the database allows that. Planograms are then kept only if they have an id, a
 * valid date range and both a company and a placement. The kept ones are grouped by company, then
 * by placement, and a structure-specific builder turns each placement group into HierarchyType
 * children. The result goes into a PlanogramBean. Reason beans are split by availability, and the
 * database's remarks are stored as they are. JSON conversion follows the same null-on-failure
 * pattern.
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
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.PlanogramDB;
import com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders.PlanogramAbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders.PlanogramItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramReasonBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPlanogramData extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Defaults to true, so it stays true when the planogram audit module is off; it is only
     * overwritten when the module is on.
     */
    private boolean hasPlanogramAudit = true;
    private PlanogramBean planogramBean;
    /**
     * Reasons for the "available" answer; reasons without an availability id also appear here and
     * in the list below.
     */
    private List<PlanogramReasonBean> planogramReason_availabilityYES = new ArrayList<>();
    private List<PlanogramReasonBean> planogramReason_availabilityNO = new ArrayList<>();
    private List<PlanogramRemarksBean> planogramRemarksMobileBeans = new ArrayList<>();

    public StoreVisitBeanPlanogramData() {

    }

    /**
     * store and structureTypeId must not be null. The two ItemType maps may be null or sparse,
     * because lookups in them fall back or are handled by the builder.
     */
    public StoreVisitBeanPlanogramData(Activity activity, Store store, Integer structureTypeId, Map<Integer, ItemType> companyItemTypes, Map<Long, ItemType> itemTypesById) {

        setId(store.getId());
        setBranchId(store.getBranchId());
        if (AppPreferences.getInstance(activity).getHasPlanogramAuditModule()) {

            // Inverts the "cannot audit" preference.
            setHasPlanogramAudit(!AppPreferences.getInstance(activity).getCannotAuditPlanogram());
            PlanogramDB planogramDB = (PlanogramDB) NoSqlManager.getObject(activity, DatabaseData.planogram.getKey());
            if(planogramDB != null) {
                Map<Long, PlanogramAuditBean> planogramMobileBeanMap = planogramDB.getPlanogramMobileBeanMap();
                Map<Integer, List<Long>> planogramBranchIdsMap = planogramDB.getPlanogramBranchIdsMap();
                List<PlanogramAuditBean> planogramAuditBeans = new ArrayList<>();
                if (planogramMobileBeanMap != null && planogramMobileBeanMap.size() > 0) {
                    if (planogramBranchIdsMap != null) {
                        // A branch entry with a non-empty id list takes priority;
                        // displayAllPlanograms is only consulted when that list is missing or
                        // empty.
                        List<Long> branchPlanogramIds = planogramBranchIdsMap.get(store.getBranchId());
                        if (branchPlanogramIds != null && branchPlanogramIds.size() > 0) {
                            for (Long id : branchPlanogramIds) {
                                // An id absent from the bean map adds null here; such entries are
                                // dropped by the null check in the filter loop below.
                                planogramAuditBeans.add(planogramMobileBeanMap.get(id));
                            }
                        } else if (planogramDB.getDisplayAllPlanograms()) {
                            planogramAuditBeans.addAll(new ArrayList<>(planogramMobileBeanMap.values()));
                        }
                    } else if (planogramDB.getDisplayAllPlanograms()) {
                        planogramAuditBeans.addAll(new ArrayList<>(planogramMobileBeanMap.values()));
                    }

                    // If no planograms were chosen, planogramBean stays null and the reason and
                    // remarks lists keep their empty defaults.
                    if (planogramAuditBeans.size() > 0) {
                        // LinkedHashMap keeps the selection order; a repeated planogram id keeps
                        // the last bean seen.
                        HashMap<Long, PlanogramAuditBean> planogramIdMap = new LinkedHashMap<>();
                        HashMap<Integer, List<PlanogramAuditBean>> companyBeans = new LinkedHashMap<>();
                        HashMap<Integer, HashMap<Integer, List<PlanogramAuditBean>>> companyPlacementBeans = new LinkedHashMap<>();
                        for (PlanogramAuditBean planogramAuditBean : planogramAuditBeans) {
                            if (planogramAuditBean != null && planogramAuditBean.getPlanogramId() != null) {
                                // A bean is dropped if its date range fails DateUtils.isDateValid
                                // or if it lacks a company or placement id, because both ids are
                                // needed as grouping keys below.
                                if (DateUtils.isDateValid(planogramAuditBean.getFromDate(), planogramAuditBean.getToDate()) && planogramAuditBean.getCompanyId() != null && planogramAuditBean.getPlacementId() != null) {
                                    planogramIdMap.put(planogramAuditBean.getPlanogramId(), planogramAuditBean);
                                    if (companyBeans.get(planogramAuditBean.getCompanyId()) == null) {
                                        companyBeans.put(planogramAuditBean.getCompanyId(), new ArrayList<>());
                                    }
                                    companyBeans.get(planogramAuditBean.getCompanyId()).add(planogramAuditBean);
                                    // Builds company → placement → beans. For example A(company 1,
                                    // placement 3), B(1, 4) and C(2, 3) give {1: {3: [A], 4: [B]},
                                    // 2: {3: [C]}}.
                                    if (companyPlacementBeans.get(planogramAuditBean.getCompanyId()) == null) {
                                        companyPlacementBeans.put(planogramAuditBean.getCompanyId(), new LinkedHashMap<>());
                                    }
                                    if (companyPlacementBeans.get(planogramAuditBean.getCompanyId()).get(planogramAuditBean.getPlacementId()) == null) {
                                        companyPlacementBeans.get(planogramAuditBean.getCompanyId()).put(planogramAuditBean.getPlacementId(), new ArrayList<>());
                                    }
                                    companyPlacementBeans.get(planogramAuditBean.getCompanyId()).get(planogramAuditBean.getPlacementId()).add(planogramAuditBean);
                                }
                            }
                        }

                        // Built whenever some planogram was chosen, even if every one failed the
                        // filter; the bean then holds empty maps.
                        PlanogramBean planogramBean = new PlanogramBean();
                        // Only two stored structure types result. Brand-first inputs
                        // (brandCatSubCatItem, brandItem) map to brandCatSubCatItem, and any other
                        // value maps to catSubCatBrandItem.
                        if (structureTypeId.equals(StructureType.brandCatSubCatItem.getId()) || structureTypeId.equals(StructureType.brandItem.getId())) {
                            planogramBean.setStructureType(StructureType.brandCatSubCatItem.getId());
                        } else {
                            planogramBean.setStructureType(StructureType.catSubCatBrandItem.getId());
                        }
                        planogramBean.setPlanogramMap(planogramIdMap);

                        HashMap<Long, List<HierarchyType>> companyHierarchyTypeMap = new LinkedHashMap<>();
                        // Continuing the example, this produces {1L: [H(3), H(4)], 2L: [H(3)]},
                        // with one HierarchyType per placement under its company.
                        for (Map.Entry<Integer, HashMap<Integer, List<PlanogramAuditBean>>> companyPlacementBean : companyPlacementBeans.entrySet()) {

                            HashMap<Integer, List<PlanogramAuditBean>> placementMap = companyPlacementBean.getValue();
                            if (placementMap != null && placementMap.size() > 0) {
                                for (Map.Entry<Integer, List<PlanogramAuditBean>> entry : placementMap.entrySet()) {
                                    // The factory receives the original structureTypeId, not the
                                    // normalized value stored in the bean, so each placement group
                                    // is built for the exact structure type passed in.
                                    PlanogramAbstractBuilderClass builder = PlanogramItemBuilderFactory.createItemBuilder(structureTypeId);
                                    builder.initialize(itemTypesById, entry.getValue());
                                    List<HierarchyType> childHierarchyTypes = builder.build();
                                    ItemType itemType = null;
                                    // The lookup key is the placement id from the inner map, even
                                    // though the map is named for companies.
                                    if (companyItemTypes != null && companyItemTypes.get(entry.getKey()) != null) {
                                        itemType = companyItemTypes.get(entry.getKey());
                                    }
                                    if (itemType == null) {
                                        // An unknown placement still gets a node, labelled with a
                                        // zero-id "N/A" item type instead of being dropped.
                                        itemType = new ItemType(0L, "N/A", "N/A");
                                    }
                                    HierarchyType hierarchyType = new HierarchyType(itemType);
                                    hierarchyType.setChildHierarchyType(childHierarchyTypes);
                                    // Company ids are Integer keys in the grouping map but are
                                    // widened to Long keys for the bean's map.
                                    if (companyHierarchyTypeMap.get(companyPlacementBean.getKey().longValue()) == null) {
                                        companyHierarchyTypeMap.put(companyPlacementBean.getKey().longValue(), new ArrayList<>());
                                    }
                                    companyHierarchyTypeMap.get(companyPlacementBean.getKey().longValue()).add(hierarchyType);
                                }
                            }
                        }

                        planogramBean.setCompany_hierarchyTypeMap(companyHierarchyTypeMap);

                        setPlanogramBean(planogramBean);
                        // The same reason list is filtered twice, once per availability value.
                        setPlanogramReason_availabilityYES(filterReasons(Availability.availabilityYES.getId(), planogramDB.getPlanogramReasonBeans()));
                        setPlanogramReason_availabilityNO(filterReasons(Availability.availabilityNO.getId(), planogramDB.getPlanogramReasonBeans()));
                        // Replaces the empty default with the database's list as it is, so it can
                        // be null if the database holds none.
                        setPlanogramRemarksMobileBeans(planogramDB.getPlanogramRemarksMobileBeans());
                    }
                }
            }
        }
    }

    /**
     * Keeps beans whose availability id matches or is null. For example, ids [YES, null, NO] give
     * [YES, null] for YES and [null, NO] for NO. A null availability id or list gives an empty
     * list.
     */
    public List<PlanogramReasonBean> filterReasons(Integer availabilityId, List<PlanogramReasonBean> planogramReasonBeans) {
        List<PlanogramReasonBean> planogramReasonFiltered = new ArrayList<>();
        if (availabilityId != null && planogramReasonBeans != null && planogramReasonBeans.size() > 0) {
            for (PlanogramReasonBean planogramReasonBean : planogramReasonBeans) {
                if (planogramReasonBean.getAvailabilityId() == null || planogramReasonBean.getAvailabilityId().equals(availabilityId)) {
                    planogramReasonFiltered.add(planogramReasonBean);
                }
            }
        }
        return planogramReasonFiltered;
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

    public boolean isHasPlanogramAudit() {
        return hasPlanogramAudit;
    }

    public void setHasPlanogramAudit(boolean hasPlanogramAudit) {
        this.hasPlanogramAudit = hasPlanogramAudit;
    }

    public PlanogramBean getPlanogramBean() {
        return planogramBean;
    }

    public void setPlanogramBean(PlanogramBean planogramBean) {
        this.planogramBean = planogramBean;
    }

    public List<PlanogramReasonBean> getPlanogramReason_availabilityYES() {
        return planogramReason_availabilityYES;
    }

    public void setPlanogramReason_availabilityYES(List<PlanogramReasonBean> planogramReason_availabilityYES) {
        this.planogramReason_availabilityYES = planogramReason_availabilityYES;
    }

    public List<PlanogramReasonBean> getPlanogramReason_availabilityNO() {
        return planogramReason_availabilityNO;
    }

    public void setPlanogramReason_availabilityNO(List<PlanogramReasonBean> planogramReason_availabilityNO) {
        this.planogramReason_availabilityNO = planogramReason_availabilityNO;
    }

    public List<PlanogramRemarksBean> getPlanogramRemarksMobileBeans() {
        return planogramRemarksMobileBeans;
    }

    public void setPlanogramRemarksMobileBeans(List<PlanogramRemarksBean> planogramRemarksMobileBeans) {
        this.planogramRemarksMobileBeans = planogramRemarksMobileBeans;
    }

    /**
     * Null, empty or unparsable input gives null, and failures are logged with the raw JSON;
     * annotations are ignored, so the disabled FAIL_ON_UNKNOWN_PROPERTIES is what tolerates extra
     * fields.
     */
    public static StoreVisitBeanPlanogramData fromJSON(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(json, new TypeReference<StoreVisitBeanPlanogramData>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPlanogramData fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
            new JsonLogs(logsObject);
        }
        return null;
    }

    /**
     * Passes the class name so GeneralBean can label the serialized output.
     */
    public String toJSON() {
        return super.toJSON("StoreVisitBeanPlanogramData");
    }
}
