/*
 * Decides whether a visit's brand detail audit is complete enough to finish. CheckDataBDA.invoke
 * walks every item of every list in the bean's item map once, recording what was filled, what has
 * pictures and which required items are blank. It then turns these into result flags using the
 * bean's mandatory and started switches. Callers read the flags through the getters after invoke
 * returns.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;

import java.util.List;
import java.util.Map;

/**
 * Brand detail audit (BDA) checks.
 */
public class ActionsBDAHelper {

    /**
     * Result holder for the BDA completeness check.
     */
    public static class CheckDataBDA {
        private boolean existItems; // at least one agreement item has an actual value
        private boolean hasBDAMandatory; // BDA is mandatory and not done
        private boolean existEmptyItem; // audit started and an item has pictures but no actual value
        private boolean existEmptyRequiredItem; // audit started and filled in part, and a required item has no actual value
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isHasBDAMandatory() {
            return hasBDAMandatory;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        public boolean isExistEmptyRequiredItem() {
            return existEmptyRequiredItem;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Resets every result first and returns this; a null bean or one without items leaves
         * every flag false. An item counts as filled when its actual value is a non-empty string.
         * Mandatory BDA is outstanding, like mandatory share of shelf, when the bean marks BDA as
         * mandatory and either nothing is filled or the BDA audit was not started. The other
         * checks apply once the audit was started (auditBDA, the same condition under which the
         * values are sent with the visit): an item with pictures but no value is an empty item,
         * and as soon as anything was entered (a value or a picture) every required item needs a
         * value. A BDA left untouched is not incomplete unless it is mandatory.
         */
        public CheckDataBDA invoke(StoreVisitBeanBDA storeVisitBeanBDA) {
            existItems = false;
            hasBDAMandatory = false;
            existEmptyItem = false;
            existEmptyRequiredItem = false;
            existException = false;
            msg = new StringBuilder();
            // A missing or empty map returns with every flag false, so a mandatory BDA with no
            // items is never reported as outstanding.
            if (storeVisitBeanBDA == null || storeVisitBeanBDA.getBdaItems() == null || storeVisitBeanBDA.getBdaItems().size() <= 0) {
                return this;
            }
            try {
                // These stay local until the loop ends, because the started and mandatory switches
                // decide which of them become results.
                boolean anyItem = false;
                boolean anyEmptyRequired = false;
                boolean anyPictures = false;
                boolean anyPicturesWithoutValue = false;
                for (Map.Entry<Long, List<BDABranchItemBean>> entry : storeVisitBeanBDA.getBdaItems().entrySet()) {
                    List<BDABranchItemBean> items = entry.getValue();
                    if (items == null) {
                        continue;
                    }
                    for (BDABranchItemBean item : items) {
                        if (item == null) {
                            continue;
                        }
                        anyItem = true;
                        // An empty string counts as unfilled, the same as null.
                        boolean filled = item.getActualValue() != null && !item.getActualValue().equals("");
                        // Either stored picture references or images held in the map make the item
                        // count as having pictures.
                        boolean hasPictures = (item.getImageRefMobileParams() != null && item.getImageRefMobileParams().size() > 0)
                                || (item.getImageMap() != null && item.getImageMap().size() > 0);
                        if (hasPictures) {
                            anyPictures = true;
                            if (!filled) {
                                anyPicturesWithoutValue = true;
                            }
                        }
                        if (filled) {
                            existItems = true;
                        } else if (item.getIsRequired()) {
                            anyEmptyRequired = true;
                        }
                    }
                }
                // Lists holding only nulls count as having no items, giving the same all-false
                // result as an empty map.
                if (!anyItem) {
                    return this;
                }
                // Mandatory with one item filled but the audit not started gives true; mandatory,
                // started and one item filled gives false.
                if (storeVisitBeanBDA.isHasBDAMandatory() && (!existItems || !storeVisitBeanBDA.isAuditBDA())) {
                    hasBDAMandatory = true;
                }
                if (storeVisitBeanBDA.isAuditBDA()) {
                    existEmptyItem = anyPicturesWithoutValue;
                    // Started, with one optional item that has a picture but no value and one
                    // blank required item, sets both flags; started with nothing entered sets
                    // neither.
                    existEmptyRequiredItem = (existItems || anyPictures) && anyEmptyRequired;
                }
            } catch (Exception e) {
                // Flags set before the failure are kept alongside the exception message.
                existException = true;
                msg = new StringBuilder("Exception CheckDataBDA : " + e.getMessage());
            }
            return this;
        }
    }
}
