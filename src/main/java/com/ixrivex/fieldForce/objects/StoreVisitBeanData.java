/*
 * Collects the data needed for one store visit into a serializable bean. That data covers child
 * companies, units of measure, a level hierarchy, and item hierarchies for the competitors and
 * competitor-brands modules. The Activity-based constructor reads stored records through
 * NoSqlManager and settings through DataModel and AppPreferences. It then calls getHierarchyTypes
 * once per enabled module to filter products and build a HierarchyType list. Those calls also
 * record the audit structure type. fromJSON and toJSON convert the bean to and from JSON, and
 * fromJSON returns null on empty input or failure.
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
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.database.ChildCompaniesDB;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mapper built in fromJSON disables annotations, so these class annotations do not shape
 * parsing there. Unknown fields are still ignored because of that mapper's own configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanData extends GeneralBean implements Serializable {
    private Long id;
    private Integer branchId;
    private Integer appVersionCode;

    /**
     * Keyed by integer id with a string value, taken from the stored child-company record. After
     * construction from a non-null StoreVisitBean it is never null, because it falls back to an
     * empty map.
     */
    Map<Integer, String> childCompanyBeanMap;

    /**
     * Both maps stay null unless the stored units-of-measure record has a non-empty unit map. Once
     * the units are set, the placement map is at least an empty map.
     */
    private Map<Integer, UnitOfMeasureObj> unitOfMeasures;
    private Map<Integer, List<Integer>> placementUnitOfMeasuresIds;
    private Map<Long, ItemType> brandMap;
    private Map<Long, ItemType> competitorBrandMap;

    /**
     * Stays null when the level builder throws during construction. It also stays null with a null
     * StoreVisitBean.
     */
    private List<HierarchyType> levelHierarchyTypes;
    /**
     * Set only as a side effect of getHierarchyTypes. It therefore stays null when neither
     * competitors module is enabled.
     */
    private Integer auditStructureType;

    private boolean showCompetitors = false;
    private boolean showCompetitorBrands = false;

    /**
     * Both lists default to empty. Each one is replaced only when its matching module flag in
     * AppPreferences is true.
     */
    private List<HierarchyType> competitorsHierarchyTypes = new ArrayList<>();
    private List<HierarchyType> competitorBrandsHierarchyTypes = new ArrayList<>();

    /**
     * Jackson uses this no-argument constructor when fromJSON creates an instance before applying
     * the parsed properties.
     */
    public StoreVisitBeanData() {

    }

    /**
     * Everything runs only for a non-null StoreVisitBean. The brand maps are stored as the
     * references passed in. structureId drives only the item builders, while the level builder
     * uses the bean's own structure type.
     */
    public StoreVisitBeanData(Activity activity, StoreVisitBean storeVisitBean, Integer structureId, Map<Long, ItemType> brandMap, Map<Long, ItemType> competitorBrandMap) {
        if (storeVisitBean != null) {
            this.setId(storeVisitBean.getId());
            this.setBranchId(storeVisitBean.getBranchId());

            this.setAppVersionCode(AppHelper.getVersionCode(activity));

            this.setBrandMap(brandMap);
            this.setCompetitorBrandMap(competitorBrandMap);

            ChildCompaniesDB childCompaniesDB = (ChildCompaniesDB) NoSqlManager.getObject(
                    activity,
                    DatabaseData.childCompany.getKey()
            );
            if (childCompaniesDB != null && childCompaniesDB.getChildCompanyBeanMap() != null) {
                this.setChildCompanyBeanMap(childCompaniesDB.getChildCompanyBeanMap());
            } else {
                // An empty LinkedHashMap replaces a missing record or a missing map, so readers
                // can iterate without a null check.
                this.setChildCompanyBeanMap(new LinkedHashMap<>());
            }

            UnitOfMeasuresDB unitOfMeasuresDB = (UnitOfMeasuresDB) NoSqlManager.getObject(
                    activity,
                    DatabaseData.unitOfMeasures.getKey()
            );

            // The empty fallback is created before the check but used only when units exist and
            // the stored placement map is null or empty.
            Map<Integer, List<Integer>> tmpPlacementUnitOfMeasuresIds = new LinkedHashMap<>();
            if (unitOfMeasuresDB != null && unitOfMeasuresDB.getUnitOfMeasures() != null && unitOfMeasuresDB.getUnitOfMeasures().size() > 0) {
                this.setUnitOfMeasures(unitOfMeasuresDB.getUnitOfMeasures());
                this.setPlacementUnitOfMeasuresIds(
                        unitOfMeasuresDB.getPlacementUnitOfMeasuresIds() != null
                                && unitOfMeasuresDB.getPlacementUnitOfMeasuresIds().size() > 0
                                ? unitOfMeasuresDB.getPlacementUnitOfMeasuresIds()
                                : tmpPlacementUnitOfMeasuresIds
                );
            }

            // Cleared first so that a builder failure below leaves a null list. The exception is
            // printed and construction continues.
            this.setLevelHierarchyTypes(null);
            try {
                AbstractBuilderClass builder = ItemBuilderFactory.createLevelBuilder(storeVisitBean.getStructureType());
                builder.initialize();
                this.setLevelHierarchyTypes(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AllItemsDB allItemsDB = null;
            FilteredItemsDB filteredItemsDB = null;
            // Both item records are loaded once, and only if either competitors module is on. The
            // two getHierarchyTypes calls below share these loaded records.
            if (AppPreferences.getInstance(activity).getHasCompetitorsPromotionsModule() || AppPreferences.getInstance(activity).getHasCompetitorPromotionsModule()) {
                allItemsDB = (AllItemsDB) NoSqlManager.getObject(
                        activity,
                        DatabaseData.allItems.getKey()
                );

                filteredItemsDB = (FilteredItemsDB) NoSqlManager.getObject(
                        activity,
                        DatabaseData.filteredItems.getKey()
                );
            }

            // Both show flags are set before the hierarchy calls on purpose. Those calls read them
            // back through isShowCompetitors and isShowCompetitorBrands, and reversing the order
            // would pass the default false.
            this.setShowCompetitors(DataModel.getInstance()
                    .checkingSettingBeanMap(activity,
                            WidgetSetting.COMPETITORS_PROMOTIONS_SHOW_COMPETITORS.getName()
                    )
            );

            this.setShowCompetitorBrands(DataModel.getInstance()
                    .checkingSettingBeanMap(activity,
                            WidgetSetting.COMPETITOR_SHOW_COMPETITORS_BRANDS.getName()
                    )
            );

            if (AppPreferences.getInstance(activity).getHasCompetitorsPromotionsModule()) {
                this.setCompetitorsHierarchyTypes(
                        getHierarchyTypes(
                                allItemsDB,
                                filteredItemsDB,
                                this.isShowCompetitors(),
                                structureId
                        )
                );
            }

            if (AppPreferences.getInstance(activity).getHasCompetitorPromotionsModule()) {
                this.setCompetitorBrandsHierarchyTypes(
                        getHierarchyTypes(
                                allItemsDB,
                                filteredItemsDB,
                                this.isShowCompetitorBrands(),
                                structureId
                        )
                );
            }
        }
    }

    /**
     * Builds the product list from the loaded records, then hands it to the item builder for
     * structureId. A null allItemsDB still reaches the builder, with an empty list. Each call also
     * overwrites auditStructureType with structureId.
     */
    private List<HierarchyType> getHierarchyTypes(AllItemsDB allItemsDB,
                                                  FilteredItemsDB filteredItemsDB,
                                                  boolean showCompetitorsItems,
                                                  Integer structureId) {
        List<ProductObj> productObjList = new ArrayList<>();
        if (allItemsDB != null) {
            // With no filter record, or a filter without privileges, every product is taken.
            // Competitor items are appended after them only when showCompetitorsItems is true.
            if (filteredItemsDB == null || !filteredItemsDB.isHasPrivileges()) {
                if (allItemsDB.getProducts() != null) {
                    productObjList.addAll(new ArrayList<>(allItemsDB.getProducts().values()));
                    if (showCompetitorsItems && allItemsDB.getCompetitors() != null) {
                        productObjList.addAll(new ArrayList<>(allItemsDB.getCompetitors().values()));
                    }
                }
            } else if (filteredItemsDB.getFilteredItems() != null && filteredItemsDB.getFilteredItems().size() > 0) {
                // Ids are resolved in filter order, and the product map wins over the competitor
                // map. Ids found in neither map are skipped, and a repeated id adds its item
                // again. For example, with filter [5, 9, 12], product 5 and competitors 9 and 12,
                // the flag on gives [p5, c9, c12] and the flag off gives [p5].
                for (Long id : filteredItemsDB.getFilteredItems()) {
                    if (allItemsDB.getProducts() != null && allItemsDB.getProducts().get(id) != null) {
                        productObjList.add(allItemsDB.getProducts().get(id));
                    } else if (showCompetitorsItems && allItemsDB.getCompetitors() != null && allItemsDB.getCompetitors().get(id) != null) {
                        productObjList.add(allItemsDB.getCompetitors().get(id));
                    }
                }
            }
        }

        AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(structureId);
        builder.initialize(productObjList, showCompetitorsItems);
        List<HierarchyType> hierarchyTypeList = builder.build();

        // Both calls in the constructor pass the same structureId, so the second assignment does
        // not change the value.
        this.setAuditStructureType(structureId);

        return hierarchyTypeList;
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

    public Map<Integer, String> getChildCompanyBeanMap() {
        return childCompanyBeanMap;
    }

    public void setChildCompanyBeanMap(Map<Integer, String> childCompanyBeanMap) {
        this.childCompanyBeanMap = childCompanyBeanMap;
    }

    public Map<Integer, UnitOfMeasureObj> getUnitOfMeasures() {
        return unitOfMeasures;
    }

    public void setUnitOfMeasures(Map<Integer, UnitOfMeasureObj> unitOfMeasures) {
        this.unitOfMeasures = unitOfMeasures;
    }

    public Map<Integer, List<Integer>> getPlacementUnitOfMeasuresIds() {
        return placementUnitOfMeasuresIds;
    }

    public void setPlacementUnitOfMeasuresIds(Map<Integer, List<Integer>> placementUnitOfMeasuresIds) {
        this.placementUnitOfMeasuresIds = placementUnitOfMeasuresIds;
    }

    public Map<Long, ItemType> getBrandMap() {
        return brandMap;
    }

    public void setBrandMap(Map<Long, ItemType> brandMap) {
        this.brandMap = brandMap;
    }

    public Map<Long, ItemType> getCompetitorBrandMap() {
        return competitorBrandMap;
    }

    public void setCompetitorBrandMap(Map<Long, ItemType> competitorBrandMap) {
        this.competitorBrandMap = competitorBrandMap;
    }

    public List<HierarchyType> getLevelHierarchyTypes() {
        return levelHierarchyTypes;
    }

    public void setLevelHierarchyTypes(List<HierarchyType> levelHierarchyTypes) {
        this.levelHierarchyTypes = levelHierarchyTypes;
    }

    public Integer getAuditStructureType() {
        return auditStructureType;
    }

    public void setAuditStructureType(Integer auditStructureType) {
        this.auditStructureType = auditStructureType;
    }

    public boolean isShowCompetitors() {
        return showCompetitors;
    }

    public void setShowCompetitors(boolean showCompetitors) {
        this.showCompetitors = showCompetitors;
    }

    public boolean isShowCompetitorBrands() {
        return showCompetitorBrands;
    }

    public void setShowCompetitorBrands(boolean showCompetitorBrands) {
        this.showCompetitorBrands = showCompetitorBrands;
    }

    public List<HierarchyType> getCompetitorsHierarchyTypes() {
        return competitorsHierarchyTypes;
    }

    public void setCompetitorsHierarchyTypes(List<HierarchyType> competitorsHierarchyTypes) {
        this.competitorsHierarchyTypes = competitorsHierarchyTypes;
    }

    public List<HierarchyType> getCompetitorBrandsHierarchyTypes() {
        return competitorBrandsHierarchyTypes;
    }

    public void setCompetitorBrandsHierarchyTypes(List<HierarchyType> competitorBrandsHierarchyTypes) {
        this.competitorBrandsHierarchyTypes = competitorBrandsHierarchyTypes;
    }

    /**
     * Null or empty input returns null without parsing. Otherwise a new mapper is built for each
     * call, with unknown properties ignored and annotations not read.
     */
    public static StoreVisitBeanData fromJSON(String responseBody) {
        if (responseBody != null && !responseBody.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(responseBody, new TypeReference<StoreVisitBeanData>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject logsObject = new LogsObject("StoreVisitBeanData fromJSON" +
                        " Exception line " + ex.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + ex.getStackTrace()[0].getClassName() +
                        " , Message: " + ex.getMessage(), responseBody);

                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Passes this bean's label to the inherited toJSON overload, which performs the serialization.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanData");
    }
}
