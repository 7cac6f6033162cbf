/*
 * Checks a store visit's planogram audit answers against the planogram definition and reports the
 * first problem found through flags on a reusable result object. invoke walks each audit in the
 * planogram map and tests, in turn, that a required planogram was answered, that required images
 * exist, that a required reason was chosen, and that the selected remark's required answers are
 * present with valid numeric lengths. It returns at the first failure, so at most one problem flag
 * is set per call. Along the way it may replace a visit planogram's answer map with an empty one.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksAnswerBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionsPlanogramHelper {

    /**
     * Result holder; every flag is reset at the start of invoke, so it reflects only the latest
     * call.
     */
    public static class CheckDataPlanogram {
        private boolean existItems;
        private boolean existMissingRequiredPlanogram;
        private boolean existMissingRequiredImages;
        private boolean existMissingRequiredReasons;
        private boolean existMissingRequiredRemarks;
        private boolean existWrongInputMinMaxLengthRemarks;
        private boolean existException;
        /**
         * Exception text when the check threw; otherwise it is empty after invoke.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistMissingRequiredPlanogram() {
            return existMissingRequiredPlanogram;
        }

        public boolean isExistMissingRequiredImages() {
            return existMissingRequiredImages;
        }

        public boolean isExistMissingRequiredReasons() {
            return existMissingRequiredReasons;
        }

        public boolean isExistMissingRequiredRemarks() {
            return existMissingRequiredRemarks;
        }

        public boolean isExistWrongInputMinMaxLengthRemarks() {
            return existWrongInputMinMaxLengthRemarks;
        }

        public boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Returns this instance for chaining. With visitItem false or null planogram data every
         * flag stays false, and nothing is checked when the data reports no planogram audit.
         */
        public CheckDataPlanogram invoke(boolean visitItem, StoreVisitBeanPlanogramData storeVisitBeanPlanogramData, StoreVisitBeanPlanogram storeVisitBeanPlanogram) {
            existItems = false;
            existMissingRequiredPlanogram = false;
            existMissingRequiredImages = false;
            existMissingRequiredReasons = false;
            existMissingRequiredRemarks = false;
            existWrongInputMinMaxLengthRemarks = false;
            existException = false;

            msg = new StringBuilder();
            if (visitItem && storeVisitBeanPlanogramData != null) {
                try {
                    if (storeVisitBeanPlanogramData.isHasPlanogramAudit()) {
                        if (storeVisitBeanPlanogram != null && storeVisitBeanPlanogram.getVisitPlanogramMap() != null && storeVisitBeanPlanogram.getVisitPlanogramMap().size() > 0) {
                            // existItems is set only when visit answers exist; with a null
                            // planogram definition nothing further is checked and it is the only
                            // flag set.
                            existItems = true;

                            PlanogramBean planogramBean = storeVisitBeanPlanogramData.getPlanogramBean();
                            if (planogramBean != null) {
                                for (Map.Entry<Long, PlanogramAuditBean> pair : planogramBean.getPlanogramMap().entrySet()) {
                                    PlanogramAuditBean planogramAuditBean = pair.getValue();
                                    if (planogramAuditBean != null) {
                                        // The visit answer is looked up by the audit's own
                                        // planogram id rather than by the outer map key.
                                        VisitPlanogram visitPlanogram = storeVisitBeanPlanogram.getVisitPlanogramMap().get(planogramAuditBean.getPlanogramId());
                                        // A planogram with no visit entry or no availability
                                        // counts as unanswered, and an unanswered optional
                                        // planogram is skipped without any image, reason or remark
                                        // checks.
                                        if (visitPlanogram == null || visitPlanogram.getAvailability() == null) {
                                            if (planogramAuditBean.isRequired()) {
                                                existMissingRequiredPlanogram = true;
                                                return this;
                                            }
                                        } else {
                                            // For answered planograms the image, reason and remark
                                            // checks run in that order, and the first failure
                                            // returns at once.
                                            if (planogramAuditBean.getIsImageAuditRequired() && (visitPlanogram.getImageMap() == null || visitPlanogram.getImageMap().size() == 0)) {
                                                existMissingRequiredImages = true;
                                                return this;
                                            } else {
                                                if (planogramAuditBean.getReasonRequired() && visitPlanogram.getPlanogramReasonId() == null) {
                                                    existMissingRequiredReasons = true;
                                                    return this;
                                                }
                                                HashMap<Integer, AnswerBean> answerBeanHashMap = visitPlanogram.getAnswerBeanHashMap();
                                                // A null answer map is read as empty, so every
                                                // remark answer counts as missing; the empty map is
                                                // not stored back on the visit planogram.
                                                if (answerBeanHashMap == null) {
                                                    answerBeanHashMap = new HashMap<>();
                                                }
                                                PlanogramRemarksBean planogramRemarksBean = visitPlanogram.getPlanogramRemarkSelected();
                                                if (planogramRemarksBean != null) {

                                                    List<PlanogramRemarksAnswerBean> answerBeans = planogramRemarksBean.getAnswersTypes();
                                                    if (answerBeans != null && answerBeans.size() > 0) {
                                                        AnswerBean remarksAnswerBean;
                                                        for (PlanogramRemarksAnswerBean answerBean : answerBeans) {
                                                            // Answers are keyed by the remark answer-type id.
                                                            remarksAnswerBean = answerBeanHashMap.get(answerBean.getId());
                                                            if (remarksAnswerBean == null) {
                                                                // A missing answer fails only if it is required and
                                                                // its lowercased type name is neither the module nor
                                                                // the matrix type name.
                                                                if (answerBean.getIsRequired() && !answerBean.getAnswerTypeName().toLowerCase().equals(AnswerType.MODULE.getName()) && !answerBean.getAnswerTypeName().toLowerCase().equals(AnswerType.MATRIX.getName())) {
                                                                    existMissingRequiredRemarks = true;
                                                                    return this;
                                                                }
                                                            } else {
                                                                // Length limits apply only to input answers whose
                                                                // options are the number type; answers of other
                                                                // types pass whatever they hold.
                                                                if (answerBean.getAnswerTypeName() != null && answerBean.getAnswerTypeName().toLowerCase().equals(AnswerType.INPUT.getName()) && answerBean.getAnswerTypeOptions() != null && answerBean.getAnswerTypeOptions().toLowerCase().equals(AnswerType.NUMBER.getName())) {
                                                                    if (answerBean.getMinLength() != null || answerBean.getMaxLength() != null) {
                                                                        // Only the first value is measured, and a missing,
                                                                        // null or empty first value skips the limits.
                                                                        if (remarksAnswerBean.getValues() != null && remarksAnswerBean.getValues().size() > 0 && remarksAnswerBean.getValues().get(0) != null && remarksAnswerBean.getValues().get(0).getValue() != null && !remarksAnswerBean.getValues().get(0).getValue().equals("")) {
                                                                            // The limits compare string length. With min 3 and
                                                                            // max 5, the value "12" fails at length 2, "12345"
                                                                            // passes and "123456" fails.
                                                                            int length = remarksAnswerBean.getValues().get(0).getValue().length();

                                                                            if (answerBean.getMinLength() != null && length < answerBean.getMinLength()) {
                                                                                existWrongInputMinMaxLengthRemarks = true;
                                                                                return this;
                                                                            }
                                                                            if (answerBean.getMaxLength() != null && length > answerBean.getMaxLength()) {
                                                                                existWrongInputMinMaxLengthRemarks = true;
                                                                                return this;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // When no remark is selected, the visit planogram's
                                                    // answers are replaced with an empty map, which
                                                    // changes the caller's object.
                                                    visitPlanogram.setAnswerBeanHashMap(new HashMap<Integer, AnswerBean>());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Flags already set stay set, and msg gets the exception message.
                    existException = true;

                    msg = new StringBuilder("Exception Checking Data Planogram : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
