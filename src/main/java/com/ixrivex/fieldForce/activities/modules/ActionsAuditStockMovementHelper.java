/*
 * Turns a store visit's pre-audit stock requests into expected quantities on the stock
 * replenishment audit, and checks that audit for products still to be counted.
 * updateStockMovementAudit works in three passes. It first gathers the requested quantities into
 * two temporary maps. It then prunes expectations that are no longer requested from the existing
 * audit map, and finally adds or updates entries from those maps, creating missing products from
 * the catalogue, before saving the replenishment bean. CheckDataSMAudit reads the same audit map
 * afterwards: invoke walks it once and collects the display names of products whose expectations
 * lack a count, or that have no count at all.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.audit.PreAuditUOMQtyBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementUOMQtyBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stock replenishment (stock movement) audit: the quantities requested in the pre-audit become
 * the expected quantities the merchandiser then counts.
 */
public class ActionsAuditStockMovementHelper {

    /**
     * Copies the pre-audit's requested stock into the replenishment audit map as expected
     * quantities, keyed by product id: per unit of measure for products requested by unit
     * (summed over sections), or as the product's expected quantity for a plain stock request.
     * Expected quantities no longer requested are cleared, and an entry left with no expected or
     * actual quantity and no comment is removed. Counted (actual) quantities and comments are
     * kept. A product missing from the catalogue is skipped. The replenishment bean is saved
     * afterwards. Nothing happens when either bean is null or the pre-audit does not feed the
     * stock movement module.
     */
    public static void updateStockMovementAudit(Activity activity, StoreVisitBeanPreAudit storeVisitBeanPreAudit, StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment) {
        // The module flag is checked before anything is read, so a pre-audit without the stock
        // movement module leaves an existing audit map untouched and nothing is saved.
        if (storeVisitBeanPreAudit == null || storeVisitBeanStockReplenishment == null || !storeVisitBeanPreAudit.isHasStockMovementAuditModule()) {
            return;
        }
        TreeMap<Long, ProductObj> auditStockMap = storeVisitBeanStockReplenishment.getAuditStockMap();
        // A missing map is replaced by a new one and assigned back to the bean at the end, so the
        // first call on a fresh replenishment bean creates the map.
        if (auditStockMap == null) {
            auditStockMap = new TreeMap<>();
        }

        // Requested quantities per product: by unit, or one plain quantity.
        Map<Long, Map<Integer, BigDecimal>> uomRequested = new LinkedHashMap<>();
        // Each pre-audit bean feeds only one of these two maps, but two beans with the same
        // product id may feed different ones, so a product can end up with both unit and plain
        // expectations.
        Map<Long, BigDecimal> plainRequested = new LinkedHashMap<>();
        if (storeVisitBeanPreAudit.getProductPreAuditMap() != null) {
            for (ProductBean productBean : storeVisitBeanPreAudit.getProductPreAuditMap().values()) {
                // A bean without an id cannot be keyed and is skipped.
                if (productBean == null || productBean.getId() == null) {
                    continue;
                }
                boolean requestedByUnit = false;
                if (productBean.getUomQtyStock() != null) {
                    for (PreAuditUOMQtyBean uomQtyBean : productBean.getUomQtyStock()) {
                        // Only positive requests count: a zero or negative requested quantity is
                        // treated as not requested, so that unit's expectation is cleared in the
                        // pruning pass.
                        if (uomQtyBean != null && uomQtyBean.getUomId() != null && uomQtyBean.getRequestedQuantity() != null
                                && uomQtyBean.getRequestedQuantity().signum() > 0) {
                            Map<Integer, BigDecimal> units = uomRequested.get(productBean.getId());
                            if (units == null) {
                                units = new LinkedHashMap<>();
                                uomRequested.put(productBean.getId(), units);
                            }
                            // merge sums requests for the same unit across sections: 2 and then 3
                            // of unit 5 for product 10 give uomRequested {10: {5: 5}}.
                            units.merge(uomQtyBean.getUomId(), uomQtyBean.getRequestedQuantity(), BigDecimal::add);
                            requestedByUnit = true;
                        }
                    }
                }
                // The plain stock quantity is used only when no unit line was positive, so a bean
                // with both is not counted twice; an empty unit list and qtyStock 4 give
                // plainRequested {id: 4}.
                if (!requestedByUnit && productBean.getQtyStock() != null && productBean.getQtyStock().signum() > 0) {
                    plainRequested.merge(productBean.getId(), productBean.getQtyStock(), BigDecimal::add);
                }
            }
        }

        // Expected quantities that are no longer requested are cleared.
        Iterator<Map.Entry<Long, ProductObj>> iterator = auditStockMap.entrySet().iterator();
        // Explicit iterators are used because entries are removed while the maps are walked;
        // removing through the map itself would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<Long, ProductObj> entry = iterator.next();
            ProductObj product = entry.getValue();
            if (product == null) {
                iterator.remove();
                continue;
            }
            Map<Integer, BigDecimal> units = uomRequested.get(entry.getKey());
            if (product.getProductUomQty() != null) {
                Iterator<Map.Entry<Integer, StockMovementUOMQtyBean>> unitIterator = product.getProductUomQty().entrySet().iterator();
                while (unitIterator.hasNext()) {
                    Map.Entry<Integer, StockMovementUOMQtyBean> unitEntry = unitIterator.next();
                    StockMovementUOMQtyBean uomBean = unitEntry.getValue();
                    if (uomBean == null) {
                        unitIterator.remove();
                        continue;
                    }
                    // A unit that is no longer requested keeps its counted quantity with the
                    // expectation cleared, and an uncounted one is removed: expected 3 and actual
                    // 2 become expected null and actual 2, and the line is kept.
                    if (units == null || !units.containsKey(unitEntry.getKey())) {
                        uomBean.setExpectedQuantity(null);
                        if (uomBean.getActualQuantity() == null) {
                            unitIterator.remove();
                        }
                    }
                }
            }
            // This is cleared even when the product is still requested by unit; a plain request
            // sets it again in the next pass.
            if (!plainRequested.containsKey(entry.getKey())) {
                product.setProductExpectedQty(null);
            }
            boolean noUnits = product.getProductUomQty() == null || product.getProductUomQty().isEmpty();
            boolean noComment = product.getComment() == null || product.getComment().equals("");
            // An entry survives only while it holds something: a unit line, a comment, an actual
            // or an expected quantity. A product whose only data was a plain expectation of 4 that
            // is no longer requested is removed.
            if (noUnits && noComment && product.getProductActualQty() == null && product.getProductExpectedQty() == null) {
                iterator.remove();
            }
        }

