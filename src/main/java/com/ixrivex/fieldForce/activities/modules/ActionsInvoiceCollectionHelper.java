/*
 * Validates invoice-collection data captured during a store visit before it is accepted.
 * CheckingDataInvoiceCollection scans each invoice collection of a visit for required header
 * fields. CheckingInvoiceCollectionItemsInfo walks one collection's items and their child lines,
 * checks each line, and then recomputes the SKU amount and subtotal on the bean. Both checkers can
 * be reused: invoke resets every flag and the message, records the first problem found in a flag,
 * and returns the checker itself so callers can chain invoke with the getters. Exceptions are
 * caught and turned into an exception flag plus a message instead of being propagated.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public class ActionsInvoiceCollectionHelper {
    /**
     * Result holder for the visit-level check; its flags keep the values set by the most recent
     * invoke call.
     */
    public static class CheckingDataInvoiceCollection {
        private boolean existItems = false;
        private boolean existEmptyInvoiceCollection = false;
        private boolean existExceptionInvoiceCollection = false;
        /**
         * Empty after a normal run; it holds text only when the check ended with an exception.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyInvoiceCollection() {
            return existEmptyInvoiceCollection;
        }

        public boolean isExistExceptionInvoiceCollection() {
            return existExceptionInvoiceCollection;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * When isInvoiceCollections is false or the visit is null, every flag stays false, so
         * callers can tell "nothing to check" from "valid" only through isExistItems. The loop
         * stops at the first incomplete collection, and existItems is already true at that point.
         */
        public CheckingDataInvoiceCollection invoke(boolean isInvoiceCollections, StoreVisitBeanInvoiceCollection storeVisitInvoiceCollection) {
            // Resets the flags so that a reused instance reports only this run.
            existItems = false;
            existEmptyInvoiceCollection = false;
            existExceptionInvoiceCollection = false;
            msg = new StringBuilder();
            if (isInvoiceCollections && storeVisitInvoiceCollection != null) {
                try {
                    if (storeVisitInvoiceCollection.getVisitInvoiceCollectionBeanMap() != null && storeVisitInvoiceCollection.getVisitInvoiceCollectionBeanMap().size() > 0) {
                        // Set before the scan, so it is true whenever the map has entries, even if
                        // one of them later turns out incomplete.
                        existItems = true;
                        for (Map.Entry<Long, InvoiceCollectionBean> entry : storeVisitInvoiceCollection.getVisitInvoiceCollectionBeanMap().entrySet()) {
                            InvoiceCollectionBean invoiceCollectionBean = entry.getValue();
                            // ORAL collections need no invoice date or invoice images. Every other
                            // type also needs an invoice date, and needs invoice images when the
                            // visit requires them. A collection with a null type makes equals
                            // throw, which lands in the catch.
                            if (invoiceCollectionBean.getInvoiceCollectionType().equals(InvoiceCollectionType.ORAL)) {
                                // Currency and payment type are always required. A distributor is
                                // required only when the visit demands one, and retail images only
                                // when required; an empty image list counts as missing.
                                if (invoiceCollectionBean.getCurrencyId() == null || invoiceCollectionBean.getPaymentTypeId() == null || (storeVisitInvoiceCollection.isInvoiceCollectionDistributorRequired() && invoiceCollectionBean.getDistributorId() == null) || (storeVisitInvoiceCollection.isInvoiceCollectionRetailImagesRequired() && (invoiceCollectionBean.getImageRefs() == null || invoiceCollectionBean.getImageRefs().size() <= 0))) {
                                    existEmptyInvoiceCollection = true;
                                    return this;
                                }
                            } else {
                                // Same rules as for ORAL, plus a mandatory invoice date and
                                // invoice images when the visit requires them.
                                if (invoiceCollectionBean.getInvoiceDate() == null || invoiceCollectionBean.getCurrencyId() == null || invoiceCollectionBean.getPaymentTypeId() == null ||
                                        (storeVisitInvoiceCollection.isInvoiceCollectionDistributorRequired() && invoiceCollectionBean.getDistributorId() == null) ||
                                        (storeVisitInvoiceCollection.isInvoiceCollectionImagesRequired() && (invoiceCollectionBean.getInvoiceImageRefs() == null || invoiceCollectionBean.getInvoiceImageRefs().size() <= 0)) ||
                                        (storeVisitInvoiceCollection.isInvoiceCollectionRetailImagesRequired() && (invoiceCollectionBean.getImageRefs() == null || invoiceCollectionBean.getImageRefs().size() <= 0))) {
                                    existEmptyInvoiceCollection = true;
                                    return this;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure during the scan is reported only through this flag and message;
                    // the other flags keep whatever values they had reached.
                    existExceptionInvoiceCollection = true;
                    msg = new StringBuilder("Exception checking invoice collection : " + ex.getMessage());
                }
            }
            return this;
        }
    }

    /**
     * Item-level checker for one invoice collection. It validates every child line, then rewrites
     * the bean's SKU amount and, depending on the collection type, its subtotal, total and
     * discount.
     */
    public static class CheckingInvoiceCollectionItemsInfo {
        private boolean existMissingData = false;
        private boolean existWrongDiscountData = false;
        private boolean existExceptionInvoiceCollection = false;
        private StringBuilder msg;

        public boolean isExistMissingData() {
            return existMissingData;
        }

        public boolean isExistWrongDiscountData() {
            return existWrongDiscountData;
        }

        public boolean isExistExceptionInvoiceCollection() {
            return existExceptionInvoiceCollection;
        }

        public StringBuilder getMsg() {
            return msg;
        }

        /**
         * A consumer price is mandatory only when isRemoval is false and isRequireConsumerPrice is
         * true. On the first bad line the method returns before any setter runs, so the bean's
         * amounts stay untouched.
         */
        public CheckingInvoiceCollectionItemsInfo invoke(InvoiceCollectionBean invoiceCollectionBean, boolean isRemoval, boolean isRequireConsumerPrice) {
            existMissingData = false;
            existWrongDiscountData = false;
            existExceptionInvoiceCollection = false;
            msg = new StringBuilder();
            try {
                // The previous amounts are kept so the code can tell whether the recomputed sum
                // changed.
                BigDecimal skusAmountTemp = invoiceCollectionBean.getSkusAmount();
                BigDecimal subTotalTemp = invoiceCollectionBean.getSubTotal();
                // Running sum of the child lines. Each line adds its TotalDiscount when present,
                // otherwise its Total, otherwise nothing. Example: a line with TotalDiscount 90
                // and Total 100 plus a line with only Total 50 gives 140.
                BigDecimal skusAmount = new BigDecimal(BigInteger.ZERO);
                for (InvoiceCollectionItemBean storeVisitInvoiceCollectionItemBeanTemp : invoiceCollectionBean.getInvoiceItems()) {
                    List<InvoiceCollectionChildItemBean> invoiceCollectionChildItemBeans = storeVisitInvoiceCollectionItemBeanTemp.getInvoiceCollectionChildItemBeans();
                    // Items without child lines add nothing to the sum and are not checked.
                    if (invoiceCollectionChildItemBeans != null && invoiceCollectionChildItemBeans.size() > 0) {
                        for (InvoiceCollectionChildItemBean storeVisitInvoiceCollectionChildItemBeanTemp : invoiceCollectionChildItemBeans) {
                            if (storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount() != null) {
                                skusAmount = skusAmount.add(storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount());
                            } else if (storeVisitInvoiceCollectionChildItemBeanTemp.getTotal() != null) {
                                skusAmount = skusAmount.add(storeVisitInvoiceCollectionChildItemBeanTemp.getTotal());
                            }
                            // A line whose TotalDiscount exceeds its Total, such as 120 against
                            // 100, is rejected as wrong discount data.
                            if (storeVisitInvoiceCollectionChildItemBeanTemp.getTotal() != null && storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount() != null && storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount().compareTo(storeVisitInvoiceCollectionChildItemBeanTemp.getTotal()) > 0) {
                                existWrongDiscountData = true;
                                return this;
                            }
                            // A line has missing data when any of these holds: it has no quantity
                            // or no price; it has no unit while its item offers units of measure;
                            // it has a positive discount percentage but no TotalDiscount, or a
                            // TotalDiscount with no percentage; or it lacks a consumer price when
                            // one is required.
                            if (storeVisitInvoiceCollectionChildItemBeanTemp.getQuantity() == null || storeVisitInvoiceCollectionChildItemBeanTemp.getPrice() == null || (storeVisitInvoiceCollectionChildItemBeanTemp.getUnitId() == null && storeVisitInvoiceCollectionItemBeanTemp.getUnitOfMeasures() != null && storeVisitInvoiceCollectionItemBeanTemp.getUnitOfMeasures().size() > 0) ||
                                    ((storeVisitInvoiceCollectionChildItemBeanTemp.getDiscountPercentage() != null && storeVisitInvoiceCollectionChildItemBeanTemp.getDiscountPercentage().compareTo(BigDecimal.ZERO) > 0 && storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount() == null) | (storeVisitInvoiceCollectionChildItemBeanTemp.getDiscountPercentage() == null && storeVisitInvoiceCollectionChildItemBeanTemp.getTotalDiscount() != null)) ||
                                    (!isRemoval && isRequireConsumerPrice && storeVisitInvoiceCollectionChildItemBeanTemp.getConsumerPrice() == null)) {
                                existMissingData = true;
                                return this;
                            }
                        }
                    }
                }
                // Reached only when every line passed; the recomputed sum then replaces the stored
                // SKU amount.
                invoiceCollectionBean.setSkusAmount(skusAmount);
                // For ORAL collections the subtotal always becomes the SKU sum. If either old
                // value differed from the new sum, the total and the discount percentage are
                // cleared. Example: an old subtotal of 150 against a new sum of 140 clears them,
                // while 140 keeps them.
                if (invoiceCollectionBean.getInvoiceCollectionType().equals(InvoiceCollectionType.ORAL)) {
                    invoiceCollectionBean.setSubTotal(skusAmount);
                    if ((skusAmountTemp != null && skusAmountTemp.compareTo(skusAmount) != 0) ||
                            (subTotalTemp != null && subTotalTemp.compareTo(skusAmount) != 0)) {
                        invoiceCollectionBean.setTotalAmount(null);
                        invoiceCollectionBean.setDiscountPercentage(null);
                    }
                } else if (invoiceCollectionBean.getSkusCount() != null && invoiceCollectionBean.getSkusCount().compareTo(BigInteger.valueOf(invoiceCollectionBean.getInvoiceItems().size())) == 0) {
                    invoiceCollectionBean.setSubTotal(skusAmount);
                } else {
                    // Otherwise, a subtotal that is missing or below the sum (100 against 140, for
                    // example) is cleared together with the total and the discount. A subtotal
                    // equal to or above the sum is kept.
                    if (subTotalTemp == null || subTotalTemp.compareTo(skusAmount) < 0) {
                        invoiceCollectionBean.setSubTotal(null);
                        invoiceCollectionBean.setTotalAmount(null);
                        invoiceCollectionBean.setDiscountPercentage(null);
                    }
                }
            } catch (Exception e) {
                // An exception here, for example from a null item list or a null collection type,
                // is reported only through this flag and message.
                existExceptionInvoiceCollection = true;
                msg = new StringBuilder("Exception checking invoice item collection : " + e.getMessage());
            }
            return this;
        }
    }
}
