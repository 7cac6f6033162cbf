/*
 * Checks a store visit's price collection and reports whether any checked product marked as
 * available has neither a shelf price nor a promo price. The result is kept in flags on a reusable
 * object, which invoke returns.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;

import java.util.List;
import java.util.Map;

public class ActionsPriceCollectionHelper {

    public static class CheckDataPriceCollection {
        private boolean existItems = false;
        private boolean existEmptyPriceCollection = false;
        private boolean existExceptionPriceCollection = false;
        private StringBuilder msg;

        StringBuilder getMsg() {
            return msg;
        }

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyPriceCollection() {
            return existEmptyPriceCollection;
        }

        public boolean isExistExceptionPriceCollection() {
            return existExceptionPriceCollection;
        }

        /**
         * All flags are reset first. A null bean, or a null or empty item map or checked-id map,
         * leaves existItems false.
         */
        public CheckDataPriceCollection invoke(StoreVisitBeanPriceCollection storeVisitBeanPriceCollection) {
            existItems = false;
            existEmptyPriceCollection = false;
            existExceptionPriceCollection = false;

            msg = new StringBuilder();
            if (storeVisitBeanPriceCollection != null) {
                Map<Long, PriceCollectionItemBean> pc_Map = storeVisitBeanPriceCollection.getPc_Map();
                Map<Long, List<Long>> checkedIds_Map = storeVisitBeanPriceCollection.getCheckedIds_Map();

                if (pc_Map != null && pc_Map.size() > 0 && checkedIds_Map != null && checkedIds_Map.size() > 0) {
                    try {
                        existItems = true;

                        // Only the keys of the checked-id map are used, each looked up in the item
                        // map; checked ids with no item entry are skipped.
                        for (Map.Entry<Long, List<Long>> set2 :
                                checkedIds_Map.entrySet()) {
                            PriceCollectionItemBean pcBean = pc_Map.get(set2.getKey());

                            // Only items whose availability equals the YES id need a price, and
                            // either a shelf price or a promo price is enough.
                            if (pcBean != null && pcBean.getAvailability().equals(Availability.availabilityYES.getId())) {
                                if (pcBean.getShelfPrice() == null && pcBean.getPromoPrice() == null) {
                                    existEmptyPriceCollection = true;
                                    // The loop stops at the first item without a price, so the
                                    // flag says that one exists, not how many.
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // existItems stays true, and msg gets the exception message.
                        existExceptionPriceCollection = true;

                        msg = new StringBuilder("Exception checking Price Collection : " + ex.getMessage());
                    }
                }
            }
            return this;
        }
    }
}