        // Requested quantities are set as expected, creating audit entries where needed.
        Map<Long, ProductObj> catalogue = DataModel.getInstance().getProducts(activity);
        // Unit-requested ids come first in pre-audit order, then plain-only ones, and the set
        // removes ids that appear in both maps.
        Set<Long> requestedIds = new LinkedHashSet<>(uomRequested.keySet());
        requestedIds.addAll(plainRequested.keySet());
        for (Long productId : requestedIds) {
            ProductObj product = auditStockMap.get(productId);
            if (product == null) {
                ProductObj catalogueProduct = catalogue != null ? catalogue.get(productId) : null;
                if (catalogueProduct == null) {
                    continue;
                }
                product = ProductObj.createNewStockMovementProduct(catalogueProduct);
                auditStockMap.put(productId, product);
            }
            Map<Integer, BigDecimal> units = uomRequested.get(productId);
            if (units != null) {
                if (product.getProductUomQty() == null) {
                    product.setProductUomQty(new LinkedHashMap<>());
                }
                for (Map.Entry<Integer, BigDecimal> unit : units.entrySet()) {
                    StockMovementUOMQtyBean uomBean = product.getProductUomQty().get(unit.getKey());
                    if (uomBean == null) {
                        // A unit not yet on the product gets a new line built from its id and
                        // requested quantity; an existing line keeps its counted quantity and only
                        // its expectation is replaced.
                        product.getProductUomQty().put(unit.getKey(), new StockMovementUOMQtyBean(unit.getKey(), unit.getValue()));
                    } else {
                        uomBean.setExpectedQuantity(unit.getValue());
                    }
                }
            }
            BigDecimal plain = plainRequested.get(productId);
            // A product requested only by unit keeps the null expected quantity set in the pruning
            // pass.
            if (plain != null) {
                product.setProductExpectedQty(plain);
            }
        }

