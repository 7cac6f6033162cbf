/*
 * A read-only contract for an answer's definition, so each answer-type helper builds its view from
 * the same fields.
 */
package com.ixrivex.fieldForce.interfaces;

import com.ixrivex.fieldForce.objects.checkList.ValuesBean;

import java.util.List;

/**
 * A question's answer definition, from which the view helpers (input, selection, rank, rate, date,
 * location, ...) build the answer's view: its type, options, limits and label.
 */
public interface ViewHelper {
    Integer getAnswerId();

    Integer getAnswerTypeId();

    String getAnswerTypeName();

    /**
     * The options come as one String, which each helper reads for its own answer type.
     */
    String getAnswerTypeOptions();

    List<ValuesBean> getAnswers();

    boolean getIsRequired();

    /**
     * Takes the language flag as a primitive boolean, unlike the nullable flag in the name
     * interfaces.
     */
    String getAnswerLabel(boolean isDefaultLanguage);

    Integer getQuestionId();

    /**
     * A boxed Integer, so a missing limit can be null, and so can the minimum below.
     */
    Integer getMaxLength();

    Integer getMinLength();
}
