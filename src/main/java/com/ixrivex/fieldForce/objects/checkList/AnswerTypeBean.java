/*
 * Describes one answer type offered for a question, with a label in the default language and an
 * alternate label, and serves it to views through ViewHelper. getAnswerLabel with a language flag
 * delegates to getDisplayName, so the rule for choosing a label lives in one place. The question
 * id and the length limits are not stored here and always come back null.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnswerTypeBean implements Serializable, ViewHelper {
    private Integer answerId;
    private Integer answerTypeId;
    private String answerTypeName;
    private String answerTypeOptions;
    /**
     * This is a primitive boolean, so it stays false when the JSON omits it and can never be null.
     */
    private boolean isRequired = false;
    private Integer mobileModulesId;
    private String mobileModulesName;
    private String answerLabel;
    private String answerAltLabel;
    private List<ValuesBean> values;

    @Override
    public Integer getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    @Override
    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    @Override
    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public void setAnswerTypeName(String answerTypeName) {
        this.answerTypeName = answerTypeName;
    }

    @Override
    public String getAnswerTypeOptions() {
        return answerTypeOptions;
    }

    /**
     * JsonIgnore keeps this derived list out of JSON. Each call returns a fresh copy, so callers
     * can change the result without touching values, and it gives an empty list when values is
     * null.
     */
    @JsonIgnore
    @Override
    public List<ValuesBean> getAnswers() {
        return values != null ? new ArrayList<>(values) : new ArrayList<>();
    }

    public void setAnswerTypeOptions(String answerTypeOptions) {
        this.answerTypeOptions = answerTypeOptions;
    }

    @Override
    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public Integer getMobileModulesId() {
        return mobileModulesId;
    }

    public void setMobileModulesId(Integer mobileModulesId) {
        this.mobileModulesId = mobileModulesId;
    }

    public String getMobileModulesName() {
        return mobileModulesName;
    }

    public void setMobileModulesName(String mobileModulesName) {
        this.mobileModulesName = mobileModulesName;
    }

    @Override
    public String getAnswerLabel(boolean isDefaultLanguage) {
        return getDisplayName(isDefaultLanguage);
    }

    /**
     * Always returns null, as do getMaxLength and getMinLength below, because none of these three
     * values is stored in this type.
     */
    @Override
    public Integer getQuestionId() {
        return null;
    }

    @Override
    public Integer getMaxLength() {
        return null;
    }

    @Override
    public Integer getMinLength() {
        return null;
    }

    /**
     * This no-argument overload returns the raw answerLabel with no fallback, unlike
     * getAnswerLabel(boolean), which goes through getDisplayName.
     */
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

    /**
     * Returns the live list, which may be null, while getAnswers returns a copy that is never
     * null.
     */
    public List<ValuesBean> getValues() {
        return values;
    }

    public void setValues(List<ValuesBean> values) {
        this.values = values;
    }

    /**
     * The default language always uses answerLabel, even if it is null. Otherwise answerAltLabel
     * wins unless it is null or empty. For example, alt "" with label "Yes" gives "Yes".
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return answerLabel;
        } else {
            return answerAltLabel == null || answerAltLabel.isEmpty() ? answerLabel : answerAltLabel;
        }
    }
}
