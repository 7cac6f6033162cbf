/*
 * Validates the mystery-shopper surveys answered during a store visit. The private helpers decide
 * whether a visit holds any answer at all and whether a required signatory is missing.
 * CheckDataMysteryShopper.invoke uses them to walk each answered campaign, checking required
 * answers, then input length limits, then signatures, and it stops at the first problem with a
 * flag and a localized message read from the Activity's resources. When the visit has entries but
 * none holds an answer, the visit's map is replaced by an empty LinkedHashMap. The checker resets
 * its state on each invoke and returns itself for chained getters.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperData;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ActionsMysteryShopperHelper {
    /**
     * Returns true as soon as any campaign entry holds an answer; a null or empty map gives false.
     */
    private static boolean AuditMysteryShopper(Map<Integer, SurveyVisitBean> visitBeanMap) {
        if (visitBeanMap != null && visitBeanMap.size() > 0) {
            for (Map.Entry<Integer, SurveyVisitBean> entry : visitBeanMap.entrySet()) {
                SurveyVisitBean surveyVisitBean = entry.getValue();
                if (AuditCampaignMysteryShopper(surveyVisitBean)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A campaign counts as answered when some answer has at least one value or at least one image
     * reference. Null answers are skipped, and a null answer map throws. invoke also calls this
     * for each campaign.
     */
    private static boolean AuditCampaignMysteryShopper(SurveyVisitBean surveyVisitBean) {
        if (surveyVisitBean.getSurveyAnswerBeanHashMap() != null && surveyVisitBean.getSurveyAnswerBeanHashMap().size() > 0) {
            for (Map.Entry<Integer, SurveyAnswerBean> entry : surveyVisitBean.getSurveyAnswerBeanHashMap().entrySet()) {
                SurveyAnswerBean surveyAnswerBean = entry.getValue();
                if (surveyAnswerBean != null) {
                    if (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0) {
                        return true;
                    }
                    if (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns true only when signatures are enabled for the mystery shopper and some signatory
     * marked required has no matching SignatoryId among the visit's signatures. Signatories whose
     * IsRequired is null or false are ignored.
     */
    private static boolean CheckingMissingRequiredSignature(SurveyVisitBean surveyVisitBean, StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData) {
        if (surveyVisitBean != null && storeVisitBeanMysteryShopperData != null && storeVisitBeanMysteryShopperData.isMysteryShopperHasSignature()) {
            List<SignatoryBean> signatoryList = storeVisitBeanMysteryShopperData.getMysteryShopperSignatoryList();
            if (signatoryList != null && signatoryList.size() > 0) {
                for (SignatoryBean signatoryBean : signatoryList) {
                    if (signatoryBean.getIsRequired() != null && signatoryBean.getIsRequired()) {
                        boolean existeSignatory = false;
                        // Linear search by signatory id that stops at the first match.
                        for (SignatoryVisitBean signatoryVisitBean : surveyVisitBean.getSignatures()) {
                            if (signatoryBean.getSignatoryId().equals(signatoryVisitBean.getSignatoryId())) {
                                existeSignatory = true;
                                break;
                            }
                        }
                        if (!existeSignatory) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Result holder for invoke; a problem flag is set only by the first check that fails, and the
     * method then returns.
     */
    static class CheckDataMysteryShopper {
        private boolean existItems;
        private boolean existEmptyAnswerBean;
        private boolean existWrongMinMaxLengthInput;
        private boolean existMissingSignatory;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        boolean isExistEmptyAnswerBean() {
            return existEmptyAnswerBean;
        }

        public boolean isExistWrongMinMaxLengthInput() {
            return existWrongMinMaxLengthInput;
        }

        public boolean isExistMissingSignatory() {
            return existMissingSignatory;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Both the data object and the visit object must be non-null; otherwise the method returns
         * with every flag false. Campaigns come from the data object and are matched to visit
         * entries by campaign id.
         */
        CheckDataMysteryShopper invoke(Activity context, StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData, StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper) {
            existItems = false;
            existEmptyAnswerBean = false;
            existWrongMinMaxLengthInput = false;
            existMissingSignatory = false;
            msg = new StringBuilder();
            if (storeVisitBeanMysteryShopperData != null && storeVisitBeanMysteryShopper != null) {
                try {
                    List<SurveyBean> visitedMysteryShopperCampaignBeans = storeVisitBeanMysteryShopperData.getMysteryShopperCampaignBeans();
                    Map<Integer, SurveyVisitBean> visitBeanMap = storeVisitBeanMysteryShopper.getVisitMysteryShopper();

                    // All checks are skipped when there are no campaigns or no visit entries.
                    if (visitedMysteryShopperCampaignBeans != null && visitedMysteryShopperCampaignBeans.size() > 0 && visitBeanMap != null && visitBeanMap.size() > 0) {
                        boolean AuditMysteryShopper = AuditMysteryShopper(visitBeanMap);
                        existItems = AuditMysteryShopper;
                        if (AuditMysteryShopper) {
                            for (SurveyBean visitedMysteryShopperBean : visitedMysteryShopperCampaignBeans) {
                                // A campaign without a visit entry, or with no answers, is not
                                // checked at all, so its required questions never fail.
                                SurveyVisitBean surveyVisitBean = visitBeanMap.get(visitedMysteryShopperBean.getId());
                                if (surveyVisitBean != null && AuditCampaignMysteryShopper(surveyVisitBean)) {
                                    HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = surveyVisitBean.getSurveyAnswerBeanHashMap();
                                    Map<Integer, QuestionBean> questionBeanMap = visitedMysteryShopperBean.getQuestionMap();
                                    if (questionBeanMap != null && questionBeanMap.size() > 0) {
                                        for (QuestionBean questionBean : questionBeanMap.values()) {
                                            List<AnswerBean> surveyQuestionsAnswers = questionBean.getSurveyQuestionsAnswers();
                                            if (surveyQuestionsAnswers != null && surveyQuestionsAnswers.size() > 0) {
                                                for (AnswerBean answerBean : surveyQuestionsAnswers) {
                                                    // Answer definitions with a null or blank type name
                                                    // are skipped.
                                                    if (answerBean != null && answerBean.getAnswerTypeName() != null && !answerBean.getAnswerTypeName().equals("")) {
                                                        SurveyAnswerBean surveyAnswerBean = null;
                                                        if (surveyAnswerBeanHashMap != null) {
                                                            surveyAnswerBean = surveyAnswerBeanHashMap.get(answerBean.getId());
                                                        }
                                                        // The type is looked up by its lower-cased name; an
                                                        // unknown type skips both the required check and the
                                                        // length check.
                                                        AnswerType answerType = AnswerType.getByName(answerBean.getAnswerTypeName().toLowerCase());
                                                        if (answerType != null) {
                                                            // MODULE answers are exempt from the required check.
                                                            // A required answer fails when no answer was
                                                            // recorded, or when it has neither values nor mobile
                                                            // image params.
                                                            if (!answerType.equals(AnswerType.MODULE)) {
                                                                if (answerBean.getIsRequired() && ((surveyAnswerBean == null) || ((surveyAnswerBean.getValues() == null || surveyAnswerBean.getValues().size() <= 0) && (surveyAnswerBean.getImageRefMobileParams() == null || surveyAnswerBean.getImageRefMobileParams().size() <= 0)))) {
                                                                    existEmptyAnswerBean = true;
                                                                    msg = new StringBuilder(context.getResources().getString(R.string.fillMysteryShopper));
                                                                    return this;
                                                                }
                                                            }
                                                            if (answerType.equals(AnswerType.INPUT)) {
                                                                // Length limits apply only to INPUT answers that set
                                                                // a minimum or a maximum, and only to a non-empty
                                                                // first value; an unanswered optional input passes.
                                                                if ((answerBean.getMinLength() != null) || (answerBean.getMaxLength() != null)) {
                                                                    if (surveyAnswerBean != null && surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")) {
                                                                        // Uses the length of the first value's string form.
                                                                        // With a minimum of 3 and a maximum of 10, for
                                                                        // example, "ab" fails the minimum and an
                                                                        // 11-character text fails the maximum.
                                                                        int answerLength = String.valueOf(surveyAnswerBean.getValues().get(0).getValue()).length();
                                                                        if (answerBean.getMinLength() != null && answerLength < answerBean.getMinLength()) {
                                                                            existWrongMinMaxLengthInput = true;
                                                                            msg = new StringBuilder(context.getResources().getString(R.string.CheckMinMaxInputMysteryShopper));
                                                                            return this;
                                                                        } else if (answerBean.getMaxLength() != null && answerLength > answerBean.getMaxLength()) {
                                                                            existWrongMinMaxLengthInput = true;
                                                                            msg = new StringBuilder(context.getResources().getString(R.string.CheckMinMaxInputMysteryShopper));
                                                                            return this;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Signatures are checked per campaign, only after all of that
                                    // campaign's questions pass.
                                    boolean missingSignature = CheckingMissingRequiredSignature(surveyVisitBean, storeVisitBeanMysteryShopperData);
                                    existMissingSignatory = missingSignature;
                                    if (missingSignature) {
                                        return this;
                                    }
                                }
                            }
                        } else {
                            // No campaign holds any answer, so the visit's mystery-shopper map is
                            // reset to an empty ordered map.
                            storeVisitBeanMysteryShopper.setVisitMysteryShopper(new LinkedHashMap<>());
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are reported through the empty-answer flag, with the exception
                    // text as the message.
                    existEmptyAnswerBean = true;
                    msg = new StringBuilder("Exception CheckDataMysteryShopper : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
