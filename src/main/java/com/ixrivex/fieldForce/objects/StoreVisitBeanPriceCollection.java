/*
 * Builds the price-collection state for one store visit from data stored offline. It looks up the
 * store branch's price group and the latest prices for that branch, and converts those prices into
 * the branch currency. It then groups the parent-level items of that price group into a hierarchy
 * with an item builder, and records the parent-to-child links and sort keys. pc_Map and
 * checkedIds_Map hold per-item entries and checked ids. upgradeDataPriceCollection patches them on
 * a bean that was saved earlier. fromJSON and toJSON cover the JSON round trip.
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
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionBranchBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionBranchItemBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionData;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionGroupItemBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * fromJSON turns off USE_ANNOTATIONS, so these annotations are not read there. Unknown properties
 * are still skipped through the mapper feature.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPriceCollection extends GeneralBean implements Serializable {
    private Integer appVersionCode;

    private Long id;

    private Integer branchId;

    private Integer branchCompanyId;

    private boolean DISPLAY_PRICE_COLLECTION_ITEMS = false;
    private boolean validateShelfPrice = false;
    /**
     * Starts at 1. The store constructor replaces it only with a company value of at least 1. A
     * company value of 0 leaves 1, and a value of 5 gives 5. The setter itself accepts any value.
     */
    private Integer allowedPriceVariance = 1;

    private Long currencyId;
    /**
     * Maps a parent item id to its child item ids, listed in group order and without duplicates.
     */
    private Map<Long, List<Long>> itemChildIds_Map;
    /**
     * Maps an item id to a cloned branch price entry, already converted to the branch currency
     * where that was possible.
     */
    private Map<Long, PriceCollectionBranchItemBean> itemLatestPrice_Map;
    private List<HierarchyType> priceCollectionItemTypes;

    /**
     * Sort value per item. A parent-level item uses its id as the key, for example "12". A child
     * uses "itemId-parentId": item 12 under parent 7 gives "12-7".
     */
    private Map<String, Integer> itemSort_Map;
    /**
     * pc_Map and checkedIds_Map start empty in the store constructor, and nothing in this class
     * fills them.
     */
    private Map<Long, PriceCollectionItemBean> pc_Map;

    private Map<Long, List<Long>> checkedIds_Map;


    /**
     * Used when deserializing. Every map and list stays null until the JSON supplies it.
     */
    public StoreVisitBeanPriceCollection() {
        this.allowedPriceVariance = 1;
    }

    public StoreVisitBeanPriceCollection(Activity context, Store store, Integer displayItemsTypeOption, List<CurrenciesObj> mainCompanyForeignCurrencies) {
        this.allowedPriceVariance = 1;


        // With no store, only the variance default is set: the id, the flags and every collection
        // stay null.
        if (null == store) {
            return;
        }

        setAppVersionCode(AppHelper.getVersionCode(context));
        setId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());

        // Both flags come from the widget settings that DataModel holds for this context.
        setDISPLAY_PRICE_COLLECTION_ITEMS(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.PRICE_COLLECTION_SHOW_ALL_ITEMS_WITHOUT_FILTERS.getName()));
        setValidateShelfPrice(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.PRICE_COLLECTION_VALIDATE_SHELF_PRICE.getName()));

        CompanyBean companyBean = DataModel.getInstance().getCompanyBean(context);
        // compareTo >= 0 against the current default of 1 rejects company values below 1 and also
        // null.
        if (null != companyBean && null != companyBean.getAllowedPriceVariance() && companyBean.getAllowedPriceVariance().compareTo(this.allowedPriceVariance) >= 0) {
            setAllowedPriceVariance(companyBean.getAllowedPriceVariance());
        }

        // These are set to empty first, so a missing module, missing data or an exception leaves
        // them empty rather than null. itemSort_Map and currencyId are not set here and stay null
        // on those paths.
        setItemChildIds_Map(new LinkedHashMap<>());
        setItemLatestPrice_Map(new LinkedHashMap<>());
        setPriceCollectionItemTypes(new ArrayList<HierarchyType>());
        setPc_Map(new LinkedHashMap<>());
        setCheckedIds_Map(new LinkedHashMap<>());

        if(AppPreferences.getInstance(context).getHasPriceCollectionModule()){
            try {
                // The cast assumes the object stored under this key is PriceCollectionData. Any
                // failure here lands in the catch below.
                PriceCollectionData priceCollectionData = (PriceCollectionData) NoSqlManager.getObject(context, DatabaseData.priceCollection.getKey());
                if (null != priceCollectionData) {
                    Map<Long, List<PriceCollectionGroupItemBean>> mapPriceCollectionGroup = priceCollectionData.getMapPriceCollectionGroup();
                    if (null != mapPriceCollectionGroup && mapPriceCollectionGroup.size() > 0) {
                        List<PriceCollectionGroupItemBean> priceCollectionGroups = new ArrayList<>();
                        // The group stored under key 0 is the fallback item list. A branch with
                        // its own group replaces it further down.
                        if (null != mapPriceCollectionGroup.get(0L)) {
                            priceCollectionGroups = mapPriceCollectionGroup.get(0L);
                        }

                        if (null == mainCompanyForeignCurrencies) {
                            mainCompanyForeignCurrencies = new ArrayList<>();
                        }

                        PriceCollectionBranchBean priceCollectionbranch = null;
                        // The branch lookup runs only for a non-null branch id other than 0 that
                        // has an entry. Otherwise no currency is set and the latest-price map ends
                        // up empty.
                        if (null != priceCollectionData.getMapPriceCollectionbranch() && priceCollectionData.getMapPriceCollectionbranch().size() > 0 &&
                                null != store.getBranchId() && 0 != store.getBranchId() && null != priceCollectionData.getMapPriceCollectionbranch().get(store.getBranchId())) {

                            priceCollectionbranch = priceCollectionData.getMapPriceCollectionbranch().get(store.getBranchId());
                        }

                        // A new map is stored even when no branch is found, which replaces the
                        // empty map set earlier.
                        Map<Long, PriceCollectionBranchItemBean> itemLatestPriceMap = new LinkedHashMap<>();

                        if (null != priceCollectionbranch) {
                            setCurrencyId(priceCollectionbranch.getCurrencyId());

                            // toCurrency stays null when the branch currency is not in the
                            // company's foreign-currency list. It is passed to the conversions
                            // below as it is.
                            CurrenciesObj toCurrency = null;
                            for (int i = 0; i < mainCompanyForeignCurrencies.size(); i++) {
                                if (null != priceCollectionbranch.getCurrencyId() && priceCollectionbranch.getCurrencyId().equals(mainCompanyForeignCurrencies.get(i).getId())) {
                                    toCurrency = mainCompanyForeignCurrencies.get(i);
                                    break;
                                }
                            }

                            if (null != priceCollectionbranch.getPriceCollectionGroupId() && null != mapPriceCollectionGroup.get(priceCollectionbranch.getPriceCollectionGroupId())) {
                                priceCollectionGroups = mapPriceCollectionGroup.get(priceCollectionbranch.getPriceCollectionGroupId());
                            }

                            if (null != priceCollectionbranch.getMapOfLatestvalue() && priceCollectionbranch.getMapOfLatestvalue().size() > 0) {
                                for (Map.Entry<Long, PriceCollectionBranchItemBean> entry : priceCollectionbranch.getMapOfLatestvalue().entrySet()) {
                                    // Working on a clone leaves the stored branch entry unchanged.
                                    // The initial_ fields keep the original currency and prices,
                                    // and the conversion reads from them.
                                    PriceCollectionBranchItemBean cloneItem = (PriceCollectionBranchItemBean) entry.getValue().clone();
                                    cloneItem.setInitial_currencyId(cloneItem.getCurrencyId());
                                    cloneItem.setInitial_shelfPrice(cloneItem.getShelfPrice());
                                    cloneItem.setInitial_promoPrice(cloneItem.getPromoPrice());

                                    // Conversion happens only when both currency ids are known and
                                    // differ. For example, with branch currency 2, an item in
                                    // currency 3 and currency 3 found in the list, the item's
                                    // currency becomes 2 and both prices are converted from the
                                    // initial values. If currency 3 is not in the list, the item
                                    // keeps its own currency and prices.
                                    if (null != priceCollectionbranch.getCurrencyId() && null != cloneItem.getInitial_currencyId() && !priceCollectionbranch.getCurrencyId().equals(cloneItem.getInitial_currencyId())) {
                                        CurrenciesObj fromCurrency = null;
                                        for (int j = 0; j < mainCompanyForeignCurrencies.size(); j++) {
                                            // getCurrencyId is non-null here, because the check
                                            // above proved that its copy, the initial currency id,
                                            // is non-null.
                                            if (cloneItem.getCurrencyId().equals(mainCompanyForeignCurrencies.get(j).getId())) {
                                                fromCurrency = mainCompanyForeignCurrencies.get(j);
                                                break;
                                            }
                                        }

                                        if (null != fromCurrency) {
                                            cloneItem.setCurrencyId(priceCollectionbranch.getCurrencyId());
                                            cloneItem.setShelfPrice(CurrencyHelper.switchCurrencies(cloneItem.getInitial_shelfPrice(), fromCurrency, toCurrency));
                                            cloneItem.setPromoPrice(CurrencyHelper.switchCurrencies(cloneItem.getInitial_promoPrice(), fromCurrency, toCurrency));
                                        }
                                    }
                                    // Keyed by item id: if a later entry has the same item id, it
                                    // replaces the earlier one.
                                    itemLatestPriceMap.put(cloneItem.getItemId(), cloneItem);
                                }
                            }
                        }
                        setItemLatestPrice_Map(itemLatestPriceMap);

                        // An empty or missing group leaves the item types empty and
                        // itemChildIds_Map empty, and leaves itemSort_Map null.
                        if (null != priceCollectionGroups && priceCollectionGroups.size() > 0) {
                            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(context, DatabaseData.allItems.getKey());
                            Map<Long, ProductObj> itemsMap = new LinkedHashMap<>();
                            if (null != allItemsDB) {
                                if (null != allItemsDB.getProducts()) {
                                    // Competitors are added after products, so when an id appears
                                    // in both, the competitor entry is kept.
                                    itemsMap.putAll(allItemsDB.getProducts());
                                }
                                if (null != allItemsDB.getCompetitors()) {
                                    itemsMap.putAll(allItemsDB.getCompetitors());
                                }
                            }

                            List<ProductObj> priceCollectionItemList = new ArrayList<>();
                            Map<Long, List<Long>> itemChildIdsMap = new LinkedHashMap<>();

                            Map<String, Integer> itemSortMap = new LinkedHashMap<>();

                            // An entry with a parent id is only recorded as a child link with its
                            // sort key. An entry without one is a parent-level item and is looked
                            // up in the catalogue for the hierarchy.
                            for (PriceCollectionGroupItemBean priceCollectionGroupItemBean : priceCollectionGroups) {

                                if (null != priceCollectionGroupItemBean.getParentItemId()) {

                                    itemSortMap.put(priceCollectionGroupItemBean.getItemId()+"-"+priceCollectionGroupItemBean.getParentItemId(), priceCollectionGroupItemBean.getSort());

                                    List<Long> itemChildIds = itemChildIdsMap.get(priceCollectionGroupItemBean.getParentItemId());

                                    if (null == itemChildIds) {
                                        itemChildIds = new ArrayList<>();
                                        itemChildIds.add(priceCollectionGroupItemBean.getItemId());
                                        itemChildIdsMap.put(priceCollectionGroupItemBean.getParentItemId(), itemChildIds);
                                    } else {

                                        // The contains check keeps a child id from being listed
                                        // twice under the same parent. This happens when the group
                                        // repeats an entry.
                                        if (!itemChildIds.contains(priceCollectionGroupItemBean.getItemId())) {
                                            itemChildIds.add(priceCollectionGroupItemBean.getItemId());
                                            itemChildIdsMap.put(priceCollectionGroupItemBean.getParentItemId(), itemChildIds);
                                        }
                                    }

                                } else {

                                    // The sort key is recorded even when the item is not in the
                                    // catalogue. Such an item is left out of the list given to the
                                    // builder.
                                    itemSortMap.put(priceCollectionGroupItemBean.getItemId()+"", priceCollectionGroupItemBean.getSort());

                                    ProductObj priceCollectionItem = itemsMap.get(priceCollectionGroupItemBean.getItemId());
                                    if (null != priceCollectionItem) {
                                        priceCollectionItemList.add(priceCollectionItem);
                                    }
                                }
                            }

                            // displayItemsTypeOption chooses the builder. initialize must run
                            // before build, and the result replaces the empty list set earlier.
                            AbstractBuilderClass hierarchyTypeBuilder = ItemBuilderFactory.createItemBuilder(displayItemsTypeOption);
                            hierarchyTypeBuilder.initialize(priceCollectionItemList);
                            priceCollectionItemTypes = hierarchyTypeBuilder.build();

                            setItemChildIds_Map(itemChildIdsMap);
                            setItemSort_Map(itemSortMap);
                        }
                    }
                }
            } catch (Exception e) {
                // After any exception only the item types are reset to empty. Fields set before
                // the failure, such as currencyId or itemLatestPrice_Map, keep their values.
                setPriceCollectionItemTypes(new ArrayList<HierarchyType>());
            }
        }
    }

    /**
     * Changes the saved bean that is passed in, not this one. For each checked key that has an
     * entry in the saved pc_Map with null availability, availability is set to the YES id. With
     * checkedIds_Map {5: [...]} and item 5 holding null availability, item 5 becomes YES. Items
     * that are not checked, and values already set, are left as they are.
     */
    public void upgradeDataPriceCollection(StoreVisitBeanPriceCollection storeVisitSavedBeanPriceCollection) {
        if (null == storeVisitSavedBeanPriceCollection) {
            return;
        }

        Map<Long, PriceCollectionItemBean> pcItemsSaved_Map = storeVisitSavedBeanPriceCollection.getPc_Map();
        Map<Long, List<Long>> checkedIds_Map = storeVisitSavedBeanPriceCollection.getCheckedIds_Map();
        // Nothing is changed unless both maps are non-null and non-empty.
        if (null != pcItemsSaved_Map && pcItemsSaved_Map.size() > 0 && null != checkedIds_Map && checkedIds_Map.size() > 0) {
            for (Map.Entry<Long, List<Long>> entry : checkedIds_Map.entrySet()) {
                PriceCollectionItemBean pcItemsSavedSelected = pcItemsSaved_Map.get(entry.getKey());
                if (null != pcItemsSavedSelected) {
                    if (null == pcItemsSavedSelected.getAvailability()) {
                        pcItemsSavedSelected.setAvailability(Availability.availabilityYES.getId());
                    }
                }
            }
        }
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


    public boolean isDISPLAY_PRICE_COLLECTION_ITEMS() {
        return DISPLAY_PRICE_COLLECTION_ITEMS;
    }

    public void setDISPLAY_PRICE_COLLECTION_ITEMS(boolean DISPLAY_PRICE_COLLECTION_ITEMS) {
        this.DISPLAY_PRICE_COLLECTION_ITEMS = DISPLAY_PRICE_COLLECTION_ITEMS;
    }

    public boolean isValidateShelfPrice() {
        return validateShelfPrice;
    }

    public void setValidateShelfPrice(boolean validateShelfPrice) {
        this.validateShelfPrice = validateShelfPrice;
    }

    public Integer getAllowedPriceVariance() {
        return allowedPriceVariance;
    }

    public void setAllowedPriceVariance(Integer allowedPriceVariance) {
        this.allowedPriceVariance = allowedPriceVariance;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Map<Long, List<Long>> getItemChildIds_Map() {
        return itemChildIds_Map;
    }

    public void setItemChildIds_Map(Map<Long, List<Long>> itemChildIds_Map) {
        this.itemChildIds_Map = itemChildIds_Map;
    }

    public Map<Long, PriceCollectionBranchItemBean> getItemLatestPrice_Map() {
        return itemLatestPrice_Map;
    }

    public void setItemLatestPrice_Map(Map<Long, PriceCollectionBranchItemBean> itemLatestPrice_Map) {
        this.itemLatestPrice_Map = itemLatestPrice_Map;
    }

    public List<HierarchyType> getPriceCollectionItemTypes() {
        return priceCollectionItemTypes;
    }

    public void setPriceCollectionItemTypes(List<HierarchyType> priceCollectionItemTypes) {
        this.priceCollectionItemTypes = priceCollectionItemTypes;
    }

    public Map<String, Integer> getItemSort_Map() {
        return itemSort_Map;
    }

    public void setItemSort_Map(Map<String, Integer> itemSort_Map) {
        this.itemSort_Map = itemSort_Map;
    }

    public Map<Long, PriceCollectionItemBean> getPc_Map() {
        return pc_Map;
    }

    public void setPc_Map(Map<Long, PriceCollectionItemBean> pc_Map) {
        this.pc_Map = pc_Map;
    }

    public Map<Long, List<Long>> getCheckedIds_Map() {
        return checkedIds_Map;
    }

    public void setCheckedIds_Map(Map<Long, List<Long>> checkedIds_Map) {
        this.checkedIds_Map = checkedIds_Map;
    }


    /**
     * Same contract as in the other beans: null or "" input, and any parse error or
     * OutOfMemoryError, give null. Failures are logged with the JSON text.
     */
    public static StoreVisitBeanPriceCollection fromJSON(String json) {
        if (null != json && !json.equals("")) {
            try {
                JsonMapper jsonMapper=JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json,new TypeReference<StoreVisitBeanPriceCollection>() {});

            } catch (Exception | OutOfMemoryError e) {
                String error = "StoreVisitBeanPriceCollection fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage();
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
        return toJSON("StoreVisitBeanPriceCollection");
    }
}
