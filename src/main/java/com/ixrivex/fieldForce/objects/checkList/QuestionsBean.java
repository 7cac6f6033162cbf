/*
 * Holds one question with its two texts and its answer types. Jackson fills it through the
 * no-argument constructor and setters. getDisplayQuestion picks the text for the current language,
 * and getFieldId exposes the id through IComparatorId so that an id comparator can order
 * questions.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;

import java.io.Serializable;
import java.util.List;

/**
 * A checklist (or promoter feedback) question: its id, its text in the default and the alternative
 * language, and the answer types offered for it. Questions sort by id (IntegerComparator).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuestionsBean implements Serializable, IComparatorId {

    private Integer id;
    private String questionDescription;
    private String questionAltDescription;
    /**
     * Null when the reply has no answer types.
     */
    private List<AnswerTypeBean> answerTypeBeans;

    public QuestionsBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public String getQuestionAltDescription() {
        return questionAltDescription;
    }

    public void setQuestionAltDescription(String questionAltDescription) {
        this.questionAltDescription = questionAltDescription;
    }

    public List<AnswerTypeBean> getAnswerTypeBeans() {
        return answerTypeBeans;
    }

    public void setAnswerTypeBeans(List<AnswerTypeBean> answerTypeBeans) {
        this.answerTypeBeans = answerTypeBeans;
    }

    /**
     * Returns questionDescription in the default language; otherwise questionAltDescription,
     * falling back to questionDescription when it is null or empty.
     */
    public String getDisplayQuestion(Boolean isDefaultLanguage) {
        // Unboxes isDefaultLanguage, so null throws NullPointerException; with false and
        // questionAltDescription "", questionDescription is returned, and with a non-empty alt
        // text that text is returned.
        if (isDefaultLanguage) return this.questionDescription;
        else {
            if (this.questionAltDescription == null || this.questionAltDescription.isEmpty())
                return this.questionDescription;
            else
                return this.questionAltDescription;
        }
    }

    @Override
    @JsonIgnore
    public Integer getFieldId() {
        return id;
    }
}
