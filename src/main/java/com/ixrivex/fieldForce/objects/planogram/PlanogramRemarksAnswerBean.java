/*
 * Defines one remark answer field for a planogram: its id, answer type, length limits, primary and
 * alternate labels, required flag and preset values. The ViewHelper methods map onto these fields,
 * so the generic answer-rendering code can treat it like other answer definitions. Null fields are
 * left out of JSON, and unknown ones are ignored on input.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class PlanogramRemarksAnswerBean implements Serializable, ViewHelper {

    private Integer id;
    private Integer answerTypeId;
    private String answerTypeName;
    private String answerTypeOptions;
    private Integer minLength;
    private Integer maxLength;
    private String answerLabel;
    private String answerAltLabel;
    private boolean isRequired = false;
    private List<ValuesBean> answers;

    @Override
    public Integer getAnswerId() {
        // The answer id is the bean's own id field.
        return id;
    }

    @Override
    public String getAnswerLabel(boolean isPrimary) {
        // Picks the label through getDisplayName, so the alternate label falls back to the primary
        // one when blank.
        return getDisplayName(isPrimary);
    }

    @Override
    public Integer getQuestionId() {
        // Always null, because a remark answer here has no question id.
        return null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public void setAnswerTypeOptions(String answerTypeOptions) {
        this.answerTypeOptions = answerTypeOptions;
    }

    @Override
    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Returns the raw primary label, unlike the boolean overload, which applies the
     * alternate-label fallback.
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

    @Override
    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    @Override
    public List<ValuesBean> getAnswers() {
        return answers;
    }


    public void setAnswers(List<ValuesBean> answers) {
        this.answers = answers;
    }

    public String getDisplayName(boolean primary) {
        // true gives answerLabel as is, even if null. false gives answerAltLabel unless it is null
        // or empty: label "Reason" with alt null yields "Reason" either way.
        if (primary) {
            return answerLabel;
        } else {
            if (answerAltLabel == null || answerAltLabel.isEmpty()) {
                return answerLabel;
            } else {
                return answerAltLabel;
            }
        }
    }


}
