/*
 * Pairs a question's name with the answers given to it in a taken survey from history; Jackson
 * skips unknown keys and leaves out null fields.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * A survey question in history with the answers given to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyQuestionBean implements Serializable {

    private String questionName;
    /**
     * Null when the reply has no answers key, so check it before iterating. The setter stores the
     * given list itself, so later changes to that list show through this bean.
     */
    private List<HSurveyAnswerBean> surveyTakenAnswerBeans;

    public HSurveyQuestionBean() {
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public List<HSurveyAnswerBean> getSurveyTakenAnswerBeans() {
        return surveyTakenAnswerBeans;
    }

    public void setSurveyTakenAnswerBeans(List<HSurveyAnswerBean> surveyTakenAnswerBeans) {
        this.surveyTakenAnswerBeans = surveyTakenAnswerBeans;
    }
}
