/*
 * Plain Jackson data holder for one survey section: unknown JSON properties are dropped on
 * reading, null fields are left out on writing, and the no-argument constructor lets the mapper
 * create it before filling it through the setters.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * The ids of a section's questions, in the order they are asked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveySectionBean implements Serializable {

    private Integer sectionId;
    /**
     * The list is stored and returned as given, with no copy, so a change made through either side
     * shows in the other.
     */
    private List<Integer> questionIds;

    public SurveySectionBean() {
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
