/*
 * Decides whether a store visit's performance evaluation is complete and records the blocking
 * problem as a flag plus a message from the app's string resources.
 * CheckDataPerformanceEvaluation.invoke checks several things in turn: that a required or started
 * evaluation was saved, that a saved, available evaluation has images and an answer for every
 * template element, and then, through CheckingMissingRequiredSignature and
 * missingRequiredSignature, that required signatories have signed. For a saved evaluation whose
 * status is not available, it may instead fill every element with a zero score via addZeroScore.
 * Results live in the instance's fields, which are reset on each call and read through the
 * getters.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluationData;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEDomainBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEElementBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEKpiBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PETemplateBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionsPerformanceEvaluationHelper {

    /**
     * Holds the outcome of the last invoke call; msg holds the text for the most recently found
     * problem, or the exception text.
     */
    public static class CheckDataPerformanceEvaluation {
        private boolean existItems;
        private boolean hasAuditModule;
        private boolean existMissingRequiredImages;
        private boolean existEmptyAnswerBean;
        private boolean existMissingSignatory;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isHasAuditModule() {
            return hasAuditModule;
        }

        public boolean isExistMissingRequiredImages() {
            return existMissingRequiredImages;
        }

        public boolean isExistEmptyAnswerBean() {
            return existEmptyAnswerBean;
        }

        public boolean isExistMissingSignatory() {
            return existMissingSignatory;
        }

        StringBuilder getMsg() {
            return msg;
        }

        public CheckDataPerformanceEvaluation invoke(Activity activity_, StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData, StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation) {
            existItems = false;
            // hasAuditModule starts true and is cleared only when the evaluation is required or
            // started but not yet saved.
            hasAuditModule = true;
            existMissingRequiredImages = false;
            existEmptyAnswerBean = false;
            existMissingSignatory = false;
            msg = new StringBuilder();

            if (storeVisitBeanPerformanceEvaluationData != null && storeVisitBeanPerformanceEvaluation != null) {
                try {

                    PEVisitBean peVisitBean = storeVisitBeanPerformanceEvaluation.getPeVisitBean();
                    if (peVisitBean != null && peVisitBean.getPeTemplateBean() != null) {
                        existItems = true;
                    }
                    // The evaluation counts as not done when a target user is set and there is no
                    // saved evaluation, or when a template is attached but not saved. If neither
                    // holds and there is no visit bean, every flag keeps its reset value.
                    if ((storeVisitBeanPerformanceEvaluationData.getTargetUserId() != null
                            && (peVisitBean == null || !peVisitBean.isSaved()))
                            || ((peVisitBean != null && peVisitBean.getPeTemplateBean() != null) && !peVisitBean.isSaved())) {
                        hasAuditModule = false;
                        msg = new StringBuilder(
                                activity_.getResources().getString(R.string.fillPerformanceEvaluation));
                    } else if (peVisitBean != null && peVisitBean.isSaved()) {
                        // The status decides the path: an available evaluation must have images
                        // and a full set of answers, while any other status may be zero-scored.
                        if (peVisitBean.getPeStatusBean().getAvailable()) {
                            if (peVisitBean.getImageRefMobileParams() == null || peVisitBean.getImageRefMobileParams().size() <= 0) {
                                existMissingRequiredImages = true;
                                msg = new StringBuilder(
                                        activity_.getResources().getString(R.string.fillPerformanceEvaluationImages));
                            } else {

                                // Answers are looked up by element id. Every element in every
                                // domain of every KPI in the template must have a non-null entry.
                                Map<Integer, Integer> kpiDomainElementMap = peVisitBean.getKpiDomainElementMap();

                                if (kpiDomainElementMap != null && kpiDomainElementMap.size() > 0) {
                                    PETemplateBean peTemplateBean = peVisitBean.getPeTemplateBean();
                                    if (peTemplateBean != null) {
                                        List<PEKpiBean> peKpiBeans = peTemplateBean.getKpibeans();
                                        if (peKpiBeans.size() > 0) {
                                            for (PEKpiBean peKpiBean : peKpiBeans) {
                                                List<PEDomainBean> peDomainBeans = peKpiBean.getDomainBeans();
                                                if (peDomainBeans.size() > 0) {
                                                    for (PEDomainBean peDomainBean : peDomainBeans) {
                                                        List<PEElementBean> peElementBeans = peDomainBean.getElementBeans();
                                                        if (peElementBeans.size() > 0) {
                                                            for (PEElementBean peElementBean : peElementBeans) {
                                                                // The first unanswered element returns at once, so
                                                                // the signature check further down is skipped.
                                                                if (kpiDomainElementMap.get(peElementBean.getId()) == null) {
                                                                    existEmptyAnswerBean = true;
                                                                    msg = new StringBuilder(
                                                                            activity_.getResources().getString(R.string.fillAllElementsPerformanceEvaluation));
                                                                    return this;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A null or empty answers map counts as unanswered.
                                    existEmptyAnswerBean = true;
                                    msg = new StringBuilder(
                                            activity_.getResources().getString(R.string.fillAllElementsPerformanceEvaluation));
                                }
                            }
                        } else {
                            // For a zero-score status, the existing answers are replaced by a map
                            // that gives each template element 0.
                            if (peVisitBean.getPeStatusBean().getZeroScore()) {
                                peVisitBean.setKpiDomainElementMap(addZeroScore(peVisitBean.getPeTemplateBean()));
                            }
                        }
                        // Signatures are only checked when no image or answer problem was found.
                        // For a status that is not available the helper yields false, because it
                        // requires an available status.
                        if (!existEmptyAnswerBean && !existMissingRequiredImages) {
                            existMissingSignatory = CheckingMissingRequiredSignature(peVisitBean, storeVisitBeanPerformanceEvaluationData);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is reported as an empty answer with the exception text in msg,
                    // so the result shows a failed check rather than a pass.
                    existEmptyAnswerBean = true;
                    msg = new StringBuilder(
                            "Exception CheckDataMysteryShopper : "
                                    + ex.getMessage()
                    );
                }
            }
            return this;
        }
    }

    /**
     * True only when the status is available, the template exists, the data asks for a signature
     * and does not remove it, the template lists signatories, and a required one has not signed.
     * The chain short-circuits, so each null check runs before the value it guards is used.
     */
    private static boolean CheckingMissingRequiredSignature(
            PEVisitBean peVisitBean,
            StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData) {
        return peVisitBean != null
                && peVisitBean.getPeStatusBean() != null && peVisitBean.getPeStatusBean().getAvailable()
                && peVisitBean.getPeTemplateBean() != null
                && storeVisitBeanPerformanceEvaluationData != null
                && storeVisitBeanPerformanceEvaluationData.isPerformanceEvaluationHasSignature()
                && !storeVisitBeanPerformanceEvaluationData.isRemovePerformanceEvaluationSignature()
                && peVisitBean.getPeTemplateBean().getSignatoryBeans().size() > 0
                && missingRequiredSignature(peVisitBean.getPeTemplateBean().getSignatoryBeans(), peVisitBean.getSignatures());
    }

    /**
     * Returns true at the first required signatory with no signature carrying the same signatory
     * id. Signatories whose required flag is null or false are ignored. Example: required ids 1
     * and 2 with a signature only for 1 gives true; signatures for both give false.
     */
    private static boolean missingRequiredSignature(
            List<SignatoryBean> signatoryBeans,
            List<SignatoryVisitBean> mSignatoryVisitBeans) {
        boolean existMissingSignatory = false;

        for (SignatoryBean signatoryBean : signatoryBeans) {
            if (signatoryBean.getIsRequired() != null && signatoryBean.getIsRequired()) {
                boolean isMissed = true;
                for (SignatoryVisitBean signatoryVisitBean : mSignatoryVisitBeans) {
                    if (signatoryBean.getSignatoryId().equals(signatoryVisitBean.getSignatoryId())) {
                        isMissed = false;
                        break;
                    }
                }
                if (isMissed) {
                    existMissingSignatory = true;
                    break;
                }
            }
        }
        return existMissingSignatory;
    }

    /**
     * Maps each template element id to 0. The LinkedHashMap keeps template order, a repeated
     * element id keeps a single entry, and a null template gives an empty map.
     */
    private static Map<Integer, Integer> addZeroScore(PETemplateBean peTemplateBean) {
        Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
        if (peTemplateBean != null) {
            List<PEKpiBean> peKpiBeans = peTemplateBean.getKpibeans();
            if (peKpiBeans.size() > 0) {
                for (PEKpiBean peKpiBean : peKpiBeans) {
                    List<PEDomainBean> peDomainBeans = peKpiBean.getDomainBeans();
                    if (peDomainBeans.size() > 0) {
                        for (PEDomainBean peDomainBean : peDomainBeans) {
                            List<PEElementBean> peElementBeans = peDomainBean.getElementBeans();
                            if (peElementBeans.size() > 0) {
                                for (PEElementBean peElementBean : peElementBeans) {
                                    map.put(peElementBean.getId(), 0);
                                }
                            }
                        }
                    }
                }
            }
        }
        return map;
    }


}
