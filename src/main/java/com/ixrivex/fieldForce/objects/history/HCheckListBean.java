/*
 * Groups the history answers of one checklist question under its description for JSON binding.
 * Unknown keys are ignored, and a null list or description is not written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A checklist question of a visit in history with its answers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HCheckListBean implements Serializable {

    private String questionDescription;
    /**
     * Declared as the concrete ArrayList, so the setter accepts only that type. It stays null, not
     * empty, when the JSON has no such key.
     */
    private ArrayList<HAnswerCheckListBean> detailsVisitQuestionAnswersBeans;

    public HCheckListBean() {
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public ArrayList<HAnswerCheckListBean> getDetailsVisitQuestionAnswersBeans() {
        return detailsVisitQuestionAnswersBeans;
    }

    public void setDetailsVisitQuestionAnswersBeans(ArrayList<HAnswerCheckListBean> detailsVisitQuestionAnswersBeans) {
        this.detailsVisitQuestionAnswersBeans = detailsVisitQuestionAnswersBeans;
    }
}
