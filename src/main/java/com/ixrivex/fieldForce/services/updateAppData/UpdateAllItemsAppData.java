/*
 * Downloads the full item catalogue and rebuilds every structure the app derives from it. Each
 * entry of the response's item map is sorted by family type into categories, subcategories,
 * products, competitors, stock groups or others, and barcode-to-key and section-to-keys lookups
 * are filled along the way. The resulting maps are set on the DataModel singleton and written as
 * JSON through NoSqlManager. The item hierarchy is then built from the products with a builder
 * picked by the hierarchy id, and a filtered hierarchy is rebuilt when the stored filtered items
 * carry privileges. The latest response is kept in a field for getAllItemsResponse.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.FamilyGroupType;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.allItems.AllItems;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeDB;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeFilteredDB;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.database.BarcodeItemsDB;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.SectionItemsDB;
import com.ixrivex.fieldForce.objects.database.SkuStockGroupDB;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.AllItemsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateAllItemsAppData {

    /**
     * Assigned at the start of each updateData call, even when the response is null or not valid.
     * If getAllItems throws, it keeps the value from the previous call.
     */
    private AllItemsResponse allItemsResponse;

    /**
     * Rebuilds the item catalogue from a valid response. It sorts items by family type, publishes
     * the maps to DataModel, and persists them along with barcode, section, stock group and
     * hierarchy data. Exceptions while processing a valid response are printed and mark the
     * bean failed. Fetch failures and non-valid messages mark the bean failed.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {
        // The outer catch covers the fetch and the message check; a null message makes
        // equalsIgnoreCase throw, and that case also ends in a failed bean.
        try {
            allItemsResponse = sp.getAllItems();
            if (allItemsResponse != null) {
                if (allItemsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // The inner try prints the stack trace before failing the bean. Writes to
                    // NoSqlManager made before an exception are not undone here, so storage can
                    // end up holding part of the new catalogue.
                    try {
                        Map<Integer, UnitOfMeasureObj> unitOfMeasureObjMap = new LinkedHashMap<>();
                        // Units of measure come from the stored copy, not from this response. If
                        // none is stored, or the stored map is empty, the map stays empty and no
                        // item gets merged unit beans.
                        UnitOfMeasuresDB unitOfMeasuresDB_OLD = (UnitOfMeasuresDB) NoSqlManager.getObject(context, DatabaseData.unitOfMeasures.getKey());
                        if (unitOfMeasuresDB_OLD != null) {
                            if (unitOfMeasuresDB_OLD.getUnitOfMeasures() != null && unitOfMeasuresDB_OLD.getUnitOfMeasures().size() > 0) {
                                unitOfMeasureObjMap = unitOfMeasuresDB_OLD.getUnitOfMeasures();
                            }
                        }
                        // All maps are built fresh on each call, so entries missing from this
                        // response disappear from DataModel and storage instead of lingering.
                        Map<Long, ItemType> categories = new HashMap<>();
                        Map<Long, ItemType> subCategories = new HashMap<>();
                        Map<Long, ProductObj> products = new HashMap<>();
                        Map<Long, ProductObj> competitors = new HashMap<>();
                        Map<Long, ProductObj> others = new HashMap<>();
                        // LinkedHashMaps keep insertion order, which follows the iteration order
                        // of the response's item map.
                        Map<String, Long> barcodeItems = new LinkedHashMap<>();
                        Map<Integer, List<Long>> sectionItems = new LinkedHashMap<>();

                        // skuStockGroups holds stock-group entries by key, barcodeSkuStockGroup
                        // maps each code to a stock group id, and sectionSkuStockGroup maps a
                        // section type id to distinct stock group ids.
                        Map<Long, ProductObj> skuStockGroups = new HashMap<>();
                        Map<String, Long> barcodeSkuStockGroup = new LinkedHashMap<>();
                        Map<Integer, List<Long>> sectionSkuStockGroup = new LinkedHashMap<>();

                        if (allItemsResponse.getData() != null) {
                            AllItems itemMobileBranch = allItemsResponse.getData();
                            if (itemMobileBranch != null) {

                                // The hierarchy id is published and stored before any item is
                                // processed, so it is saved even if item processing later throws.
                                // A null id skips the hierarchy builders below.
                                Integer FHID = itemMobileBranch.getItemHierarchyId();
                                DataModel.getInstance().setItemsStructureType(FHID);
                                NoSqlManager.putInteger(context, DatabaseData.itemsStructureType.getKey(), FHID);

                                // An absent or empty item map still leads to empty maps being
                                // published and stored below, which wipes the earlier catalogue.
                                if (itemMobileBranch.getItemMobileBeansMap() != null && itemMobileBranch.getItemMobileBeansMap().size() > 0) {

                                    for (Map.Entry<Long, ProductObj> productObj : itemMobileBranch.getItemMobileBeansMap().entrySet()) {
                                        ProductObj obj = productObj.getValue();

                                        // A null family type makes equals throw here, and the
                                        // inner catch turns that into a failed bean. Categories
                                        // keep only id, name and alt name.
                                        if (obj.getFamilyType().equals(FamilyItemType.CATEGORY.getId())) {
                                            ItemType category = new ItemType();
                                            category.setId(obj.getId());
                                            category.setName(obj.getName());
                                            category.setAltName(obj.getAltname());
                                            categories.put(productObj.getKey(), category);
                                        } else if (obj.getFamilyType().equals(FamilyItemType.SUB_CATEGORY.getId())) {
                                            // Subcategories keep the same fields as categories
                                            // plus the parent item.
                                            ItemType subCategory = new ItemType();
                                            subCategory.setId(obj.getId());
                                            subCategory.setName(obj.getName());
                                            subCategory.setAltName(obj.getAltname());
                                            subCategory.setParentItem(obj.getParentItem());
                                            subCategories.put(productObj.getKey(), subCategory);
                                        } else if (obj.getFamilyType().equals(FamilyItemType.ITEM.getId())) {
                                            // Each item unit is matched by unit id to a stored
                                            // unit of measure and merged at item level; units with
                                            // no stored match are dropped. Example: item units 3
                                            // and 7 with only 3 stored give a one-element list.
                                            List<UnitOfMeasureObj> list_unitOfMeasureObj = new ArrayList<>();
                                            if (unitOfMeasureObjMap != null) {
                                                for (UnitOfMeasureObj objItem : obj.getItemUnitMobileBeans()) {
                                                    UnitOfMeasureObj unitOfMeasureObj = unitOfMeasureObjMap.get(objItem.getUnitId());
                                                    if (unitOfMeasureObj != null) {
                                                        list_unitOfMeasureObj.add(UnitOfMeasureObj.updateWithUOMItemLevel(objItem, unitOfMeasureObj));
                                                    }
                                                }
                                            }
                                            // If no unit matched, the setter is skipped and the
                                            // object keeps whatever updated unit list it already
                                            // held.
                                            if (list_unitOfMeasureObj.size() > 0) {
                                                obj.setUpdated_itemUnitMobileBeans(list_unitOfMeasureObj);
                                            }
                                            // Products are keyed by the response map key, not by
                                            // obj.getId().
                                            products.put(productObj.getKey(), obj);

                                            // Add the Code and its id to get the item data using the code, Each barcode/code has a unique id
                                            if (productObj.getValue().getCode() != null && !productObj.getValue().getCode().equals("")) {
                                                // A code without commas is one barcode. A
                                                // comma-separated code is split and each part maps
                                                // to the same item key: "A1,B2" maps "A1" and "B2".
                                                // split does not trim, so "A1, B2" stores " B2" with
                                                // its leading space.
                                                if (!productObj.getValue().getCode().contains(",")) {
                                                    barcodeItems.put(productObj.getValue().getCode(), productObj.getKey());
                                                    // The same codes also point at the item's stock
                                                    // group, which later lets the group show its
                                                    // members' barcodes as its own code.
                                                    if(obj.getItemStockGroupId()!= null) {
                                                        barcodeSkuStockGroup.put(productObj.getValue().getCode(), obj.getItemStockGroupId());
                                                    }
                                                } else {
                                                    for (String code : obj.getCode().split(",")) {
                                                        barcodeItems.put(code, productObj.getKey());

                                                        if(obj.getItemStockGroupId()!= null) {
                                                            barcodeSkuStockGroup.put(code, obj.getItemStockGroupId());
                                                        }
                                                    }
                                                }
                                            }
                                            // Add the Section and its SKUs for filter
                                            List<Integer> sectionTypeIds = obj.getSectionTypeIds();
                                            // Each section type collects item keys. No duplicate
                                            // check is made here, so a section id listed twice for
                                            // one item adds that key twice, unlike the stock group
                                            // list below.
                                            if (sectionTypeIds != null && sectionTypeIds.size() > 0) {
                                                for (Integer secTypeId : sectionTypeIds) {
                                                    List<Long> items = sectionItems.get(secTypeId);
                                                    if (items == null) {
                                                        items = new ArrayList<>();
                                                    }
                                                    // Add both the id of the filter type and the id of the item
                                                    items.add(productObj.getKey());
                                                    // Putting the list back is needed when it was just
                                                    // created; for an existing list it re-stores the
                                                    // same reference.
                                                    sectionItems.put(secTypeId, items);

                                                    if(obj.getItemStockGroupId()!= null) {
                                                        List<Long> stockGroupIds = sectionSkuStockGroup.get(secTypeId);
                                                        if (stockGroupIds == null) {
                                                            stockGroupIds = new ArrayList<>();
                                                        }
                                                        // Stock group ids stay distinct per section.
                                                        // Example: items 10 and 11, both in group 5 under
                                                        // section 2, leave [5] for section 2.
                                                        if(!stockGroupIds.contains(obj.getItemStockGroupId())){
                                                            stockGroupIds.add(obj.getItemStockGroupId());
                                                        }
                                                        // Add both the id of the filter type and the id of the item
                                                        sectionSkuStockGroup.put(secTypeId, stockGroupIds);
                                                    }
                                                }
                                            }
                                        } else if (obj.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) {
                                            // A competitor's code is stored whole, without comma
                                            // splitting, and is not linked to any stock group.
                                            competitors.put(productObj.getKey(), obj);

                                            // Add the Code and its id to get the item data using the code, Each barcode/code has a unique id
                                            if (productObj.getValue().getCode() != null && !productObj.getValue().getCode().equals("")) {
                                                barcodeItems.put(productObj.getValue().getCode(), productObj.getKey());
                                            }
                                        } else if (obj.getFamilyType().equals(FamilyItemType.SKU_GROUP.getId()) &&
                                                (obj.getFamilyGroupTypeId().equals(FamilyGroupType.STOCK_GROUP.getId()))) {
                                            // Only SKU groups whose group type is the stock group
                                            // land here; SKU groups of other group types fall
                                            // through to others. The group's own code maps to its
                                            // own key in both barcode maps.
                                            skuStockGroups.put(productObj.getKey(), obj);

                                            // Add the Code and its id to get the item data using the code, Each barcode/code has a unique id
                                            if (productObj.getValue().getCode() != null && !productObj.getValue().getCode().equals("")) {
                                                barcodeItems.put(productObj.getValue().getCode(), productObj.getKey());
                                                barcodeSkuStockGroup.put(productObj.getValue().getCode(), productObj.getKey());
                                            }
                                        } else {
                                            // All family types not matched above go here.
                                            // barcodeItems is shared by every branch, so when two
                                            // entries share a code, the one iterated last wins.
                                            others.put(productObj.getKey(), obj);

                                            // Add the Code and its id to get the item data using the code, Each barcode/code has a unique id
                                            if (productObj.getValue().getCode() != null && !productObj.getValue().getCode().equals("")) {
                                                barcodeItems.put(productObj.getValue().getCode(), productObj.getKey());
                                            }
                                        }
                                    }
                                }
                                // DataModel is updated before any catalogue write, so the
                                // in-memory maps already show the new catalogue if a later write
                                // throws.
                                DataModel.getInstance().setCategories(categories);
                                DataModel.getInstance().setSubcategories(subCategories);
                                DataModel.getInstance().setProducts(products);
                                DataModel.getInstance().setCompetitors(competitors);
                                DataModel.getInstance().setOthers(others);
                                DataModel.getInstance().setBarcodeItems(barcodeItems);
                                DataModel.getInstance().setSectionItems(sectionItems);

                                // AllItemsDB holds only the five family maps. Barcodes, sections
                                // and stock groups are stored under their own keys.
                                AllItemsDB db = new AllItemsDB();
                                db.setCategories(categories);
                                db.setSubCategories(subCategories);
                                db.setProducts(products);
                                db.setCompetitors(competitors);
                                db.setOthers(others);
                                NoSqlManager.putObject(context, DatabaseData.allItems.getKey(), db.toJSON());

                                BarcodeItemsDB barcodeDb = new BarcodeItemsDB();
                                barcodeDb.setBarcodeItems(barcodeItems);
                                NoSqlManager.putObject(context, DatabaseData.barcodeItems.getKey(), barcodeDb.toJSON());

                                SectionItemsDB sectionDb = new SectionItemsDB();
                                sectionDb.setSectionItems(sectionItems);
                                NoSqlManager.putObject(context, DatabaseData.sectionItems.getKey(), sectionDb.toJSON());

                                // Collect the barcodes of each stock group and show them as the group's code
                                Map<Long, ArrayList<String>> skuBarcodes = new HashMap<>();
                                // Inverts code-to-group into group-to-codes. Example: "A1" to 5
                                // and "B2" to 5 give 5 to ["A1", "B2"], so group 5's code becomes
                                // "A1, B2". A group's own code is in the map too, so it is
                                // included.
                                for (Map.Entry<String, Long> entry : barcodeSkuStockGroup.entrySet()) {
                                    if (!skuBarcodes.containsKey(entry.getValue())) {
                                        skuBarcodes.put(entry.getValue(), new ArrayList<>());
                                    }

                                    skuBarcodes.get(entry.getValue()).add(entry.getKey());
                                }

                                // Group ids referenced by items but absent from skuStockGroups are
                                // skipped. The objects in skuStockGroups are the same ProductObj
                                // instances as in the response's item map, so setCode also changes
                                // the objects reachable through getAllItemsResponse.
                                for (Map.Entry<Long, ArrayList<String>> entry : skuBarcodes.entrySet()) {
                                    if (skuStockGroups.containsKey(entry.getKey())) {
                                        skuStockGroups.get(entry.getKey()).setCode(String.join(", ", entry.getValue()));
                                    }
                                }

                                SkuStockGroupDB skuStockGroupDb = new SkuStockGroupDB();
                                skuStockGroupDb.setSkuStockGroup(skuStockGroups);
                                skuStockGroupDb.setBarcodeSkuStockGroup(barcodeSkuStockGroup);
                                skuStockGroupDb.setSectionSkuStockGroup(sectionSkuStockGroup);
                                NoSqlManager.putObject(context, DatabaseData.skuStockGroup.getKey(), skuStockGroupDb.toJSON());

                                //*********** hierarchy types start  ***********
                                DataModel.getInstance().setHierarchyTypes(null);
                                // Hierarchy types are cleared first. With a null hierarchy id,
                                // DataModel is left with none and a HierarchyTypeDB with no list
                                // set is stored.
                                HierarchyTypeDB hierarchyTypeDB = new HierarchyTypeDB();

                                if (FHID != null) {
                                    // The factory picks the builder from the hierarchy id, and
                                    // initialize is called with the products before build. Only
                                    // products feed the hierarchy, not categories, competitors or
                                    // others.
                                    AbstractBuilderClass itemBuilder = ItemBuilderFactory.createItemBuilder(FHID);
                                    itemBuilder.initialize(new ArrayList<>(products.values()));

                                    List<HierarchyType> hierarchyTypeList = itemBuilder.build();
                                    hierarchyTypeDB.setHierarchyTypeList(hierarchyTypeList);
                                    DataModel.getInstance().setHierarchyTypes(hierarchyTypeList);
                                }

                                NoSqlManager.putObject(context, DatabaseData.hierarchyTypes.getKey(), hierarchyTypeDB.toJSON());

                                // Filtered state is reset on every run: cleared in DataModel,
                                // privileges set to false and the stored copy deleted. It is
                                // recreated only when the stored filtered items report privileges.
                                DataModel.getInstance().setHierarchyTypesFiltered(null);
                                DataModel.getInstance().setHasPrivileges(false);
                                NoSqlManager.deleteObject(context, DatabaseData.hierarchyTypesFiltered.getKey());
                                FilteredItemsDB filteredItemsDB = (FilteredItemsDB) NoSqlManager.getObject(context, DatabaseData.filteredItems.getKey());
                                // Filtered item ids come from storage, not from this response. Ids
                                // that are not in the new products are skipped. If none match,
                                // hasPrivileges stays true while no filtered hierarchy is built or
                                // stored.
                                if (filteredItemsDB != null && filteredItemsDB.isHasPrivileges()) {
                                    HierarchyTypeFilteredDB hierarchyTypeFilteredDB = new HierarchyTypeFilteredDB();
                                    DataModel.getInstance().setHasPrivileges(true);
                                    if (filteredItemsDB.getFilteredItems() != null && filteredItemsDB.getFilteredItems().size() > 0) {
                                        List<ProductObj> filteredList = new ArrayList<>();
                                        for (Long filteredItemId : filteredItemsDB.getFilteredItems()) {
                                            if (products.get(filteredItemId) != null) {
                                                filteredList.add(products.get(filteredItemId));
                                            }
                                        }
                                        if (FHID != null && filteredList.size() > 0) {

                                            AbstractBuilderClass itemFilteredBuilder = ItemBuilderFactory.createItemBuilder(FHID);

                                            itemFilteredBuilder.initialize(filteredList);
                                            List<HierarchyType> hierarchyFilteredList = itemFilteredBuilder.build();
                                            hierarchyTypeFilteredDB.setHierarchyTypeFilteredList(hierarchyFilteredList);
                                            DataModel.getInstance().setHierarchyTypesFiltered(hierarchyFilteredList);

                                            NoSqlManager.putObject(context, DatabaseData.hierarchyTypesFiltered.getKey(), hierarchyTypeFilteredDB.toJSON());

                                        }
                                    }
                                }
                                //*********** hierarchy types end  ***********
                            }

                        }
                    } catch (Exception e) {
                        // Any exception while processing a valid response is printed and then
                        // reported through the bean.
                        e.printStackTrace();
                        initError(listenerBean);
                    }
                } else {
                    // A non-valid message fails the section and records, through
                    // ResponseUtils.isReLogin, whether the invalid-token flag should be set.
                    initError(listenerBean);
                    boolean isLogin = ResponseUtils.isReLogin(allItemsResponse);
                    listenerBean.setInvalidToken(isLogin);
                }
            } else {
                initError(listenerBean);
            }
        } catch (Exception e) {
            // Catches exceptions thrown by the fetch itself or by the message check.
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Only clears the result and appends the label; a later success cannot set the result back to
     * true.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"all items\" ");
    }

    /**
     * Returns the response from the latest fetch, or null before the first call. Stock group
     * entries in it may have had their code rewritten by updateData.
     */
    public AllItemsResponse getAllItemsResponse() {
        return allItemsResponse;
    }
}
