/*
 * Carries the answers to one question in two shapes: answerBeans, which Jackson reads and writes,
 * and answerBeanHashMap, which exists only in memory. Nothing here keeps the list and the map in
 * step, so code that edits one has to update the other. Jackson fills the history fields
 * questionDescription and visitVisitorFeedbackAnswerType like the rest, and null fields are left
 * out when the bean is written.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The answers given to one checklist (or promoter feedback) question in a visit: the question, the
 * company and placement it was answered for, and the answers (sent with the visit). The same
 * answers keyed by answer id are kept on the device for editing. In history the question text and
 * the answers given come back as questionDescription and visitVisitorFeedbackAnswerType.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckListVisitBean implements Serializable {

    private Integer questionId;
    private Integer companyId;
    private Integer placementId;
    private List<AnswerBean> answerBeans;

    @JsonIgnore
    private HashMap<Integer, AnswerBean> answerBeanHashMap;

    private String questionDescription;
    /**
     * Holds the same element type as answerBeans but is a separate list; filling one never fills
     * the other.
     */
    private List<AnswerBean> visitVisitorFeedbackAnswerType;

    public CheckListVisitBean() {
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public List<AnswerBean> getAnswerBeans() {
        return answerBeans;
    }

    public void setAnswerBeans(List<AnswerBean> answerBeans) {
        this.answerBeans = answerBeans;
    }

    @JsonIgnore
    public HashMap<Integer, AnswerBean> getAnswerBeanHashMap() {
        return answerBeanHashMap;
    }

    @JsonIgnore
    public void setAnswerBeanHashMap(HashMap<Integer, AnswerBean> answerBeanHashMap) {
        this.answerBeanHashMap = answerBeanHashMap;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public List<AnswerBean> getVisitVisitorFeedbackAnswerType() {
        return visitVisitorFeedbackAnswerType;
    }

    public void setVisitVisitorFeedbackAnswerType(List<AnswerBean> visitVisitorFeedbackAnswerType) {
        this.visitVisitorFeedbackAnswerType = visitVisitorFeedbackAnswerType;
    }
}
