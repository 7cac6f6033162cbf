/*
 * Checks the leaflet entries of a store visit. CheckDataLeaflet.invoke resets its flags, walks the
 * visit's leaflet map, reports whether any entry has content and whether an empty entry exists,
 * and returns itself for chained getter calls; exceptions become a flag and a message.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;

import java.util.Map;

public class ActionsLeafletHelper {
    public static class CheckDataLeaflet {
        private boolean existItems = false;
        private boolean existEmptyLeaflet = false;
        private boolean existExceptionLeaflet = false;
        private StringBuilder msg;

        StringBuilder getMsg() {
            return msg;
        }

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyLeaflet() {
            return existEmptyLeaflet;
        }

        public boolean isExistExceptionLeaflet() {
            return existExceptionLeaflet;
        }

        /**
         * Does nothing unless isRemoval is true and the visit is non-null; in that case all flags
         * stay false.
         */
        public CheckDataLeaflet invoke(boolean isRemoval, StoreVisitBeanLeaflet storeVisitLeaflet) {
            existItems = false;
            existEmptyLeaflet = false;
            existExceptionLeaflet = false;
            msg = new StringBuilder();
            if (isRemoval && storeVisitLeaflet != null) {
                try {
                    if (storeVisitLeaflet.getLeafletMap() != null && storeVisitLeaflet.getLeafletMap().size() > 0) {
                        for (Map.Entry<Long, LeafletBean> entry : storeVisitLeaflet.getLeafletMap().entrySet()) {
                            LeafletBean leafletBean = entry.getValue();
                            // An entry counts as an item when it has no leaflet id, or when it has
                            // an id and a non-empty item map.
                            if (leafletBean.getLeafletId() == null || (leafletBean.getLeafletId() != null && leafletBean.getLeafletItemMap() != null && leafletBean.getLeafletItemMap().size() > 0)) {
                                existItems = true;
                            }
                            // An entry with neither an id nor items is empty, and the scan stops
                            // there. Because its id is null, existItems has already been set true
                            // for it.
                            if (leafletBean.getLeafletId() == null && (leafletBean.getLeafletItemMap() == null || leafletBean.getLeafletItemMap().size() <= 0)) {
                                existEmptyLeaflet = true;
                                return this;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while reading the map is reported only through this flag and the
                    // exception text.
                    existExceptionLeaflet = true;
                    msg = new StringBuilder("Exception checking Leaflet : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
