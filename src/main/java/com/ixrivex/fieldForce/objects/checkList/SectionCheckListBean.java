/*
 * Links one placement to its question ids; Jackson fills both through the no-argument constructor
 * and setters, and null fields are dropped when the bean is written.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * The checklist questions of one placement of a branch (CheckListsBean.branchPlacementQuestionMap):
 * the placement id and the ids of its questions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SectionCheckListBean implements Serializable {

    private Integer placementId;
    /**
     * Integer ids, the same type as QuestionsBean.id, so they can be matched with equals; the list
     * holds ids only, not the questions.
     */
    private List<Integer> questionIds;

    public SectionCheckListBean() {
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
