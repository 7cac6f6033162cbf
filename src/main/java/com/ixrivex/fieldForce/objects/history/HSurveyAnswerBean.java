/*
 * Holds one answer to a history survey question; Jackson skips unknown keys and leaves out nulls.
 * The value is raw text whatever the answer type, so readers use answerTypeId to decide how to
 * read it.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One answer of a survey question in history: its value and its answer type (2 = images).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyAnswerBean implements Serializable {

    private String value;
    private Integer answerTypeId;

    public HSurveyAnswerBean() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }
}
