/*
 * Builds a per-store snapshot of stock-count data for a store visit: feature flags from
 * preferences and widget settings, SKU stock group maps from the local NoSQL store, placement
 * (section) hierarchies of products with their allowed units of measure, and labels of remaining
 * stock. The constructor reads the branch stock settings from StockDB and picks which
 * section-to-items map to pass to getPlacementHierarchyTypes. That method merges DataModel
 * products with the SKU stock group, filters them by privilege and item type, attaches section
 * units, and groups the products under their placement. Instances round-trip through toJSON and
 * fromJSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.FamilyGroupType;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.SkuStockGroupDB;
import com.ixrivex.fieldForce.objects.database.StockDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.stock.BranchesStock;
import com.ixrivex.fieldForce.objects.stock.StockBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * These annotations apply when a mapper honours annotations; fromJSON builds its mapper with
 * annotations off and skips unknown properties through its own setting instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanStockData extends GeneralBean implements Serializable {

    /**
     * Filled from the running app's version code by the context constructor; left null by the
     * no-arg constructor until JSON sets it.
     */
    private  Integer appVersionCode;

    private Long id;
    private Integer branchId;

    private boolean showSkuImageInStock = false;
    private boolean hasSysStockAudit = false;
    private boolean hasDecimalQty = false;
    private boolean hasStockExpiry = false;
    private boolean hasStockExpiryRequired = false;
    private boolean displayAllItems = false;
    private boolean requiredToFillAllQty = false;

    /**
     * Product id to ProductObj, copied from SkuStockGroupDB. getPlacementHierarchyTypes puts these
     * entries after the DataModel products, so on a shared id this map's ProductObj wins.
     */
    private Map<Long, ProductObj> skuStockGroup = new HashMap<>();
    /**
     * Barcode to SKU group product id, taken from SkuStockGroupDB together with skuStockGroup.
     */
    private Map<String, Long> barcodeSkuStockGroup = new LinkedHashMap<>();

    /**
     * One HierarchyType per placement, each holding its child hierarchies, built from the branch's
     * listed items or from all section items when the fallback applies.
     */
    private List<HierarchyType> placementHierarchyTypes = new ArrayList<>();
    /**
     * Same shape as placementHierarchyTypes but built from the branch's not-listed items map;
     * stays empty in both fallback paths.
     */
    private List<HierarchyType> placementHierarchyTypesNL = new ArrayList<>();

    /**
     * Key is "sectionId-itemId" plus "-unitId" when the unit id is known; the value is a readable
     * observed/system quantity label.
     */
    private Map<String, String> remaining_stockMap = new LinkedHashMap<>();

    /**
     * Empty constructor used when Jackson deserializes in fromJSON; every collection keeps its
     * empty default.
     */
    public StoreVisitBeanStockData() {
    }

    /**
     * With a null store nothing is read and all fields keep their defaults. Once the stock module
     * is on, storeVisitBean is dereferenced with no null check, while storeVisitBeanData may be
     * null.
     */
    public StoreVisitBeanStockData(Activity activity, Store store, StoreVisitBean storeVisitBean, StoreVisitBeanData storeVisitBeanData) {

        if (store != null) {

            setAppVersionCode(AppHelper.getVersionCode(activity));
            setId(store.getId());
            setBranchId(store.getBranchId());

            setShowSkuImageInStock(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.STOCK_COUNT_SHOW_SKU_IMAGE.getName()));
            setHasSysStockAudit(AppPreferences.getInstance(activity).getHasSysStockAudit());
            setHasDecimalQty(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.STOCK_COUNT_ALLOW_DECIMAL_QTY.getName()));
            // Both expiry flags are set only when expiry is enabled, so hasStockExpiryRequired
            // can't be true while hasStockExpiry is false.
            if (AppPreferences.getInstance(activity).getHasStockExpiry()) {
                setHasStockExpiry(AppPreferences.getInstance(activity).getHasStockExpiry());
                setHasStockExpiryRequired(AppPreferences.getInstance(activity).getHasStockExpiryRequired());
            }
            // Defaults to false and is replaced by the StockDB value below when that object
            // exists.
            setDisplayAllItems(false);

            setRequiredToFillAllQty(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.STOCK_COUNT_REQUIRED_TO_FILL_ALL_QTY.getName()));


            // Starts empty for each build, so labels come only from the loop at the end of this
            // constructor.
            setRemaining_stockMap(new LinkedHashMap<>());
            // Without the stock module, hierarchies, SKU group maps and remaining stock all stay
            // empty.
            if (AppPreferences.getInstance(activity).getHasStockModule()) {
                StockDB object = (StockDB) NoSqlManager.getObject(activity, DatabaseData.stock.getKey());
                Map<Integer, List<StockBean>> mapBranchesStock = null;
                BranchesStock branchesStock = null;
                boolean displayAllItemsIfBranchHasNoStockSettings = false;

                // With no StockDB, branchesStock and tracking stock stay null, so no placement
                // hierarchies and no remaining stock labels are built.
                if (object != null) {
                    mapBranchesStock = object.getBranchesTrackingStock();
                    branchesStock = object.getBranchesStock();
                    setDisplayAllItems(object.getDisplayAllItems());
                    displayAllItemsIfBranchHasNoStockSettings = object.isDisplayAllItemsIfBranchHasNoStockSettings();
                }
                // Must run before any getPlacementHierarchyTypes call, because that method reads
                // getSkuStockGroup() to merge SKU group products into its catalogue.
                SkuStockGroupDB skuStockGroupDB = (SkuStockGroupDB) NoSqlManager.getObject(activity, DatabaseData.skuStockGroup.getKey());
                if (skuStockGroupDB != null) {
                    setSkuStockGroup(skuStockGroupDB.getSkuStockGroup());
                    setBarcodeSkuStockGroup(skuStockGroupDB.getBarcodeSkuStockGroup());
                }

                //get UOM sections data
                Map<Integer, UnitOfMeasureObj> unitOfMeasures = new LinkedHashMap<>();
                Map<Integer, List<Integer>> placementUnitOfMeasuresIds = new LinkedHashMap<>();
                // Null or empty sources keep the empty maps created above, so later lookups in
                // getPlacementHierarchyTypes don't hit null.
                if (storeVisitBeanData != null && storeVisitBeanData.getUnitOfMeasures() != null && storeVisitBeanData.getUnitOfMeasures().size() > 0) {
                    unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
                }
                if (storeVisitBeanData != null && storeVisitBeanData.getPlacementUnitOfMeasuresIds() != null && storeVisitBeanData.getPlacementUnitOfMeasuresIds().size() > 0) {
                        placementUnitOfMeasuresIds = storeVisitBeanData.getPlacementUnitOfMeasuresIds();
                }
                // Placement id to ItemType; each section's children are wrapped in a HierarchyType
                // made from this entry, and sections missing here are dropped.
                Map<Integer, ItemType> placementMap = storeVisitBean.getPlacementMap();

                //get Placement sections data
                if (branchesStock != null && store.getBranchId() != null && store.getBranchId() != 0 &&
                        placementMap != null && placementMap.size() > 0){
                    // Placements are built only for a non-zero branch id with a non-empty
                    // placement map. A true settings flag means the branch's listed and not-listed
                    // maps are used; a null or false flag goes to the else path, which uses every
                    // known section item.
                    if (branchesStock.isHasStockSettings() != null && branchesStock.isHasStockSettings()){
                        if (branchesStock.getItemListedMap() != null && branchesStock.getItemListedMap().size() > 0){
                            // If the listed map has no entry for this branch, get returns null and
                            // the helper returns an empty list.
                            placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, unitOfMeasures, placementUnitOfMeasuresIds, skuStockGroupDB, branchesStock.getItemListedMap().get(store.getBranchId()));
                        }
                        if (branchesStock.getItemNotListedMap() != null && branchesStock.getItemNotListedMap().size() > 0){
                            placementHierarchyTypesNL = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, unitOfMeasures, placementUnitOfMeasuresIds, skuStockGroupDB, branchesStock.getItemNotListedMap().get(store.getBranchId()));
                        }
                        // Display All Items If "Branch" has no Stock Settings
                        if (placementHierarchyTypes.size() <= 0 && placementHierarchyTypesNL.size() <= 0 && displayAllItemsIfBranchHasNoStockSettings){
                            // Fallback when neither list produced a placement and StockDB asks for
                            // all items: section id to item ids, merged from DataModel and the
                            // offline SKU groups.
                            Map<Integer,List<Long>> sectionSkuStockGroup = new LinkedHashMap<>();
                            //DataModel Products
                            if (DataModel.getInstance().getSectionItems(activity) != null && DataModel.getInstance().getSectionItems(activity).size() > 0){
                                sectionSkuStockGroup.putAll(DataModel.getInstance().getSectionItems(activity));
                            }
                            //Offline Products
                            if (skuStockGroupDB != null && skuStockGroupDB.getSectionSkuStockGroup() != null && skuStockGroupDB.getSectionSkuStockGroup().size() > 0){
                                for (Map.Entry<Integer,List<Long>> entry : skuStockGroupDB.getSectionSkuStockGroup().entrySet()){
                                    // A section in both sources gets the offline ids appended, so
                                    // an id present in both appears twice; a new section gets a
                                    // copy of the offline list.
                                    if (sectionSkuStockGroup.get(entry.getKey()) != null){
                                        sectionSkuStockGroup.get(entry.getKey()).addAll(new ArrayList<>(entry.getValue()));
                                    } else {
                                        sectionSkuStockGroup.put(entry.getKey(),new ArrayList<>(entry.getValue()));
                                    }
                                }
                            }

                            // The fallback result fills only the listed hierarchy;
                            // placementHierarchyTypesNL keeps whatever the not-listed pass
                            // produced, which was empty for the fallback to apply.
                            placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, unitOfMeasures, placementUnitOfMeasuresIds, skuStockGroupDB, sectionSkuStockGroup);
                        }
                    } else {
                        //DataModel Products
                        Map<Integer,List<Long>> sectionSkuStockGroup = new LinkedHashMap<>();
                        // Without branch stock settings the same DataModel plus offline merge is
                        // used with no further condition.
                        if (DataModel.getInstance().getSectionItems(activity) != null && DataModel.getInstance().getSectionItems(activity).size() > 0){
                            sectionSkuStockGroup.putAll(DataModel.getInstance().getSectionItems(activity));
                        }
                        //Offline Products
                        if (skuStockGroupDB != null && skuStockGroupDB.getSectionSkuStockGroup() != null && skuStockGroupDB.getSectionSkuStockGroup().size() > 0){
                            for (Map.Entry<Integer,List<Long>> entry : skuStockGroupDB.getSectionSkuStockGroup().entrySet()){
                                if (sectionSkuStockGroup.get(entry.getKey()) != null){
                                    sectionSkuStockGroup.get(entry.getKey()).addAll(new ArrayList<>(entry.getValue()));
                                } else {
                                    sectionSkuStockGroup.put(entry.getKey(),new ArrayList<>(entry.getValue()));
                                }
                            }
                        }

                        placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, unitOfMeasures, placementUnitOfMeasuresIds, skuStockGroupDB, sectionSkuStockGroup);
                    }
                }

                // Labels are built unless the preference removes remaining quantities, and only
                // from the tracking stock of this branch, which relies on setBranchId having run
                // above.
                if (!AppPreferences.getInstance(activity).getRemoveRemainingStockQTY() && mapBranchesStock != null && mapBranchesStock.size() > 0) {
                    List<StockBean> stockBeansFiltered = mapBranchesStock.get(getBranchId());
                    if (stockBeansFiltered != null && stockBeansFiltered.size() > 0)
                        for (StockBean stockBean : stockBeansFiltered) {
                            // Stock beans without an id are skipped whole, along with all their
                            // placement units.
                            if (stockBean.getId() != null) {
                                Map<Integer, List<StockUOM>> mapPlacementUOM = stockBean.getMapPlacementUOM();
                                if (mapPlacementUOM != null && mapPlacementUOM.size() > 0) {
                                    for (Map.Entry<Integer, List<StockUOM>> sectionItem : mapPlacementUOM.entrySet()) {
                                        Integer sectionId = sectionItem.getKey();
                                        if (sectionId != null) {
                                            for (StockUOM uom : sectionItem.getValue()) {
                                                // Example: section 3, item 120, unit 2 gives key
                                                // "3-120-2"; with a null unit id it stays "3-120".
                                                String key = sectionId + "-" + stockBean.getItemId();
                                                if (uom.getUnitId() != null) {
                                                    key = key + "-" + uom.getUnitId();
                                                }
                                                // Example: quantity 5 and system quantity 7 give the
                                                // obsQty text + "5, " + the sysQty text + "7"; with
                                                // both null an empty string is still stored.
                                                String value = "";
                                                if (uom.getQuantity() != null) {
                                                    value = activity.getResources().getString(R.string.obsQty) + uom.getQuantity();
                                                }
                                                if (uom.getSysQuantity() != null) {
                                                    if (!value.equals(""))
                                                        value += ", ";
                                                    value += activity.getResources().getString(R.string.sysQty) + uom.getSysQuantity();
                                                }
                                                // A later unit or stock bean with the same key
                                                // overwrites the earlier label.
                                                remaining_stockMap.put(key, value);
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

    /**
     * Turns one section-to-item-ids map into placement hierarchies for the given structure type. A
     * null map yields an empty list, and any exception during the build is logged and also yields
     * an empty list, dropping sections already built.
     */
    private List<HierarchyType> getPlacementHierarchyTypes(Activity activity, Integer structureType, Map<Integer, ItemType> placementMap, Map<Integer, UnitOfMeasureObj> unitOfMeasures, Map<Integer, List<Integer>> placementUnitOfMeasuresIds, SkuStockGroupDB skuStockGroupDB, Map<Integer, List<Long>> itemListedMap) {
        // filteredItems stays null, meaning no filter, unless the privileges flag is set; with the
        // flag set and no stored ids it is an empty list, so every item is excluded.
        FilteredItemsDB filteredItemsDB = (FilteredItemsDB) NoSqlManager.getObject(activity, DatabaseData.filteredItems.getKey());
        List<Long> filteredItems = null;
        if (filteredItemsDB != null && filteredItemsDB.isHasPrivileges()){
            filteredItems = new ArrayList<>();
            if (filteredItemsDB.getFilteredItems() != null && filteredItemsDB.getFilteredItems().size() > 0){
                filteredItems = filteredItemsDB.getFilteredItems();
            }
        }

        // TreeMap keeps products ordered by id; the SKU group entries are put after the DataModel
        // products, so they replace a product with the same id.
        Map<Long, ProductObj> map = new TreeMap<>();
        if (DataModel.getInstance().getProducts(activity) != null) {
            map.putAll(DataModel.getInstance().getProducts(activity));
        }
        if (getSkuStockGroup() != null && getSkuStockGroup().size() > 0) {
            map.putAll(getSkuStockGroup());
        }

        List<HierarchyType> placementHierarchyTypes = new ArrayList<>();
        // Section id to built children, in the iteration order of itemListedMap; filled in the
        // first loop and turned into placements in the second.
        Map<Integer, List<HierarchyType>> mapChildHierarchyType = new LinkedHashMap<>();

        if (itemListedMap != null) {
            try {
                //set UOM by section to every Product Obj
                for (Map.Entry<Integer, List<Long>> item : itemListedMap.entrySet()) {
                    if (item.getKey() != null && item.getValue() != null && item.getValue().size() > 0) {
                        // Allowed unit ids for this section; null or empty means any unit that has
                        // an entry in unitOfMeasures.
                        List<Integer> uomsIds = placementUnitOfMeasuresIds.get(item.getKey());

                        List<ProductObj> productObjs = new ArrayList<>();
                        for (Long itemId : item.getValue()) {
                            if (filteredItems == null || filteredItems.contains(itemId)) {
                                ProductObj productObj = map.get(itemId);
                                if (productObj != null && productObj.getId() != null) {
                                    // Reset before the type check so a product that is then
                                    // rejected carries an empty updated unit list rather than one
                                    // from an earlier pass.
                                    productObj.setUpdated_itemUnitMobileBeans(new ArrayList<>());
                                    // Only plain items outside a stock group, and SKU groups of
                                    // the stock-group type, qualify. A null family type or group
                                    // type does not qualify.
                                    if ((FamilyItemType.ITEM.getId().equals(productObj.getFamilyType()) && productObj.getItemStockGroupId() == null) || (FamilyItemType.SKU_GROUP.getId().equals(productObj.getFamilyType()) && FamilyGroupType.STOCK_GROUP.getId().equals(productObj.getFamilyGroupTypeId()))) {
                                        List<UnitOfMeasureObj> unitOfMeasureObjs = new ArrayList<>();
                                        // With a unit restriction a unit is kept only if it is
                                        // allowed and has a level entry, and the product is added
                                        // only if at least one unit survives. Example: allowed [1,
                                        // 2], product units [1, 3], level entry only for 1: one
                                        // unit kept, product added.
                                        if (uomsIds != null && uomsIds.size() > 0) {
                                            if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0) {
                                                if (unitOfMeasures != null)
                                                    for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                                        if (uomsIds.contains(unitOfMeasureObj.getUnitId())) {
                                                            UnitOfMeasureObj uomLevelItemBean = unitOfMeasures.get(unitOfMeasureObj.getUnitId());
                                                            if (uomLevelItemBean != null) {
                                                                unitOfMeasureObjs.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomLevelItemBean));
                                                            }
                                                        }
                                                    }
                                                if (unitOfMeasureObjs.size() > 0) {
                                                    productObj.setUpdated_itemUnitMobileBeans(unitOfMeasureObjs);
                                                    productObjs.add(productObj);
                                                }
                                            }
                                        } else {
                                            // Without a unit restriction the product is always
                                            // added, even when no unit has a level entry and its
                                            // updated unit list is empty.
                                            if (unitOfMeasures != null  && productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0){
                                                for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                                    UnitOfMeasureObj uomLevelItemBean = unitOfMeasures.get(unitOfMeasureObj.getUnitId());
                                                    if (uomLevelItemBean != null) {
                                                        unitOfMeasureObjs.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomLevelItemBean));
                                                    }
                                                }
                                            }
                                            productObj.setUpdated_itemUnitMobileBeans(unitOfMeasureObjs);
                                            productObjs.add(productObj);
                                        }
                                    }
                                }
                            }
                        }

                        // A new builder is made for each section and is run even when productObjs
                        // is empty; the factory chooses its kind from structureType.
                        AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(structureType);
                        builder.initialize(productObjs);
                        List<HierarchyType> results = builder.build();

                        // Keys come from a map, so each section is seen once here; the list is
                        // created on first use and the results appended.
                        if (mapChildHierarchyType.get(item.getKey()) == null) {
                            mapChildHierarchyType.put(item.getKey(), new ArrayList<>());
                        }
                        mapChildHierarchyType.get(item.getKey()).addAll(results);
                    }
                }

                //get Placement
                for (Map.Entry<Integer, List<HierarchyType>> item : mapChildHierarchyType.entrySet()) {
                    // Sections whose builder returned nothing, or whose id has no ItemType in
                    // placementMap, produce no placement.
                    if (item.getValue() != null && item.getValue().size() > 0) {
                        ItemType itemType = placementMap.get(item.getKey());
                        if (itemType != null) {
                            HierarchyType hierarchyType = new HierarchyType(itemType);
                            hierarchyType.setChildHierarchyType(item.getValue());
                            placementHierarchyTypes.add(hierarchyType);
                        }
                    }
                }
            } catch (Exception e) {
                // The message carries only the exception text; the list is reset so callers never
                // get a partly built result.
                LogsObject logsObject = new LogsObject("StoreVisitBeanStockData getPlacementHierarchyTypes Exception: " + e, "");
                new JsonLogs(logsObject);
                placementHierarchyTypes = new ArrayList<>();
            }
        }
        return placementHierarchyTypes;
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

    public boolean isShowSkuImageInStock() {
        return showSkuImageInStock;
    }

    public void setShowSkuImageInStock(boolean showSkuImageInStock) {
        this.showSkuImageInStock = showSkuImageInStock;
    }

    public boolean isHasSysStockAudit() {
        return hasSysStockAudit;
    }

    public void setHasSysStockAudit(boolean hasSysStockAudit) {
        this.hasSysStockAudit = hasSysStockAudit;
    }

    public boolean isHasDecimalQty() {
        return hasDecimalQty;
    }

    public void setHasDecimalQty(boolean hasDecimalQty) {
        this.hasDecimalQty = hasDecimalQty;
    }

    public boolean isHasStockExpiry() {
        return hasStockExpiry;
    }

    public void setHasStockExpiry(boolean hasStockExpiry) {
        this.hasStockExpiry = hasStockExpiry;
    }

    public boolean isHasStockExpiryRequired() {
        return hasStockExpiryRequired;
    }

    public void setHasStockExpiryRequired(boolean hasStockExpiryRequired) {
        this.hasStockExpiryRequired = hasStockExpiryRequired;
    }

    public boolean isDisplayAllItems() {
        return displayAllItems;
    }

    public void setDisplayAllItems(boolean displayAllItems) {
        this.displayAllItems = displayAllItems;
    }

    public boolean isRequiredToFillAllQty() {
        return requiredToFillAllQty;
    }

    public void setRequiredToFillAllQty(boolean requiredToFillAllQty) {
        this.requiredToFillAllQty = requiredToFillAllQty;
    }

    public Map<Long, ProductObj> getSkuStockGroup() {
        return skuStockGroup;
    }

    public void setSkuStockGroup(Map<Long, ProductObj> skuStockGroup) {
        this.skuStockGroup = skuStockGroup;
    }

    public Map<String, Long> getBarcodeSkuStockGroup() {
        return barcodeSkuStockGroup;
    }

    public void setBarcodeSkuStockGroup(Map<String, Long> barcodeSkuStockGroup) {
        this.barcodeSkuStockGroup = barcodeSkuStockGroup;
    }

    public List<HierarchyType> getPlacementHierarchyTypes() {
        return placementHierarchyTypes;
    }

    public void setPlacementHierarchyTypes(List<HierarchyType> placementHierarchyTypes) {
        this.placementHierarchyTypes = placementHierarchyTypes;
    }

    public List<HierarchyType> getPlacementHierarchyTypesNL() {
        return placementHierarchyTypesNL;
    }

    public void setPlacementHierarchyTypesNL(List<HierarchyType> placementHierarchyTypesNL) {
        this.placementHierarchyTypesNL = placementHierarchyTypesNL;
    }

    public Map<String, String> getRemaining_stockMap() {
        return remaining_stockMap;
    }

    public void setRemaining_stockMap(Map<String, String> remaining_stockMap) {
        this.remaining_stockMap = remaining_stockMap;
    }

    /**
     * Passes the class name to the inherited toJSON(String).
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanStockData");
    }

    /**
     * Returns null for a null or empty string, and also when parsing fails; a failure, including
     * running out of memory, is logged together with the input json.
     */
    public static StoreVisitBeanStockData fromJSON(String json) {
        StoreVisitBeanStockData storeVisitBeanData = null;
        if (json != null && !json.equals("")) {
            try {
                // A new mapper is built on each call; unknown properties are skipped and
                // annotations are ignored, so the class-level Jackson annotations play no part
                // here.
                final JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                storeVisitBeanData = mapper.readValue(json, new TypeReference<StoreVisitBeanStockData>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                // The message names the line and class of the first stack frame of the failure
                // plus its message.
                LogsObject logsObject = new LogsObject("StoreVisitBeanStockData fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return storeVisitBeanData;
    }
}
