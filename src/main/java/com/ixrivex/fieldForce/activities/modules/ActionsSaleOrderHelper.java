/*
 * Checks whether a store visit still holds sale order or receipt data that has not been saved, and
 * whether any saved sale order has an item without a unit price. CheckDataSaleOrder and
 * CheckDataReceipts each reset their flags in invoke, read the same StoreVisitBeanSaleOrder, and
 * return themselves so callers can read the results at once. Exceptions are caught and reported
 * through existException and msg.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;

import java.util.ArrayList;
import java.util.Map;

class ActionsSaleOrderHelper {

    /**
     * itemName describes the first item found without a unit price and stays empty while
     * existEmptyPriceItemSO is false.
     */
    static class CheckDataSaleOrder {
        private boolean existItems;
        private boolean existNotSavedSO;
        private boolean existEmptyPriceItemSO;
        private String itemName;
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistNotSavedSO() {
            return existNotSavedSO;
        }

        boolean isExistEmptyPriceItemSO() {
            return existEmptyPriceItemSO;
        }

        String getItemName() {
            return itemName;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Unsaved work means either products in the product map or a current sale order whose
         * non-empty number is still a key in the sale orders map. A current order with a null or
         * empty number is not counted.
         */
        CheckDataSaleOrder invoke(Activity activity, boolean isDefaultLanguage, StoreVisitBeanSaleOrder storeVisitBeanSaleOrder) {
            existItems = false;
            existNotSavedSO = false;
            existEmptyPriceItemSO = false;
            itemName = "";
            existException = false;
            msg = new StringBuilder();
            if (storeVisitBeanSaleOrder != null) {
                try {
                    if (storeVisitBeanSaleOrder.getProductMap() != null && storeVisitBeanSaleOrder.getProductMap().size() > 0) {
                        // A non-empty product map alone sets both flags, and the current-order
                        // lookup is then skipped.
                        existItems = true;
                        existNotSavedSO = true;
                    } else {
                        if (storeVisitBeanSaleOrder.getCurrentSaleOrder() != null
                                && storeVisitBeanSaleOrder.getSaleOrders() != null) {
                            String saleOrderNbr = storeVisitBeanSaleOrder.getCurrentSaleOrder().getNumber();
                            Map<String, SaleOrder> notSavedSaleOrdersMap = storeVisitBeanSaleOrder.getSaleOrdersMap();
                            if (saleOrderNbr != null && !saleOrderNbr.equals("")
                                    && notSavedSaleOrdersMap != null
                                    && notSavedSaleOrdersMap.get(saleOrderNbr) != null) {
                                existItems = true;
                                existNotSavedSO = true;
                            }
                        }
                    }

                    // Any saved order makes existItems true. Only the first item without a unit
                    // price is reported: break leaves the item loop, and the check at the top of
                    // the next pass returns. If that item was in the last order, the loop simply
                    // ends.
                    if (storeVisitBeanSaleOrder.getSaleOrders() != null && storeVisitBeanSaleOrder.getSaleOrders().size() > 0) {
                        existItems = true;
                        for (SaleOrder saleOrder : storeVisitBeanSaleOrder.getSaleOrders()) {
                            if (existEmptyPriceItemSO) return this;
                            ArrayList<SaleOrderItem> saleOrderItems = saleOrder.getItems();
                            if (saleOrderItems != null && saleOrderItems.size() > 0)
                                for (SaleOrderItem saleOrderItem : saleOrderItems) {
                                    if (saleOrderItem.getUnitPrice() == null) {
                                        existEmptyPriceItemSO = true;
                                        // The label joins the item's display name in the chosen
                                        // language, the inside string resource and the order
                                        // number, separated by spaces.
                                        itemName = saleOrderItem.getDisplayName(isDefaultLanguage) + " " + activity.getResources().getString(R.string.inside) + " " + saleOrder.getNumber();
                                        break;
                                    }
                                }
                        }
                    }

                } catch (Exception e) {
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataSaleOrder : " + e.getMessage());
                }
            }
            return this;
        }
    }

    /**
     * Reports only whether receipts are present; it checks no receipt fields.
     */
    static class CheckDataReceipts {
        private boolean existItems;
        private boolean existNotSavedReceipts;
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistNotSavedReceipts() {
            return existNotSavedReceipts;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        CheckDataReceipts invoke(StoreVisitBeanSaleOrder storeVisitBeanSaleOrder) {

            existItems = false;
            existNotSavedReceipts = false;
            existException = false;
            msg = new StringBuilder();
            if (storeVisitBeanSaleOrder != null) {
                try {
                    // Items exist when a pending receipt bean is present or the saved receipts
                    // list is non-empty, and only the pending bean counts as not saved.
                    existItems = storeVisitBeanSaleOrder.getReceiptBean() != null || (storeVisitBeanSaleOrder.getReceipts() != null && storeVisitBeanSaleOrder.getReceipts().size() > 0);
                    existNotSavedReceipts = storeVisitBeanSaleOrder.getReceiptBean() != null;
                } catch (Exception e) {
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataSaleOrder : " + e.getMessage());
                }
            }
            return this;
        }
    }

}
