/*
 * Checks the image sets recorded in a visit: whether any exist, and whether one lacks a placement
 * or has no images. The caller runs invoke with the visit's image set container and reads the
 * flags and msg from the same object. The scan stops at the first problem it finds.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;

import java.util.Map;

public class ActionsImageSetHelper {

    //===============================================================================
    // CheckDataImageSet
    //===============================================================================
    public static class CheckDataImageSet {
        private boolean existItems;
        private boolean existEmptyItem; // if there are items without placement
        private boolean existEmptyImages; // if there are items without images
        private boolean existException; // if exists an exception
        private StringBuilder msg; // exception message

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        public boolean isExistEmptyImages() {
            return existEmptyImages;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * All flags and msg are reset on each call. A null container or an empty map leaves every
         * flag false, and null image sets in the map are skipped.
         */
        public CheckDataImageSet invoke(StoreVisitBeanImageSet storeVisitBeanImageSet) {
            existItems = false; // there are items (at least one item)
            existEmptyItem = false;
            existEmptyImages = false;
            existException = false;
            msg = new StringBuilder();
            try {
                if (storeVisitBeanImageSet != null) {
                    if (storeVisitBeanImageSet.getVisitImageSetMap() != null && storeVisitBeanImageSet.getVisitImageSetMap().size() > 0) {
                        existItems = true;
                        // when there are items
                        Map<Long, VisitImageSet> visitImageSetMap = storeVisitBeanImageSet.getVisitImageSetMap();
                        for (Map.Entry<Long, VisitImageSet> visitImageSetEntry : visitImageSetMap.entrySet()) {
                            VisitImageSet visitImageSet = visitImageSetEntry.getValue();
                            // The placement check runs first, so an entry missing both a placement
                            // and images sets only existEmptyItem. Because either flag breaks the
                            // loop, at most one of the two empty flags can be true afterwards.
                            if (visitImageSet != null && visitImageSet.getPlacementId() == null) {
                                existEmptyItem = true;
                                break;
                            } else if (visitImageSet != null && (visitImageSet.getImageRef() == null || visitImageSet.getImageRef().size() == 0)) {
                                existEmptyImages = true;
                                break;
                            }
                        }
                    }
                }//if (storeVisitBeanImageSet
            } catch (Exception ex) {
                // An exception sets only existException, and msg carries its message.
                existException = true;
                msg = new StringBuilder("Exception CheckDataPromotion : " + ex.getMessage());
            }
            return this;
        }//CheckDataImageSet
    }//CheckDataImageSet

}
