/*
 * Filters a survey list down to the surveys that can be offered now for a given customer branch.
 */
package com.ixrivex.fieldForce.activities.survey;

import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;

public class SurveysHelper {

    /**
     * Keeps a survey only if it has an id, passes DateUtils.isDateValid for its from and to dates,
     * and has at least one question. A null or empty list gives an empty result.
     */
    public static ArrayList<SurveyBean> checkingSurveyList(SurveyListsBean surveyListsBean, Integer currentCustomerBranchId) {
        ArrayList<SurveyBean> availableSurveyBeanList = new ArrayList<>();

        if (surveyListsBean.getSurveyMobileBeans() != null && surveyListsBean.getSurveyMobileBeans().size() > 0) {
            for (SurveyBean surveyBean : surveyListsBean.getSurveyMobileBeans()) {
                if (surveyBean.getId() != null && DateUtils.isDateValid(surveyBean.getFromDate(), surveyBean.getToDate())
                        && surveyBean.getQuestionMap() != null && surveyBean.getQuestionMap().size() > 0) {
                    // Passes when no branch id is given, the survey lists no branches, or its
                    // branch list contains the id; branch 7 passes with [3, 7] and fails with [3].
                    if (currentCustomerBranchId == null || (surveyBean.getBranchIds() == null || surveyBean.getBranchIds() != null && surveyBean.getBranchIds().contains(currentCustomerBranchId))) {
                        availableSurveyBeanList.add(surveyBean);
                    }
                }
            }
        }
        return availableSurveyBeanList;
    }
}
