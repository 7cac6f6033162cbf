/*
 * Plain holder pairing a survey with a three-level Integer-keyed map whose innermost values are
 * lists of BranchAdditionalClientInfoBean; it stores and returns both without checks or copies.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import com.ixrivex.fieldForce.objects.survey.SurveyBean;

import java.util.List;
import java.util.Map;

public class AdditionalClientInfoBean {
    private SurveyBean surveyMobileBean;
    /**
     * Starts null; the getter returns this same map, so edits made through it change the bean.
     */
    private Map<Integer, Map<Integer, Map<Integer, List<BranchAdditionalClientInfoBean>>>> surveyTakenAnswerEditBeanMap;

    public SurveyBean getSurveyMobileBean() {
        return surveyMobileBean;
    }

    public void setSurveyMobileBean(SurveyBean surveyMobileBean) {
        this.surveyMobileBean = surveyMobileBean;
    }

    public Map<Integer, Map<Integer, Map<Integer, List<BranchAdditionalClientInfoBean>>>> getSurveyTakenAnswerEditBeanMap() {
        return surveyTakenAnswerEditBeanMap;
    }

    public void setSurveyTakenAnswerEditBeanMap(Map<Integer, Map<Integer, Map<Integer, List<BranchAdditionalClientInfoBean>>>> surveyTakenAnswerEditBeanMap) {
        this.surveyTakenAnswerEditBeanMap = surveyTakenAnswerEditBeanMap;
    }
}
