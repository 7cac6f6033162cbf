/*
 * Validates the point-of-sale material entries of a store visit and, along the way, deletes blank
 * entries from the visit's own maps. CheckingDataPOSMaterials.invoke resets its state and walks
 * every material in the visit map. It checks each material's actual quantity, then passes
 * materials that have conditions to getCheckingPOSMaterialsConditionData. That method passes
 * conditions that carry reasons to getCheckingPOSMaterialsReasonData. All three methods write into
 * the same instance: a boolean for each kind of problem, plus a StringBuilder naming the offending
 * materials by display name and placement name, both read through the getters.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsConditionsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionsPOSMaterialsHelper {

    /**
     * Result holder and checker in one object; each invoke call overwrites every result field, so
     * an instance only reflects its latest check. Each name list pairs with the flag of the same
     * stem: the flag says the problem exists and the list names the materials that have it.
     */
    public static class CheckingDataPOSMaterials {
        private boolean existItems = false;
        private StringBuilder existEmptyActualQtyName;
        private boolean existEmptyActualQty = false;
        private StringBuilder missingConditionsName;
        private boolean missingConditions = false;
        private StringBuilder existEmptyConditionQtyName;
        private boolean existEmptyConditionQty = false;
        private StringBuilder missingRequiredConditionImagesName;
        private boolean missingRequiredConditionImages = false;
        private StringBuilder wrongSumConditionQtyName;
        private boolean wrongSumConditionQty = false;

        private StringBuilder missingConditionReasonsName;
        private boolean missingConditionReasons = false;
        private StringBuilder existEmptyReasonQtyName;
        private boolean existEmptyReasonQty = false;
        private StringBuilder missingRequiredReasonImagesName;
        private boolean missingRequiredReasonImages = false;
        private StringBuilder wrongSumReasonQtyName;
        private boolean wrongSumReasonQty = false;

        private boolean existExceptionPOSMaterials = false;
        private StringBuilder msg;

        /**
         * Per-material guards shared by the two helper methods, so a material is named at most
         * once in a list even when several of its conditions or reasons fail the same check.
         */
        boolean add_existEmptyConditionQtyName = false;
        boolean add_missingRequiredConditionImagesName = false;
        boolean add_missingConditionReasons = false;
        boolean add_existEmptyReasonQtyName = false;
        boolean add_missingRequiredReasonImagesName = false;
        boolean add_wrongSumReasonQtyName = false;

        public boolean isExistItems() {
            return existItems;
        }

        public StringBuilder getExistEmptyActualQtyName() {
            return existEmptyActualQtyName;
        }

        public boolean isExistEmptyActualQty() {
            return existEmptyActualQty;
        }

        public StringBuilder getMissingConditionsName() {
            return missingConditionsName;
        }

        public boolean isMissingConditions() {
            return missingConditions;
        }

        public StringBuilder getExistEmptyConditionQtyName() {
            return existEmptyConditionQtyName;
        }

        public boolean isExistEmptyConditionQty() {
            return existEmptyConditionQty;
        }

        public StringBuilder getMissingRequiredConditionImagesName() {
            return missingRequiredConditionImagesName;
        }

        public boolean isMissingRequiredConditionImages() {
            return missingRequiredConditionImages;
        }

        public StringBuilder getWrongSumConditionQtyName() {
            return wrongSumConditionQtyName;
        }

        public boolean isWrongSumConditionQty() {
            return wrongSumConditionQty;
        }

        public StringBuilder getMissingConditionReasonsName() {
            return missingConditionReasonsName;
        }

        public boolean isMissingConditionReasons() {
            return missingConditionReasons;
        }

        public StringBuilder getExistEmptyReasonQtyName() {
            return existEmptyReasonQtyName;
        }

        public boolean isExistEmptyReasonQty() {
            return existEmptyReasonQty;
        }

        public StringBuilder getMissingRequiredReasonImagesName() {
            return missingRequiredReasonImagesName;
        }

        public boolean isMissingRequiredReasonImages() {
            return missingRequiredReasonImages;
        }

        public StringBuilder getWrongSumReasonQtyName() {
            return wrongSumReasonQtyName;
        }

        public boolean isWrongSumReasonQty() {
            return wrongSumReasonQty;
        }

        public boolean isExistExceptionPOSMaterials() {
            return existExceptionPOSMaterials;
        }

        public StringBuilder getMsg() {
            return msg;
        }

        /**
         * Runs the whole check for one visit and returns this, so the result can be read directly
         * from the call; withCode is only passed on to the display name getters.
         */
        public CheckingDataPOSMaterials invoke(boolean withCode, boolean multiPOSMaterialsVisits, StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials, StoreVisitBeanPOSMaterialsData storeVisitBeanData_) {
            // Every field is reset first so an earlier call on this instance cannot leak into this
            // one; the name lists are also created here, and the helpers append to them when
            // checkOnlyData is false.
            existItems = false;
            existEmptyActualQtyName = new StringBuilder();
            existEmptyActualQty = false;
            missingConditionsName = new StringBuilder();
            missingConditions = false;
            existEmptyConditionQtyName = new StringBuilder();
            existEmptyConditionQty = false;
            missingRequiredConditionImagesName = new StringBuilder();
            missingRequiredConditionImages = false;
            wrongSumConditionQtyName = new StringBuilder();
            wrongSumConditionQty = false;

            missingConditionReasonsName = new StringBuilder();
            missingConditionReasons = false;
            existEmptyReasonQtyName = new StringBuilder();
            existEmptyReasonQty = false;
            missingRequiredReasonImagesName = new StringBuilder();
            missingRequiredReasonImages = false;
            wrongSumReasonQtyName = new StringBuilder();
            wrongSumReasonQty = false;

            existExceptionPOSMaterials = false;
            msg = new StringBuilder();

            // When multiPOSMaterialsVisits is false or either bean is null, nothing is checked and
            // the reset values stand: no items, no problems, empty lists and an empty msg.
            if (multiPOSMaterialsVisits && storeVisitBeanPOSMaterials != null && storeVisitBeanData_ != null) {
                try {

                    // existItems becomes true as soon as the map has an entry, even if every entry
                    // is later removed for having no availability.
                    if (storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap() != null && storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().size() > 0) {
                        existItems = true;

                        List<POSMaterialsConditionsBean> conditionsBeans = storeVisitBeanData_.getConditionsBeans();

                        // Iterates over a copy because entries without availability are removed
                        // from the original map inside the loop, and removing from a LinkedHashMap
                        // while iterating its own entry set can throw
                        // ConcurrentModificationException.
                        for (Map.Entry<Long, VisitPOSMaterials> entry : new LinkedHashMap<Long, VisitPOSMaterials>(storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap()).entrySet()) {

                            // Cleared at the start of each material, so the next material can be
                            // named again in each list.
                            add_existEmptyConditionQtyName = false;
                            add_missingRequiredConditionImagesName = false;
                            add_missingConditionReasons = false;
                            add_existEmptyReasonQtyName = false;
                            add_missingRequiredReasonImagesName = false;
                            add_wrongSumReasonQtyName = false;

                            VisitPOSMaterials visitPOSMaterials = entry.getValue();

                            if (visitPOSMaterials.getAvailability() != null) {
                                if (visitPOSMaterials.getActualQuantity() == null) {
                                    existEmptyActualQty = true;
                                    // The first name in a list gets a leading space and later ones
                                    // a comma and space, so materials A at P1 and B at P2 give " A
                                    // P1, B P2"; every name list below is built the same way.
                                    if (existEmptyActualQtyName.length() > 0) {
                                        existEmptyActualQtyName.append(", ");
                                    } else {
                                        existEmptyActualQtyName.append(" ");
                                    }
                                    existEmptyActualQtyName.append(visitPOSMaterials.getDisplayName(withCode))
                                            .append(" ")
                                            .append(visitPOSMaterials.getDisplayPlacementName(withCode));
                                }

                                // Conditions are checked only when the visit data defines
                                // condition beans. The conditions list is rebuilt from the map
                                // values at this point, before the helper removes blank conditions
                                // from the map.
                                if (conditionsBeans != null && conditionsBeans.size() > 0) {
                                    visitPOSMaterials.setConditions(new ArrayList<VisitPOSMaterialsConditions>(visitPOSMaterials.getConditionsMap().values()));
                                    // A material with availability but no condition entries at all
                                    // is listed as missing conditions and is not checked further.
                                    if (visitPOSMaterials.getConditions().size() <= 0) {
                                        missingConditions = true;
                                        if (missingConditionsName.length() > 0) {
                                            missingConditionsName.append(", ");
                                        } else {
                                            missingConditionsName.append(" ");
                                        }
                                        missingConditionsName.append(visitPOSMaterials.getDisplayName(withCode))
                                                .append(" ")
                                                .append(visitPOSMaterials.getDisplayPlacementName(withCode));

                                    } else {
                                        // checkOnlyData is false here, so the helpers record every
                                        // problem instead of stopping at the first. On that path
                                        // they reach their final return null, and the loop goes on
                                        // to the next material.
                                        CheckingDataPOSMaterials checkData = getCheckingPOSMaterialsConditionData(
                                                false,
                                                visitPOSMaterials.getDisplayName(withCode),
                                                visitPOSMaterials.getDisplayPlacementName(withCode),
                                                visitPOSMaterials);

                                        if (checkData != null) {
                                            return checkData;
                                        }
                                    }
                                }
                            } else {
                                // Entries with no availability value are dropped from the caller's
                                // map and are not checked.
                                storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().remove(entry.getKey());
                            }
                        }
                    }
                } catch (Exception ex) {
                    // An exception ends the walk early. Flags and names set up to that point are
                    // kept, and msg carries the exception message.
                    existExceptionPOSMaterials = true;
                    msg = new StringBuilder(
                            "Exception checking pos materials : "
                                    + ex.getMessage()
                    );
                }
            }
            return this;
        }

        /**
         * Checks one material's conditions and returns null when the walk finishes, or this at the
         * first problem when checkOnlyData is true. In that mode it returns before any name list
         * is touched, so it works even if invoke has not created the lists; with checkOnlyData
         * false the lists must already exist.
         */
        public CheckingDataPOSMaterials getCheckingPOSMaterialsConditionData(boolean checkOnlyData, String displayName, String displayPlacementName, VisitPOSMaterials visitPOSMaterials) {
            BigDecimal totalConditionsQuantity;
            Iterator<Map.Entry<Integer, VisitPOSMaterialsConditions>> iterConds;
            Map.Entry<Integer, VisitPOSMaterialsConditions> entryCond;
            VisitPOSMaterialsConditions visitPOSMaterialsConditions;
            if (visitPOSMaterials != null) {
                totalConditionsQuantity = BigDecimal.ZERO;
                // Again a copy, because blank conditions are removed from the material's own map
                // during the loop.
                iterConds = new LinkedHashMap<Integer, VisitPOSMaterialsConditions>(visitPOSMaterials.getConditionsMap()).entrySet().iterator();
                while (iterConds.hasNext()) {
                    entryCond = iterConds.next();
                    visitPOSMaterialsConditions = entryCond.getValue();

                    // A condition with no quantity, no reasons and no images is removed from the
                    // material's map rather than reported.
                    if (visitPOSMaterialsConditions.getQuantity() == null
                            && (visitPOSMaterialsConditions.getReasonsMap() == null
                            || visitPOSMaterialsConditions.getReasonsMap().size() <= 0)
                            && (visitPOSMaterialsConditions.getImageRefs() == null
                            || visitPOSMaterialsConditions.getImageRefs().size() <= 0)
                    ) {
                        visitPOSMaterials.getConditionsMap().remove(entryCond.getKey());
                    } else {
                        // A condition that has reasons or images but no quantity is reported as
                        // missing a quantity.
                        if (visitPOSMaterialsConditions.getQuantity() == null) {
                            existEmptyConditionQty = true;
                            if (checkOnlyData) {
                                return this;
                            }
                            if (!add_existEmptyConditionQtyName) {
                                add_existEmptyConditionQtyName = true;
                                if (existEmptyConditionQtyName.length() > 0) {
                                    existEmptyConditionQtyName.append(", ");
                                } else {
                                    existEmptyConditionQtyName.append(" ");
                                }
                                existEmptyConditionQtyName
                                        .append(displayName)
                                        .append(" ")
                                        .append(displayPlacementName);
                            }
                        }

                        // This check is independent of the quantity check above, so a condition
                        // can be reported in both lists.
                        if (visitPOSMaterialsConditions.getIsImageRequired()
                                && (visitPOSMaterialsConditions.getImageRefs() == null
                                || visitPOSMaterialsConditions.getImageRefs().size() <= 0)) {
                            missingRequiredConditionImages = true;
                            if (checkOnlyData) {
                                return this;
                            }
                            if (!add_missingRequiredConditionImagesName) {
                                add_missingRequiredConditionImagesName = true;
                                if (missingRequiredConditionImagesName.length() > 0) {
                                    missingRequiredConditionImagesName.append(", ");
                                } else {
                                    missingRequiredConditionImagesName.append(" ");
                                }
                                missingRequiredConditionImagesName
                                        .append(displayName)
                                        .append(" ")
                                        .append(displayPlacementName);
                            }
                        }

                        // The reasons list is rebuilt from the map, or set empty when the map is
                        // null. A non-empty list therefore implies a non-null reasons map, which
                        // the reason helper copies without a null check.
                        visitPOSMaterialsConditions.setReasons(visitPOSMaterialsConditions.getReasonsMap() != null
                                ? new ArrayList<VisitPOSMaterialsConditionReasons>(visitPOSMaterialsConditions.getReasonsMap().values())
                                : new ArrayList<VisitPOSMaterialsConditionReasons>());
                        // Reasons are only checked for conditions flagged as having them. Such a
                        // condition with an empty reasons list is reported; otherwise its reasons
                        // go to the reason helper.
                        if (visitPOSMaterialsConditions.isHasReasons()) {
                            if (visitPOSMaterialsConditions.isHasReasons() && visitPOSMaterialsConditions.getReasons().size() <= 0) {
                                missingConditionReasons = true;
                                if (checkOnlyData) {
                                    return this;
                                }
                                if (!add_missingConditionReasons) {
                                    add_missingConditionReasons = true;
                                    if (missingConditionReasonsName.length() > 0) {
                                        missingConditionReasonsName.append(", ");
                                    } else {
                                        missingConditionReasonsName.append(" ");
                                    }
                                    missingConditionReasonsName
                                            .append(displayName)
                                            .append(" ")
                                            .append(displayPlacementName);
                                }
                            } else {
                                CheckingDataPOSMaterials checkData = getCheckingPOSMaterialsReasonData(
                                        checkOnlyData,
                                        displayName,
                                        displayPlacementName,
                                        visitPOSMaterialsConditions);
                                if (checkData != null) {
                                    return checkData;
                                }
                            }
                        }
                        // Conditions flagged as missing conditions, and those without a quantity,
                        // are left out of the total.
                        if (!visitPOSMaterialsConditions.getIsMissingConditions() && visitPOSMaterialsConditions.getQuantity() != null) {
                            totalConditionsQuantity = totalConditionsQuantity.add(visitPOSMaterialsConditions.getQuantity());
                        }
                    }
                }
                // The condition quantities must add up to the actual quantity. compareTo ignores
                // scale, so 2.0 and 2.00 match. For example, conditions of 3 and 2 pass against an
                // actual quantity of 5 but are reported against 6. Nothing is checked when the
                // actual quantity is null.
                if (visitPOSMaterials.getActualQuantity() != null
                        && totalConditionsQuantity.compareTo(visitPOSMaterials.getActualQuantity()) != 0) {
                    wrongSumConditionQty = true;
                    if (checkOnlyData) {
                        return this;
                    }
                    // No guard flag is needed because this runs once per call, and so once per
                    // material.
                    if (wrongSumConditionQtyName.length() > 0) {
                        wrongSumConditionQtyName.append(", ");
                    } else {
                        wrongSumConditionQtyName.append(" ");
                    }
                    wrongSumConditionQtyName
                            .append(displayName)
                            .append(" ")
                            .append(displayPlacementName);
                }
            }
            return null;
        }

        /**
         * Checks the reasons of one condition the same way the condition helper checks conditions:
         * it returns null at the end, or this at the first problem when checkOnlyData is true.
         */
        public CheckingDataPOSMaterials getCheckingPOSMaterialsReasonData(boolean checkOnlyData, String displayName, String displayPlacementName, VisitPOSMaterialsConditions visitPOSMaterialsConditions) {
            Map.Entry<Integer, VisitPOSMaterialsConditionReasons> entryReason;
            VisitPOSMaterialsConditionReasons visitPOSMaterialsConditionReasons;
            BigDecimal totalReasonsQuantity;
            Iterator<Map.Entry<Integer, VisitPOSMaterialsConditionReasons>> iterReasons;
            if (visitPOSMaterialsConditions != null) {
                totalReasonsQuantity = BigDecimal.ZERO;
                // A copy, because blank reasons are removed from the condition's own map inside
                // the loop.
                iterReasons = new LinkedHashMap<Integer, VisitPOSMaterialsConditionReasons>(visitPOSMaterialsConditions.getReasonsMap()).entrySet().iterator();
                while (iterReasons.hasNext()) {
                    entryReason = iterReasons.next();
                    visitPOSMaterialsConditionReasons = entryReason.getValue();
                    // Null map values are skipped and left in the map.
                    if (visitPOSMaterialsConditionReasons != null) {
                        // A reason with neither a quantity nor images is removed from the
                        // condition's map, using its reasons id as the key.
                        if (visitPOSMaterialsConditionReasons.getQuantity() == null &&
                                (visitPOSMaterialsConditionReasons.getImageMap() == null ||
                                        visitPOSMaterialsConditionReasons.getImageMap().size() <= 0)
                        ) {
                            visitPOSMaterialsConditions.getReasonsMap().remove(visitPOSMaterialsConditionReasons.getReasonsId());
                        } else {
                            // Only filled quantities add to the total; a reason that has images
                            // but no quantity adds nothing and is reported just below.
                            if (visitPOSMaterialsConditionReasons.getQuantity() != null) {
                                totalReasonsQuantity = totalReasonsQuantity.add(visitPOSMaterialsConditionReasons.getQuantity());
                            }

                            if (visitPOSMaterialsConditionReasons.getQuantity() == null) {
                                existEmptyReasonQty = true;
                                if (checkOnlyData) {
                                    return this;
                                }
                                if (!add_existEmptyReasonQtyName) {
                                    add_existEmptyReasonQtyName = true;
                                    if (existEmptyReasonQtyName.length() > 0) {
                                        existEmptyReasonQtyName.append(", ");
                                    } else {
                                        existEmptyReasonQtyName.append(" ");
                                    }
                                    existEmptyReasonQtyName
                                            .append(displayName)
                                            .append(" ")
                                            .append(displayPlacementName);
                                }
                            } else {
                                // The required-image check only runs for reasons that have a
                                // quantity, so a reason already reported for a missing quantity is
                                // not checked for images.
                                if (visitPOSMaterialsConditionReasons.getIsImageRequired() &&
                                        (visitPOSMaterialsConditionReasons.getImageMap() == null ||
                                                visitPOSMaterialsConditionReasons.getImageMap().size() <= 0)) {
                                    missingRequiredReasonImages = true;
                                    if (checkOnlyData) {
                                        return this;
                                    }
                                    if (!add_missingRequiredReasonImagesName) {
                                        add_missingRequiredReasonImagesName = true;
                                        if (missingRequiredReasonImagesName.length() > 0) {
                                            missingRequiredReasonImagesName.append(", ");
                                        } else {
                                            missingRequiredReasonImagesName.append(" ");
                                        }
                                        missingRequiredReasonImagesName
                                                .append(displayName)
                                                .append(" ")
                                                .append(displayPlacementName);
                                    }
                                }
                            }
                        }
                    }
                }

                // Reason quantities must add up to the condition's quantity: a condition of 4 with
                // reasons of 1 and 3 passes, while reasons of 1 and 2 are reported. The guard flag
                // keeps the material listed once, even though this runs once per condition.
                if (visitPOSMaterialsConditions.getQuantity() != null &&
                        totalReasonsQuantity.compareTo(visitPOSMaterialsConditions.getQuantity()) != 0) {
                    wrongSumReasonQty = true;
                    if (checkOnlyData) {
                        return this;
                    }
                    if (!add_wrongSumReasonQtyName) {
                        add_wrongSumReasonQtyName = true;
                        if (wrongSumReasonQtyName.length() > 0) {
                            wrongSumReasonQtyName.append(", ");
                        } else {
                            wrongSumReasonQtyName.append(" ");
                        }
                        wrongSumReasonQtyName
                                .append(displayName)
                                .append(" ")
                                .append(displayPlacementName);
                    }
                }
            }
            return null;
        }
    }
}
