/*
 * Validates placement-expiry entries grouped by item type. Through one reusable result object it
 * reports whether anything was entered, which entries are incomplete, whether a required photo is
 * missing and whether dates repeat. Both public invoke overloads feed the private invoke, which
 * takes the entries either from a caller's map or from the visit bean's placement map. Each entry
 * is checked first on its own quantity or unit lines, then on each child; problems are collected
 * per item type id and then turned into two readable messages using names from itemTypeMap. Each
 * invoke resets all state.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Custom defined method to use in Actions (Tracking Expires).
 */
public class ActionsTrackingExpiryHelper {
    public static class CheckDataPlacementExpiry {
        private boolean existItems;
        private boolean existEmptyExpiryItem;
        /**
         * Filled by invoke as an item name, a colon and comma-separated entry names, with
         * different item types joined by " - ".
         */
        private StringBuilder existEmptyExpiryMsg;
        private boolean existEmptyRequiredImages;
        private boolean existDuplicateDate;
        private StringBuilder existDuplicateDateMsg;
        /**
         * Empty after a normal run and set only when the check threw. Like the other StringBuilder
         * fields, it is null until the first invoke because the constructor leaves it unset.
         */
        private StringBuilder msg;

        StringBuilder getMsg() {
            return msg;
        }

        public CheckDataPlacementExpiry() {
            this.existItems = false;
            this.existEmptyExpiryItem = false;
            this.existEmptyRequiredImages = false;
            this.existDuplicateDate = false;
        }

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyExpiryItem() {
            return existEmptyExpiryItem;
        }

        public StringBuilder getExistEmptyExpiryMsg() {
            return existEmptyExpiryMsg;
        }

        public boolean isExistDuplicateDate() {
            return existDuplicateDate;
        }

        public StringBuilder getExistDuplicateDateMsg() {
            return existDuplicateDateMsg;
        }

        public boolean isExistEmptyRequiredImages() {
            return existEmptyRequiredImages;
        }

        /**
         * Checks the bean's placement map; a null bean or an empty map gives an all-false result
         * with empty messages.
         */
        public CheckDataPlacementExpiry invoke(boolean viewItemsCodes, Map<Integer, ItemType> itemTypeMap, StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires) {
            return invoke(viewItemsCodes, itemTypeMap, storeVisitBeanTrackingExpires, false, null);
        }

        /**
         * Checks the given map and passes no bean; a null or empty map gives an all-false result.
         */
        public CheckDataPlacementExpiry invoke(boolean viewItemsCodes, Map<Integer, ItemType> itemTypeMap, Map<Integer, Map<Long, ExpiryParam>> map) {
            return invoke(viewItemsCodes, itemTypeMap, null, true, map);
        }

