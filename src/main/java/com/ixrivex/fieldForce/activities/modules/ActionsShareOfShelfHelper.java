/*
 * Keeps the share-of-shelf entries recorded during a store visit consistent with their
 * configuration, and checks them before they are used. removeEmptySOSItem drops entries that hold
 * no data. CheckingShareOfShelf returns true for the first entry that has data but lacks a
 * required field; when nothing is missing and it is asked to, it runs
 * ReCalculateTotalCategoryShareOfShelf. That method rebuilds skipped owned and full-category
 * values from brand and competitor amounts, then calls UpdateOwnedCategoryPercentage. Entries with
 * a related configuration share their full-category value through a three-level map of
 * VisitRelatedSOS keyed by placement id, related id and unit id, and several methods copy values
 * across it in place. The two nested classes hold results: invoke fills their flags and message
 * builders and returns the same object so the getters can be chained.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitBrandShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitCompetitorShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitRelatedSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionsShareOfShelfHelper {
    /**
     * Returns a new map holding only the entries of visitSOSMap that carry some data, in their
     * original order. visitSOSMap must be non-null because it is iterated directly; a null
     * placementShareOfShelfItems or relatedSosMap only skips the related-category lookup. The kept
     * values are the same VisitShareOfShelf objects. For related entries, their full-category
     * value has already been overwritten from the related data as a side effect.
     */
    public static Map<Integer, VisitShareOfShelf> removeEmptySOSItem(Map<Integer, ShareOfShelfBean> placementShareOfShelfItems, Map<Integer, VisitShareOfShelf> visitSOSMap, Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> relatedSosMap) {
        // A LinkedHashMap keeps the iteration order of visitSOSMap in the result.
        Map<Integer, VisitShareOfShelf> newVisitSOSMap = new LinkedHashMap<>();
        boolean hasChangedCategory;

        for (Map.Entry<Integer, VisitShareOfShelf> entrySet : visitSOSMap.entrySet()) {
            VisitShareOfShelf visitSOS = entrySet.getValue();
            // Reset for every entry, so a category change found for one entry cannot suppress the
            // full-category value of the next entry.
            hasChangedCategory = false;

            if (relatedSosMap != null && relatedSosMap.size() > 0 && placementShareOfShelfItems != null) {
                // Entries whose id has no configuration get no related handling, but the data test
                // below can still keep them.
                ShareOfShelfBean sosConfig = placementShareOfShelfItems.get(visitSOS.getShareOfShelfId());
                if (sosConfig != null && sosConfig.getIsRelated() && sosConfig.getRelatedIds() != null && sosConfig.getRelatedIds().size() > 0 && relatedSosMap.get(sosConfig.getPlacementId()) != null) {
                    for (int j = 0; j < sosConfig.getRelatedIds().size(); j++) {
                        // The lookup path is the config's placement id, then the j-th related id,
                        // then the config's unit id. Both the middle and the innermost level must
                        // exist before the related entry is used.
                        if (relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)) != null && relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId()) != null) {
                            VisitRelatedSOS relatedSOS = relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId());
                            if (relatedSOS != null && relatedSOS.getCategoryId() != null && visitSOS.getLevel_one_selected() != null) {
                                // The entry counts as moved to another category when the related
                                // category id, passed through Long.valueOf, is not equal to the
                                // level-one selection's id. For example, related category 12
                                // against level-one id 15 gives true, and a full-category value
                                // alone is then no longer enough to keep the entry.
                                hasChangedCategory = !Long.valueOf(relatedSOS.getCategoryId()).equals(visitSOS.getLevel_one_selected().getId());
                                // The related full-category value is copied into the entry before
                                // the keep test, so the test sees the copied value.
                                visitSOS.setFullCategoryValue(relatedSOS.getFullCategoryValue());
                            }
                            // Only the first related id that has data for this placement and unit
                            // is used. Later related ids are not consulted, even when the category
                            // check above was skipped for this one.
                            break;
                        }
                    }
                }
            }
            // An entry is kept when it has any of these: brand or competitor amounts, an owned
            // value, an owned percentage, images, a non-empty comment, or a full-category value
            // that did not come with a changed category. An entry whose only data is a
            // full-category value copied from a related entry in another category is dropped.
            if ((visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0)
                    || (visitSOS.getCompetitorsShareOfShelfMap() != null && visitSOS.getCompetitorsShareOfShelfMap().size() > 0)
                    || visitSOS.getOwnedCategoryValue() != null || (visitSOS.getFullCategoryValue() != null && !hasChangedCategory) ||
                    visitSOS.getOwnedCategoryPercentage() != null ||
                    (visitSOS.getImageRef() != null && visitSOS.getImageRef().size() > 0) ||
                    (visitSOS.getComment() != null && !visitSOS.getComment().isEmpty())) {
                newVisitSOSMap.put(entrySet.getKey(), entrySet.getValue());
            }
        }
        return newVisitSOSMap;
    }

    /**
     * Returns true as soon as one entry has some data but lacks a required part, and false
     * otherwise, including when either map is null or empty. The skip flags stop the owned or
     * full-category value from being demanded. reCalculate asks for the derivation to run once
     * every entry has passed. Entries checked before a failing one have already had related
     * full-category values copied in and their percentages updated.
     */
    public static boolean CheckingShareOfShelf(Map<Integer, ShareOfShelfBean> placementShareOfShelfItems, Map<Integer, VisitShareOfShelf> visitSOSMap, Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> relatedSosMap, boolean skipOwnedCategoryValue, boolean skipFullCategoryValue, boolean reCalculate) {
        if (visitSOSMap != null && visitSOSMap.size() > 0 && placementShareOfShelfItems != null && placementShareOfShelfItems.size() > 0) {
            for (Map.Entry<Integer, VisitShareOfShelf> entrySet : visitSOSMap.entrySet()) {
                VisitShareOfShelf visitSOS = entrySet.getValue();
                if (visitSOS != null) {
                    // Null entries and entries without a configuration are neither synchronized
                    // nor checked, so they can never make the method return true.
                    ShareOfShelfBean sosConfig = placementShareOfShelfItems.get(visitSOS.getShareOfShelfId());
                    if (sosConfig != null) {
                        // For related configurations, the entry takes the full-category value from
                        // the first related id that has data for this placement and unit. When the
                        // related data has a category and a level-one selection exists, the owned
                        // percentage is then recomputed from that value before the mandatory
                        // check.
                        if (relatedSosMap != null && relatedSosMap.size() > 0 && sosConfig.getIsRelated() && sosConfig.getRelatedIds() != null && sosConfig.getRelatedIds().size() > 0 && relatedSosMap.get(sosConfig.getPlacementId()) != null) {
                            for (int j = 0; j < sosConfig.getRelatedIds().size(); j++) {
                                if (relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)) != null && relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId()) != null) {
                                    VisitRelatedSOS relatedSOS = relatedSosMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId());
                                    if (relatedSOS != null && relatedSOS.getCategoryId() != null && visitSOS.getLevel_one_selected() != null) {
                                        visitSOS.setFullCategoryValue(relatedSOS.getFullCategoryValue());
                                        UpdateOwnedCategoryPercentage(visitSOS);
                                    }
                                    break;
                                }
                            }
                        }
                        //If any value was entered, check if one of the mandatory fields is missing
                        if ((visitSOS.getCompetitorsShareOfShelfMap() != null && visitSOS.getCompetitorsShareOfShelfMap().size() > 0)
                                || (visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0)
                                || visitSOS.getOwnedCategoryValue() != null || visitSOS.getFullCategoryValue() != null ||
                                (visitSOS.getComment() != null && !visitSOS.getComment().equals("")) ||
                                (visitSOS.getImageRef() != null && visitSOS.getImageRef().size() > 0)) {
                            // Each configured brand needs an amount. With three brands configured
                            // and two in the entry's brand map, the counts differ and the method
                            // returns true. A null brand map on the entry skips this comparison,
                            // and so does a null configured list.
                            if (sosConfig.getBrandSharOfShelfList() != null && visitSOS.getBrandShareOfShelfMap() != null && !Integer.valueOf(sosConfig.getBrandSharOfShelfList().size()).equals(visitSOS.getBrandShareOfShelfMap().size())) {
                                return true;
                            } else if (sosConfig.getCompetitorShareOfShelfList() != null && visitSOS.getCompetitorsShareOfShelfMap() != null && !Integer.valueOf(sosConfig.getCompetitorShareOfShelfList().size()).equals(visitSOS.getCompetitorsShareOfShelfMap().size())) {
                                return true;
                            } else if (!skipOwnedCategoryValue && !skipFullCategoryValue && visitSOS.getOwnedCategoryPercentage() == null) {
                                return true;
                            } else if (!skipOwnedCategoryValue && visitSOS.getOwnedCategoryValue() == null) {
                                return true;
                            } else if (!skipFullCategoryValue && visitSOS.getFullCategoryValue() == null) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Reached only when no entry failed the checks, so derived values are never rewritten
            // for a visit that is still incomplete.
            if (reCalculate) {
                ReCalculateTotalCategoryShareOfShelf(placementShareOfShelfItems, visitSOSMap, relatedSosMap, skipOwnedCategoryValue, skipFullCategoryValue);
            }
        }
        // False also covers the null and empty inputs rejected by the guard at the top; no
        // recalculation runs for them.
        return false;
    }

    /**
     * Recomputes derived values in two passes. The first walks every related entry and, for the
     * visit entry it points to, rebuilds skipped owned and full-category values from brand and
     * competitor amounts; a changed full-category value is also written back into the related
     * entry. The second walks the visit entries: related configurations take their full-category
     * value from a related entry, and all others rebuild their skipped values from their own
     * amounts. Each pass ends an entry by refreshing its owned percentage.
     */
    private static void ReCalculateTotalCategoryShareOfShelf(Map<Integer, ShareOfShelfBean> placementShareOfShelfItems, Map<Integer, VisitShareOfShelf> visitSOSMap, Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> relatedSOSMap, boolean skipOwnedCategoryValue, boolean skipFullCategoryValue) {
        if (visitSOSMap != null && visitSOSMap.size() > 0 && placementShareOfShelfItems != null && placementShareOfShelfItems.size() > 0) {
            if (relatedSOSMap != null && relatedSOSMap.size() > 0) {
                // Three nested loops flatten the placement, related-id and unit levels of the map.
                // Only the VisitRelatedSOS values are used; the keys are ignored.
                for (Map.Entry<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> entrySet : relatedSOSMap.entrySet()) {
                    for (Map.Entry<Integer, Map<Integer, VisitRelatedSOS>> entry : entrySet.getValue().entrySet()) {
                        for (Map.Entry<Integer, VisitRelatedSOS> entrySubClass : entry.getValue().entrySet()) {
                            VisitRelatedSOS relatedSOS = entrySubClass.getValue();
                            // The related entry names its visit entry through getShareOfShelfId.
                            // Related entries with no matching visit entry, or whose visit entry
                            // has no configuration, are skipped.
                            VisitShareOfShelf visitSOS = visitSOSMap.get(relatedSOS.getShareOfShelfId());
                            if (visitSOS != null) {
                                ShareOfShelfBean sosConfig = placementShareOfShelfItems.get(visitSOS.getShareOfShelfId());
                                if (sosConfig != null) {
                                    // With the owned value skipped, it becomes the sum of all
                                    // non-null brand amounts, or zero when there are none. For
                                    // example, brand amounts 10.5 and 4.25 give 14.75.
                                    if (skipOwnedCategoryValue) {
                                        BigDecimal totalBrandsMissingValue = BigDecimal.ZERO;
                                        if (visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0) {
                                            for (Map.Entry<String, VisitBrandShareOfShelf> entrySubMap : visitSOS.getBrandShareOfShelfMap().entrySet()) {
                                                if (entrySubMap.getValue().getValue() != null) {
                                                    totalBrandsMissingValue = totalBrandsMissingValue.add(entrySubMap.getValue().getValue());
                                                }
                                            }
                                        }
                                        // compareTo is used instead of equals, so values differing
                                        // only in scale, such as 14.75 and 14.750, count as equal
                                        // and the stored value is left untouched.
                                        if (visitSOS.getOwnedCategoryValue() == null || visitSOS.getOwnedCategoryValue().compareTo(totalBrandsMissingValue) != 0) {
                                            // The sum goes through
                                            // CurrencyHelper.setDecimalFormatWithoutComma with 2
                                            // as its second argument and is parsed back with the
                                            // BigDecimal string constructor. That constructor
                                            // throws NumberFormatException unless the helper
                                            // returns a plain number string.
                                            String ownedCategoryValueStr = CurrencyHelper.setDecimalFormatWithoutComma(totalBrandsMissingValue, 2);
                                            visitSOS.setOwnedCategoryValue(new BigDecimal(ownedCategoryValueStr));
                                        }
                                    }
                                    // The full-category value is the owned value just computed, or
                                    // zero when there is none, plus all non-null competitor
                                    // amounts. This step must follow the owned step so that it
                                    // sees the rebuilt owned value. Continuing the example, owned
                                    // 14.75 with competitors 20 and 5.25 gives a total of 40.
                                    if (skipFullCategoryValue) {
                                        BigDecimal totalFullCategoryMissingValue = BigDecimal.ZERO;
                                        if (visitSOS.getOwnedCategoryValue() != null) {
                                            totalFullCategoryMissingValue = visitSOS.getOwnedCategoryValue();
                                        }
                                        if (visitSOS.getCompetitorsShareOfShelfMap() != null && visitSOS.getCompetitorsShareOfShelfMap().size() > 0) {
                                            for (Map.Entry<String, VisitCompetitorShareOfShelf> entrySubMap : visitSOS.getCompetitorsShareOfShelfMap().entrySet()) {
                                                if (entrySubMap.getValue().getValue() != null) {
                                                    totalFullCategoryMissingValue = totalFullCategoryMissingValue.add(entrySubMap.getValue().getValue());
                                                }
                                            }
                                        }
                                        if (visitSOS.getFullCategoryValue() == null || visitSOS.getFullCategoryValue().compareTo(totalFullCategoryMissingValue) != 0) {
                                            String fullCategoryValueStr = CurrencyHelper.setDecimalFormatWithoutComma(totalFullCategoryMissingValue, 2);
                                            //WHEN FULL CATEGORY IS MISSING OR DIFFERENT: update filled and related data
                                            visitSOS.setFullCategoryValue(new BigDecimal(fullCategoryValueStr));
                                            // The same figure is written into the related entry,
                                            // which the second pass copies into visit entries
                                            // whose configuration relates to it.
                                            relatedSOS.setFullCategoryValue(new BigDecimal(fullCategoryValueStr));
                                        }
                                    }
                                    // Refreshes the percentage from the possibly rebuilt values
                                    // and may clear the entry's reason. For example, 14.75 of 40
                                    // gives 36.875, truncated to 36.87.
                                    UpdateOwnedCategoryPercentage(visitSOS);
                                }
                            }
                        }
                    }
                }
            }

            // A second pass over every visit entry, so entries that no related entry points to
            // also get their derived values and percentage.
            for (Map.Entry<Integer, VisitShareOfShelf> entrySet : visitSOSMap.entrySet()) {
                VisitShareOfShelf visitSOS = entrySet.getValue();
                if (visitSOS != null) {
                    ShareOfShelfBean sosConfig = placementShareOfShelfItems.get(visitSOS.getShareOfShelfId());
                    if (sosConfig != null) {
                        boolean hasChangedCategory = false;

                        // Any configuration marked related, with a non-empty related-id list and a
                        // non-empty related map, is handled here. Such entries skip the
                        // independent rebuild below even when no related data is found.
                        if (relatedSOSMap != null && relatedSOSMap.size() > 0 && sosConfig.getIsRelated() && sosConfig.getRelatedIds() != null && sosConfig.getRelatedIds().size() > 0) {
                            if (relatedSOSMap.get(sosConfig.getPlacementId()) != null) {
                                for (int j = 0; j < sosConfig.getRelatedIds().size(); j++) {
                                    // A related id equal to the configuration's own category id is
                                    // passed over; the first other related id with data for this
                                    // placement and unit supplies the value.
                                    if (!sosConfig.getCategoryId().equals(sosConfig.getRelatedIds().get(j))) {
                                        if (relatedSOSMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)) != null && relatedSOSMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId()) != null) {
                                            VisitRelatedSOS relatedSOS = relatedSOSMap.get(sosConfig.getPlacementId()).get(sosConfig.getRelatedIds().get(j)).get(sosConfig.getUnitId());
                                            // Values are taken over only when the related entry
                                            // has a category id and a level-one selection exists.
                                            // Otherwise the loop still stops at this related id.
                                            if (relatedSOS != null && relatedSOS.getCategoryId() != null && visitSOS.getLevel_one_selected() != null) {
                                                // With the owned value skipped, related entries
                                                // still rebuild it from brand amounts, exactly as
                                                // the entries handled further down do.
                                                if (skipOwnedCategoryValue) {
                                                    BigDecimal totalBrandsMissingValue = BigDecimal.ZERO;
                                                    if (visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0) {
                                                        for (Map.Entry<String, VisitBrandShareOfShelf> entrySubMap : visitSOS.getBrandShareOfShelfMap().entrySet()) {
                                                            if (entrySubMap.getValue().getValue() != null) {
                                                                totalBrandsMissingValue = totalBrandsMissingValue.add(entrySubMap.getValue().getValue());
                                                            }
                                                        }
                                                    }
                                                    if (visitSOS.getOwnedCategoryValue() == null || visitSOS.getOwnedCategoryValue().compareTo(totalBrandsMissingValue) != 0) {
                                                        String ownedCategoryValueStr = CurrencyHelper.setDecimalFormatWithoutComma(totalBrandsMissingValue, 2);
                                                        visitSOS.setOwnedCategoryValue(new BigDecimal(ownedCategoryValueStr));
                                                    }
                                                }
                                                // For these entries the full-category value is
                                                // copied from the related entry rather than summed
                                                // from competitors, even when skipFullCategoryValue
                                                // is false.
                                                visitSOS.setFullCategoryValue(relatedSOS.getFullCategoryValue());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // Set for every configuration that entered this branch, whether or not
                            // related data was found. The two blocks below therefore handle only
                            // entries that did not enter it.
                            hasChangedCategory = true;
                        }
                        // The same owned rebuild as in the first pass, for entries outside the
                        // related branch.
                        if (!hasChangedCategory) {
                            if (skipOwnedCategoryValue) {
                                BigDecimal totalBrandsMissingValue = BigDecimal.ZERO;
                                if (visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0) {
                                    for (Map.Entry<String, VisitBrandShareOfShelf> entrySubMap : visitSOS.getBrandShareOfShelfMap().entrySet()) {
                                        if (entrySubMap.getValue().getValue() != null) {
                                            totalBrandsMissingValue = totalBrandsMissingValue.add(entrySubMap.getValue().getValue());
                                        }
                                    }
                                }
                                if (visitSOS.getOwnedCategoryValue() == null || visitSOS.getOwnedCategoryValue().compareTo(totalBrandsMissingValue) != 0) {
                                    String ownedCategoryValueStr = CurrencyHelper.setDecimalFormatWithoutComma(totalBrandsMissingValue, 2);
                                    visitSOS.setOwnedCategoryValue(new BigDecimal(ownedCategoryValueStr));
                                }
                            }
                        }
                        // Runs after the owned rebuild because the full-category total starts from
                        // the owned value. Reversing the two would add a stale owned value to the
                        // competitor amounts.
                        if (!hasChangedCategory) {
                            if (skipFullCategoryValue) {
                                BigDecimal totalFullCategoryMissingValue = BigDecimal.ZERO;
                                if (visitSOS.getOwnedCategoryValue() != null) {
                                    totalFullCategoryMissingValue = visitSOS.getOwnedCategoryValue();
                                }
                                if (visitSOS.getCompetitorsShareOfShelfMap() != null && visitSOS.getCompetitorsShareOfShelfMap().size() > 0) {
                                    for (Map.Entry<String, VisitCompetitorShareOfShelf> entrySubMap : visitSOS.getCompetitorsShareOfShelfMap().entrySet()) {
                                        if (entrySubMap.getValue().getValue() != null) {
                                            totalFullCategoryMissingValue = totalFullCategoryMissingValue.add(entrySubMap.getValue().getValue());
                                        }
                                    }
                                }
                                if (visitSOS.getFullCategoryValue() == null || visitSOS.getFullCategoryValue().compareTo(totalFullCategoryMissingValue) != 0) {
                                    String fullCategoryValueStr = CurrencyHelper.setDecimalFormatWithoutComma(totalFullCategoryMissingValue, 2);
                                    //WHEN FULL CATEGORY IS MISSING OR DIFFERENT
                                    visitSOS.setFullCategoryValue(new BigDecimal(fullCategoryValueStr));
                                }
                            }
                        }
                        // Every configured entry ends with a fresh percentage, whichever branch
                        // ran.
                        UpdateOwnedCategoryPercentage(visitSOS);
                    }
                }
            }
        }
    }

    /**
     * Sets the owned percentage only when both the owned and full-category values exist, so a
     * missing value leaves any earlier percentage in place. It then clears the reason id when no
     * shelf agreement percentage is set or the owned percentage matches it. CheckingShareOfShelf
     * and both recalculation passes call this after changing values.
     */
    public static void UpdateOwnedCategoryPercentage(VisitShareOfShelf visitSOS) {
        // A full-category value of zero makes the division throw ArithmeticException. The
        // exception is swallowed here, so the previous percentage stays unchanged and the caller
        // does not fail.
        try {
            if (visitSOS.getOwnedCategoryValue() != null && visitSOS.getFullCategoryValue() != null) {
                visitSOS.setOwnedCategoryPercentage(getPercentage(visitSOS.getFullCategoryValue(), visitSOS.getOwnedCategoryValue()));
            }
        } catch (Exception ignored) {
        }
        // The reason id survives only when an agreement percentage exists and the owned percentage
        // is missing or differs from it. The comparison uses compareTo, so 50.00 and 50 match and
        // the reason is cleared.
        if (visitSOS.getShelfAgreementPercentage() == null || (visitSOS.getOwnedCategoryPercentage() != null && visitSOS.getShelfAgreementPercentage() != null && visitSOS.getOwnedCategoryPercentage().compareTo(visitSOS.getShelfAgreementPercentage()) == 0)) {
            visitSOS.setReasonId(null);
        }
    }

    /**
     * Computes owned times 100 divided by total, kept to two decimals and truncated toward zero.
     * Owned 1 of total 3 gives 33.33, and 2 of 3 gives 66.66 rather than 66.67. A zero total
     * throws ArithmeticException, which UpdateOwnedCategoryPercentage catches.
     */
    public static BigDecimal getPercentage(BigDecimal totalCategoryValue, BigDecimal ownedCategoryValue) {
        return ownedCategoryValue.multiply(new BigDecimal(100)).divide(totalCategoryValue, 2, RoundingMode.DOWN);
    }

    /**
     * Decides whether the mandatory share-of-shelf step is still outstanding for a visit and
     * whether the visit covered every configured item. Create an instance, call invoke, then read
     * the two flags.
     */
    public static class CheckAuditSOSMandatory {
        private boolean hasSOSMandatory;
        private boolean hasFilledAllDataSOS;

        /**
         * The defaults mean nothing outstanding and everything filled, which is also the result
         * whenever invoke's conditions do not apply.
         */
        public CheckAuditSOSMandatory() {
            hasSOSMandatory = false;
            hasFilledAllDataSOS = true;
        }

        public boolean isHasSOSMandatory() {
            return hasSOSMandatory;
        }

        public boolean isHasFilledAllDataSOS() {
            return hasFilledAllDataSOS;
        }

        /**
         * Does nothing unless both arguments are non-null, the data has configured items and it
         * marks share of shelf as mandatory. Flags are only ever set, never cleared, so a second
         * call on the same instance can only add findings.
         */
        public CheckAuditSOSMandatory invoke(StoreVisitBeanSOSData storeVisitBeanSOSData, StoreVisitBeanSOS visit) {
            if (visit != null && storeVisitBeanSOSData != null && storeVisitBeanSOSData.getShareOfShelfMap() != null && storeVisitBeanSOSData.getShareOfShelfMap().size() > 0 && storeVisitBeanSOSData.isHasSOSMandatory()) {
                // A visit with no entries, or one not flagged as a share-of-shelf audit, is
                // reported as still owing the mandatory step; the filled-all check is then not
                // made.
                if ((visit.getVisitSOSMap() == null || visit.getVisitSOSMap().size() <= 0) || !visit.isAuditSOS()) {
                    hasSOSMandatory = true;
                } else {
                    // When every item must be filled, the entry count must equal the configured
                    // count. For example, five configured items with four entries sets the flag to
                    // false. Only counts are compared, not which items the entries are for.
                    if (storeVisitBeanSOSData.isHasFillAllDataSOS() && visit.getVisitSOSMap().size() != storeVisitBeanSOSData.getShareOfShelfMap().size()) {
                        hasFilledAllDataSOS = false;
                    }
                }
            }
            // Returning this lets a caller chain invoke with a getter in one expression.
            return this;
        }
    }

    /**
     * Validates entered share-of-shelf amounts against each other without changing the visit data.
     * For each of four rules it collects a flag and a comma-separated list of labels naming the
     * offending items: brands against owned, owned and competitors against the full total, and
     * children's owned and full values against their parent's.
     */
    public static class CheckDataShareOfShelf {
        /**
         * Set, together with msg, only when invoke catches an exception; both of their getters are
         * package-private.
         */
        private boolean existException;
        private StringBuilder msg;
        /**
         * Each rule flag pairs with the builder that follows it. A builder starts with the first
         * offending label, and later labels are appended after a comma and a space.
         */
        private boolean owned_sumBrands = false;
        private StringBuilder owned_sumBrands_msg;
        private boolean totalCategory_ownedSumCompetitors = false;
        private StringBuilder totalCategory_ownedSumCompetitors_msg;
        private boolean owned_sumOwnedSubCategory = false;
        private StringBuilder owned_sumOwnedSubCategory_msg;
        private boolean totalCategory_sumTotalSubCategory = false;
        private StringBuilder totalCategory_sumTotalSubCategory_msg;

        public boolean isOwned_sumBrands() {
            return owned_sumBrands;
        }

        public StringBuilder getOwned_sumBrands_msg() {
            return owned_sumBrands_msg;
        }

        public boolean isTotalCategory_ownedSumCompetitors() {
            return totalCategory_ownedSumCompetitors;
        }

        public StringBuilder getTotalCategory_ownedSumCompetitors_msg() {
            return totalCategory_ownedSumCompetitors_msg;
        }

        public boolean isOwned_sumOwnedSubCategory() {
            return owned_sumOwnedSubCategory;
        }

        public StringBuilder getOwned_sumOwnedSubCategory_msg() {
            return owned_sumOwnedSubCategory_msg;
        }

        public boolean isTotalCategory_sumTotalSubCategory() {
            return totalCategory_sumTotalSubCategory;
        }

        public StringBuilder getTotalCategory_sumTotalSubCategory_msg() {
            return totalCategory_sumTotalSubCategory_msg;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Runs two passes over the entries. The first groups them by placement, level-one category
         * and unit, and applies the brand and competitor rules to each entry. The second compares
         * each level-one-only entry with the entries under the same key that also have a level-two
         * selection. A label is the level-two display name, or level one when no level two is
         * chosen, then a dash and the placement display name, with the names picked by
         * isAuditVisit. Any exception discards all findings and sets the exception flag and
         * message instead.
         */
        public CheckDataShareOfShelf invoke(boolean isAuditVisit, Map<Integer, VisitShareOfShelf> storeVisitBeanSOS) {
            // Level-one-only entries map one per key, while entries with a level-two selection
            // collect in a list per key because several of them can share a key.
            Map<String, VisitShareOfShelf> singleLevelCategoryMap = new LinkedHashMap<>();
            Map<String, List<VisitShareOfShelf>> multipleLevelCategoryMap = new LinkedHashMap<>();

            // The brand, competitor-total, sub-category-total and exception results are reset at
            // the start of each call. A null or empty map leaves them in this state and the call
            // returns at once.
            owned_sumBrands = false;
            owned_sumBrands_msg = new StringBuilder();
            totalCategory_ownedSumCompetitors = false;
            totalCategory_ownedSumCompetitors_msg = new StringBuilder();
            totalCategory_sumTotalSubCategory = false;
            totalCategory_sumTotalSubCategory_msg = new StringBuilder();
            existException = false;
            msg = new StringBuilder();

            if (storeVisitBeanSOS != null && storeVisitBeanSOS.size() > 0) {
                try {
                    boolean owned_sumBrands_good;
                    boolean totalCategory_ownedSumCompetitors_good;
                    boolean owned_sumOwnedSubCategory_good;
                    boolean totalCategory_sumTotalSubCategory_good;

                    for (Map.Entry<Integer, VisitShareOfShelf> entrySet : storeVisitBeanSOS.entrySet()) {
                        VisitShareOfShelf visitShareOfShelf = entrySet.getValue();
                        // Entries with both levels selected count as children, and entries with
                        // only level one count as parents. Entries with no level-one selection are
                        // not grouped but still go through the value checks below.
                        if (visitShareOfShelf.getLevel_one_selected() != null && visitShareOfShelf.getLevel_two_selected() != null) { //add level two selection to multiple category
                            // The key joins placement id, level-one id and unit id with dashes;
                            // for example, placement 3, category 12 and unit 1 give 3-12-1. A
                            // child and its parent share a key because the level-two id is not
                            // part of it.
                            String categoryKey = visitShareOfShelf.getPlacement_selected().getId() + "-" + visitShareOfShelf.getLevel_one_selected().getId() + "-" + visitShareOfShelf.getUnitId();
                            if (multipleLevelCategoryMap.get(categoryKey) == null) {
                                multipleLevelCategoryMap.put(categoryKey, new ArrayList<VisitShareOfShelf>());
                            }
                            multipleLevelCategoryMap.get(categoryKey).add(visitShareOfShelf);
                        } else if (visitShareOfShelf.getLevel_one_selected() != null) { //add level one only selection to single category
                            String categoryKey = visitShareOfShelf.getPlacement_selected().getId() + "-" + visitShareOfShelf.getLevel_one_selected().getId() + "-" + visitShareOfShelf.getUnitId();
                            // A later level-one-only entry with the same key replaces an earlier
                            // one, so only the last one is checked as the parent.
                            singleLevelCategoryMap.put(categoryKey, visitShareOfShelf);
                        }

                        //CHECK Owned monetary brand > Owned Monetary Category
                        if (visitShareOfShelf.getOwnedCategoryValue() != null) {
                            // The brand rule applies only when an owned value exists. A single
                            // brand amount above the owned value marks the item; failing that, the
                            // sum of brand amounts above it does.
                            BigDecimal totalOwnedMonetary = BigDecimal.ZERO;
                            // A per-entry guard, so each entry adds at most one label to the brand
                            // rule's list however many brands exceed.
                            owned_sumBrands_good = true;
                            if (visitShareOfShelf.getBrandShareOfShelfMap() != null && visitShareOfShelf.getBrandShareOfShelfMap().size() > 0) {
                                for (Map.Entry<String, VisitBrandShareOfShelf> entrySet1 : visitShareOfShelf.getBrandShareOfShelfMap().entrySet()) {
                                    VisitBrandShareOfShelf visitBrandShareOfShelf = entrySet1.getValue();
                                    if (visitBrandShareOfShelf != null && visitBrandShareOfShelf.getValue() != null) {
                                        // With owned 100, a brand at 120 marks the entry here, and
                                        // the sum check after the loop is then skipped for it.
                                        if (visitBrandShareOfShelf.getValue().compareTo(visitShareOfShelf.getOwnedCategoryValue()) > 0) {
                                            if (owned_sumBrands_good) {
                                                if (!owned_sumBrands) {
                                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                                        owned_sumBrands_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    } else {
                                                        owned_sumBrands_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    }
                                                    owned_sumBrands = true;
                                                } else {
                                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                                        owned_sumBrands_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    } else {
                                                        owned_sumBrands_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    }
                                                }
                                                owned_sumBrands_good = false;
                                            }
                                        }
                                        // Every non-null amount is added, whether or not it
                                        // already exceeded the owned value.
                                        totalOwnedMonetary = totalOwnedMonetary.add(visitBrandShareOfShelf.getValue());
                                    }
                                }
                            }
                            // Catches amounts that are each within the owned value but exceed it
                            // together: owned 100 with brands 60 and 50 sums to 110 and marks the
                            // entry.
                            if (owned_sumBrands_good && totalOwnedMonetary.compareTo(visitShareOfShelf.getOwnedCategoryValue()) > 0) {
                                if (!owned_sumBrands) {
                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                        owned_sumBrands_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    } else {
                                        owned_sumBrands_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                    owned_sumBrands = true;
                                } else {
                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                        owned_sumBrands_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    } else {
                                        owned_sumBrands_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                }
                            }
                        }

                        //CHECK Owned and competitors values against Total Category value
                        if (visitShareOfShelf.getFullCategoryValue() != null) {
                            // The competitor rule applies only when a full-category value exists.
                            // It checks, in order: owned above the total, any single competitor
                            // above it, the competitor sum above it, and owned plus competitors
                            // above it. The guard lets only the first failing check add a label,
                            // so each entry is listed once.
                            BigDecimal totalIncludeOwnVisitTotal = BigDecimal.ZERO;
                            BigDecimal totalCompetitorTotal = BigDecimal.ZERO;
                            totalCategory_ownedSumCompetitors_good = true;

                            if (visitShareOfShelf.getOwnedCategoryValue() != null) {
                                // Owned above the total always labels the entry, because the guard
                                // was just set. The owned value still counts toward the combined
                                // total below.
                                if (visitShareOfShelf.getOwnedCategoryValue().compareTo(visitShareOfShelf.getFullCategoryValue()) > 0) {
                                    if (!totalCategory_ownedSumCompetitors) {
                                        if (visitShareOfShelf.getLevel_two_selected() != null) {
                                            totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        } else {
                                            totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        }
                                        totalCategory_ownedSumCompetitors = true;
                                    } else {
                                        if (visitShareOfShelf.getLevel_two_selected() != null) {
                                            totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        } else {
                                            totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        }
                                    }
                                    totalCategory_ownedSumCompetitors_good = false;
                                }
                                // The combined total starts from the owned value, or stays zero
                                // when no owned value is entered.
                                totalIncludeOwnVisitTotal = visitShareOfShelf.getOwnedCategoryValue();
                            }
                            if (visitShareOfShelf.getCompetitorsShareOfShelfMap() != null && visitShareOfShelf.getCompetitorsShareOfShelfMap().size() > 0) {
                                for (Map.Entry<String, VisitCompetitorShareOfShelf> entrySet1 : visitShareOfShelf.getCompetitorsShareOfShelfMap().entrySet()) {
                                    VisitCompetitorShareOfShelf visitCompetitorShareOfShelf = entrySet1.getValue();
                                    if (visitCompetitorShareOfShelf != null && visitCompetitorShareOfShelf.getValue() != null) {
                                        // A single competitor above the total labels the entry
                                        // only if nothing has labelled it yet, and in either case
                                        // it clears the guard.
                                        if (visitCompetitorShareOfShelf.getValue().compareTo(visitShareOfShelf.getFullCategoryValue()) > 0) {
                                            if (!totalCategory_ownedSumCompetitors && totalCategory_ownedSumCompetitors_good) {
                                                if (visitShareOfShelf.getLevel_two_selected() != null) {
                                                    totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                } else {
                                                    totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                }
                                                totalCategory_ownedSumCompetitors = true;
                                            } else {
                                                if (totalCategory_ownedSumCompetitors_good) {
                                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                                        totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    } else {
                                                        totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                    }
                                                }
                                            }
                                            totalCategory_ownedSumCompetitors_good = false;
                                        }
                                        totalCompetitorTotal = totalCompetitorTotal.add(visitCompetitorShareOfShelf.getValue());
                                    }
                                }
                            }
                            // Competitors that are each within the total can still exceed it
                            // together. The guard keeps this check from labelling an entry that is
                            // already reported.
                            if (totalCompetitorTotal.compareTo(visitShareOfShelf.getFullCategoryValue()) > 0) {
                                if (!totalCategory_ownedSumCompetitors && totalCategory_ownedSumCompetitors_good) {
                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                        totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));

                                    } else {
                                        totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                    totalCategory_ownedSumCompetitors = true;
                                } else {
                                    if (totalCategory_ownedSumCompetitors_good) {
                                        if (visitShareOfShelf.getLevel_two_selected() != null) {
                                            totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        } else {
                                            totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        }
                                    }
                                }
                                totalCategory_ownedSumCompetitors_good = false;
                            }
                            // Owned 40 with competitors 30 and 35 passes every earlier check,
                            // since 65 is within a total of 100. But 40 plus 65 gives 105, which
                            // is above 100, so the entry is marked here.
                            totalIncludeOwnVisitTotal = totalIncludeOwnVisitTotal.add(totalCompetitorTotal);
                            if (totalIncludeOwnVisitTotal.compareTo(visitShareOfShelf.getFullCategoryValue()) > 0 && totalCategory_ownedSumCompetitors_good) {
                                if (!totalCategory_ownedSumCompetitors && totalCategory_ownedSumCompetitors_good) {
                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                        totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    } else {
                                        totalCategory_ownedSumCompetitors_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                    totalCategory_ownedSumCompetitors = true;
                                } else {
                                    if (visitShareOfShelf.getLevel_two_selected() != null) {
                                        totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_two_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    } else {
                                        totalCategory_ownedSumCompetitors_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                }
                            }
                        }
                    } //END FIRST VISIT SOS LOOP
                    // The parent-child rules need at least one parent and one child; otherwise no
                    // sub-category result is produced.
                    if (singleLevelCategoryMap.size() > 0 && multipleLevelCategoryMap.size() > 0) {
                        for (Map.Entry<String, VisitShareOfShelf> entrySet : singleLevelCategoryMap.entrySet()) {
                            VisitShareOfShelf visitShareOfShelf = entrySet.getValue();

                            //CHECK Sum Owned (Filter children) > Owned Category (Filter Category Level 1)
                            if (visitShareOfShelf.getOwnedCategoryValue() != null) {
                                BigDecimal totalChildrenCategoryOwnedMonetary = BigDecimal.ZERO;
                                owned_sumOwnedSubCategory_good = true;
                                // Children are found through the shared key. A parent with no
                                // level-two entries under its placement, category and unit has a
                                // zero sum and cannot fail.
                                if (multipleLevelCategoryMap.get(entrySet.getKey()) != null) {
                                    List<VisitShareOfShelf> sosList = multipleLevelCategoryMap.get(entrySet.getKey());

                                    if (sosList != null && sosList.size() > 0) {
                                        for (VisitShareOfShelf visitSOS : sosList) {
                                            if (visitSOS.getOwnedCategoryValue() != null) {
                                                // A single child's owned value above the parent's
                                                // labels the parent once, and the sum check after
                                                // the loop is then skipped for that parent.
                                                if (visitSOS.getOwnedCategoryValue().compareTo(visitShareOfShelf.getOwnedCategoryValue()) > 0) {
                                                    if (owned_sumOwnedSubCategory_good) {
                                                        if (!owned_sumOwnedSubCategory) {
                                                            owned_sumOwnedSubCategory_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                            owned_sumOwnedSubCategory = true;
                                                        } else {
                                                            owned_sumOwnedSubCategory_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                        }
                                                        owned_sumOwnedSubCategory_good = false;
                                                    }
                                                }
                                                totalChildrenCategoryOwnedMonetary = totalChildrenCategoryOwnedMonetary.add(visitSOS.getOwnedCategoryValue());
                                            }
                                        }
                                    }
                                }
                                // Parent owned 100 with children at 70 and 40 sums to 110, so the
                                // parent is labelled with its level-one name and placement.
                                if (totalChildrenCategoryOwnedMonetary.compareTo(visitShareOfShelf.getOwnedCategoryValue()) > 0 && owned_sumOwnedSubCategory_good) {
                                    if (!owned_sumOwnedSubCategory) {
                                        owned_sumOwnedSubCategory_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        owned_sumOwnedSubCategory = true;
                                    } else {
                                        owned_sumOwnedSubCategory_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                }
                            }

                            //CHECK Sum Category Total (Filter children) > Total Category (Filter Category Level 1)
                            if (visitShareOfShelf.getFullCategoryValue() != null) {
                                // The same two-step test for full-category values: any child total
                                // above the parent's total, or else the sum of child totals above
                                // it.
                                BigDecimal totalChildrenCategory = BigDecimal.ZERO;
                                totalCategory_sumTotalSubCategory_good = true;
                                if (multipleLevelCategoryMap.get(entrySet.getKey()) != null) {
                                    List<VisitShareOfShelf> sosList = multipleLevelCategoryMap.get(entrySet.getKey());

                                    if (sosList != null && sosList.size() > 0) {
                                        for (VisitShareOfShelf visitSOS : sosList) {
                                            if (visitSOS.getFullCategoryValue() != null) {
                                                if (visitSOS.getFullCategoryValue().compareTo(visitShareOfShelf.getFullCategoryValue()) > 0) {
                                                    if (totalCategory_sumTotalSubCategory_good) {
                                                        if (!totalCategory_sumTotalSubCategory) {
                                                            totalCategory_sumTotalSubCategory_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                            totalCategory_sumTotalSubCategory = true;
                                                        } else {
                                                            totalCategory_sumTotalSubCategory_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                                        }
                                                        totalCategory_sumTotalSubCategory_good = false;
                                                    }
                                                }
                                                totalChildrenCategory = totalChildrenCategory.add(visitSOS.getFullCategoryValue());
                                            }
                                        }
                                    }
                                }
                                // Example: a parent total of 200 with child totals 120 and 90
                                // gives 210, which is above 200, so the parent is listed.
                                if (totalChildrenCategory.compareTo(visitShareOfShelf.getFullCategoryValue()) > 0 && totalCategory_sumTotalSubCategory_good) {
                                    if (!totalCategory_sumTotalSubCategory) {
                                        totalCategory_sumTotalSubCategory_msg = new StringBuilder(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                        totalCategory_sumTotalSubCategory = true;
                                    } else {
                                        totalCategory_sumTotalSubCategory_msg.append(", ").append(visitShareOfShelf.getLevel_one_selected().getDisplayItemName(isAuditVisit)).append("-").append(visitShareOfShelf.getPlacement_selected().getDisplayItemName(isAuditVisit));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in either pass, for example a null placement selection when a
                    // key or label is built, discards the partial findings of all four rules.
                    owned_sumBrands = false;
                    owned_sumBrands_msg = new StringBuilder();
                    totalCategory_ownedSumCompetitors = false;
                    totalCategory_ownedSumCompetitors_msg = new StringBuilder();
                    owned_sumOwnedSubCategory = false;
                    owned_sumOwnedSubCategory_msg = new StringBuilder();
                    totalCategory_sumTotalSubCategory = false;
                    totalCategory_sumTotalSubCategory_msg = new StringBuilder();
                    // The exception flag and message are the only results left set. The message
                    // carries the exception's own text after a fixed prefix.
                    existException = true;
                    msg = new StringBuilder("Exception checking ShareOfShelf : " + e.getMessage());
                }
            }
            // Returns the same instance so a caller can read results straight from the invoke
            // call.
            return this;
        }
    }
}
