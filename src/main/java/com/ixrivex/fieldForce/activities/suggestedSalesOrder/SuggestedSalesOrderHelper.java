/*
 * Checks a store visit's product audit against the item types marked as both included and required
 * in the SKU audit, and reports the first rule that fails through boolean flags on a reusable
 * CheckDataAudit object. Callers run invoke and then read the getters. The checks run in a fixed
 * order and stop at the first failure: first-level confirmation or selected-product presence, then
 * per-section placement, then first-level placement, then per-product quantities and reasons. An
 * exception raised anywhere in the checks is caught and reported as its own flag.
 */
package com.ixrivex.fieldForce.activities.suggestedSalesOrder;

import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SuggestedSalesOrderHelper {

    /**
     * Holds the outcome of one invoke call and returns itself, so a call can be chained straight
     * into a getter. At most one flag is true afterwards, because every flag is set just before a
     * return.
     */
    public static class CheckDataAudit {
        /**
         * All of these are reset at the start of every invoke, so all false means either that no
         * rule failed or that the checks did not run.
         */
        private boolean existItemsMissing;
        private boolean existFirstLevelConfirmationMissing;
        private boolean existPlacementRequiredMissing;
        private boolean existFirstLevelPlacementRequiredMissing;
        private boolean existEmptyItem;
        private boolean existException;

        public boolean isExistItemsMissing() {
            return existItemsMissing;
        }

        public boolean isExistFirstLevelConfirmationMissing() {
            return existFirstLevelConfirmationMissing;
        }

        public boolean isExistPlacementRequiredMissing() {
            return existPlacementRequiredMissing;
        }

        public boolean isExistFirstLevelPlacementRequiredMissing() {
            return existFirstLevelPlacementRequiredMissing;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        public boolean isExistException() {
            return existException;
        }

        public CheckDataAudit invoke(boolean enableOptimization,
                                     Map<Integer, ItemType> myItemTypes,
                                     StoreVisitAuditData auditData,
                                     StoreVisitBeanProductAudit storeVisitBeanProductAudit) {
            // Resetting first keeps a reused instance from reporting a result left over from an
            // earlier call.
            existItemsMissing = false;
            existFirstLevelConfirmationMissing = false;
            existPlacementRequiredMissing = false;
            existFirstLevelPlacementRequiredMissing = false;
            existEmptyItem = false;
            existException = false;
            // With optimization off or any argument null, nothing is checked and every flag stays
            // false.
            if (enableOptimization && myItemTypes != null && auditData != null && storeVisitBeanProductAudit != null) {
                try {
                    // The bypass flag on the audit, or a null or empty list of audit hierarchy
                    // types, skips every check below.
                    if (!storeVisitBeanProductAudit.isHasByPassAuditPlacementRequired() && auditData.getAuditHierarchyTypes() != null && auditData.getAuditHierarchyTypes().size() > 0) {

                        // Snapshot of the audited products, shared by the first-level check below
                        // and the final quantity check; it stays empty when the audit map is null
                        // or empty.
                        List<ProductBean> productBeans = new ArrayList<>();
                        if (storeVisitBeanProductAudit.getProductAuditMap() != null && storeVisitBeanProductAudit.getProductAuditMap().size() > 0) {
                            productBeans.addAll(storeVisitBeanProductAudit.getProductAuditMap().values());
                        }

                        // Only sections whose item type is both included and required in the SKU
                        // audit are considered, here and in every later check.
                        if (storeVisitBeanProductAudit.isProductAudit_hasFirstLevelAudit()) {
                            // first-level ids of required sections that have not been confirmed yet
                            TreeMap<Long, List<Long>> sectionsFirstLevelNotConfirmedMap = new TreeMap<>();

                            TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds = storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds();

                            // Example: a product in section 7 with first-level id 3, where section
                            // 7's confirmed list holds 1 and 2, puts 3 under key 7 and so sets the
                            // flag. A section with no confirmed list is treated as having nothing
                            // confirmed.
                            for (ProductBean pBean : productBeans) {
                                if (pBean != null) {
                                    ItemType itemTypeModel = myItemTypes.get(pBean.getSectionId());
                                    if (itemTypeModel != null && itemTypeModel.isIncludeInSKUAudit() && itemTypeModel.isRequiredInSKUAudit()) {
                                        List<Long> list = confirmedSectionFirstLevelIds.get((long) pBean.getSectionId());
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        if (!list.contains(pBean.getFirstLevelId())) {
                                            if (sectionsFirstLevelNotConfirmedMap.get((long) pBean.getSectionId()) == null) {
                                                sectionsFirstLevelNotConfirmedMap.put((long) pBean.getSectionId(), new ArrayList<>());
                                            }
                                            // Keeps each first-level id once per section even when
                                            // several products share it.
                                            if (!sectionsFirstLevelNotConfirmedMap.get((long) pBean.getSectionId()).contains(pBean.getFirstLevelId())) {
                                                sectionsFirstLevelNotConfirmedMap.get((long) pBean.getSectionId()).add(pBean.getFirstLevelId());
                                            }
                                        }
                                    }
                                }
                            }

                            if (sectionsFirstLevelNotConfirmedMap.size() > 0) {
                                existFirstLevelConfirmationMissing = true;
                                return this;
                            }
                        } else if (storeVisitBeanProductAudit.isDisableDefaultSelected() && storeVisitBeanProductAudit.getSelectedSectionProductMap() != null && storeVisitBeanProductAudit.getSelectedSectionProductMap().size() > 0) {
                            for (Map.Entry<Long, List<Long>> map : storeVisitBeanProductAudit.getSelectedSectionProductMap().entrySet()) {
                                Long sectionId = map.getKey();
                                ItemType itemType = myItemTypes.get(sectionId.intValue());
                                if (itemType != null && itemType.isIncludeInSKUAudit() && itemType.isRequiredInSKUAudit()) {
                                    List<Long> productIds = map.getValue();
                                    if (productIds != null && productIds.size() > 0) {
                                        for (Long productId : productIds) {
                                            // audit entries are keyed as "sectionId-productId"
                                            if (storeVisitBeanProductAudit.getProductAuditMap() == null || storeVisitBeanProductAudit.getProductAuditMap().get(sectionId + "-" + productId) == null) {
                                                existItemsMissing = true;
                                                return this;
                                            }

                                        }
                                    }
                                }
                            }
                        }

                        if (!existItemsMissing && !existFirstLevelConfirmationMissing) {
                            // Each required audit section passes if its id is among the placement
                            // ids, or if it has both a selected and a confirmed first-level entry;
                            // otherwise existPlacementRequiredMissing is set.
                            for (HierarchyType auditHierarchyType : auditData.getAuditHierarchyTypes()) {
                                ItemType itemTypeModel = myItemTypes.get(auditHierarchyType.getId().intValue());
                                if (itemTypeModel != null && itemTypeModel.isIncludeInSKUAudit() && itemTypeModel.isRequiredInSKUAudit()) {
                                    if (!((storeVisitBeanProductAudit.getProductAuditPlacementIds() != null && storeVisitBeanProductAudit.getProductAuditPlacementIds().size() > 0 && storeVisitBeanProductAudit.getProductAuditPlacementIds().contains(auditHierarchyType.getId())) || (storeVisitBeanProductAudit.getSelectedSectionFirstLevelIds() != null && storeVisitBeanProductAudit.getSelectedSectionFirstLevelIds().size() > 0 && storeVisitBeanProductAudit.getSelectedSectionFirstLevelIds().get(auditHierarchyType.getId()) != null && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0 && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(auditHierarchyType.getId()) != null))) {
                                        existPlacementRequiredMissing = true;
                                        return this;
                                    }

                                    // When every first level must be confirmed, each child
                                    // hierarchy of the section must appear in that section's
                                    // confirmed first-level list; a single missing child is enough
                                    // to fail.
                                    if (storeVisitBeanProductAudit.isProductAudit_hasFirstLevelAudit() && storeVisitBeanProductAudit.isProductAudit_hasAllFirstLevelRequiredToConfirm() && auditHierarchyType.getChildHierarchyType() != null && auditHierarchyType.getChildHierarchyType().size() > 0) {
                                        for (HierarchyType childHierarchy : auditHierarchyType.getChildHierarchyType()) {

                                            if (!(storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0 && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(auditHierarchyType.getId()) != null && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(auditHierarchyType.getId()).size() > 0 && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(auditHierarchyType.getId()).contains(childHierarchy.getId()))) {
                                                existFirstLevelPlacementRequiredMissing = true;
                                                return this;
                                            }

                                        }
                                    }
                                }
                            }

                            if (!existPlacementRequiredMissing && !existFirstLevelPlacementRequiredMissing) {
                                for (ProductBean pbean : productBeans) {
                                    if (pbean != null) {
                                        ItemType itemType = myItemTypes.get(pbean.getSectionId());
                                        if (itemType != null && itemType.isIncludeInSKUAudit() && itemType.isRequiredInSKUAudit()) {
                                            // A product counts as empty in three cases: it is
                                            // marked low with a low quantity that is null,
                                            // negative or zero; it is marked as not available
                                            // while unavailability reasons are enabled and offered
                                            // but none is chosen; or it is marked OVS with an
                                            // audit quantity that is null, negative or zero.
                                            // Example: low with qtyLow 0 gives signum 0 and fails,
                                            // while qtyLow 2 passes.
                                            if ((pbean.getLow() && (pbean.getQtyLow() == null || -1 == pbean.getQtyLow().signum() || pbean.getQtyLow().signum() == 0)) || (pbean.getNo() && storeVisitBeanProductAudit.isHasUnavailabilityReason() && storeVisitBeanProductAudit.getUnavailabilityReasons() != null && storeVisitBeanProductAudit.getUnavailabilityReasons().size() > 0 && pbean.getUnavailabilityReasonId() == null) || (pbean.getOVS() && (pbean.getQtyAudit() == null || -1 == pbean.getQtyAudit().signum() || pbean.getQtyAudit().signum() == 0))) {
                                                existEmptyItem = true;
                                                return this;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Reported as a separate flag so a caller can tell data that could not be
                    // evaluated from a rule that failed.
                    existException = true;
                }
            }
            return this;
        }
    }
}