        /**
         * Resets every flag and message first, so the same instance can be reused across checks
         * without carrying results over.
         */
        private CheckDataPlacementExpiry invoke(boolean viewItemsCodes, Map<Integer, ItemType> itemTypeMap, StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires, boolean checkMap, Map<Integer, Map<Long, ExpiryParam>> map) {
            this.existItems = false;
            this.existEmptyExpiryItem = false;
            this.existEmptyExpiryMsg = new StringBuilder();
            this.existEmptyRequiredImages = false;
            this.existDuplicateDate = false;
            this.existDuplicateDateMsg = new StringBuilder();
            this.msg = new StringBuilder();

            try {
                // Handle [Placement Expires]
                Map<Integer, Map<Long, ExpiryParam>> toCheckMap = new LinkedHashMap<>();
                // When checkMap is set, the given map is used even if null; the size test below
                // then skips the scan.
                if (checkMap)
                    toCheckMap = map;
                else if (storeVisitBeanTrackingExpires != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0)
                    toCheckMap = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();

                // Trigger message for Items that doesn't fill;
                Map<Integer, StringBuilder> triggerEmptyExpires = new TreeMap<>();
                // Both collectors are TreeMaps keyed by item type id, so the messages list item
                // types in ascending id order whatever the source map's order.
                Map<Integer, StringBuilder> triggerExistDuplicateDate = new TreeMap<>();
                // A null or empty source skips straight to message building, which then finds
                // nothing and leaves every flag false.
                if (toCheckMap != null && toCheckMap.size() > 0) {
                    for (Map.Entry<Integer, Map<Long, ExpiryParam>> itemExpire : toCheckMap.entrySet()) {
                        Integer itemId = itemExpire.getKey();
                        Map<Long, ExpiryParam> itemExpMapById = itemExpire.getValue();
                        // Step-1 check all item's first Parents Expired.
                        // Step-2 check all item's Childrens Expired.
                        if (itemExpMapById != null && itemExpMapById.size() > 0) {
                            for (Map.Entry<Long, ExpiryParam> expEntry : itemExpMapById.entrySet()) {
                                // A null entry throws when its methods are called and ends in the
                                // catch block.
                                ExpiryParam expParam = expEntry.getValue();
                                // Set once this entry's name is recorded as incomplete, so a
                                // parent with an incomplete quantity and several incomplete
                                // children is named only once.
                                boolean addExpireEmpty = false;
                                // Holds the parent's date and each new child date. List.contains
                                // uses equals, so a child that shares the parent's date or an
                                // earlier child's date is a duplicate.
                                List<Object> arrayDate = new ArrayList<>();

                                if (expParam.getDate() != null)
                                    arrayDate.add(expParam.getDate());
                                // Step-1: parent's UOM(s)
                                if (expParam.getExpiryUOMMap() != null && expParam.getExpiryUOMMap().size() > 0) {
                                    // hasEmptyUOM means some unit has no quantity. hasNotEmptyUom
                                    // means some unit holds a counted quantity. hasEmptyImage
                                    // means a unit has photos but no quantity.
                                    boolean hasEmptyUOM = false;
                                    boolean hasEmptyImage = false;
                                    boolean hasNotEmptyUom = false;

                                    for (Map.Entry<Integer, ExpiryUOM> expEntryUOM : expParam.getExpiryUOMMap().entrySet()) {
                                        ExpiryUOM currentExpParamUOM = expEntryUOM.getValue();
                                        // 1-1. check UOM(quantity)
                                        if (expParam.getIsRemaining()) {
                                            // When its IsRemaining a zero quantity is allowed
                                            if (currentExpParamUOM.getQuantity() == null) {
                                                // For a remaining entry zero is a valid count, so
                                                // only a null quantity is blank, and a 0 still marks
                                                // the entry as entered.
                                                hasEmptyUOM = true;
                                            } else {
                                                this.existItems = true;
                                                hasNotEmptyUom = true;
                                            }
                                        } else {
                                            // UOM (quantity) must be greater than zero
                                            if (currentExpParamUOM.getQuantity() == null || currentExpParamUOM.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                                                // On a non-remaining entry a zero or negative
                                                // quantity sets neither flag, so the unit is not
                                                // counted as filled without being blank. For
                                                // example, units at 0 and 0 leave hasNotEmptyUom
                                                // false, and the entry is flagged below.
                                                if (currentExpParamUOM.getQuantity() == null)
                                                    hasEmptyUOM = true;
                                            } else {
                                                this.existItems = true;
                                                hasNotEmptyUom = true;
                                            }
                                        }
                                        // 1-2. check UOM Attachments
                                        if (currentExpParamUOM.getQuantity() != null && currentExpParamUOM.getQuantity().compareTo(BigDecimal.ZERO) >= 0) {
                                            // A photo is required once the quantity reaches the
                                            // unit's threshold. With a threshold of 5, quantity 5
                                            // and no images raises the flag, while quantity 4 does
                                            // not. A negative quantity skips both this test and
                                            // the null branch. This flag adds nothing to the
                                            // messages.
                                            if (currentExpParamUOM.getExpiryImageRequired() != null && (currentExpParamUOM.getQuantity().compareTo(new BigDecimal(currentExpParamUOM.getExpiryImageRequired())) >= 0
                                                    && (currentExpParamUOM.getImageRef() == null || currentExpParamUOM.getImageRef().size() == 0))) {
                                                this.existEmptyRequiredImages = true;
                                            }
                                        } else if (currentExpParamUOM.getQuantity() == null) {
                                            // Photos attached without a quantity count as entered
                                            // data but leave the unit incomplete.
                                            if (currentExpParamUOM.getImageRef() != null && currentExpParamUOM.getImageRef().size() > 0) {
                                                this.existItems = true;
                                                hasEmptyImage = true;
                                            }
                                        }
                                    }

                                    // Remaining check all UOM fill
                                    if (expParam.getIsRemaining()) {
                                        // A remaining entry is accepted when all units are blank
                                        // or all are filled. Only a mix, such as 3 and null, or
                                        // photos without a quantity, marks it incomplete.
                                        if (hasEmptyImage || (hasEmptyUOM && hasNotEmptyUom)) {
                                            // The first name for an item type starts a fresh
                                            // builder; later names for the same item type, even
                                            // from other parents, are preceded by a comma.
                                            if (triggerEmptyExpires.get(itemId) == null)
                                                triggerEmptyExpires.put(itemId, new StringBuilder());
                                            else
                                                triggerEmptyExpires.get(itemId).append(", ");
                                            triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                            this.existEmptyExpiryItem = true;
                                            addExpireEmpty = true;
                                        }
                                    } else {
                                        // A non-remaining entry needs every unit filled and at
                                        // least one positive quantity. Units at 3 and null are
                                        // flagged for the blank, and units at 0 and 0 are flagged
                                        // because nothing is positive.
                                        if (hasEmptyImage || hasEmptyUOM || !hasNotEmptyUom) {
                                            if (triggerEmptyExpires.get(itemId) == null)
                                                triggerEmptyExpires.put(itemId, new StringBuilder());
                                            else
                                                triggerEmptyExpires.get(itemId).append(", ");
                                            triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                            this.existEmptyExpiryItem = true;
                                            addExpireEmpty = true;
                                        }
                                    }
                                } else {
                                    // Without units, the entry's own quantity decides. A positive
                                    // quantity counts as entered, and a non-remaining entry with a
                                    // null, zero or negative quantity is incomplete. A remaining
                                    // entry without units is never flagged here.
                                    if (expParam.getQuantity() != null && expParam.getQuantity().compareTo(BigDecimal.ZERO) > 0)
                                        this.existItems = true;
                                    if (!expParam.getIsRemaining() && (expParam.getQuantity() == null || expParam.getQuantity().compareTo(BigDecimal.ZERO) <= 0)) {
                                        if (triggerEmptyExpires.get(itemId) == null)
                                            triggerEmptyExpires.put(itemId, new StringBuilder());
                                        else
                                            triggerEmptyExpires.get(itemId).append(", ");
                                        triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                        this.existEmptyExpiryItem = true;
                                        addExpireEmpty = true;
                                    }
                                }

                                // Step-2: All Children then All UOM(s);
                                List<ExpiryParam> childrenExpires = expParam.getExpiryChild();
                                // Children are checked even when the parent was already found
                                // incomplete, so the duplicate-date and photo checks still cover
                                // every child.
                                if (childrenExpires != null && childrenExpires.size() > 0) {
                                    // Keeps this parent's name to one mention in the
                                    // duplicate-date message, however many children repeat a date.
                                    boolean addExistDuplicate = false;
                                    for (ExpiryParam expChild : childrenExpires) {
                                        // Check for duplicate dates
                                        if (expChild.getDate() != null) {
                                            if (!arrayDate.contains(expChild.getDate()))
                                                arrayDate.add(expChild.getDate());
                                            else {
                                                // A remaining child may repeat a date, but its new
                                                // dates still enter arrayDate, so a later
                                                // non-remaining child that repeats one is flagged.
                                                // For example, with parent date D1 and children D2
                                                // then D1 (non-remaining), the second child raises
                                                // the flag.
                                                if (!expChild.getIsRemaining()) {
                                                    this.existDuplicateDate = true;
                                                    if (!addExistDuplicate) {
                                                        if (triggerExistDuplicateDate.get(itemId) == null)
                                                            triggerExistDuplicateDate.put(itemId, new StringBuilder());
                                                        else
                                                            triggerExistDuplicateDate.get(itemId).append(", ");
                                                        triggerExistDuplicateDate.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                                        addExistDuplicate = true;
                                                    }
                                                }
                                            }
                                        }
                                        // Children follow the same unit rules as the parent, but
                                        // an incomplete child is reported under the parent's
                                        // display name, not its own.
                                        if (expChild.getExpiryUOMMap() != null && expChild.getExpiryUOMMap().size() > 0) {
                                            boolean hasEmptyUOM = false;
                                            boolean hasEmptyImage = false;
                                            boolean hasNotEmptyUom = false;

                                            for (Map.Entry<Integer, ExpiryUOM> EntryUOM : expChild.getExpiryUOMMap().entrySet()) {
                                                ExpiryUOM childUOMItem = EntryUOM.getValue();
                                                // 1-1. check UOM(quantity)
                                                if (!expChild.getIsRemaining()) {
                                                    // UOM (quantity) must be greater than zero
                                                    if (childUOMItem.getQuantity() == null || childUOMItem.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                                                        if (childUOMItem.getQuantity() == null)
                                                            hasEmptyUOM = true;
                                                    } else {
                                                        this.existItems = true;
                                                        hasNotEmptyUom = true;
                                                    }
                                                } else {
                                                    // When its IsRemaining a zero quantity is allowed
                                                    if (childUOMItem.getQuantity() == null) {
                                                        hasEmptyUOM = true;
                                                    } else {
                                                        this.existItems = true;
                                                        hasNotEmptyUom = true;
                                                    }
                                                }
                                                // 1-2. check UOM Attachments
                                                if (childUOMItem.getQuantity() != null && childUOMItem.getQuantity().compareTo(BigDecimal.ZERO) >= 0) {
                                                    // Uses the same photo threshold test as the parent
                                                    // units and raises the same shared flag.
                                                    if (childUOMItem.getExpiryImageRequired() != null && (childUOMItem.getQuantity().compareTo(new BigDecimal(childUOMItem.getExpiryImageRequired())) >= 0
                                                            && (childUOMItem.getImageRef() == null || childUOMItem.getImageRef().size() == 0))) {
                                                        this.existEmptyRequiredImages = true;
                                                    }
                                                } else if (childUOMItem.getQuantity() == null) {
                                                    if (childUOMItem.getImageRef() != null && childUOMItem.getImageRef().size() > 0) {
                                                        this.existItems = true;
                                                        hasEmptyImage = true;
                                                    }
                                                }
                                            }

                                            // Remaining check all UOM fill
                                            if (expChild.getIsRemaining()) {
                                                if (hasEmptyImage || (hasEmptyUOM && hasNotEmptyUom)) {
                                                    // The name is skipped when the parent or an earlier
                                                    // child already recorded it, while
                                                    // existEmptyExpiryItem is still set.
                                                    if (!addExpireEmpty) {
                                                        if (triggerEmptyExpires.get(itemId) == null)
                                                            triggerEmptyExpires.put(itemId, new StringBuilder());
                                                        else
                                                            triggerEmptyExpires.get(itemId).append(", ");
                                                        triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                                        addExpireEmpty = true;
                                                    }
                                                    this.existEmptyExpiryItem = true;
                                                }
                                            } else {
                                                // For a non-remaining child, a blank unit, photos
                                                // without a quantity, or no positive quantity marks
                                                // the parent's entry incomplete.
                                                if (hasEmptyImage || hasEmptyUOM || !hasNotEmptyUom) {
                                                    if (!addExpireEmpty) {
                                                        if (triggerEmptyExpires.get(itemId) == null)
                                                            triggerEmptyExpires.put(itemId, new StringBuilder());
                                                        else
                                                            triggerEmptyExpires.get(itemId).append(", ");
                                                        triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                                        addExpireEmpty = true;
                                                    }
                                                    this.existEmptyExpiryItem = true;
                                                }
                                            }
                                        } else {
                                            // A child without units follows the parent's
                                            // own-quantity rule.
                                            if (expChild.getQuantity() != null && expChild.getQuantity().compareTo(BigDecimal.ZERO) > 0)
                                                this.existItems = true;
                                            if (!expChild.getIsRemaining() && (expChild.getQuantity() == null || expChild.getQuantity().compareTo(BigDecimal.ZERO) <= 0)) {
                                                if (!addExpireEmpty) {
                                                    if (triggerEmptyExpires.get(itemId) == null)
                                                        triggerEmptyExpires.put(itemId, new StringBuilder());
                                                    else
                                                        triggerEmptyExpires.get(itemId).append(", ");
                                                    triggerEmptyExpires.get(itemId).append(expParam.getDisplayName(viewItemsCodes));
                                                    addExpireEmpty = true;
                                                }
                                                this.existEmptyExpiryItem = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Construct message {Empty Expires}
                for (Map.Entry<Integer, StringBuilder> entryExpire : triggerEmptyExpires.entrySet()) {
                    // Item types missing from itemTypeMap, or all of them when itemTypeMap is
                    // null, are left out of the text while their flags stay set. A flag can
                    // therefore be true with an empty message.
                    if (itemTypeMap == null || itemTypeMap.get(entryExpire.getKey()) == null)
                        continue;
                    // For item 3 named Soap with entries A and B, and item 7 named Milk with entry
                    // C, the result is "Soap: A, B - Milk: C".
                    if (this.existEmptyExpiryMsg.length() == 0)
                        this.existEmptyExpiryMsg = new StringBuilder(itemTypeMap.get(entryExpire.getKey()).getDisplayItemName(viewItemsCodes)).append(": ").append(entryExpire.getValue());
                    else
                        this.existEmptyExpiryMsg.append(" - ").append(itemTypeMap.get(entryExpire.getKey()).getDisplayItemName(viewItemsCodes)).append(": ").append(entryExpire.getValue());
                }

                // Construct message {Duplicate Date}
                for (Map.Entry<Integer, StringBuilder> entryExpire : triggerExistDuplicateDate.entrySet()) {
                    // Built the same way as the empty-expiry message, one parent name per
                    // duplicated parent.
                    if (itemTypeMap == null || itemTypeMap.get(entryExpire.getKey()) == null)
                        continue;
                    if (this.existDuplicateDateMsg.length() == 0)
                        this.existDuplicateDateMsg = new StringBuilder(itemTypeMap.get(entryExpire.getKey()).getDisplayItemName(viewItemsCodes)).append(": ").append(entryExpire.getValue());
                    else
                        this.existDuplicateDateMsg.append(" - ").append(itemTypeMap.get(entryExpire.getKey()).getDisplayItemName(viewItemsCodes)).append(": ").append(entryExpire.getValue());
                }

                // Any flagged problem also counts as existing items
                if (!this.existItems)
                    this.existItems = this.existEmptyExpiryItem || this.existEmptyRequiredImages || this.existDuplicateDate;

            } catch (Exception ex) {
                // On failure the result is reported as incomplete with duplicate dates, and the
                // photo flag is cleared. existItems keeps whatever the scan had set, and the two
                // messages keep what was built before the throw.
                this.existEmptyExpiryItem = true;
                this.existEmptyRequiredImages = false;
                this.existDuplicateDate = true;
                this.msg = new StringBuilder("Exception checking tracking Expires : " + ex.getMessage());
            }
            return this;
        }
    }
}
