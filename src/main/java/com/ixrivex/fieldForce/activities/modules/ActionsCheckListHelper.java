/*
 * Checks a visit's checklist and reports whether any checklist data exists and whether any
 * required answer is missing or blank. The caller runs invoke with the activity, the checklist
 * definitions, the collected answers and the current visit, then reads the flags and message from
 * the same object. The definitions drive the walk: the section types give section ids, the visit's
 * company and branch pick each section's question list, and each question's answer types say which
 * answers are required. Each required answer is then looked up among the collected answers by a
 * composite key and checked for content.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.AnswerTypeBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.checkList.SectionCheckListBean;
import com.ixrivex.fieldForce.objects.checkList.SectionTypesBean;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ActionsCheckListHelper {

    //===============================================================================
    // CheckDataCheckList
    //===============================================================================
    static class CheckDataCheckList {
        private boolean existItems;
        /**
         * Set true at the first required answer that has no content, and also on any exception.
         */
        private boolean existEmptyAnswerBean;
        /**
         * Holds the fillChecklist text or the exception text, and stays empty when the check
         * passes.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        boolean isExistEmptyAnswerBean() {
            return existEmptyAnswerBean;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * All flags and the message are reset at the start, so one instance can be reused across
         * calls. The scan stops at the first empty required answer and leaves the fillChecklist
         * string in msg. If any of the three beans is null, the module is off, or a definition map
         * is missing or empty, both flags stay false and msg stays empty.
         */
        CheckDataCheckList invoke(Activity activity, StoreVisitBeanCheckListData storeVisitBeanCheckListData, StoreVisitBeanCheckList storeVisitBeanCheckList, StoreVisitBean currentVisitBean) {
            existItems = false; // there are items (at least one item)
            existEmptyAnswerBean = false; // there is no empty answers
            msg = new StringBuilder();
            try {
                if (storeVisitBeanCheckListData != null && storeVisitBeanCheckList != null && currentVisitBean != null) {
                    // Validation goes ahead when the offsite flag is null, when it is false, or
                    // when it is true and the offsite checklist is enabled, so only an offsite
                    // visit without an offsite checklist is skipped.
                    if ((currentVisitBean.getIsOffsiteVisit() == null) || (currentVisitBean.getIsOffsiteVisit() && currentVisitBean.isHasOffSiteVisitCheckList()) || (!currentVisitBean.getIsOffsiteVisit())) {
                        if (currentVisitBean.isHasCheckListModule()) {
                            Map<Integer, QuestionsBean> questionBeanHashMap = storeVisitBeanCheckListData.getQuestionBeans();
                            Map<Integer, SectionTypesBean> sectionTypeBeanHashMap = storeVisitBeanCheckListData.getSectionTypeBeans();
                            // The company id from preferences keys the outer level of
                            // branchPlacementQuestionMap and also forms the first part of the
                            // answer lookup key below.
                            Integer companyId = AppPreferences.getInstance(activity).getCompanyId();
                            HashMap<String, CheckListVisitBean> checkListVisitBeanHashMap = storeVisitBeanCheckList.getCheckListVisitBeanMap();
                            Map<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap = storeVisitBeanCheckListData.getBranchPlacementQuestionMap();

                            // 1_ beans checking (kept outside the for-loop)
                            if (companyId != null && questionBeanHashMap != null && sectionTypeBeanHashMap != null && sectionTypeBeanHashMap.size() > 0 &&
                                    branchPlacementQuestionMap != null && branchPlacementQuestionMap.size() > 0) {

                                // 2_ (the checklist doesn't have to contain all the sections, questions and answers in each visit). filling inspection
                                if (checkListVisitBeanHashMap != null && checkListVisitBeanHashMap.size() > 0) {
                                    // existItems only reflects whether any answers were collected,
                                    // and it is set before the required-answer checks and apart
                                    // from them.
                                    existItems = true;
                                }

                                // Each of the three nested loops re-checks existEmptyAnswerBean at
                                // its top, because a plain break only leaves the innermost loop.
                                for (Map.Entry<Integer, SectionTypesBean> sType : sectionTypeBeanHashMap.entrySet()) {
                                    // [ exit the loop, if there's already an empty checklistAnswerBean ]
                                    if (existEmptyAnswerBean) break;
                                    Integer sectionTypeId = sType.getKey();
                                    // The company and branch lookups do not depend on the section,
                                    // so they give the same placement map for every section type.
                                    // A missing company, branch or section entry just skips that
                                    // section.
                                    if (branchPlacementQuestionMap.get(companyId) != null) {
                                        Map<Integer, Map<Integer, SectionCheckListBean>> branchMap = branchPlacementQuestionMap.get(companyId);
                                        if (branchMap != null) {
                                            Map<Integer, SectionCheckListBean> placementMap = branchMap.get(currentVisitBean.getBranchId());
                                            if (placementMap != null) {
                                                SectionCheckListBean sectionCheckListBean = placementMap.get(sectionTypeId);
                                                if (sectionCheckListBean != null) {
                                                    // A section with no configured question ids adds
                                                    // nothing, and a question id that is missing from
                                                    // questionBeanHashMap is skipped rather than
                                                    // flagged.
                                                    List<Integer> questionIdsList = sectionCheckListBean.getQuestionIds();
                                                    // 4_ questions
                                                    if (questionIdsList != null && questionIdsList.size() > 0) { // there are checklist questions
                                                        for (Integer questionId : questionIdsList) {
                                                            // [ exit the loop, if there's already an empty checklistAnswerBean ]
                                                            if (existEmptyAnswerBean) break;
                                                            QuestionsBean questionsBean = questionBeanHashMap.get(questionId);
                                                            if (questionsBean != null) {
                                                                List<AnswerTypeBean> answerTypeBeanHashMap = questionsBean.getAnswerTypeBeans();
                                                                // 5_ answers
                                                                if (answerTypeBeanHashMap != null && answerTypeBeanHashMap.size() > 0) { // there are answers types
                                                                    // Only answer types marked required are checked, so
                                                                    // optional ones can never set the empty flag.
                                                                    for (AnswerTypeBean answerBean : answerTypeBeanHashMap) {
                                                                        // [ exit the loop, if there's already an empty checklistAnswerBean ]
                                                                        if (existEmptyAnswerBean) break;
                                                                        // 7_ empty answer
                                                                        if (answerBean != null && answerBean.getIsRequired()) {
                                                                            // 9_ checking checklist data
                                                                            if (checkListVisitBeanHashMap != null && checkListVisitBeanHashMap.size() > 0) { // there are checkListData
                                                                                // Collected answers are stored per question under
                                                                                // companyId-sectionTypeId-questionId, so for company
                                                                                // 5, section 2 and question 17 the key is "5-2-17".
                                                                                String visitProductId = companyId + "-" + sectionTypeId + "-" + questionId;
                                                                                CheckListVisitBean checkListVisitBean = checkListVisitBeanHashMap.get(visitProductId);
                                                                                if (checkListVisitBean != null && checkListVisitBean.getAnswerBeanHashMap() != null) {
                                                                                    HashMap<Integer, AnswerBean> answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
                                                                                    // 10_ checking answerBean
                                                                                    if (answerBeanHashMap != null && answerBeanHashMap.get(answerBean.getAnswerId()) != null) {
                                                                                        // 11_ checking the content of each answerBean
                                                                                        if (!((answerBeanHashMap.get(answerBean.getAnswerId()).getValues() != null && answerBeanHashMap.get(answerBean.getAnswerId()).getValues().size() > 0) ||
                                                                                                (answerBeanHashMap.get(answerBean.getAnswerId()).getValue() != null && !answerBeanHashMap.get(answerBean.getAnswerId()).getValue().equals("")) ||
                                                                                                (answerBeanHashMap.get(answerBean.getAnswerId()).getImageRef() != null && answerBeanHashMap.get(answerBean.getAnswerId()).getImageRef().size() > 0))) {
                                                                                            // Reached when the stored answer has no values, a
                                                                                            // null or empty text value and no image references.
                                                                                            // Any one of the three being filled is enough to
                                                                                            // pass, so an answer that only has a photo counts as
                                                                                            // filled.
                                                                                            existEmptyAnswerBean = true;
                                                                                            msg = new StringBuilder(activity.getResources().getString(R.string.fillChecklist));
                                                                                        }
                                                                                    } else {
                                                                                        // A record exists for the question, but the required
                                                                                        // answer id has no entry in it.
                                                                                        existEmptyAnswerBean = true;
                                                                                        msg = new StringBuilder(activity.getResources().getString(R.string.fillChecklist));
                                                                                    }
                                                                                } else {
                                                                                    // No collected record exists for this company,
                                                                                    // section and question, so the required answer
                                                                                    // counts as missing.
                                                                                    existEmptyAnswerBean = true;
                                                                                    msg = new StringBuilder(activity.getResources().getString(R.string.fillChecklist));
                                                                                }
                                                                            } else { // if there's no checkListData
                                                                                // With no collected checklist data at all, the first
                                                                                // required answer type found makes the checklist
                                                                                // incomplete.
                                                                                existEmptyAnswerBean = true;
                                                                                msg = new StringBuilder(activity.getResources().getString(R.string.fillChecklist));
                                                                            }
                                                                        }
                                                                    }//for (AnswerTypeBean answerBean
                                                                }//if answerTypeBeanHashMap
                                                            }//if (questionsBean
                                                        }//for (Integer questionId
                                                    }//if (questionIdsList
                                                }//if (sectionCheckListBean
                                            }//if (placementMap
                                        }//if (branchMap
                                    }//if (branchPlacementQuestionMap.get(companyId)
                                }//for (Map.Entry<Integer, SectionTypesBean> sType
                            }//if (1): beans checking
                        }//if (currentVisitBean.isHasCheckListModule)
                    }//if (currentVisitBean.isHasOffSiteVisitCheckList())
                }//if (currentVisitBean
            } catch (Exception ex) {
                // Any exception thrown during the scan is reported as an empty answer, so the
                // caller sees the checklist as incomplete, and msg carries the exception text
                // instead of the fillChecklist string.
                existEmptyAnswerBean = true;
                msg = new StringBuilder("Exception CheckDataCheckList : " + ex.getMessage());
            }
            return this;
        }//CheckDataCheckList
    }//CheckDataCheckList

}
