/*
 * Builds the expiry-tracking state of one store visit: per-placement product hierarchies to show,
 * and a map of earlier expiry records keyed first by placement id and then by item id. The
 * constructor reads the store, app preferences, the stored ExpiriesDB and the company bean. It
 * builds the listed and not-listed hierarchies through getPlacementHierarchyTypes, then seeds
 * placement_expiriesMap by passing each stored ExpiryBean to addPlacementExpiryItem, which creates
 * entries with the static addNewExpiry. Both steps share the unit-of-measure maps collected first.
 * Static helpers drop empty entries, deep-copy the map, count entries near expiry by walking the
 * hierarchies, and read the bean back from JSON.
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
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.database.ExpiriesDB;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.trackingExpires.BranchesExpiries;
import com.ixrivex.fieldForce.objects.trackingExpires.ExpiryBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown JSON properties are skipped and null fields are left out, but only for mappers that
 * honor annotations; the mapper built in fromJSON turns annotations off and sets the
 * unknown-property rule itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanTrackingExpires extends GeneralBean implements Serializable {
    /**
     * The store id, copied from the Store in the constructor.
     */
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    /**
     * This and the next two month settings are copied from the company bean only when it has a
     * non-null value; otherwise they stay null.
     */
    private Integer expiryMonthAhead;
    private Integer expiryMonthBuffer;
    private Integer expiryMonthBefore;
    /**
     * Copied as is from the company bean; this class only stores it.
     */
    private String expiryCalendarFormat;
    /**
     * Version code of the running app, taken from the activity when the bean is built.
     */
    private Integer appVersionCode;
    /**
     * Stays false unless the EXPIRIES_ALLOW_DECIMAL_QTY widget setting is on when the constructor
     * runs.
     */
    private boolean hasDecimalQty = false;
    /**
     * Stays false unless the EXPIRIES_SHOW_SKU_IMAGE widget setting is on when the constructor
     * runs.
     */
    private boolean showSkuImageInExpiry = false;
    /**
     * One root per placement for items the branch lists, each holding the hierarchy its builder
     * made. It starts as an empty list so the size checks in the constructor work before anything
     * is built.
     */
    private List<HierarchyType> placementHierarchyTypes = new ArrayList<>();
    /**
     * Same shape as placementHierarchyTypes, built from the branch's not-listed item map.
     */
    private List<HierarchyType> placementHierarchyTypesNL = new ArrayList<>();

    //main map of placement expires
    private Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    /**
     * Only read and written through its accessors; nothing in this class fills it.
     */
    private Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap;
    /**
     * Company-wide fallback for alert days, used by addNewExpiry when neither the expiry bean nor
     * the product gives a value.
     */
    private Integer expiryTrackingPeriod;

    /**
     * Used by Jackson in fromJSON; the expiry maps stay null and only the two hierarchy lists
     * start empty.
     */
    public StoreVisitBeanTrackingExpires() {

    }

    /**
     * Every step runs only for a non-null store. The expiry data is built only when the branch id
     * is set and expiry tracking is on. The hierarchies are built before the stored expiries are
     * seeded.
     */
    public StoreVisitBeanTrackingExpires(Activity activity, Store store, StoreVisitBean storeVisitBean, StoreVisitBeanData dataModel) {
        // init params
        if (store != null) {
            // Identity fields are set before the module check, so a store without expiry access
            // still gets id, branch and version code.
            setAppVersionCode(AppHelper.getVersionCode(activity));
            setId(store.getId());
            setBranchId(store.getBranchId());
            setBranchCompanyId(store.getBranchCompanyId());
            // Starts empty so addPlacementExpiryItem can add placements at once. As a
            // LinkedHashMap it keeps placements in the order the sorted expiries first reach them.
            setPlacement_expiriesMap(new LinkedHashMap<>());

            // Expiry data is wanted when the tracking-expiries module is on, or when both the
            // stock module and stock expiry are on.
            if (store.getBranchId() != null && (AppPreferences.getInstance(activity).getHasTrackingExpiresModule()
                    || (AppPreferences.getInstance(activity).getHasStockModule() && AppPreferences.getInstance(activity).getHasStockExpiry()))) {

                // set UOM map to new Map of object in case dataModel is null
                Map<Integer, UnitOfMeasureObj> UOMObjMap = new LinkedHashMap<>();
                // Placement id to the unit ids allowed there. A placement missing from this map
                // has no unit restriction, because get returns null and the helpers then accept
                // every matched unit.
                Map<Integer, List<Integer>> placementUOMIds = new LinkedHashMap<>();
                // The data model's maps replace the empty defaults only when they are non-empty.
                if (dataModel != null && dataModel.getUnitOfMeasures() != null && dataModel.getUnitOfMeasures().size() > 0)
                    UOMObjMap = dataModel.getUnitOfMeasures();
                if (dataModel != null && dataModel.getPlacementUnitOfMeasuresIds() != null && dataModel.getPlacementUnitOfMeasuresIds().size() > 0)
                    placementUOMIds = dataModel.getPlacementUnitOfMeasuresIds();

                //expiry tracking param
                Map<Integer, List<ExpiryBean>> branchesTrackingExpiries = new LinkedHashMap<>();
                // These defaults remain when no ExpiriesDB is stored: no branch settings, no
                // earlier expiries, and no show-all fallback.
                BranchesExpiries branchesExpiries = null;
                ExpiriesDB expiriesDB;
                boolean isDisplayAllItemsIfBranchHasNoExpirySettings = false;
                // Loads the stored expiry document once and takes the branch settings, earlier
                // expiries and show-all flag from it.
                if ((expiriesDB = (ExpiriesDB) NoSqlManager.getObject(activity, DatabaseData.expiryTracking.getKey())) != null) {
                    branchesExpiries = expiriesDB.getBranchesExpiries();
                    branchesTrackingExpiries = expiriesDB.getBranchesTrackingExpiries();
                    isDisplayAllItemsIfBranchHasNoExpirySettings = expiriesDB.isDisplayAllItemsIfBranchHasNoExpirySettings();
                }

                // Company-level expiry settings; any of them that is null leaves the matching
                // field unset.
                CompanyBean companyBean = DataModel.getInstance().getCompanyBean(activity);
                if (companyBean != null && companyBean.getExpiryMonthBuffer() != null)
                    setExpiryMonthBuffer(companyBean.getExpiryMonthBuffer());
                if (companyBean != null && companyBean.getExpiryMonthBefore() != null)
                    setExpiryMonthBefore(companyBean.getExpiryMonthBefore());
                if (companyBean != null && companyBean.getExpiryMonthAhead() != null)
                    setExpiryMonthAhead(companyBean.getExpiryMonthAhead());
                if (companyBean != null && companyBean.getExpiryCalendarFormat() != null)
                    setExpiryCalendarFormat(companyBean.getExpiryCalendarFormat());

                if (companyBean != null && companyBean.getExpiryTrackingPeriod() != null)
                    setExpiryTrackingPeriod(companyBean.getExpiryTrackingPeriod());

                // Both flags are read from the widget settings map at construction time and are
                // not refreshed later.
                setHasDecimalQty(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.EXPIRIES_ALLOW_DECIMAL_QTY.getName()));
                setShowSkuImageInExpiry(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.EXPIRIES_SHOW_SKU_IMAGE.getName()));

                // Placement id to its ItemType. It supplies the root node of each placement in
                // getPlacementHierarchyTypes.
                Map<Integer, ItemType> placementMap = storeVisitBean.getPlacementMap();
                // Hierarchies are built only with branch expiry data, a non-zero branch id and at
                // least one placement; otherwise both lists stay empty. A branch whose settings
                // flag is null or false falls to the else branch and gets all section items as
                // listed items.
                if (branchesExpiries != null && store.getBranchId() != null && store.getBranchId() != 0 && placementMap != null && placementMap.size() > 0) {
                    //check if branch has premade expiry tracking list
                    if (branchesExpiries.isHasExpirySettings() != null && branchesExpiries.isHasExpirySettings()) {
                        // Items Listed By Branch
                        if (branchesExpiries.getItemListedMap() != null && branchesExpiries.getItemListedMap().size() > 0)
                            placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, UOMObjMap, placementUOMIds, branchesExpiries.getItemListedMap().get(store.getBranchId()));

                        // Items Not Listed By Branch
                        if (branchesExpiries.getItemNotListedMap() != null && branchesExpiries.getItemNotListedMap().size() > 0)
                            placementHierarchyTypesNL = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, UOMObjMap, placementUOMIds, branchesExpiries.getItemNotListedMap().get(store.getBranchId()));

                        // A branch with expiry settings whose listed and not-listed lists both
                        // came out empty shows all section items only when the stored flag allows
                        // it; otherwise it shows nothing.
                        if (placementHierarchyTypes.size() <= 0 && placementHierarchyTypesNL.size() <= 0) {
                            // The fallback fills only the listed list; the not-listed list stays
                            // empty.
                            if (isDisplayAllItemsIfBranchHasNoExpirySettings)
                                placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, UOMObjMap, placementUOMIds, DataModel.getInstance().getSectionItems(activity));
                        }
                    } else
                        placementHierarchyTypes = getPlacementHierarchyTypes(activity, storeVisitBean.getStructureType(), placementMap, UOMObjMap, placementUOMIds, DataModel.getInstance().getSectionItems(activity));
                }

                // Earlier expiries are seeded only when the preference to drop remaining
                // quantities is off and the branch has stored expiries.
                if (!AppPreferences.getInstance(activity).getRemoveRemainingExpiryQTY() && branchesTrackingExpiries != null && branchesTrackingExpiries.size() > 0 && branchesTrackingExpiries.get(store.getBranchId()) != null) {
                    // Raw list, so each element is cast to ExpiryBean in the loop below.
                    List expiries;
                    if ((expiries = branchesTrackingExpiries.get(store.getBranchId())) != null && expiries.size() > 0) {
                        // Sorted with DateComparator in BY_MILLISECONDS mode before seeding. The
                        // first bean of an item within a placement becomes the parent entry and
                        // later ones its children, so this sort decides which record is the
                        // parent.
                        Collections.sort(expiries, new DateComparator(ComparatorDate.BY_MILLISECONDS, false));
                        ExpiryBean expiryBean;
                        for (Object obj : expiries) {
                            expiryBean = (ExpiryBean) obj;
                            // Beans without a placement-to-unit map are skipped entirely.
                            if (expiryBean.getMapPlacementUOM() != null && expiryBean.getMapPlacementUOM().size() > 0)
                                for (Map.Entry<Integer, List<ExpiryUOM>> mapPlacementUOM : expiryBean.getMapPlacementUOM().entrySet()) {
                                    // Only positive placement keys are seeded; zero or negative
                                    // keys are ignored.
                                    if (mapPlacementUOM.getKey() > 0) {
                                        // Null when this placement has no unit restriction, which
                                        // addPlacementExpiryItem treats as accept all matched
                                        // units.
                                        List<Integer> UOMIds = placementUOMIds.get(mapPlacementUOM.getKey());
                                        // The same bean is reused for each of its placements.
                                        // Placement id and unit list are overwritten right before
                                        // each call, and addPlacementExpiryItem reads them at call
                                        // time. For example, a map of 3 to list A and 5 to list B
                                        // gives two calls, first with placement 3 and A, then with
                                        // placement 5 and B.
                                        expiryBean.setPlacementId(mapPlacementUOM.getKey());
                                        expiryBean.setExpiryUOMList(mapPlacementUOM.getValue());
                                        addPlacementExpiryItem(activity, expiryBean, UOMIds, UOMObjMap);
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a placement-to-item-ids map into one HierarchyType root per placement. It applies the
     * privilege filter, keeps only ITEM-family products with usable units, and hands them to the
     * builder for the visit's structure type. It returns an empty list on null input or on any
     * exception.
     */
    private List<HierarchyType> getPlacementHierarchyTypes(Activity activity, Integer structureType, Map<Integer, ItemType> placementMap, Map<Integer, UnitOfMeasureObj> UOMObjMap, Map<Integer, List<Integer>> placementUOMIds, Map<Integer, List<Long>> placementItems) {
        // check filter has priviliges
        FilteredItemsDB dbFilter = (FilteredItemsDB) NoSqlManager.getObject(activity, DatabaseData.filteredItems.getKey());
        // Null means no filtering. With privileges the list starts empty and is replaced only by a
        // non-empty stored list, so privileges with no stored items exclude every item, because
        // contains is false on an empty list.
        List<Long> filteredItems = (dbFilter != null && dbFilter.isHasPrivileges()) ? new ArrayList<>() : null;
        if (dbFilter != null && dbFilter.isHasPrivileges()) {
            if (dbFilter.getFilteredItems() != null && dbFilter.getFilteredItems().size() > 0)
                filteredItems = dbFilter.getFilteredItems();
        }

        // get products map
        Map<Long, ProductObj> products = new TreeMap<>();
        // Falls back to an empty TreeMap so products.get below never runs on null.
        if (DataModel.getInstance().getProducts(activity) != null)
            products = DataModel.getInstance().getProducts(activity);

        List<HierarchyType> placementHierarchyTypes = new ArrayList<>();

        // Placement id to the hierarchies built for it. Insertion order follows the input map and
        // becomes the order of the returned roots.
        Map<Integer, List<HierarchyType>> map = new LinkedHashMap<>();
        AbstractBuilderClass builderClass;
        if (placementItems != null) {
            try {
                // build hierarchy
                for (Map.Entry<Integer, List<Long>> placementItem : placementItems.entrySet()) {
                    // Entries with a null key or a null or empty item list produce no hierarchy
                    // for that placement.
                    if (placementItem.getKey() != null && placementItem.getValue() != null && placementItem.getValue().size() > 0) {
                        List<Integer> UOMIds = placementUOMIds.get(placementItem.getKey());
                        List<ProductObj> initProducts = new ArrayList<>();
                        for (Long item : placementItem.getValue()) {
                            // A null filter lets every item through; otherwise only ids in the
                            // filter list are kept.
                            if (filteredItems == null || filteredItems.contains(item)) {
                                ProductObj productObj = products.get(item);
                                if (productObj != null && productObj.getId() != null) {
                                    // Clears the product's recomputed unit list first, so units
                                    // from an earlier call do not remain on a product that is
                                    // later dropped.
                                    productObj.setUpdated_itemUnitMobileBeans(new ArrayList<>());
                                    // Only products whose family type equals the ITEM id are
                                    // added; other family types never reach the builder.
                                    if (FamilyItemType.ITEM.getId().equals(productObj.getFamilyType())) {
                                        List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<>();
                                        // With an allowed-unit list, a product is kept only if at
                                        // least one of its units is both allowed and present in
                                        // UOMObjMap. For example, allowed ids 1 and 2, product
                                        // units 2 and 4, and a map holding 2 gives one merged unit
                                        // and the product is kept; a product with only unit 4 is
                                        // dropped.
                                        if (UOMIds != null && UOMIds.size() > 0) {
                                            if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0) {
                                                if (UOMObjMap != null)
                                                    for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                                        if (UOMIds.contains(unitOfMeasureObj.getUnitId())) {
                                                            UnitOfMeasureObj uomObj;
                                                            if ((uomObj = UOMObjMap.get(unitOfMeasureObj.getUnitId())) != null)
                                                                itemUnitMobileBeans.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomObj));
                                                        }
                                                    }
                                            }
                                            if (itemUnitMobileBeans.size() > 0) {
                                                productObj.setUpdated_itemUnitMobileBeans(itemUnitMobileBeans);
                                                initProducts.add(productObj);
                                            }
                                        } else {
                                            // Without a restriction the product is always kept,
                                            // even when none of its units is found in UOMObjMap
                                            // and its updated list is empty.
                                            if (UOMObjMap != null && productObj.getItemUnitMobileBeans() != null)
                                                for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                                    UnitOfMeasureObj uomObj;
                                                    if ((uomObj = UOMObjMap.get(unitOfMeasureObj.getUnitId())) != null)
                                                        itemUnitMobileBeans.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomObj));
                                                }
                                            productObj.setUpdated_itemUnitMobileBeans(itemUnitMobileBeans);
                                            initProducts.add(productObj);
                                        }
                                    }
                                }
                            }
                        }

                        // A fresh builder per placement: it is initialized with that placement's
                        // products and its build output is appended under the placement key.
                        builderClass = ItemBuilderFactory.createItemBuilder(structureType);
                        builderClass.initialize(initProducts);
                        List<HierarchyType> placementItemHierarchyTypes = builderClass.build();

                        // Creates the placement's list on first use so addAll always has a target.
                        if (map.get(placementItem.getKey()) == null)
                            map.put(placementItem.getKey(), new ArrayList<>());

                        map.get(placementItem.getKey()).addAll(placementItemHierarchyTypes);
                    }
                }

                // Each placement with at least one built node gets its ItemType from placementMap
                // as root. Placements missing from placementMap are dropped even if they had
                // products.
                for (Map.Entry<Integer, List<HierarchyType>> item : map.entrySet()) {
                    if (item.getValue() != null && item.getValue().size() > 0) {
                        ItemType itemType;
                        if ((itemType = placementMap.get(item.getKey())) != null) {
                            HierarchyType hierarchyType = new HierarchyType(itemType);
                            hierarchyType.setChildHierarchyType(item.getValue());
                            placementHierarchyTypes.add(hierarchyType);
                        }
                    }
                }
            }catch (Exception e){
                // Any failure while building is logged and the whole result is reset to empty, so
                // no placement is returned partly built.
                LogsObject logsObject = new LogsObject("StoreVisitBeanTrackingExpires getPlacementHierarchyTypes Exception: " + e, "");
                new JsonLogs(logsObject);
                placementHierarchyTypes = new ArrayList<>();
            }
        }

        return placementHierarchyTypes;
    }

    /**
     * Adds one stored expiry to placement_expiriesMap. The first record of an item in a placement
     * becomes the entry for that item; later records of the same item are attached as its
     * children. It does nothing without item id, placement id, products, or a matching product.
     */
    private void addPlacementExpiryItem(Activity activity, ExpiryBean expiryBean, List<Integer> UOMIds, Map<Integer, UnitOfMeasureObj> UOMObjMap) {
        // placementId must already be set on the bean; the constructor sets it just before each
        // call.
        if (expiryBean != null && expiryBean.getItemId() != null && expiryBean.getPlacementId() != null && DataModel.getInstance().getProducts(activity) != null) {
            ProductObj productObj;
            if ((productObj = DataModel.getInstance().getProducts(activity).get(expiryBean.getItemId())) != null) {
                List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<>();
                // With an allowed-unit list, an expiry whose product has no allowed unit found in
                // UOMObjMap is not seeded at all because of the early return below.
                if (UOMIds != null && UOMIds.size() > 0) {
                    if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0) {
                        if (UOMObjMap != null)
                            for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                // A unit must exist in UOMObjMap and be in the allowed list; the
                                // merged unit combines the product's unit with the map's unit
                                // object.
                                if (UOMObjMap.get(unitOfMeasureObj.getUnitId()) != null && UOMIds.contains(unitOfMeasureObj.getUnitId())) {
                                    UnitOfMeasureObj uomObj;
                                    if ((uomObj = UOMObjMap.get(unitOfMeasureObj.getUnitId())) != null)
                                        itemUnitMobileBeans.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomObj));
                                }
                            }
                    }

                    if (itemUnitMobileBeans.size() <= 0)
                        return;
                } else {
                    // Without a restriction there is no early return, so the expiry is seeded even
                    // if no unit matched and the unit list is empty.
                    if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0) {
                        if (UOMObjMap != null)
                            for (UnitOfMeasureObj unitOfMeasureObj : productObj.getItemUnitMobileBeans()) {
                                if (UOMObjMap.get(unitOfMeasureObj.getUnitId()) != null) {
                                    UnitOfMeasureObj uomObj;
                                    if ((uomObj = UOMObjMap.get(unitOfMeasureObj.getUnitId())) != null)
                                        itemUnitMobileBeans.add(UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, uomObj));
                                }
                            }
                    }
                }

                // key is for each item and placement type
                Map<Long, ExpiryParam> placementExpiryList = null;

                ExpiryParam expiryParam;
                // Covers a map set to null through the setter or left null by deserialization. The
                // constructor itself always starts with an empty map.
                if (getPlacement_expiriesMap() == null) {
                    setPlacement_expiriesMap(new LinkedHashMap<>());
                    placementExpiryList = new LinkedHashMap<>();
                    getPlacement_expiriesMap().put(expiryBean.getPlacementId(), placementExpiryList);
                }

                // Per-entry id made of the current time in milliseconds, a dash and a random
                // reference.
                String visitProductExpiryBeanId = DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef();
                boolean isExpiryItemParentRegistered = false;
                // Alert days come from the bean first, then the product. addNewExpiry falls back
                // to the company period only when both are null. For example, a null bean value
                // and a product period of 15 give 15.
                Integer AlertDays = expiryBean.getAlertDays() != null ? expiryBean.getAlertDays() : productObj.getExpiryTrackingPeriod();
                // A production date, when present, is used as the entry date instead of the expiry
                // date; either one goes through DateUtils.getDefaultDate.
                if (expiryBean.getProductionDate() != null) {
                    // Seeded entries are marked remaining, with no alternate brand name.
                    expiryParam = addNewExpiry(visitProductExpiryBeanId, expiryBean.getId(), expiryBean.getBranchCompanyId(), productObj.getCompany(), productObj.getId(), productObj.getName(), productObj.getAltname(),
                            productObj.getCode(), productObj.getCompanyCode(), expiryBean.getQuantity(), DateUtils.getDefaultDate(expiryBean.getProductionDate()), AlertDays, getExpiryTrackingPeriod(),
                            expiryBean.getPlacementId(), expiryBean.getCategoryId(), expiryBean.getSubCategoryId(), expiryBean.getBrandId(), expiryBean.getBrandName(), null, true, expiryBean.getExpiryUOMList(), itemUnitMobileBeans);
                } else
                    expiryParam = addNewExpiry(visitProductExpiryBeanId, expiryBean.getId(), expiryBean.getBranchCompanyId(), productObj.getCompany(), productObj.getId(), productObj.getName(), productObj.getAltname(),
                            productObj.getCode(), productObj.getCompanyCode(), expiryBean.getQuantity(), DateUtils.getDefaultDate(expiryBean.getExpiryDate()), AlertDays, getExpiryTrackingPeriod(),
                            expiryBean.getPlacementId(), expiryBean.getCategoryId(), expiryBean.getSubCategoryId(), expiryBean.getBrandId(), expiryBean.getBrandName(), null, true, expiryBean.getExpiryUOMList(), itemUnitMobileBeans);

                if (getPlacement_expiriesMap() != null) {
                    // Looks up this placement's item map and keeps it in placementExpiryList for
                    // the parent check.
                    if (getPlacement_expiriesMap().get(expiryBean.getPlacementId()) != null && (placementExpiryList = getPlacement_expiriesMap().get(expiryBean.getPlacementId())) != null) { // exist and not empty
                        ExpiryParam parentExpiryParam;
                        // An entry already keyed by this item id makes the new record a child, and
                        // the child list is created on first use.
                        if ((parentExpiryParam = placementExpiryList.get(expiryBean.getItemId())) != null) { //expiry exist
                            isExpiryItemParentRegistered = true;
                            if (parentExpiryParam.getExpiryChild() == null)
                                parentExpiryParam.setExpiryChild(new ArrayList<>());

                            parentExpiryParam.getExpiryChild().add(expiryParam);
                        }
                    }
                    // No parent yet: the placement map is created if missing and the new entry is
                    // stored under its product id, so later records of the item become its
                    // children.
                    if (!isExpiryItemParentRegistered) {
                        if (getPlacement_expiriesMap().get(expiryBean.getPlacementId()) == null) {
                            placementExpiryList = new LinkedHashMap<>();
                            getPlacement_expiriesMap().put(expiryBean.getPlacementId(), placementExpiryList);

                        }
                        getPlacement_expiriesMap().get(expiryBean.getPlacementId()).put(expiryParam.getItem(), expiryParam);
                    }
                }
            }
        }
    }

    /**
     * Plain factory that copies the arguments into a new ExpiryParam. Only alert days and the unit
     * map have conditional rules; the method reads no instance state.
     */
    public static ExpiryParam addNewExpiry(String visitProductExpiryBeanId, Integer id, Integer branchCompanyId, Integer companyId, Long item, String productName, String altProductName, String code, String companyCode,
                                           BigInteger remainingQty, String date, Integer alertDays, Integer expiryTrackingPeriod, Integer placementId, Long categoryId, Long subCategoryId,
                                           Long brandId, String brandName, String altBrandName, Boolean isRemaining, List<ExpiryUOM> expiryUOMList, List<UnitOfMeasureObj> itemUnitMobileBeans) {
        ExpiryParam expiryParam = new ExpiryParam();

        expiryParam.setVisitProductExpiryBeanId(visitProductExpiryBeanId);
        expiryParam.setId(id);
        expiryParam.setBranchCompanyId(branchCompanyId);
        expiryParam.setCompanyId(companyId);
        expiryParam.setItem(item);
        expiryParam.setProductName(productName);
        expiryParam.setAltProductName(altProductName);
        expiryParam.setCode(code);
        expiryParam.setCompanyCode(companyCode);

        expiryParam.setIsRemaining(isRemaining);
        expiryParam.setRemainingQty(remainingQty);
        expiryParam.setDate(date);
        // Priority order: the given alert days, then the tracking period; if both are null, alert
        // days are left unset on the entry.
        if (alertDays != null)
            expiryParam.setAlertDays(alertDays);
        else if (expiryTrackingPeriod != null)
            expiryParam.setAlertDays(expiryTrackingPeriod);

        // The unit map is filled only when both the product units and the expiry unit list are
        // non-null.
        if (itemUnitMobileBeans != null && expiryUOMList != null)
            expiryParam.addNewExpiryUOMMap(item, itemUnitMobileBeans, expiryUOMList);

        expiryParam.setPlacementId(placementId);
        expiryParam.setCategoryId(categoryId);
        expiryParam.setSubCategoryId(subCategoryId);
        expiryParam.setBrandId(brandId);
        expiryParam.setBrandName(brandName);
        expiryParam.setAltBrandName(altBrandName);

        return expiryParam;
    }

    /**
     * Checks whether the expiry date minus the alert days has already been reached.
     *
     * @param expiryParam
     * @return
     */
    public static boolean check_isNearestExpiry(ExpiryParam expiryParam) {
        // Defaults to false, which is also the result for missing data and for any exception.
        boolean isNearestExpiry = false;
        try {
            Date currentDate = DateTimeHelper.getCurrentDateTime();
            Calendar calendar = DateTimeHelper.getCurrentCalendar();

            // Requires alert days and a non-empty date string; either missing means the entry is
            // never counted as near expiry.
            if (expiryParam != null && expiryParam.getAlertDays() != null && expiryParam.getDate() != null && !expiryParam.getDate().equals("")) {
                // A string DateUtils cannot parse gives null here and therefore false.
                Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(expiryParam.getDate());
                if (date != null) {
                    calendar.setTime(date);
                    // Moves back from the expiry date by the alert days. For example, an expiry 30
                    // days away with 10 alert days gives an alert point 20 days away, which is
                    // after now, so false; with 30 alert days the alert point is today and it
                    // returns true.
                    calendar.add(Calendar.DAY_OF_YEAR, -expiryParam.getAlertDays());
                    if (calendar.getTime().getTime() <= currentDate.getTime())
                        isNearestExpiry = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNearestExpiry;
    }

    /**
     * Returns a new map without empty entries; the input map is not changed, but the kept
     * ExpiryParam objects are the same instances.
     */
    public static Map<Integer, Map<Long, ExpiryParam>> removeUnfilledExpiries(Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap) {
        Map<Integer, Map<Long, ExpiryParam>> returnMap = new LinkedHashMap<>();

        if (placement_expiriesMap != null) {
            for (Map.Entry<Integer, Map<Long, ExpiryParam>> placement_ExpiryParam : placement_expiriesMap.entrySet()) {
                Map<Long, ExpiryParam> expiriesMap = new LinkedHashMap<>();
                if (placement_ExpiryParam.getValue() != null && placement_ExpiryParam.getValue().size() > 0) {
                    for (Map.Entry<Long, ExpiryParam> itemeExpiryParam : placement_ExpiryParam.getValue().entrySet()) {
                        ExpiryParam expiryParam = itemeExpiryParam.getValue();
                        // An entry is kept if it is marked remaining, has a date, or has at least
                        // one child. For example, an entry that is not remaining, has no date and
                        // has no children is dropped.
                        if (expiryParam != null && (expiryParam.getIsRemaining() || expiryParam.getDate() != null || (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0)))
                            expiriesMap.put(itemeExpiryParam.getKey(), itemeExpiryParam.getValue());
                    }
                }
                // Placements left with no entries are omitted from the result.
                if (expiriesMap.size() > 0)
                    returnMap.put(placement_ExpiryParam.getKey(), expiriesMap);
            }
        }

        return returnMap;
    }

    /**
     * Counts near-expiry entries, parents and children separately, over the listed and then the
     * not-listed hierarchies. An item present in both lists is counted twice.
     */
    public static int getCountNearestExpires(Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap, List<HierarchyType> placementHierarchyTypes, List<HierarchyType> placementHierarchyTypesNL) {
        int count = 0;
        // A null or empty map returns 0 without walking the hierarchies.
        if (placement_expiriesMap != null && placement_expiriesMap.size() > 0) {
            count = getCountNearestExpires(count, placement_expiriesMap, placementHierarchyTypes);
            count = getCountNearestExpires(count, placement_expiriesMap, placementHierarchyTypesNL);
        }
        return count;
    }

    /**
     * Adds to the running count. Each root's id is matched as an int against the placement keys,
     * since the roots are built from the placement ItemTypes.
     */
    private static int getCountNearestExpires(int count, Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap, List<HierarchyType> placementHierarchyTypes) {
        if (placementHierarchyTypes != null && placementHierarchyTypes.size() > 0) {
            for (HierarchyType hierarchyType : placementHierarchyTypes) {
                if (hierarchyType.getId() != null && placement_expiriesMap.get(hierarchyType.getId().intValue()) != null) {
                    count = getCount(count, placement_expiriesMap.get(hierarchyType.getId().intValue()), hierarchyType.getChildHierarchyType());
                }
            }
        }
        return count;
    }

    /**
     * Walks down to leaf nodes and counts only at the leaves; a node with children is not counted
     * itself.
     */
    private static int getCount(int count, Map<Long, ExpiryParam> expires, List<HierarchyType> children) {
        for (HierarchyType hierarchyType : children) {
            if (hierarchyType.getChildHierarchyType() != null && hierarchyType.getChildHierarchyType().size() > 0) {
                count = getCount(count, expires, hierarchyType.getChildHierarchyType());
            } else {
                count += incrementCount(hierarchyType, expires);
            }
        }
        return count;
    }

    /**
     * For each product id on the leaf, the parent entry and each of its children are checked on
     * their own. For example, a near parent with two children, one of them near, adds 2.
     */
    private static int incrementCount(HierarchyType hierarchyType, Map<Long, ExpiryParam> expires) {
        int count = 0;
        if (hierarchyType != null && expires != null && expires.size() > 0) {
            List<ProductIds> items = hierarchyType.getItems();
            if (items != null) {
                ExpiryParam expiry;
                for (ProductIds product : items) {
                    if ((expiry = expires.get(product.getId())) != null) {
                        if (check_isNearestExpiry(expiry))
                            count++;
                        if (expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0)
                            for (ExpiryParam expiryParam : expiry.getExpiryChild()) {
                                if (check_isNearestExpiry(expiryParam))
                                    count++;
                            }
                    }
                }
            }
        }
        return count;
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

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getExpiryMonthAhead() {
        return expiryMonthAhead;
    }

    public void setExpiryMonthAhead(Integer expiryMonthAhead) {
        this.expiryMonthAhead = expiryMonthAhead;
    }

    public Integer getExpiryMonthBuffer() {
        return expiryMonthBuffer;
    }

    public void setExpiryMonthBuffer(Integer expiryMonthBuffer) {
        this.expiryMonthBuffer = expiryMonthBuffer;
    }

    public Integer getExpiryMonthBefore() {
        return expiryMonthBefore;
    }

    public void setExpiryMonthBefore(Integer expiryMonthBefore) {
        this.expiryMonthBefore = expiryMonthBefore;
    }

    public String getExpiryCalendarFormat() {
        return expiryCalendarFormat;
    }

    public void setExpiryCalendarFormat(String expiryCalendarFormat) {
        this.expiryCalendarFormat = expiryCalendarFormat;
    }

    public Integer getExpiryTrackingPeriod() {
        return expiryTrackingPeriod;
    }

    public void setExpiryTrackingPeriod(Integer expiryTrackingPeriod) {
        this.expiryTrackingPeriod = expiryTrackingPeriod;
    }

    public boolean isHasDecimalQty() {
        return hasDecimalQty;
    }

    public void setHasDecimalQty(boolean hasDecimalQty) {
        this.hasDecimalQty = hasDecimalQty;
    }

    public boolean isShowSkuImageInExpiry() {
        return showSkuImageInExpiry;
    }

    public void setShowSkuImageInExpiry(boolean showSkuImageInExpiry) {
        this.showSkuImageInExpiry = showSkuImageInExpiry;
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

    /**
     * Deep-copies each entry through ExpiryParam.cloneExpiryParam. Entries whose copy is null are
     * dropped, but a placement is kept even when it ends up empty, unlike removeUnfilledExpiries.
     */
    public static Map<Integer, Map<Long, ExpiryParam>> cloneMap(Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap) {
        Map<Integer, Map<Long, ExpiryParam>> cloneMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<Long, ExpiryParam>> placement_expiriesItem : placement_expiriesMap.entrySet()) {
            Map<Long, ExpiryParam> itemExpiryMap = new LinkedHashMap<>();
            for (Map.Entry<Long, ExpiryParam> expiryParamItem : placement_expiriesItem.getValue().entrySet()) {
                ExpiryParam expiryParam = null;
                if ((expiryParam = ExpiryParam.cloneExpiryParam(expiryParamItem.getValue())) != null) {
                    itemExpiryMap.put(expiryParamItem.getKey(), expiryParam);
                }
            }
            cloneMap.put(placement_expiriesItem.getKey(), itemExpiryMap);
        }
        return cloneMap;
    }

    public Map<Integer, Map<Long, ExpiryParam>> getPlacement_expiriesMap() {
        return placement_expiriesMap;
    }

    /**
     * addPlacementExpiryItem reads and writes through the getter, so a map set here is the one
     * later seeding fills.
     */
    public void setPlacement_expiriesMap(Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap) {
        this.placement_expiriesMap = placement_expiriesMap;
    }

    /**
     * Only used through these accessors in this class.
     */
    public Map<Integer, Map<Long, ExpiryParam>> getUpdate_placement_expiriesMap() {
        return update_placement_expiriesMap;
    }

    public void setUpdate_placement_expiriesMap(Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap) {
        this.update_placement_expiriesMap = update_placement_expiriesMap;
    }

    /**
     * Returns null for a null or empty string and for any parse failure, including running out of
     * memory.
     */
    public static StoreVisitBeanTrackingExpires fromJSON(String json) {
        if (json != null && !json.equals(""))
            try {
                // Annotations are turned off in this mapper, so the class-level ignore rule does
                // not apply and FAIL_ON_UNKNOWN_PROPERTIES set to false does that job instead.
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<StoreVisitBeanTrackingExpires>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // Logs the first stack frame's line and class with the message, and attaches the
                // raw JSON.
                LogsObject logsObject = new LogsObject("StoreVisitBeanTrackingExpires fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }

        return null;
    }

    /**
     * Passes the class name as the label to the inherited toJSON.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanTrackingExpires");
    }

}
