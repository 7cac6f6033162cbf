/*
 * Describes one section of a taken survey, with its id, sort value, name and questions, and also
 * serves as a parent row for the expandable list through Parent, whose children are the questions.
 * The Parent methods are @JsonIgnore so they add no childList or initiallyExpanded keys to JSON.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveySectionBean implements Serializable, Parent<HSurveyQuestionBean> {

    private Integer sectionId;
    /**
     * sectionSort is only stored; nothing here orders sections by it.
     */
    private Integer sectionSort;
    private String sectionName;
    private List<HSurveyQuestionBean> surveyTakenQuestionBean;

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getSectionSort() {
        return sectionSort;
    }

    public void setSectionSort(Integer sectionSort) {
        this.sectionSort = sectionSort;
    }


    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<HSurveyQuestionBean> getSurveyTakenQuestionBean() {
        return surveyTakenQuestionBean;
    }

    public void setSurveyTakenQuestionBean(List<HSurveyQuestionBean> surveyTakenQuestionBean) {
        this.surveyTakenQuestionBean = surveyTakenQuestionBean;
    }

    @JsonIgnore
    @Override
    public List<HSurveyQuestionBean> getChildList() {
        // A null question list yields a fresh empty list, so callers never get null but anything
        // added to it is lost; a non-null list is returned itself, not copied.
        if (surveyTakenQuestionBean != null) {
            return surveyTakenQuestionBean;
        } else {
            return new ArrayList<>();
        }
    }

    @JsonIgnore
    @Override
    public boolean isInitiallyExpanded() {
        // Always true, so every section starts expanded.
        return true;
    }
}
