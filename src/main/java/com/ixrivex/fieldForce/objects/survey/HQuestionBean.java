/*
 * Holds one answered question of a past survey as Jackson reads it, with main and alternate texts
 * for the question, its section and the answer. The three getDisplay… methods pass their pair of
 * fields to one private helper that chooses by language. The answer is a plain String, and nothing
 * here parses it by answer type.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One answered question of a survey taken earlier: the question, its section and the answer
 * given, each with an alternate-language text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HQuestionBean implements Serializable {

    /**
     * Boxed ids, so absent keys stay null.
     */
    private Integer questionId;
    private String questionName;
    private String questionAltName;
    private Integer surveySectionId;
    private String sectionName;
    private String sectionAltName;
    private String value;
    /**
     * Alternate-language text of the answer; null when absent, and getDisplayValue then falls back
     * to value.
     */
    private String altValue;

    public HQuestionBean() {
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionAltName() {
        return questionAltName;
    }

    public void setQuestionAltName(String questionAltName) {
        this.questionAltName = questionAltName;
    }

    public Integer getSurveySectionId() {
        return surveySectionId;
    }

    public void setSurveySectionId(Integer surveySectionId) {
        this.surveySectionId = surveySectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionAltName() {
        return sectionAltName;
    }

    public void setSectionAltName(String sectionAltName) {
        this.sectionAltName = sectionAltName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAltValue() {
        return altValue;
    }

    public void setAltValue(String altValue) {
        this.altValue = altValue;
    }

    /**
     * These take a primitive boolean, unlike the Boolean of ShareOfShelfBean and SectionBean, so
     * they cannot be passed null.
     */
    public String getDisplayQuestionName(boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, questionName, questionAltName);
    }

    public String getDisplaySectionName(boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, sectionName, sectionAltName);
    }

    public String getDisplayValue(boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, value, altValue);
    }

    /**
     * The default language always gets the main text; otherwise the alternate text unless it is
     * empty.
     */
    private static String displayName(boolean isDefaultLanguage, String text, String altText) {
        // The main text is returned even when it is null or empty.
        if (isDefaultLanguage) {
            return text;
        }
        // false with value "Yes" and altValue "" gives "Yes"; with altValue "Oui" it gives "Oui".
        if (altText == null || altText.isEmpty()) {
            return text;
        }
        return altText;
    }
}
