/*
 * Describes one survey question: its survey and section ids, its sort order, its main and
 * alternate wording, its required, and and not-equal flags, a list of visibility ids and its list
 * of AnswerBean entries. getDisplayQuestion chooses which wording to show, and clone returns a
 * shallow copy.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuestionBean implements Serializable, Cloneable {

	private Integer id;
	private Integer surveyId;
	private Integer surveySectionId;
	private Integer sort;
	private String description;
	private String altDescription;
	private boolean isRequired;
	private boolean isAnd;
	private boolean notEqual;
	private List<Integer> visibilityIds;
	/**
	 * When Jackson reads with annotations enabled, either "questionsAnswers" or
	 * "surveyQuestionsAnswers" fills this list, and it is written back under
	 * "surveyQuestionsAnswers".
	 */
	@JsonAlias({ "questionsAnswers", "surveyQuestionsAnswers" })
	@JsonProperty("surveyQuestionsAnswers")
	private List<AnswerBean> surveyQuestionsAnswers;

	/**
	 * All three flags start false, the same as the primitive defaults.
	 */
	public QuestionBean() {
		this.isRequired = false;
		this.isAnd = false;
		this.notEqual = false;
	}

	/**
	 * The copy shares the visibilityIds and answer lists with this question, because Object.clone
	 * copies references.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(Integer surveyId) {
		this.surveyId = surveyId;
	}

	public Integer getSurveySectionId() {
		return surveySectionId;
	}

	public void setSurveySectionId(Integer surveySectionId) {
		this.surveySectionId = surveySectionId;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAltDescription() {
		return altDescription;
	}

	public void setAltDescription(String altDescription) {
		this.altDescription = altDescription;
	}

	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public boolean getIsAnd() {
		return isAnd;
	}

	public void setIsAnd(boolean isAnd) {
		this.isAnd = isAnd;
	}

	public boolean getNotEqual() {
		return notEqual;
	}

	public void setNotEqual(boolean notEqual) {
		this.notEqual = notEqual;
	}

	public List<Integer> getVisibilityIds() {
		return visibilityIds;
	}

	public void setVisibilityIds(List<Integer> visibilityIds) {
		this.visibilityIds = visibilityIds;
	}

	public List<AnswerBean> getSurveyQuestionsAnswers() {
		return surveyQuestionsAnswers;
	}

	public void setSurveyQuestionsAnswers(List<AnswerBean> surveyQuestionsAnswers) {
		this.surveyQuestionsAnswers = surveyQuestionsAnswers;
	}

	/**
	 * mainOnly is unboxed, so it must not be null. With mainOnly false, an altDescription that is
	 * null or "" yields description; otherwise altDescription wins. For example, description
	 * "Price?" with altDescription "Prix?" gives "Prix?", while mainOnly true gives "Price?".
	 */
	public String getDisplayQuestion(Boolean mainOnly) {
		if (mainOnly)
			return description;

		if (altDescription == null || altDescription.isEmpty())
			return description;
		else
			return altDescription;
	}
}
