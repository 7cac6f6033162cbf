/*
 * Holds one answer definition of a survey question as Jackson reads it, linked to its question by
 * questionId. getAnswerId and getDisplayName are derived: the first repeats id and is kept out of
 * the JSON, and the second picks the label by language. Unknown keys are skipped and null fields
 * are left out on writing.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * One answer of a survey question as the survey defines it: its answer type, label, limits,
 * options (e.g. the time variant of a date) and, for selection types, its choices.
 * getAnswerId is the same value as getId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnswerBean implements Serializable {

    private Integer id;
    private Integer questionId;
    private Integer answerTypeId;
    private String answerTypeName;
    private String answerLabel;
    private String answerAltLabel;
    /**
     * Kept as raw text; nothing here parses it.
     */
    private String options;
    /**
     * Boxed Integers, so an absent limit stays null rather than 0; callers must check before
     * comparing lengths.
     */
    private Integer minLength;
    private Integer maxLength;
    /**
     * Primitive, so a missing isRequired key reads as false; the accessors getIsRequired and
     * setIsRequired give the JSON key isRequired.
     */
    private boolean isRequired;
    /**
     * The JSON key is answers; null, not empty, when absent.
     */
    private List<OptionBean> answers;

    public AnswerBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public void setAnswerTypeName(String answerTypeName) {
        this.answerTypeName = answerTypeName;
    }

    public String getAnswerLabel() {
        return answerLabel;
    }

    public void setAnswerLabel(String answerLabel) {
        this.answerLabel = answerLabel;
    }

    public String getAnswerAltLabel() {
        return answerAltLabel;
    }

    public void setAnswerAltLabel(String answerAltLabel) {
        this.answerAltLabel = answerAltLabel;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public List<OptionBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<OptionBean> answers) {
        this.answers = answers;
    }

    @JsonIgnore
    public Integer getAnswerId() {
        return id;
    }

    /**
     * The default language always gets answerLabel; otherwise answerAltLabel unless it is empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // Unboxes isDefaultLanguage, so null throws NullPointerException. The method takes an
        // argument, so Jackson does not treat it as a property.
        if (isDefaultLanguage) {
            return answerLabel;
        }
        // false with answerLabel "Yes" and answerAltLabel null returns "Yes".
        if (answerAltLabel == null || answerAltLabel.isEmpty()) {
            return answerLabel;
        }
        return answerAltLabel;
    }
}
