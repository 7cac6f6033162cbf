/*
 * Scans the suggested-sales-order lines of a store visit and reports, through flags on a reusable
 * result object, whether anything was entered, whether a line is incomplete, and whether the scan
 * threw. A caller constructs CheckDataSuggestedSalesOrder, calls invoke, then reads the getters.
 * Each invoke resets every flag first. The scan stops at the first incomplete child line.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrderData;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderChildItemBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderItemBean;

import java.util.Map;

/**
 * Custom defined method to use in Actions (Suggested Sales Order - PO).
 */
public class ActionsSuggestedSalesOrderHelper {
    public static class CheckDataSuggestedSalesOrder {
        private boolean existItems;
        private boolean existEmptySSO;
        private boolean existExceptionSSO;
        /**
         * Null until the first invoke; afterwards it is empty unless the scan threw.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public CheckDataSuggestedSalesOrder() {
            this.existItems = false;
            this.existEmptySSO = false;
            this.existExceptionSSO = false;
        }

        public boolean isExistEmptySSO() {
            return existEmptySSO;
        }

        public boolean isExistExceptionSSO() {
            return existExceptionSSO;
        }

        public StringBuilder getMsg() {
            return msg;
        }

        /**
         * The scan runs only when the first argument is true and the visit bean is non-null;
         * otherwise all flags come back false. If mainBeanSO is null, the first visited child
         * throws and the failure is reported through existExceptionSSO.
         */
        public CheckDataSuggestedSalesOrder invoke(boolean checkStoreVisitBeanSuggestedSalesOrder, StoreVisitBeanSuggestedSalesOrderData mainBeanSO, StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder) {
            this.existItems = false;
            this.existEmptySSO = false;
            this.existExceptionSSO = false;
            this.msg = new StringBuilder();
            if (checkStoreVisitBeanSuggestedSalesOrder && storeVisitBeanSuggestedSalesOrder != null) {
                try {
                    if (storeVisitBeanSuggestedSalesOrder.getVisitSuggestedSaleOrderMap() != null && storeVisitBeanSuggestedSalesOrder.getVisitSuggestedSaleOrderMap().size() > 0) {
                        for (Map.Entry<Long, SuggestedSalesOrderItemBean> entry : storeVisitBeanSuggestedSalesOrder.getVisitSuggestedSaleOrderMap().entrySet()) {
                            SuggestedSalesOrderItemBean bean = entry.getValue();
                            // Items with an empty child list are skipped, so they never count as
                            // entered or incomplete.
                            if (bean.getSuggestedSaleOrderChildItemBeans().size() > 0) {
                                for (SuggestedSalesOrderChildItemBean childItemBean : bean.getSuggestedSaleOrderChildItemBeans()) {
                                    // check Items
                                    if (mainBeanSO.isRequiredToFillAllSuggestedQty() || childItemBean.getRequestedQuantity() != null || childItemBean.getUnitId() != null) {
                                        this.existItems = true;
                                    }
                                    // Under the fill-all rule every child needs a quantity, and
                                    // also a unit when the item offers units. For example,
                                    // quantity 4 with a null unit on an item with two units is
                                    // incomplete. Returning here skips the remaining children, so
                                    // existItems reflects only the lines visited so far.
                                    if (mainBeanSO.isRequiredToFillAllSuggestedQty()
                                            && (childItemBean.getRequestedQuantity() == null || (bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0 && childItemBean.getUnitId() == null))) {
                                        this.existEmptySSO = true;
                                        return this;
                                    } else if (childItemBean.getRequestedQuantity() != null && bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0 && childItemBean.getUnitId() == null
                                            || childItemBean.getRequestedQuantity() == null && bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0 && childItemBean.getUnitId() != null) {
                                        // Because && binds tighter than ||, this is a mismatch
                                        // test on items that offer units. A quantity without a
                                        // unit, or a unit without a quantity, is incomplete, while
                                        // a line with neither is accepted.
                                        this.existEmptySSO = true;
                                        return this;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Flags set before the failure are kept.
                    this.existExceptionSSO = true;
                    this.msg = new StringBuilder("Exception checking Suggested Sales Order : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
