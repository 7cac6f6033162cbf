/*
 * Validates what a user entered in a store-visit audit against the audit configuration, using five
 * independent checker classes. Each checker is used by creating an instance and calling invoke.
 * invoke first resets every result field, then inspects the visit beans, and returns the instance
 * so the caller can read flags and name lists through its getters. Offending placements, products,
 * brands or categories are gathered into StringBuilders, joined with ", " or " - ". An exception
 * inside a check is caught rather than thrown: it sets existException and puts its message in msg.
 * The checkers share no state, and each invoke call overwrites the previous results.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.audit.PreAuditUOMQtyBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only a namespace for the static nested checkers; it holds no fields, and every check lives in a
 * nested class's invoke method.
 */
public class ActionsAuditHelper {

    /**
     * Holds the results of validating the pre-audit step. Every StringBuilder field is null until
     * invoke has run once, so getters must not be read before that.
     */
    public static class CheckDataPreAudit {
        /**
         * Set when the pre-audit product map has at least one entry, even if all later checks
         * fail.
         */
        private boolean existItems;
        /**
         * True when a section item selected by the user has no matching product entry; msg then
         * lists the affected placements.
         */
        private boolean existItemsMissing;
        /**
         * True when a product flagged low has no positive low quantity.
         */
        private boolean existEmptyItem;
        /**
         * True when a product that passed the low check has a UOM row lacking a requested quantity
         * or a UOM id.
         */
        private boolean existEmptyUOM;
        /**
         * Receives product names from both the low-quantity check and the UOM check, joined with
         * ", ".
         */
        private StringBuilder productName;
        /**
         * Set only by the catch block in invoke; the other flags keep whatever values they reached
         * before the exception.
         */
        private boolean existException;
        /**
         * Holds either the comma-joined placement names for missing items or the exception text,
         * depending on which path wrote it last.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistItemsMissing() {
            return existItemsMissing;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        public boolean isExistEmptyUOM() {
            return existEmptyUOM;
        }

        /**
         * Returns the live builder rather than a copy, so a caller that appends to it changes the
         * stored result.
         */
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
         * Nothing is checked unless checkAudit and hasProductAudit are true and both data objects
         * are non-null; otherwise every flag stays false and both builders stay empty. First it
         * collects the entered products. If audit hierarchy types exist, it then looks for
         * selected items with no product entry, and finally, only if none are missing, it scans
         * the products for empty quantities.
         */
        public CheckDataPreAudit invoke(boolean useShortName, boolean checkAudit, Map<Integer, ItemType> audiPlacementsMap, boolean hasProductAudit, StoreVisitAuditData visitAuditData, StoreVisitBeanPreAudit visitBeanPreAudit) {
            // Every field is reset here so that reusing one instance for a second invoke cannot
            // leak flags or names from the first call.
            existItems = false;
            existItemsMissing = false;
            existEmptyItem = false;
            existEmptyUOM = false;
            productName = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (checkAudit && hasProductAudit && visitBeanPreAudit != null && visitAuditData != null) {
                try {
                    // The products are copied into a list, so the quantity scan below works on the
                    // values alone; the map keys are only needed for the missing-item lookup.
                    List<ProductBean> productBeanAllList = new ArrayList<>();
                    if (visitBeanPreAudit.getProductPreAuditMap() != null && visitBeanPreAudit.getProductPreAuditMap().size() > 0) {
                        productBeanAllList.addAll(visitBeanPreAudit.getProductPreAuditMap().values());
                        existItems = true;
                    }
                    // Both the missing-item check and the quantity checks need at least one
                    // configured audit hierarchy type; without one, existItems is the only result
                    // that can be set.
                    if (visitAuditData.getAuditHierarchyTypes() != null && visitAuditData.getAuditHierarchyTypes().size() > 0) {
                        // Selected items are compared against entered products only when default
                        // preselection is disabled for the pre-audit.
                        if (visitBeanPreAudit.isDisableDefaultSelectedPreAudit()) {
                            if (visitBeanPreAudit.getSelectedSectionPreAuditMap() != null && visitBeanPreAudit.getSelectedSectionPreAuditMap().size() > 0) {
                                // Keys are section (placement) ids and values are the item ids the
                                // user selected in that section; sections with a null or empty
                                // list are skipped.
                                for (Map.Entry<Long, List<Long>> entry : visitBeanPreAudit.getSelectedSectionPreAuditMap().entrySet()) {
                                    Long sectionTypeId = entry.getKey();
                                    List<Long> itemIds = entry.getValue();
                                    if (itemIds != null && itemIds.size() > 0) {
                                        for (Long audProdId : itemIds) {
                                            // The product map is keyed by the string sectionId +
                                            // "-" + itemId, so section 3 with item 17 is looked up
                                            // as "3-17". A found entry needs no action, which is
                                            // why the branch is empty.
                                            if (visitBeanPreAudit.getProductPreAuditMap() != null && visitBeanPreAudit.getProductPreAuditMap().get(sectionTypeId + "-" + audProdId) != null) {

                                            } else {
                                                // The first missing item replaces msg with its
                                                // placement name. Later ones append ", " plus their
                                                // name. The break leaves the item loop after one
                                                // miss, so each section adds at most one name:
                                                // misses in sections 3 and 5 give "Name3, Name5".
                                                if (!existItemsMissing) {
                                                    // The section id is narrowed to int because the
                                                    // placements map has Integer keys. When the
                                                    // placement is unknown or the map is null, the text
                                                    // "PlacementId " followed by the id is used instead.
                                                    if (audiPlacementsMap != null && audiPlacementsMap.get(sectionTypeId.intValue()) != null) {
                                                        msg = new StringBuilder(audiPlacementsMap.get(sectionTypeId.intValue()).getDisplayItemName(useShortName));
                                                    } else {
                                                        msg = new StringBuilder("PlacementId " + sectionTypeId);
                                                    }
                                                    existItemsMissing = true;
                                                    break;
                                                } else {
                                                    if (audiPlacementsMap != null && audiPlacementsMap.get(sectionTypeId.intValue()) != null) {
                                                        msg.append(", ").append(audiPlacementsMap.get(sectionTypeId.intValue()).getDisplayItemName(useShortName));
                                                        break;
                                                    } else {
                                                        msg.append(", ").append("PlacementId ").append(sectionTypeId);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The quantity scan runs only when no selected item is missing, so a
                        // caller sees the missing-item problem first and the empty-quantity
                        // problem on a later call.
                        if (!existItemsMissing) {
                            for (ProductBean auditProduct : productBeanAllList) {
                                if (auditProduct != null) {
                                    // A product marked low counts as empty when its low quantity
                                    // is null or its signum is -1 or 0. For example, a quantity of
                                    // 0 gives signum 0 and is flagged, while 2.5 gives signum 1
                                    // and passes.
                                    if (auditProduct.getLow() && (auditProduct.getQtyLow() == null || -1 == auditProduct.getQtyLow().signum() || auditProduct.getQtyLow().signum() == 0)) {
                                        // The first empty product starts a fresh productName; each
                                        // further one is appended after ", ".
                                        if (!existEmptyItem) {
                                            productName = new StringBuilder(auditProduct.getDisplayName(useShortName));
                                            existEmptyItem = true;
                                        } else {
                                            productName.append(", ").append(auditProduct.getDisplayName(useShortName));
                                        }
                                    } else {
                                        // Only products that are not flagged by the low check get
                                        // their UOM rows inspected, so one product is never
                                        // reported by both checks in the same pass.
                                        if (auditProduct.getUomQtyStock() != null && auditProduct.getUomQtyStock().size() > 0) {
                                            for (PreAuditUOMQtyBean uomQtyBean : auditProduct.getUomQtyStock()) {
                                                // A row fails when either its requested quantity or
                                                // its UOM id is null. The break below stops at the
                                                // first failing row, so a product with several
                                                // incomplete rows is named once.
                                                if (uomQtyBean.getRequestedQuantity() == null | uomQtyBean.getUomId() == null) {
                                                    // The first product with an incomplete UOM row
                                                    // replaces productName with a new builder, and later
                                                    // ones are appended with ", ".
                                                    if (!existEmptyUOM) {
                                                        productName = new StringBuilder(auditProduct.getDisplayName(useShortName));
                                                        existEmptyUOM = true;
                                                    } else {
                                                        productName.append(", ").append(auditProduct.getDisplayName(useShortName));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception text replaces msg entirely, so any placement names gathered
                    // before the failure are lost. Flags already set stay as they were.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataPreAudit : " + e.getMessage());
                }
            }
            // Returning the instance allows a call chain such as new
            // CheckDataPreAudit().invoke(...).isExistItemsMissing().
            return this;
        }
    }

    /**
     * Holds the results of validating the product audit. The stages run in order: a
     * mandatory-entry check; then either first-level confirmation or missing selected items; then
     * required placements; and last, empty product values grouped by placement. Several stages
     * stop the later ones through an early return.
     */
    public static class CheckDataAudit {
        private boolean existItems;
        /**
         * Exposed through isEmptyProductAuditMandatory; true when the audit is mandatory and
         * nothing usable was entered.
         */
        private boolean hasProductAuditMandatory;
        private boolean existItemsMissing;
        /**
         * True when some audited product belongs to a first level (brand or category) that has not
         * been confirmed for its section.
         */
        private boolean existFirstLevelConfirmationMissing;
        /**
         * One line per section with unconfirmed first levels, in the form "Placement: name, name"
         * followed by a newline.
         */
        private StringBuilder firstLevelMsg;
        /**
         * True when a placement that is required in the SKU audit has neither placement ids nor
         * confirmed first levels; no name is recorded for it.
         */
        private boolean existPlacementRequiredMissing;
        /**
         * True when a required placement is covered but one of its child first levels is
         * unconfirmed; placementMsg names such placements.
         */
        private boolean existFirstLevelPlacementRequiredMissing;
        /**
         * Placement names joined with " - ", written only by the first-level placement check.
         */
        private StringBuilder placementMsg;
        private boolean existEmptyItem;
        /**
         * Filled only when the empty-item scan runs; it groups product names per placement as
         * "Placement: a, b - Other: c".
         */
        private StringBuilder productName;
        private boolean existException;
        /**
         * Holds either the placement names for missing selected items or the exception text,
         * whichever was written last.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isEmptyProductAuditMandatory() {
            return hasProductAuditMandatory;
        }

        public boolean isExistItemsMissing() {
            return existItemsMissing;
        }

        public boolean isExistFirstLevelConfirmationMissing() {
            return existFirstLevelConfirmationMissing;
        }

        public boolean isExistFirstLevelPlacementRequiredMissing() {
            return existFirstLevelPlacementRequiredMissing;
        }

        public StringBuilder getFirstLevelMsg() {
            return firstLevelMsg;
        }

        public boolean isExistPlacementRequiredMissing() {
            return existPlacementRequiredMissing;
        }

        public StringBuilder getPlacementMsg() {
            return placementMsg;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        StringBuilder getProductName() {
            return productName;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Nothing runs unless checkAudit is true. The main block also needs
         * expectedCategoryPlacement to be null or false, hasProductAudit to be true, and both the
         * product audit and audit data to be non-null. The activity and visitBeanData are used
         * only to resolve first-level names for the confirmation message. The method can return
         * early after the mandatory check or after the placement check, leaving later results at
         * their reset values.
         */
        public CheckDataAudit invoke(Activity activity, boolean useShortName, Boolean expectedCategoryPlacement, boolean checkAudit, Map<Integer, ItemType> audiPlacementsMap, boolean hasProductAudit, StoreVisitBeanData visitBeanData, StoreVisitAuditData visitAuditData, StoreVisitBeanProductAudit visitBeanProductAudit) {
            // All twelve result fields are reset so that a reused instance reports only this
            // call's outcome.
            existItems = false;
            hasProductAuditMandatory = false;
            existItemsMissing = false;
            existFirstLevelConfirmationMissing = false;
            firstLevelMsg = new StringBuilder();
            existPlacementRequiredMissing = false;
            existFirstLevelPlacementRequiredMissing = false;
            placementMsg = new StringBuilder();
            existEmptyItem = false;
            productName = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (checkAudit) {
                try {
                    // A null Boolean is treated the same as false here, so only an explicit true
                    // skips the product audit checks.
                    if ((expectedCategoryPlacement == null || !expectedCategoryPlacement) && hasProductAudit && visitBeanProductAudit != null && visitAuditData != null) {
                        List<ProductBean> productBeanAllList = new ArrayList<>();
                        // With entered products, existItems is true and the products feed every
                        // later stage.
                        if (visitBeanProductAudit.getProductAuditMap() != null && visitBeanProductAudit.getProductAuditMap().size() > 0) {
                            productBeanAllList.addAll(visitBeanProductAudit.getProductAuditMap().values());
                            existItems = true;
                        } else {
                            // With no products, the audit still counts as having items when either
                            // the placement id list or the confirmed first-level map is non-empty.
                            // For example, no products but placement ids [4] gives true.
                            existItems = !(visitBeanProductAudit.getProductAuditPlacementIds() == null || visitBeanProductAudit.getProductAuditPlacementIds().size() <= 0) || !(visitBeanProductAudit.getConfirmedSectionFirstLevelIds() == null || visitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() <= 0);
                        }
                        // As in the pre-audit, every later stage needs at least one configured
                        // audit hierarchy type.
                        if (visitAuditData.getAuditHierarchyTypes() != null && visitAuditData.getAuditHierarchyTypes().size() > 0) {
                            // The mandatory rule fires only when the audit is mandatory, no
                            // products were entered, and it is not the case that both placement
                            // ids and confirmed first levels exist. Having placement ids but no
                            // confirmed first levels still fires it.
                            if (visitBeanProductAudit.isHasProductsAuditMandatory()
                                    && productBeanAllList.size() <= 0
                                    && !(visitBeanProductAudit.getProductAuditPlacementIds() != null && visitBeanProductAudit.getProductAuditPlacementIds().size() > 0 && (visitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0))) {
                                // This early return skips every remaining stage, so the caller
                                // should check isEmptyProductAuditMandatory before reading the
                                // other results.
                                hasProductAuditMandatory = true;
                                return this;
                            } else {
                                // The two branches are exclusive: with first-level audit the
                                // products are checked for confirmation, and without it the
                                // selected items are checked for missing product entries.
                                if (visitBeanProductAudit.isProductAudit_hasFirstLevelAudit()) {

                                    // Maps each section id to the first-level ids of its products
                                    // that are not yet confirmed, without duplicates. The TreeMap
                                    // keeps sections in ascending order, so message lines come out
                                    // sorted by section id.
                                    TreeMap<Long, List<Long>> remainFirstLevelsMap = new TreeMap<>();
                                    // A null map means nothing is confirmed yet, so every
                                    // audited first level is treated as unconfirmed.
                                    TreeMap<Long, List<Long>> treeMapSectionFirstLevelConfirmation = visitBeanProductAudit.getConfirmedSectionFirstLevelIds();
                                    if (treeMapSectionFirstLevelConfirmation == null) {
                                        treeMapSectionFirstLevelConfirmation = new TreeMap<>();
                                    }
                                    // Null entries in the product list are skipped here and in the
                                    // empty-item scan.
                                    for (ProductBean productBean : productBeanAllList) {
                                        if (productBean != null) {
                                            // The section id is cast to long so it boxes to Long,
                                            // matching the map's key type; a boxed Integer key
                                            // would never equal a Long key, and every lookup would
                                            // then miss.
                                            List<Long> confirmationIdsSec = treeMapSectionFirstLevelConfirmation.get((long) productBean.getSectionId());
                                            if (confirmationIdsSec == null) {
                                                // A section with no confirmations is treated as an
                                                // empty list, so each of its products' first levels
                                                // counts as remaining.
                                                confirmationIdsSec = new ArrayList<>();
                                            }
                                            // Example: with confirmations {3:[10]} and products at
                                            // (section 3, level 10), (3, 11) and (5, 10), the
                                            // remaining map becomes {3:[11], 5:[10]}.
                                            if (!confirmationIdsSec.contains(productBean.getFirstLevelId())) {
                                                if (remainFirstLevelsMap.get((long) productBean.getSectionId()) == null) {
                                                    remainFirstLevelsMap.put((long) productBean.getSectionId(), new ArrayList<Long>());
                                                }
                                                // The contains check keeps each first level once per
                                                // section, even when many products share it.
                                                if (!remainFirstLevelsMap.get((long) productBean.getSectionId()).contains(productBean.getFirstLevelId())) {
                                                    remainFirstLevelsMap.get((long) productBean.getSectionId()).add(productBean.getFirstLevelId());
                                                }
                                            }
                                        }
                                    }
                                    // Names are resolved only when something remains, which avoids
                                    // loading the category map on the normal path.
                                    if (remainFirstLevelsMap.size() > 0) {
                                        // A missing structure type falls back to catBrandItem,
                                        // which sends name lookup to the categories branch below.
                                        Integer structureTypeId = visitAuditData.getAuditStructureType();
                                        if (structureTypeId == null) {
                                            structureTypeId = StructureType.catBrandItem.getId();
                                        }
                                        // Categories come from the shared DataModel instance and
                                        // need the activity; brands come from the visit data.
                                        // Either map may be null, and then raw ids are printed.
                                        Map<Long, ItemType> categoriesMap = DataModel.getInstance().getCategories(activity);
                                        Map<Long, ItemType> visitBrandsMap = visitBeanData.getBrandMap();
                                        //לוודא שנחתמו
                                        for (Map.Entry<Long, List<Long>> entry : remainFirstLevelsMap.entrySet()) {
                                            // A fresh builder per section produces one message
                                            // line per placement.
                                            StringBuilder remainingNames = new StringBuilder();
                                            List<Long> remainFirstLevel = entry.getValue();
                                            if (remainFirstLevel != null && remainFirstLevel.size() > 0) {
                                                // Set as soon as any section has a non-empty
                                                // remainder, regardless of whether its names
                                                // resolve.
                                                existFirstLevelConfirmationMissing = true;
                                                for (Long remainItemId : remainFirstLevel) {
                                                    // The placement label and ": " are written only
                                                    // before the first id; each later id is preceded by
                                                    // ", ". This gives "Shelf: Drinks, Snacks".
                                                    if (remainingNames.length() > 0) {
                                                        remainingNames.append(", ");
                                                    } else {
                                                        if (audiPlacementsMap != null && audiPlacementsMap.get(entry.getKey().intValue()) != null) {
                                                            remainingNames.append(audiPlacementsMap.get(entry.getKey().intValue()).getDisplayItemName(useShortName));
                                                        } else {
                                                            remainingNames.append("PlacementId ");
                                                            remainingNames.append(entry.getKey());
                                                        }
                                                        remainingNames.append(": ");
                                                    }
                                                    // For brandItem and brandCatSubCatItem structures,
                                                    // first-level ids are treated as brand ids; for
                                                    // every other structure they are category ids. An id
                                                    // that is not found is appended as its raw number.
                                                    if (structureTypeId.equals(StructureType.brandItem.getId()) || structureTypeId.equals(StructureType.brandCatSubCatItem.getId())) {
                                                        if (visitBrandsMap != null) {
                                                            ItemType visitBrand = visitBrandsMap.get(remainItemId);
                                                            if (visitBrand != null) {
                                                                remainingNames.append(visitBrand.getDisplayItemName(useShortName));
                                                            } else {
                                                                remainingNames.append(remainItemId);
                                                            }
                                                        } else {
                                                            remainingNames.append(remainItemId);
                                                        }
                                                    } else {
                                                        if (categoriesMap != null) {
                                                            ItemType visitCat = categoriesMap.get(remainItemId);
                                                            if (visitCat != null) {
                                                                remainingNames.append(visitCat.getDisplayItemName(useShortName));
                                                            } else {
                                                                remainingNames.append(remainItemId);
                                                            }
                                                        } else {
                                                            remainingNames.append(remainItemId);
                                                        }
                                                    }
                                                }
                                                // Each non-empty section line is closed with "\n",
                                                // so two sections produce "Shelf: Drinks\nFridge:
                                                // 42\n".
                                                if (remainingNames.length() > 0) {
                                                    firstLevelMsg.append(remainingNames);
                                                    firstLevelMsg.append("\n");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without first-level audit, selected items are compared with
                                    // entered products only when default selection is disabled,
                                    // using the same rule as the pre-audit.
                                    if (visitBeanProductAudit.isDisableDefaultSelected()) {
                                        if (visitBeanProductAudit.getSelectedSectionProductMap() != null && visitBeanProductAudit.getSelectedSectionProductMap().size() > 0) {
                                            for (Map.Entry<Long, List<Long>> entry : visitBeanProductAudit.getSelectedSectionProductMap().entrySet()) {
                                                Long sectionTypeId = entry.getKey();
                                                List<Long> itemIds = entry.getValue();
                                                if (itemIds != null && itemIds.size() > 0) {
                                                    for (Long audProdId : itemIds) {
                                                        // Keys again have the form sectionId + "-" + itemId,
                                                        // such as "3-17"; a hit means the selected item was
                                                        // audited.
                                                        if (visitBeanProductAudit.getProductAuditMap() != null && visitBeanProductAudit.getProductAuditMap().get(sectionTypeId + "-" + audProdId) != null) {

                                                        } else {
                                                            // The first miss replaces msg and later ones append
                                                            // ", " plus a name. The break limits each section to
                                                            // one name.
                                                            if (!existItemsMissing) {
                                                                if (audiPlacementsMap != null && audiPlacementsMap.get(sectionTypeId.intValue()) != null) {
                                                                    msg = new StringBuilder(audiPlacementsMap.get(sectionTypeId.intValue()).getDisplayItemName(useShortName));
                                                                } else {
                                                                    msg = new StringBuilder("PlacementId " + sectionTypeId);
                                                                }
                                                                existItemsMissing = true;
                                                                break;
                                                            } else {
                                                                if (audiPlacementsMap != null && audiPlacementsMap.get(sectionTypeId.intValue()) != null) {
                                                                    msg.append(", ").append(audiPlacementsMap.get(sectionTypeId.intValue()).getDisplayItemName(useShortName));
                                                                    break;
                                                                } else {
                                                                    msg.append(", ").append("PlacementId ").append(sectionTypeId);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The required-placement check runs only when no selected item is
                                // missing, no first level is unconfirmed, and the bypass for
                                // required placements is off.
                                if (!existItemsMissing && !existFirstLevelConfirmationMissing && !visitBeanProductAudit.isHasByPassAuditPlacementRequired()) {
                                    //בדיקה לפלוסמנט חסר
                                    if (audiPlacementsMap != null) {
                                        // Each configured hierarchy type is looked up in the
                                        // placements map by its id narrowed to int. Only
                                        // placements marked both included in and required for the
                                        // SKU audit are checked.
                                        for (HierarchyType placementHierarchyType : visitAuditData.getAuditHierarchyTypes()) {
                                            ItemType placementType = audiPlacementsMap.get(placementHierarchyType.getId().intValue());
                                            if (placementType != null) {
                                                if (placementType.isIncludeInSKUAudit() && placementType.isRequiredInSKUAudit()) {
                                                    // A required placement counts as covered if its id
                                                    // is in the placement id list. It is also covered if
                                                    // it has entries in both the selected and the
                                                    // confirmed first-level maps.
                                                    if ((visitBeanProductAudit.getProductAuditPlacementIds() != null && visitBeanProductAudit.getProductAuditPlacementIds().size() > 0 && visitBeanProductAudit.getProductAuditPlacementIds().contains(placementHierarchyType.getId()))
                                                            || (visitBeanProductAudit.getSelectedSectionFirstLevelIds() != null && visitBeanProductAudit.getSelectedSectionFirstLevelIds().size() > 0 && visitBeanProductAudit.getSelectedSectionFirstLevelIds().get(placementHierarchyType.getId()) != null && visitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0 && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(placementHierarchyType.getId()) != null)) {
                                                        //בדיקה לקטגוריה רלוונטית
                                                        if (visitBeanProductAudit.isProductAudit_hasFirstLevelAudit() && visitBeanProductAudit.isProductAudit_hasAllFirstLevelRequiredToConfirm() && (placementHierarchyType.getChildHierarchyType() != null) && placementHierarchyType.getChildHierarchyType().size() > 0) {
                                                            for (HierarchyType hierarchyTypeCat : placementHierarchyType.getChildHierarchyType()) {
                                                                // Every child id must appear in this placement's
                                                                // confirmed list. The first unconfirmed child flags
                                                                // the placement and adds its name, and the break
                                                                // then moves on to the next placement, so each
                                                                // placement is named once.
                                                                if (!(visitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0 && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(placementHierarchyType.getId()) != null && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(placementHierarchyType.getId()).size() > 0 && visitBeanProductAudit.getConfirmedSectionFirstLevelIds().get(placementHierarchyType.getId()).contains(hierarchyTypeCat.getId()))) {
                                                                    existFirstLevelPlacementRequiredMissing = true;
                                                                    // The first name starts placementMsg and later names
                                                                    // are appended after " - ", giving "Shelf - Fridge".
                                                                    if (placementMsg.length() == 0) {
                                                                        placementMsg = new StringBuilder(placementHierarchyType.getDisplayItemName(useShortName));
                                                                    } else {
                                                                        placementMsg.append(" - ").append(placementHierarchyType.getDisplayItemName(useShortName));
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // This break leaves the whole placement loop, so
                                                        // only the first uncovered required placement is
                                                        // detected and later placements are not examined.
                                                        existPlacementRequiredMissing = true;
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Either placement failure returns before the empty-value
                                    // scan, so productName stays empty and existEmptyItem stays
                                    // false in that case.
                                    if (existPlacementRequiredMissing | existFirstLevelPlacementRequiredMissing) {
                                        return this;
                                    }
                                    //בדיקה לריקים ו0
                                    TreeMap<Integer, StringBuilder> treeMapProductName = new TreeMap<>();
                                    for (ProductBean auditProduct : productBeanAllList) {
                                        if (auditProduct != null) {
                                            // A product is empty in three cases. It is marked low
                                            // with a low quantity that is null, negative or zero.
                                            // It is marked No while unavailability reasons are
                                            // enabled and available, but no reason was chosen. Or
                                            // it is marked OVS with an audit quantity that is
                                            // null, negative or zero.
                                            if ((auditProduct.getLow() && (auditProduct.getQtyLow() == null || -1 == auditProduct.getQtyLow().signum() || auditProduct.getQtyLow().signum() == 0))
                                                    || (auditProduct.getNo() && (visitBeanProductAudit.isHasUnavailabilityReason() && visitBeanProductAudit.getUnavailabilityReasons() != null && visitBeanProductAudit.getUnavailabilityReasons().size() > 0) && auditProduct.getUnavailabilityReasonId() == null)
                                                    || (auditProduct.getOVS() && (auditProduct.getQtyAudit() == null || -1 == auditProduct.getQtyAudit().signum() || auditProduct.getQtyAudit().signum() == 0))) {
                                                existEmptyItem = true;
                                                // The first product of a section creates its
                                                // builder, and later ones are preceded by ", ", so a
                                                // section's names read "a, b".
                                                if (treeMapProductName.get(auditProduct.getSectionId()) == null) {
                                                    treeMapProductName.put(auditProduct.getSectionId(), new StringBuilder());
                                                } else {
                                                    treeMapProductName.get(auditProduct.getSectionId()).append(", ");
                                                }
                                                treeMapProductName.get(auditProduct.getSectionId()).append(auditProduct.getDisplayName(useShortName));
                                            }
                                        }
                                    }
                                    // Groups are joined as "Placement: a, b - Other: c". A section
                                    // with no entry in the placements map is left out of
                                    // productName, even though existEmptyItem is already true.
                                    for (Map.Entry<Integer, StringBuilder> entry : treeMapProductName.entrySet()) {
                                        if (audiPlacementsMap != null && audiPlacementsMap.get(entry.getKey()) != null) {
                                            if (productName.length() == 0) {
                                                productName = new StringBuilder(audiPlacementsMap.get(entry.getKey()).getDisplayItemName(useShortName)).append(": ").append(entry.getValue());
                                            } else {
                                                productName.append(" - ").append(audiPlacementsMap.get(entry.getKey()).getDisplayItemName(useShortName)).append(": ").append(entry.getValue());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception text replaces msg; flags and builders set before the failure
                    // are kept.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataAudit : " + e.getMessage());
                }
            }
            // Also reached after a normal finish and whenever checkAudit is false, in which case
            // every field keeps its reset value.
            return this;
        }
    }

    /**
     * Holds the results of checking the before and after image lists for entries that lack a
     * section or a filter. Each list has its own pair of flags: one for whether any images exist
     * and one for whether an incomplete image was found.
     */
    public static class CheckDataAuditImages {
        private boolean existItemsBefore;
        private boolean existEmptyImageBefore;
        private boolean existItemsAfter;
        private boolean existEmptyImageAfter;
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItemsBefore() {
            return existItemsBefore;
        }

        public boolean isExistEmptyImageBefore() {
            return existEmptyImageBefore;
        }

        public boolean isExistItemsAfter() {
            return existItemsAfter;
        }

        public boolean isExistEmptyImageAfter() {
            return existEmptyImageAfter;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Checks run only when both arguments are non-null; otherwise every flag stays false.
         */
        public CheckDataAuditImages invoke(StoreVisitBeanImagesAudit visitBeanImagesAudit, StoreVisitAuditData visitAuditData) {
            existItemsBefore = false;
            existEmptyImageBefore = false;
            existItemsAfter = false;
            existEmptyImageAfter = false;
            existException = false;
            msg = new StringBuilder();
            if (visitBeanImagesAudit != null && visitAuditData != null) {
                try {
                    // With filter bypass on, an image needs only a section type; the brand or
                    // family group requirement is dropped.
                    boolean hasBypassFilters = visitBeanImagesAudit.isHasBypassSetFilters();
                    // The structure type is read once and shared by both image passes below.
                    Integer structureTypeId = visitAuditData.getAuditStructureType();
                    // Before images are examined only when taking them is enabled.
                    // existItemsBefore is set as soon as the list is non-empty.
                    if (visitBeanImagesAudit.isHasTakeBeforeImages()) {
                        List<VisitImageBean> visitImageBeanBeforeList = visitBeanImagesAudit.getBeforeVisitImages();
                        if (visitImageBeanBeforeList != null && visitImageBeanBeforeList.size() > 0) {
                            existItemsBefore = true;
                            // With a null structure type the incomplete-image scan is skipped, so
                            // existEmptyImageBefore stays false even if images lack a section.
                            if (structureTypeId != null) {
                                for (VisitImageBean visitImageBeanBefore : visitImageBeanBeforeList) {
                                    if (structureTypeId.equals(StructureType.brandItem.getId())) {
                                        // For brandItem structures, an image is incomplete when it
                                        // has no section type, or when bypass is off and it has no
                                        // brand.
                                        if (visitImageBeanBefore.getSectionTypeId() == null | (!hasBypassFilters && visitImageBeanBefore.getBrandId() == null)) {
                                            existEmptyImageBefore = true;
                                            break;
                                        }
                                        //בדיקה שיש תמונה ריקה
                                    } else {
                                        // For other structures, either a family group or a brand
                                        // is enough. For example, family group 0 with brand 7
                                        // passes, but family group null with no brand fails when
                                        // bypass is off. A family group of 0 is treated the same
                                        // as a missing one.
                                        if (visitImageBeanBefore.getSectionTypeId() == null | (!hasBypassFilters && (visitImageBeanBefore.getFamilyGroupId() == null || visitImageBeanBefore.getFamilyGroupId() == 0) && visitImageBeanBefore.getBrandId() == null)) {
                                            // The loop stops at the first incomplete image, since
                                            // only the flag is reported and no names are
                                            // collected.
                                            existEmptyImageBefore = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The after list goes through the same rules as the before list, with its own
                    // enable flag and result flags.
                    if (visitBeanImagesAudit.isHasTakeAfterImages()) {
                        List<VisitImageBean> visitImageBeanAfterList = visitBeanImagesAudit.getAfterVisitImages();
                        if (visitImageBeanAfterList != null && visitImageBeanAfterList.size() > 0) {
                            existItemsAfter = true;
                            // As with before images, a null structure type skips the
                            // incomplete-image scan for after images.
                            if (structureTypeId != null) {
                                for (VisitImageBean visitImageBeanAfter : visitImageBeanAfterList) {
                                    if (structureTypeId.equals(StructureType.brandItem.getId())) {
                                        if (visitImageBeanAfter.getSectionTypeId() == null | (!hasBypassFilters && visitImageBeanAfter.getBrandId() == null)) {
                                            existEmptyImageAfter = true;
                                            break;
                                        }
                                    } else {
                                        if (visitImageBeanAfter.getSectionTypeId() == null | (!hasBypassFilters && (visitImageBeanAfter.getFamilyGroupId() == null || visitImageBeanAfter.getFamilyGroupId() == 0) && visitImageBeanAfter.getBrandId() == null)) {
                                            existEmptyImageAfter = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception text replaces msg; flags set before the failure are kept.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataAuditImages : " + e.getMessage());
                }
            }
            return this;
        }
    }

    /**
     * Checks that every brand configured for the audit has at least one before image and one after
     * image. Each side is checked only when it is enabled, and the names of uncovered brands are
     * collected.
     */
    public static class CheckIfAllBrandsHaveImage {
        /**
         * Starts as true and turns false at the first audit brand without a before image; it also
         * stays true when the before check does not run.
         */
        private boolean ifAllBrandsHaveBeforeImage;
        private StringBuilder brandNameBeforeImage;
        private boolean ifAllBrandsHaveAfterImage;
        private StringBuilder brandNameAfterImage;
        private boolean existException;
        private StringBuilder msg;

        public boolean isIfAllBrandsHaveBeforeImage() {
            return ifAllBrandsHaveBeforeImage;
        }

        public StringBuilder getBrandNameBeforeImage() {
            return brandNameBeforeImage;
        }

        public boolean isIfAllBrandsHaveAfterImage() {
            return ifAllBrandsHaveAfterImage;
        }

        public StringBuilder getBrandNameAfterImage() {
            return brandNameAfterImage;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Both "all brands" flags start as true, so a skipped or empty check reports success.
         */
        public CheckIfAllBrandsHaveImage invoke(boolean useShortName, StoreVisitBeanImagesAudit visitBeanImagesAudit, StoreVisitAuditData visitAuditData) {
            ifAllBrandsHaveBeforeImage = true;
            brandNameBeforeImage = new StringBuilder();
            ifAllBrandsHaveAfterImage = true;
            brandNameAfterImage = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (visitBeanImagesAudit != null && visitAuditData != null) {
                try {
                    // The before side runs only when before images are taken and are required for
                    // all brands.
                    if (visitBeanImagesAudit.isHasTakeBeforeImages() && visitBeanImagesAudit.isHasTakeBeforeImagesForAllBrands()) {
                        // Only the map's values, the brand ids, are used; the keys are not read.
                        Map<String, Long> regularBrandImagesMapBefore = visitBeanImagesAudit.getBeforeVisitBrandImagesMap();
                        //האם קיימים כל המותגים
                        List<Long> brandIds = new ArrayList<>();
                        // A null image map leaves the id list empty, so every audit brand is
                        // reported as missing.
                        if (regularBrandImagesMapBefore != null)
                            brandIds.addAll(regularBrandImagesMapBefore.values());
                        List<ItemType> auditBrands = visitAuditData.getAuditBrandTypes();
                        if (auditBrands != null && auditBrands.size() > 0) {
                            for (ItemType brand : auditBrands) {
                                // Brand ids are compared with equals through contains, so each
                                // audit brand is checked against every id that has an image.
                                if (!brandIds.contains(brand.getId())) {
                                    // The first uncovered brand starts the name list and clears
                                    // the flag; later ones are appended after ", ". With brands A,
                                    // B and C and an image only for B, the list becomes "A, C".
                                    if (ifAllBrandsHaveBeforeImage) {
                                        brandNameBeforeImage = new StringBuilder(brand.getDisplayItemName(useShortName));
                                        ifAllBrandsHaveBeforeImage = false;
                                    } else
                                        brandNameBeforeImage.append(", ").append(brand.getDisplayItemName(useShortName));

                                }
                            }
                        }
                    }
                    // The after side repeats the before logic with the after image map and its own
                    // flag and name list.
                    if (visitBeanImagesAudit.isHasTakeAfterImages() && visitBeanImagesAudit.isHasTakeAfterImagesForAllBrands()) {
                        Map<String, Long> regularBrandImagesMapAfter = visitBeanImagesAudit.getAfterVisitBrandImagesMap();
                        //האם קיימים כל המותגים
                        List<Long> brandIds = new ArrayList<>();
                        if (regularBrandImagesMapAfter != null)
                            brandIds.addAll(regularBrandImagesMapAfter.values());
                        List<ItemType> auditBrands = visitAuditData.getAuditBrandTypes();
                        if (auditBrands != null && auditBrands.size() > 0) {
                            for (ItemType brand : auditBrands) {
                                if (!brandIds.contains(brand.getId())) {
                                    if (ifAllBrandsHaveAfterImage) {
                                        brandNameAfterImage = new StringBuilder(brand.getDisplayItemName(useShortName));
                                        ifAllBrandsHaveAfterImage = false;
                                    } else
                                        brandNameAfterImage.append(", ").append(brand.getDisplayItemName(useShortName));
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // The exception text replaces msg; the flags keep whatever values they reached
                    // before the failure.
                    existException = true;
                    msg = new StringBuilder("Exception CheckIfAllBrandsHaveImage : " + e.getMessage());
                }
            }
            return this;
        }
    }

    /**
     * Checks that every category configured for the audit has at least one before image and one
     * after image. The names of uncovered categories are collected.
     */
    public static class CheckIfAllCategoriesHaveImage {
        private boolean ifAllCategoriesHaveBeforeImage;
        private StringBuilder categoryNameBeforeImage;
        private boolean ifAllCategoriesHaveAfterImage;
        private StringBuilder categoryNameAfterImage;
        private boolean existException;
        private StringBuilder msg;

        public boolean isIfAllCategoriesHaveBeforeImage() {
            return ifAllCategoriesHaveBeforeImage;
        }

        public StringBuilder getCategoryNameBeforeImage() {
            return categoryNameBeforeImage;
        }

        public boolean isIfAllCategoriesHaveAfterImage() {
            return ifAllCategoriesHaveAfterImage;
        }

        public StringBuilder getCategoryNameAfterImage() {
            return categoryNameAfterImage;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Both "all categories" flags start as true, so a skipped check reports success.
         */
        public CheckIfAllCategoriesHaveImage invoke(boolean useShortName, StoreVisitBeanImagesAudit visitBeanImagesAudit, StoreVisitAuditData visitAuditData) {
            ifAllCategoriesHaveBeforeImage = true;
            categoryNameBeforeImage = new StringBuilder();
            ifAllCategoriesHaveAfterImage = true;
            categoryNameAfterImage = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (visitBeanImagesAudit != null && visitAuditData != null) {
                try {
                    Integer structureTypeId = visitAuditData.getAuditStructureType();
                    // Category coverage is checked only for a known structure type other than
                    // brandItem; for brandItem or a null type, both flags stay true.
                    if (structureTypeId != null && !structureTypeId.equals(StructureType.brandItem.getId())) {
                        // The before side runs only when before images are taken and are required
                        // for all categories.
                        if (visitBeanImagesAudit.isHasTakeBeforeImages() && visitBeanImagesAudit.isHasTakeBeforeImagesForAllCategories()) {
                            // Only the map's values, the category ids, are compared; its keys are
                            // not read.
                            Map<String, Long> regularCategoryImagesMapBefore = visitBeanImagesAudit.getBeforeVisitCatImagesMap();
                            //האם קיימים כל הקטגוריות
                            List<Long> categoryIds = new ArrayList<>();
                            // A null map leaves the id list empty, so every audit category with a
                            // non-zero id is reported.
                            if (regularCategoryImagesMapBefore != null)
                                categoryIds.addAll(regularCategoryImagesMapBefore.values());
                            List<ItemType> auditCategories = visitAuditData.getAuditCategoriesTypes();
                            if (auditCategories != null && auditCategories.size() > 0) {
                                for (ItemType category : auditCategories) {
                                    // Categories whose id equals 0L are never required to have an
                                    // image; equals(0L) compares with a Long, which matches a Long
                                    // id.
                                    if (!category.getId().equals(0L)) {
                                        if (!categoryIds.contains(category.getId())) {
                                            // The first uncovered category starts the name list
                                            // and clears the flag; later ones are appended after
                                            // ", ".
                                            if (ifAllCategoriesHaveBeforeImage) {
                                                categoryNameBeforeImage = new StringBuilder(category.getDisplayItemName(useShortName));
                                                ifAllCategoriesHaveBeforeImage = false;
                                            } else
                                                categoryNameBeforeImage.append(", ").append(category.getDisplayItemName(useShortName));

                                        }
                                    }
                                }
                            }
                        }
                        // The after side repeats the before logic with the after category image
                        // map.
                        if (visitBeanImagesAudit.isHasTakeAfterImages() && visitBeanImagesAudit.isHasTakeAfterImagesForAllCategories()) {
                            Map<String, Long> regularCategoryImagesMapAfter = visitBeanImagesAudit.getAfterVisitCatImagesMap();
                            //האם קיימים כל הקטגוריות
                            List<Long> categoryIds = new ArrayList<>();
                            if (regularCategoryImagesMapAfter != null)
                                categoryIds.addAll(regularCategoryImagesMapAfter.values());
                            List<ItemType> auditCategories = visitAuditData.getAuditCategoriesTypes();
                            if (auditCategories != null && auditCategories.size() > 0) {
                                for (ItemType category : auditCategories) {
                                    if (!category.getId().equals(0L)) {
                                        if (!categoryIds.contains(category.getId())) {
                                            if (ifAllCategoriesHaveAfterImage) {
                                                categoryNameAfterImage = new StringBuilder(category.getDisplayItemName(useShortName));
                                                ifAllCategoriesHaveAfterImage = false;
                                            } else
                                                categoryNameAfterImage.append(", ").append(category.getDisplayItemName(useShortName));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception text replaces msg; the flags and names set before the failure
                    // are kept.
                    existException = true;
                    msg = new StringBuilder("Exception CheckIfAllCategoriesHaveImage : " + e.getMessage());
                }
            }
            return this;
        }
    }

    /**
     * Checks that every category-and-brand pair in the audit filter hierarchy has at least one
     * before image and one after image. The uncovered pairs are reported as "Category - Brand".
     */
    public static class CheckIfAllCategoriesAndBrandsHaveImage {
        private boolean ifAllCategoriesBrandsHaveBeforeImage;
        private StringBuilder categoryBandNameBeforeImage;
        private boolean ifAllCategoriesBrandsHaveAfterImage;
        private StringBuilder categoryBrandNameAfterImage;
        private boolean existException;
        private StringBuilder msg;

        public boolean isIfAllCategoriesBrandsHaveBeforeImage() {
            return ifAllCategoriesBrandsHaveBeforeImage;
        }

        public StringBuilder getCategoryBandNameBeforeImage() {
            return categoryBandNameBeforeImage;
        }

        public boolean isIfAllCategoriesBrandsHaveAfterImage() {
            return ifAllCategoriesBrandsHaveAfterImage;
        }

        public StringBuilder getCategoryBrandNameAfterImage() {
            return categoryBrandNameAfterImage;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Both pair flags start as true, so a skipped check reports success.
         */
        public CheckIfAllCategoriesAndBrandsHaveImage invoke(boolean useShortName, StoreVisitBeanImagesAudit visitBeanImagesAudit, StoreVisitAuditData visitAuditData) {
            ifAllCategoriesBrandsHaveBeforeImage = true;
            categoryBandNameBeforeImage = new StringBuilder();
            ifAllCategoriesBrandsHaveAfterImage = true;
            categoryBrandNameAfterImage = new StringBuilder();
            existException = false;
            msg = new StringBuilder();
            if (visitBeanImagesAudit != null && visitAuditData != null) {
                try {
                    Integer structureTypeId = visitAuditData.getAuditStructureType();
                    // As with categories, pairs are checked only for a known structure type other
                    // than brandItem.
                    if (structureTypeId != null && !structureTypeId.equals(StructureType.brandItem.getId())) {
                        // A side runs only when its images are taken and are required both for all
                        // categories and for all brands.
                        if (visitBeanImagesAudit.isHasTakeBeforeImages() && visitBeanImagesAudit.isHasTakeBeforeImagesForAllCategories() && visitBeanImagesAudit.isHasTakeBeforeImagesForAllBrands()) {
                            // The map's values are pair keys of the form categoryId + "-" +
                            // brandId; its keys are not read.
                            Map<String, String> regularCategoryBrandImagesMapBefore = visitBeanImagesAudit.getBeforeVisitImagesMap();
                            //האם קיימים כל הקטגוריות
                            List<String> categoryBrandIds = new ArrayList<>();
                            // A null map leaves the pair list empty, so every pair in the
                            // hierarchy is reported as missing.
                            if (regularCategoryBrandImagesMapBefore != null)
                                categoryBrandIds.addAll(regularCategoryBrandImagesMapBefore.values());
                            // Top-level filter hierarchy types are categories, and their children
                            // are the brands under each one.
                            List<HierarchyType> auditCategoriesBrands = visitAuditData.getFilterHierarchyTypes();
                            if (auditCategoriesBrands != null && auditCategoriesBrands.size() > 0) {
                                for (HierarchyType category : auditCategoriesBrands) {
                                    // The child list is iterated without a null check; a category
                                    // with a null child list raises an exception, which the catch
                                    // below records in existException.
                                    for (HierarchyType brand : category.getChildHierarchyType()) {
                                        // The expected key joins the two ids with "-", so category
                                        // 4 and brand 9 must appear as "4-9" among the map values.
                                        if (!categoryBrandIds.contains(category.getId() + "-" + brand.getId())) {
                                            if (ifAllCategoriesBrandsHaveBeforeImage) {
                                                // The first uncovered pair starts the list as
                                                // "Category - Brand" and clears the flag; later
                                                // pairs are appended after ", ".
                                                categoryBandNameBeforeImage = new StringBuilder(category.getDisplayItemName(useShortName) + " - " + brand.getDisplayItemName(useShortName));
                                                ifAllCategoriesBrandsHaveBeforeImage = false;
                                            } else
                                                categoryBandNameBeforeImage.append(", ").append(category.getDisplayItemName(useShortName)).append(" - ").append(brand.getDisplayItemName(useShortName));
                                        }
                                    }
                                }
                            }
                        }
                        // The after side repeats the pair check with the after image map and its
                        // own flag and name list.
                        if (visitBeanImagesAudit.isHasTakeAfterImages() && visitBeanImagesAudit.isHasTakeAfterImagesForAllCategories() && visitBeanImagesAudit.isHasTakeAfterImagesForAllBrands()) {
                            Map<String, String> regularCategoryBrandImagesMapAfter = visitBeanImagesAudit.getAfterVisitImagesMap();
                            //האם קיימים כל הקטגוריות
                            List<String> categoryBrandIds = new ArrayList<>();
                            if (regularCategoryBrandImagesMapAfter != null)
                                categoryBrandIds.addAll(regularCategoryBrandImagesMapAfter.values());
                            List<HierarchyType> auditCategoriesBrands = visitAuditData.getFilterHierarchyTypes();
                            if (auditCategoriesBrands != null && auditCategoriesBrands.size() > 0) {
                                for (HierarchyType category : auditCategoriesBrands) {
                                    for (HierarchyType brand : category.getChildHierarchyType()) {
                                        if (!categoryBrandIds.contains(category.getId() + "-" + brand.getId())) {
                                            if (ifAllCategoriesBrandsHaveAfterImage) {
                                                categoryBrandNameAfterImage = new StringBuilder(category.getDisplayItemName(useShortName) + " - " + brand.getDisplayItemName(useShortName));
                                                ifAllCategoriesBrandsHaveAfterImage = false;
                                            } else
                                                categoryBrandNameAfterImage.append(", ").append(category.getDisplayItemName(useShortName)).append(" - ").append(brand.getDisplayItemName(useShortName));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception text replaces msg; the flags and names gathered before the
                    // failure are kept.
                    existException = true;
                    msg = new StringBuilder("Exception CheckIfAllBrandsHaveImage : " + e.getMessage());
                }
            }
            return this;
        }
    }
}
