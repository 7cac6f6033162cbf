/*
 * Carries the id of a chosen remark and the answers given for it. Its answersTypes holds
 * RemarkAnswerBean entries rather than the PlanogramRemarksAnswerBean entries of the remark
 * definition.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * The remark chosen for a planogram in a visit, with its answers, as sent in VisitPlanogram.remarks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitPlanogramRemarkBean implements Serializable {

    private Integer id;
    /**
     * Null when no answers were given, and then left out of the written JSON.
     */
    private List<RemarkAnswerBean> answersTypes;

    public VisitPlanogramRemarkBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<RemarkAnswerBean> getAnswersTypes() {
        return answersTypes;
    }

    public void setAnswersTypes(List<RemarkAnswerBean> answersTypes) {
        this.answersTypes = answersTypes;
    }
}