        // The map is assigned back before saving, because it may be the new map created above. The
        // bean is saved even when nothing changed.
        storeVisitBeanStockReplenishment.setAuditStockMap(auditStockMap);
        UpdateData.updateStockReplenishmentVisitBean(storeVisitBeanStockReplenishment);
    }

    /**
     * Result holder for the stock replenishment completeness check. Fields are filled by invoke,
     * and before the first call the StringBuilder getters return null.
     */
    public static class CheckDataSMAudit {
        private boolean existItems;
        private boolean existEmptyItem;
        private StringBuilder productName;
        private boolean existException;
        /**
         * Holds the exception text when the walk fails; otherwise it is empty after invoke.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        StringBuilder getProductName() {
            return productName;
        }

        public boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Resets every result first and returns this. Nothing is checked unless checkAudit is true
         * and the bean is non-null. existItems is true when the audit map holds any product. A
         * product is empty, and is named in productName (", " separated, in the display language
         * useShortName picks), when it has an expected quantity that was not counted, or when no
         * quantity at all was counted for it.
         */
        public CheckDataSMAudit invoke(boolean useShortName, boolean checkAudit, StoreVisitBeanStockReplenishment visitBeanStockReplenishment) {
            // Every field is reset, so the same holder can be reused across checks without
            // carrying stale names or flags.
            existItems = false;
            existEmptyItem = false;
            productName = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (checkAudit && visitBeanStockReplenishment != null) {
                try {
                    TreeMap<Long, ProductObj> auditStockMap = visitBeanStockReplenishment.getAuditStockMap();
                    // An empty map leaves existItems false, so a caller can tell "nothing
                    // requested" apart from "nothing missing".
                    if (auditStockMap != null && auditStockMap.size() > 0) {
                        existItems = true;
                        for (ProductObj product : auditStockMap.values()) {
                            if (product != null && isEmptyItem(product)) {
                                // The first empty product starts the list and later ones are
                                // appended after a comma: products A and C empty give "A, C".
                                if (!existEmptyItem) {
                                    productName = new StringBuilder(product.getDisplayName(useShortName));
                                    existEmptyItem = true;
                                } else {
                                    productName.append(", ").append(product.getDisplayName(useShortName));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Flags already set before the failure stay as they were, with existException
                    // and the message added.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataSMAudit : " + e.getMessage());
                }
            }
            return this;
        }

        /**
         * counted starts from the product-level actual and turns true when any unit line has an
         * actual. An uncounted plain or unit expectation makes the product empty at once;
         * otherwise it is empty only if nothing was counted. For example, unit 5 (expected 3,
         * actual 3) plus unit 7 (neither) is not empty, while a product holding only a comment is
         * empty.
         */
        private static boolean isEmptyItem(ProductObj product) {
            boolean counted = product.getProductActualQty() != null;
            if (product.getProductExpectedQty() != null && product.getProductActualQty() == null) {
                return true;
            }
            if (product.getProductUomQty() != null) {
                for (StockMovementUOMQtyBean uomBean : product.getProductUomQty().values()) {
                    if (uomBean == null) {
                        continue;
                    }
                    if (uomBean.getExpectedQuantity() != null && uomBean.getActualQuantity() == null) {
                        return true;
                    }
                    if (uomBean.getActualQuantity() != null) {
                        counted = true;
                    }
                }
            }
            return !counted;
        }
    }
}
