/*
 * Checks the stock a user has recorded for a store visit's placement items, and also strips stock
 * rows that have no recorded quantity. The public invoke methods reset the flag and message
 * fields, then call checkData. checkData walks every item's products and routes each through
 * processVisitStockBean. That step fills per-item TreeMaps of problem product names, which are
 * then joined into the message builders. The flags and messages stay on the instance for the
 * caller to read through the getters, so one instance holds the result of its most recent invoke.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActionsStockHelper {

    /**
     * Result holder and checker in one object: each invoke overwrites its fields and returns this,
     * so calls can be chained and the getters read straight after.
     */
    public static class CheckDataPlacementStock {
        private boolean existMissingQty;
        private StringBuilder existMissingQtyMsg;
        private boolean existEmptyStock;
        private StringBuilder existEmptyStockMsg;
        private boolean existStock;
        private boolean existMissingRequiredExpiries;
        private StringBuilder missingRequiredExpiriesMsg;
        private boolean existWrongQty;
        /**
         * Holds the wrong-quantity message "Item: productA, productB - Item2: ...", or the
         * exception text when a check threw.
         */
        private StringBuilder msg;
        private boolean existEmptyExpiryItem;
        private StringBuilder existEmptyExpiryMsg;
        private boolean existEmptyRequiredImages;
        private boolean existDuplicateDate;
        /**
         * Set only in the catch blocks; neither invoke clears it, so once true it stays true for
         * the life of this object.
         */
        private boolean existException;
        /**
         * True when the first invoke went on to run the second pass over non-listed hierarchy
         * types.
         */
        private boolean isDelistedItems;

        /**
         * The message builders are left null here, so their getters return null until an invoke
         * has run; existEmptyExpiryMsg stays null unless the ten-argument invoke runs.
         */
        public CheckDataPlacementStock() {
            existMissingQty = false;
            existEmptyStock = false;
            existStock = false;
            existMissingRequiredExpiries = false;
            existWrongQty = false;
            existEmptyExpiryItem = false;
            existEmptyRequiredImages = false;
            existDuplicateDate = false;
            isDelistedItems = false;
        }

        public StringBuilder getExistMissingQtyMsg() {
            return existMissingQtyMsg;
        }

        public boolean isExistMissingQty() {
            return existMissingQty;
        }

        public boolean isExistEmptyStock() {
            return existEmptyStock;
        }

        public boolean isExistStock() {
            return existStock;
        }

        public StringBuilder getExistEmptyStockMsg() {
            return existEmptyStockMsg;
        }

        public boolean isExistMissingRequiredExpiries() {
            return existMissingRequiredExpiries;
        }

        public StringBuilder getMissingRequiredExpiriesMsg() {
            return missingRequiredExpiriesMsg;
        }

        public boolean isExistWrongQty() {
            return existWrongQty;
        }

        public boolean isExistEmptyExpiryItem() {
            return existEmptyExpiryItem;
        }

        public StringBuilder getExistEmptyExpiryMsg() {
            return existEmptyExpiryMsg;
        }

        public boolean isExistEmptyRequiredImages() {
            return existEmptyRequiredImages;
        }

        public boolean isExistDuplicateDate() {
            return existDuplicateDate;
        }

        public boolean isExistException() {
            return existException;
        }

        public StringBuilder getMsg() {
            return msg;
        }

        public boolean isDelistedItems() {
            return isDelistedItems;
        }


        /**
         * Runs the check over the stored visit data in up to two passes: first the listed
         * hierarchy types, then, only if that pass found nothing wrong, the non-listed ones. The
         * expiry-specific flags are not reset here.
         */
        public CheckDataPlacementStock invoke(boolean displayNames, Map<Integer, ItemType> itemFilter, StoreVisitBeanStockData storeVisitBeanStockData, StoreVisitBeanStock storeVisitBeanStock, StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires) {
            existMissingQty = false;
            existMissingQtyMsg = new StringBuilder();
            existEmptyStock = false;
            existEmptyStockMsg = new StringBuilder();
            existStock = false;
            existMissingRequiredExpiries = false;
            missingRequiredExpiriesMsg = new StringBuilder();
            existWrongQty = false;
            msg = new StringBuilder();
            isDelistedItems = false;
            // With either bean null, or an empty placement map, every flag stays false and this is
            // returned unchanged.
            if (storeVisitBeanStockData != null && storeVisitBeanStock != null) {
                try {
                    if (storeVisitBeanStock.getPlacement_stockMap() != null && storeVisitBeanStock.getPlacement_stockMap().size() > 0) {
                        // Defaults to an empty map, so processing finds no preset expiries and
                        // treats every nonzero quantity as lacking one.
                        Map<Integer, Map<Long, ExpiryParam>> expiriesByItem = new LinkedHashMap<>();
                        // existEmptyStock was cleared just above, so in practice this depends only
                        // on whether tracked expiries exist.
                        if(!existEmptyStock && storeVisitBeanTrackingExpires != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0) {
                            expiriesByItem = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();
                        }
                        // A null isDelisted makes checkData accept beans whether delisted or not.
                        checkData(displayNames, null, itemFilter, storeVisitBeanStockData.getPlacementHierarchyTypes(),
                                storeVisitBeanStock.getPlacement_stockMap(), storeVisitBeanStockData.isHasSysStockAudit(),
                                storeVisitBeanStockData.isHasStockExpiryRequired(), storeVisitBeanStockData.isDisplayAllItems(),
                                storeVisitBeanStockData.isRequiredToFillAllQty(), expiriesByItem);
                        // The second pass adds to the same fields without clearing them, which is
                        // harmless only because it runs when all four have stayed false.
                        if (!existMissingQty && !existEmptyStock && !existMissingRequiredExpiries && !existWrongQty) { //checking non-listed items
                            // Set before the second pass, so any of the four flags found true
                            // alongside this one came from the non-listed types.
                            isDelistedItems = true;
                            checkData(displayNames, null, itemFilter, storeVisitBeanStockData.getPlacementHierarchyTypesNL(),
                                    storeVisitBeanStock.getPlacement_stockMap(), storeVisitBeanStockData.isHasSysStockAudit(),
                                    storeVisitBeanStockData.isHasStockExpiryRequired(), storeVisitBeanStockData.isDisplayAllItems(),
                                    storeVisitBeanStockData.isRequiredToFillAllQty(), expiriesByItem);
                        }
                    }
                } catch (Exception ex) {
                    existException = true;
                    // Replaces any partial message with the exception text; flags set before the
                    // throw keep their values.
                    msg = new StringBuilder("Exception checking Stock : " + ex.getMessage());
                }
            }
            return this;
        }

        /**
         * Runs a single pass with the caller's filter and data, then hands the expiries gathered
         * for products with stock to the expiry checker. isDelistedItems is not touched here.
         */
        public CheckDataPlacementStock invoke(boolean displayNames, Boolean isDelisted, Map<Integer, ItemType> itemFilter, List<HierarchyType> hierarchyTypes, Map<Integer, LinkedHashMap<Long, VisitStockBean>> stockMap, boolean trackSysStockAudit, boolean trackStockExpiry, boolean hasAllItems, boolean requiredQtyForAllItems, Map<Integer, Map<Long, ExpiryParam>> presetExpiriesByItem) {
            existMissingQty = false;
            existMissingQtyMsg = new StringBuilder();
            existEmptyStock = false;
            existEmptyStockMsg = new StringBuilder();
            existStock = false;
            existMissingRequiredExpiries = false;
            missingRequiredExpiriesMsg = new StringBuilder();
            existWrongQty = false;
            msg = new StringBuilder();
            try {
                // The returned map holds only the preset expiry entries whose product had a filled
                // quantity, keyed item then product.
                Map<Integer, Map<Long, ExpiryParam>> expiriesByItem = checkData(displayNames, isDelisted, itemFilter, hierarchyTypes, stockMap, trackSysStockAudit, trackStockExpiry, hasAllItems, requiredQtyForAllItems, presetExpiriesByItem);

                // Copies the expiry checker's four results onto this object so one result covers
                // both stock and expiry problems.
                ActionsTrackingExpiryHelper.CheckDataPlacementExpiry checkDataPlacementExpiry = new ActionsTrackingExpiryHelper.CheckDataPlacementExpiry().invoke(displayNames, itemFilter, expiriesByItem); //make sure to show unfilled expiries
                existEmptyExpiryItem = checkDataPlacementExpiry.isExistEmptyExpiryItem();
                existEmptyExpiryMsg = checkDataPlacementExpiry.getExistEmptyExpiryMsg();
                existEmptyRequiredImages = checkDataPlacementExpiry.isExistEmptyRequiredImages();
                existDuplicateDate = checkDataPlacementExpiry.isExistDuplicateDate();

            } catch (Exception ex) {
                existException = true;
                msg = new StringBuilder("Exception checking Stock : " + ex.getMessage());
            }
            return this;
        }

        /**
         * Walks every product bean in stockMap, collects problem product names per item,
         * optionally checks that every hierarchy product was recorded, and then folds the per-item
         * names into the message builders. stockMap must be non-null whenever hierarchyTypes is
         * non-empty.
         */
        private Map<Integer, Map<Long, ExpiryParam>> checkData(boolean displayNames, Boolean isDelisted, Map<Integer, ItemType> itemFilter, List<HierarchyType> hierarchyTypes, Map<Integer, LinkedHashMap<Long, VisitStockBean>> stockMap, boolean trackSysStockAudit, boolean trackStockExpiry, boolean hasAllItems, boolean requiredQtyForAllItems, Map<Integer, Map<Long, ExpiryParam>> presetExpiriesByItem) {
            // TreeMaps keyed by item id make each joined message list items in ascending id order.
            Map<Integer, StringBuilder> emptyStockByItems = new TreeMap<>();
            Map<Integer, StringBuilder> missingRequiredExpiryByItems = new TreeMap<>();
            Map<Integer, StringBuilder> wrongQtyByItems = new TreeMap<>();
            LinkedHashMap<Integer, Map<Long, ExpiryParam>> expiriesByItem = new LinkedHashMap<>();

            // With no hierarchy types nothing is processed and the returned expiry map is empty,
            // though the message-building loops below still run over empty maps.
            if (hierarchyTypes != null && hierarchyTypes.size() > 0) {
                for (Map.Entry<Integer, LinkedHashMap<Long, VisitStockBean>> entry : stockMap.entrySet()) {
                    Integer itemId = entry.getKey();
                    LinkedHashMap<Long, VisitStockBean> valueStockMap = entry.getValue();

                    // existStock goes true as soon as any item has at least one product row, even
                    // if every row is later reported empty.
                    if (valueStockMap != null && !valueStockMap.isEmpty()) {
                        existStock = true;
                        for (Map.Entry<Long, VisitStockBean> entryVisitStockBeanMap : valueStockMap.entrySet()) {
                            VisitStockBean visitStockBean = entryVisitStockBeanMap.getValue();

                            // isDelisted null means no filtering; otherwise only beans whose
                            // delisted value equals it are checked.
                            if(visitStockBean != null && (isDelisted == null || visitStockBean.getIsDelisted() == isDelisted)) {
                                processVisitStockBean(displayNames, itemId, visitStockBean, presetExpiriesByItem, expiriesByItem, emptyStockByItems,
                                        missingRequiredExpiryByItems, wrongQtyByItems, trackSysStockAudit, trackStockExpiry);
                            }
                        }
                    }
                }
                // Only when the visit shows all items and demands a quantity for each: an item is
                // missing if it has no stock map at all or any product in its hierarchy subtree
                // lacks a row.
                if (hasAllItems && requiredQtyForAllItems) { //check missing quantities for each item visit type
                    for (HierarchyType ht : hierarchyTypes) {
                        int itemId = ht.getId().intValue();
                        boolean existMissingItem = stockMap.get(itemId) == null || existMissingItem(ht, stockMap.get(itemId));
                        if (existMissingItem) {
                            // itemFilter must contain every hierarchy type's id here; a missing
                            // entry throws and is caught by invoke.
                            String displayItemName = itemFilter.get(itemId).getDisplayItemName(displayNames);
                            // Names are joined with " - ", and a name is skipped if the message
                            // already contains that text, so repeated hierarchy types for one item
                            // add it once.
                            if (existMissingQtyMsg.length() == 0)
                                existMissingQtyMsg = new StringBuilder(displayItemName);
                            else if (!existMissingQtyMsg.toString().contains(displayItemName)) {
                                existMissingQtyMsg.append(" - ").append(displayItemName);
                            }
                            existMissingQty = true;
                        }
                    }
                }
            }

            // Produces e.g. item 3 "Dairy" with "Milk, Cheese" and item 7 "Bakery" with "Bread" as
            // "Dairy: Milk, Cheese - Bakery: Bread"; items absent from itemFilter are left out of
            // the text while the flag stays set.
            for (Map.Entry<Integer, StringBuilder> entry : emptyStockByItems.entrySet()) { //add itemName for every Category of empty stock
                if (itemFilter != null && itemFilter.get(entry.getKey()) != null) {
                    if (existEmptyStockMsg.length() == 0)
                        existEmptyStockMsg = new StringBuilder(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    else {
                        existEmptyStockMsg.append(" - ").append(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    }
                }
            }

            // Same joining as above, written into msg for products whose expiry total did not fit
            // the stock.
            for (Map.Entry<Integer, StringBuilder> entry : wrongQtyByItems.entrySet()) { //add itemName for every Category of wrong quantity
                if (itemFilter != null && itemFilter.get(entry.getKey()) != null) {
                    if (msg.length() == 0)
                        msg = new StringBuilder(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    else {
                        msg.append(" - ").append(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    }
                }
            }

            // Same joining again for products that needed an expiry entry but had none.
            for (Map.Entry<Integer, StringBuilder> entry : missingRequiredExpiryByItems.entrySet()) { //add itemName for every Category of missing required expiry
                if (itemFilter != null && itemFilter.get(entry.getKey()) != null) {
                    if (missingRequiredExpiriesMsg.length() == 0)
                        missingRequiredExpiriesMsg = new StringBuilder(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    else {
                        missingRequiredExpiriesMsg.append(" - ").append(itemFilter.get(entry.getKey()).getDisplayItemName(displayNames)).append(": ").append(entry.getValue());
                    }
                }
            }
            // Callers feed this into the expiry checker so only expiries for products that
            // actually have stock get validated.
            return expiriesByItem;
        }

        /**
         * A bean with per-unit quantities is checked unit by unit; otherwise its single bean-level
         * quantity is checked.
         */
        private void processVisitStockBean(boolean displayNames, Integer itemId, VisitStockBean visitStockBean, Map<Integer, Map<Long, ExpiryParam>> presetExpiriesByItem, Map<Integer, Map<Long, ExpiryParam>> expiriesByItem, Map<Integer, StringBuilder> emptyStockByItems, Map<Integer, StringBuilder> missingRequiredExpiryByItems, Map<Integer, StringBuilder> wrongQtyByItems, boolean trackSysStockAudit, boolean trackStockExpiry) {
            if (visitStockBean.getStockUOMMap() != null && !visitStockBean.getStockUOMMap().isEmpty()) {
                processStockUOMMap(displayNames, itemId, visitStockBean, presetExpiriesByItem, expiriesByItem, emptyStockByItems, missingRequiredExpiryByItems, wrongQtyByItems, trackSysStockAudit, trackStockExpiry);
            } else {
                processVisitStockBeanWithoutUOM(displayNames, itemId, visitStockBean, presetExpiriesByItem, expiriesByItem, emptyStockByItems, missingRequiredExpiryByItems, wrongQtyByItems, trackSysStockAudit, trackStockExpiry);
            }
        }

        /**
         * Checks each unit of measure of one product: an empty unit stops the scan, otherwise the
         * unit's expiry quantities are summed and compared with its stock. The three booleans
         * below span all units, so each problem adds the product name at most once.
         */
        private void processStockUOMMap(boolean displayNames, Integer itemId, VisitStockBean visitStockBean, Map<Integer, Map<Long, ExpiryParam>> presetExpiriesByItem, Map<Integer, Map<Long, ExpiryParam>> expiriesByItem, Map<Integer, StringBuilder> emptyStockByItems, Map<Integer, StringBuilder> missingRequiredExpiryByItems, Map<Integer, StringBuilder> wrongQtyByItems, boolean trackSysStockAudit, boolean trackStockExpiry) {
            boolean expiryAdded = false;
            boolean qtyChecked = false;
            boolean requiredAdded = false;
            for (Map.Entry<Integer, StockUOM> entryStockUOM : visitStockBean.getStockUOMMap().entrySet()) {
                StockUOM stockUOM = entryStockUOM.getValue();
                // Unit quantity is required, and the system quantity too when the visit tracks a
                // system stock audit.
                if (stockUOM.getQuantity() == null || (trackSysStockAudit && stockUOM.getSysQuantity() == null)) {
                    addStockPlacementMsg(emptyStockByItems, itemId, visitStockBean.getDisplayName(displayNames));
                    // Stops at the first empty unit so the product is listed as empty once; units
                    // after it are not checked.
                    break;
                } else { //quantity has be filled in
                    if (stockUOM.getQuantity() != null) {
                        // Reset for every unit, because expiry quantities are matched to stock by
                        // unit id and compared per unit.
                        BigDecimal expiryTotalAllUOMs = BigDecimal.ZERO;
                        BigDecimal totalStock = stockUOM.getQuantity();


                        // Without a product id or preset expiries for this item, the last
                        // else-branch below applies instead.
                        if (visitStockBean.getProductId() != null && presetExpiriesByItem.get(itemId) != null) {
                            Map<Long, ExpiryParam> presetExpiriesByProduct = presetExpiriesByItem.get(itemId);

                            if (presetExpiriesByProduct != null && presetExpiriesByProduct.get(visitStockBean.getProductId()) != null) {
                                ExpiryParam expiryParam = presetExpiriesByProduct.get(visitStockBean.getProductId());
                                if(expiryParam != null) {
                                    // Records the matched expiry so the returned map covers this
                                    // product, whichever unit triggered it.
                                    if (expiriesByItem.get(itemId) == null)
                                        expiriesByItem.put(itemId, new LinkedHashMap<Long, ExpiryParam>());
                                    expiriesByItem.get(itemId).put(visitStockBean.getProductId(), expiryParam);

                                    //calculate expiry for each UOM
                                    if (expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                                        for (Map.Entry<Integer, ExpiryUOM> entry : expiryParam.getExpiryUOMMap().entrySet()) {
                                            ExpiryUOM expiryUOM = entry.getValue();

                                            // Only expiry lines for the same unit count toward
                                            // this unit's total.
                                            if (stockUOM.getUnitId().equals(expiryUOM.getUnitId())) {
                                                // A blank expiry quantity is reported once per
                                                // product, when the expiry is marked remaining or
                                                // the stock is nonzero; e.g. stock 0 and not
                                                // remaining is not reported, stock 5 is.
                                                if (expiryUOM.getQuantity() != null) {
                                                    expiryTotalAllUOMs = expiryTotalAllUOMs.add(expiryUOM.getQuantity());
                                                } else if (!expiryAdded && (expiryParam.getIsRemaining() && stockUOM.getQuantity().compareTo(BigDecimal.ZERO) == 0 || stockUOM.getQuantity().compareTo(BigDecimal.ZERO) != 0)) {
                                                    expiryAdded = true;
                                                    if (trackStockExpiry)
                                                        checkRequiredStockExpiry(displayNames, true, visitStockBean, itemId, missingRequiredExpiryByItems);
                                                }
                                            }
                                        }
                                    }

                                    //calculate expiry for each Child default UOM
                                    if (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0) {
                                        // Child expiry lines add to the same unit total, but
                                        // whether a blank one is reported uses the parent's
                                        // remaining setting.
                                        for (ExpiryParam expiryChild : expiryParam.getExpiryChild()) {
                                            if (expiryChild.getExpiryUOMMap() != null && expiryChild.getExpiryUOMMap().size() > 0) {
                                                for (Map.Entry<Integer, ExpiryUOM> entry : expiryChild.getExpiryUOMMap().entrySet()) {
                                                    ExpiryUOM expiryUOM = entry.getValue();

                                                    if (stockUOM.getUnitId().equals(expiryUOM.getUnitId())) {
                                                        if (expiryUOM.getQuantity() != null) {
                                                            expiryTotalAllUOMs = expiryTotalAllUOMs.add(expiryUOM.getQuantity());
                                                        } else if (!expiryAdded && (expiryParam.getIsRemaining() && stockUOM.getQuantity().compareTo(BigDecimal.ZERO) == 0 || stockUOM.getQuantity().compareTo(BigDecimal.ZERO) != 0)) {
                                                            expiryAdded = true;
                                                            if (trackStockExpiry)
                                                                checkRequiredStockExpiry(displayNames, true, visitStockBean, itemId, missingRequiredExpiryByItems);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if(!visitStockBean.getIsStockGroup() && stockUOM.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                                // No preset expiry exists for this product, so a nonzero unit
                                // quantity of a non-group product needs one; requiredAdded limits
                                // it to one report per product.
                                if(!requiredAdded) {
                                    requiredAdded = true;
                                    if (trackStockExpiry)
                                        checkRequiredStockExpiry(displayNames, trackStockExpiry, visitStockBean, itemId, missingRequiredExpiryByItems);
                                }
                            }
                        }else if(!visitStockBean.getIsStockGroup() && stockUOM.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                            // Same rule as the branch above, for when the item has no preset
                            // expiries or the product has no id.
                            if(!requiredAdded) {
                                requiredAdded = true;
                                if (trackStockExpiry)
                                    checkRequiredStockExpiry(displayNames, trackStockExpiry, visitStockBean, itemId, missingRequiredExpiryByItems);
                            }
                        }





                        // With expiry tracking any mismatch is wrong, without it only an excess:
                        // stock 10 and expiries 6 fail only when tracking, 12 fail either way.
                        // With tracking, a nonzero unit lacking expiries also fails, as its total
                        // stays 0.
                        if (!qtyChecked && !visitStockBean.getIsStockGroup() && (trackStockExpiry && expiryTotalAllUOMs.compareTo(totalStock) != 0 || expiryTotalAllUOMs.compareTo(totalStock) > 0)) {
                            qtyChecked = true;
                            addQtyPlacementMsg(wrongQtyByItems, itemId, visitStockBean.getDisplayName(displayNames));
                        }
                    }
                }
            }
        }


        /**
         * Single-quantity form of the unit check: the parent expiry quantity plus every child's
         * quantity must fit the bean's quantity.
         */
        private void processVisitStockBeanWithoutUOM(boolean displayNames, Integer itemId, VisitStockBean visitStockBean, Map<Integer, Map<Long, ExpiryParam>> presetExpiriesByItem, Map<Integer, Map<Long, ExpiryParam>> expiriesByItem, Map<Integer, StringBuilder> emptyStockByItems, Map<Integer, StringBuilder> missingRequiredExpiryByItems, Map<Integer, StringBuilder> wrongQtyByItems, boolean trackSysStockAudit, boolean trackStockExpiry) {
            // An empty product is recorded once and nothing else is checked for it.
            if (visitStockBean.getQuantity() == null || (trackSysStockAudit && visitStockBean.getSysQuantity() == null)) {
                addStockPlacementMsg(emptyStockByItems, itemId, visitStockBean.getDisplayName(displayNames));
            } else { //quantity has be filled in
                if (visitStockBean.getQuantity() != null) {
                    BigDecimal totalStock = visitStockBean.getQuantity();

                    // Mirrors the unit path: with no matching preset expiry, a nonzero quantity of
                    // a non-group product is reported as missing an expiry when tracking.
                    if(visitStockBean.getProductId() != null && presetExpiriesByItem.get(itemId) != null) {
                        Map<Long, ExpiryParam> presetExpiriesByProduct = presetExpiriesByItem.get(itemId);
                        if (presetExpiriesByProduct != null && presetExpiriesByProduct.get(visitStockBean.getProductId()) != null) {
                            ExpiryParam expiryParam = presetExpiriesByProduct.get(visitStockBean.getProductId());
                            if (expiryParam != null) {
                                if (expiriesByItem.get(itemId) == null)
                                    expiriesByItem.put(itemId, new LinkedHashMap<Long, ExpiryParam>());
                                expiriesByItem.get(itemId).put(visitStockBean.getProductId(), expiryParam);

                                //calculate total Expiry
                                BigDecimal totalExpiry = BigDecimal.ZERO;
                                // Stops a blank child quantity from repeating a report already
                                // made for the parent or an earlier child.
                                boolean expiryAdded = false;
                                // A blank parent quantity is reported when the expiry is remaining
                                // or the stock is nonzero, matching the unit path.
                                if (expiryParam.getQuantity() != null)
                                    totalExpiry = totalExpiry.add(expiryParam.getQuantity());
                                else if ((expiryParam.getIsRemaining() && visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) == 0 || visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) != 0)) {
                                    expiryAdded = true;
                                    if (trackStockExpiry)
                                        checkRequiredStockExpiry(displayNames, true, visitStockBean, itemId, missingRequiredExpiryByItems);
                                }

                                if (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0) {
                                    for (ExpiryParam expiryChild : expiryParam.getExpiryChild()) {
                                        if (expiryChild.getQuantity() != null)
                                            totalExpiry = totalExpiry.add(expiryChild.getQuantity());
                                        else if (!expiryAdded && (expiryParam.getIsRemaining() && visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) == 0 || visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) != 0)) {
                                            expiryAdded = true;
                                            if (trackStockExpiry)
                                                checkRequiredStockExpiry(displayNames, true, visitStockBean, itemId, missingRequiredExpiryByItems);
                                        }
                                    }
                                }

                                // Same comparison as for units: e.g. stock 8 and expiries 5 + 3 =
                                // 8 pass, 5 + 4 = 9 fail even without tracking.
                                if (!visitStockBean.getIsStockGroup() && (trackStockExpiry && totalExpiry.compareTo(totalStock) != 0 || totalExpiry.compareTo(totalStock) > 0))
                                    addQtyPlacementMsg(wrongQtyByItems, itemId, visitStockBean.getDisplayName(displayNames));
                            }
                        }else if(!visitStockBean.getIsStockGroup() && visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                            if(trackStockExpiry)
                                checkRequiredStockExpiry(displayNames, trackStockExpiry, visitStockBean, itemId, missingRequiredExpiryByItems);
                        }
                    }else if(!visitStockBean.getIsStockGroup() && visitStockBean.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                        if(trackStockExpiry)
                            checkRequiredStockExpiry(displayNames, trackStockExpiry, visitStockBean, itemId, missingRequiredExpiryByItems);
                    }
                }
            }
        }

        /**
         * Appends a product name to its item's list, comma separated, and raises existEmptyStock.
         */
        private void addStockPlacementMsg(Map<Integer, StringBuilder> emptyStockByItems, Integer itemId, String displayName) {
            if (emptyStockByItems.get(itemId) == null)
                emptyStockByItems.put(itemId, new StringBuilder());
            else
                emptyStockByItems.get(itemId).append(", ");
            emptyStockByItems.get(itemId).append(displayName);
            existEmptyStock = true;
        }

        /**
         * Appends a product name to its item's wrong-quantity list, comma separated, and raises
         * existWrongQty.
         */
        private void addQtyPlacementMsg(Map<Integer, StringBuilder> wrongQtyByItems, Integer itemId, String displayName) {
            if (wrongQtyByItems.get(itemId) == null)
                wrongQtyByItems.put(itemId, new StringBuilder());
            else {
                wrongQtyByItems.get(itemId).append(", ");
            }
            wrongQtyByItems.get(itemId).append(displayName);
            existWrongQty = true;
        }

        /**
         * Does nothing when the flag is false; callers already check it, so the inner test repeats
         * the guard.
         */
        private void checkRequiredStockExpiry(boolean displayNames, boolean trackStockExpiry, VisitStockBean visitStockBean, Integer itemId, Map<Integer, StringBuilder> missingRequiredExpiryByItems) {
            if (trackStockExpiry) {
                if (missingRequiredExpiryByItems.get(itemId) == null)
                    missingRequiredExpiryByItems.put(itemId, new StringBuilder());
                else {
                    missingRequiredExpiryByItems.get(itemId).append(", ");
                }
                missingRequiredExpiryByItems.get(itemId).append(visitStockBean.getDisplayName(displayNames));
                existMissingRequiredExpiries = true;
            }
        }

        /**
         * Depth-first over a hierarchy type and its descendants, returning true at the first
         * product id with no row in the map. Both lists are iterated directly, so they must be
         * non-null.
         */
        private boolean existMissingItem(HierarchyType ht, LinkedHashMap<Long, VisitStockBean> visitStockBeanMap) {
            for (ProductIds p : ht.getItems()) {
                if (!visitStockBeanMap.containsKey(p.getId())) {
                    return true;
                }
            }
            for (HierarchyType ht_ : ht.getChildHierarchyType()) {
                if (existMissingItem(ht_, visitStockBeanMap)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes product rows with no recorded quantity, using the same delisted filter as
         * checkData, so unaudited rows are dropped before the data goes further.
         */
        public void removeUnAuditedItems(Boolean isDelisted, Map<Integer, LinkedHashMap<Long, VisitStockBean>> stockMap, boolean trackSysStockAudit) {
            for (Map.Entry<Integer, LinkedHashMap<Long, VisitStockBean>> entry : stockMap.entrySet()) {
                if(entry.getValue() != null && entry.getValue().size() > 0) {
                    // Iterates a copy of the values because rows are removed from the underlying
                    // map inside the loop, which would otherwise break the iteration.
                    List<VisitStockBean> listVisitStockBeans = new ArrayList<>(entry.getValue().values());
                    for (VisitStockBean visitStockBean : listVisitStockBeans) {
                        if(visitStockBean != null && (isDelisted == null || visitStockBean.getIsDelisted() == isDelisted)) {
                            if (visitStockBean.getStockUOMMap() != null && visitStockBean.getStockUOMMap().size() > 0) {
                                boolean isAudited = false;
                                for (Map.Entry<Integer, StockUOM> entryStockUOM : visitStockBean.getStockUOMMap().entrySet()) {
                                    StockUOM stockUOM = entryStockUOM.getValue();
                                    // A unit counts as audited if it has a quantity, or a system
                                    // quantity when the audit is tracked; one such unit keeps the
                                    // whole product.
                                    if (stockUOM.getQuantity() != null || (trackSysStockAudit && stockUOM.getSysQuantity() != null)) {
                                        isAudited = true;
                                        break;
                                    }
                                }

                                if (!isAudited) {
                                    // Removes by the bean's product id, so only an entry stored
                                    // under that key is dropped.
                                    entry.getValue().remove(visitStockBean.getProductId());
                                }
                            } else if (visitStockBean.getQuantity() == null && (!trackSysStockAudit || visitStockBean.getSysQuantity() == null)) {
                                // A bean without units is removed when its quantity is empty and,
                                // under audit tracking, its system quantity is empty too.
                                entry.getValue().remove(visitStockBean.getProductId());
                            }
                        }
                    }
                }
            }
        }



    }
}
