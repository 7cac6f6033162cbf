/*
 * Describes one answer option of a survey question and the branching it triggers: its ids and
 * labels, its flags, the next section or question to jump to, and a list of visibility ids.
 * getDisplayName picks between the main and the alternate label, and clone copies the option
 * through Object.clone.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OptionBean implements Serializable, Cloneable {

	private Integer id;
	private Integer questionId;
	private Integer questionAnswerTypeId;
	private String name;
	private String altName;
	/**
	 * The JSON key comes from the getIsAnd/setIsAnd pair and is "isAnd"; isEscalated below works
	 * the same way.
	 */
	private boolean isAnd;
	private boolean notEqual;
	private boolean endSurvey;
	private Integer nextSectionId;
	private Integer nextQuestionId;
	private List<Integer> visibilityIds;
	private boolean isEscalated;

	/**
	 * The explicit false assignments match the primitive defaults, so every flag starts false.
	 */
	public OptionBean() {
		this.isAnd = false;
		this.notEqual = false;
		this.endSurvey = false;
		this.isEscalated = false;
	}

	/**
	 * Object.clone copies the fields one by one, so the copy shares the visibilityIds list with
	 * this option.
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

	public Integer getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}

	public Integer getQuestionAnswerTypeId() {
		return questionAnswerTypeId;
	}

	public void setQuestionAnswerTypeId(Integer questionAnswerTypeId) {
		this.questionAnswerTypeId = questionAnswerTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public List<Integer> getVisibilityIds() {
		return visibilityIds;
	}

	public void setVisibilityIds(List<Integer> visibilityIds) {
		this.visibilityIds = visibilityIds;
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

	public Integer getNextSectionId() {
		return nextSectionId;
	}

	public void setNextSectionId(Integer nextSectionId) {
		this.nextSectionId = nextSectionId;
	}

	public Integer getNextQuestionId() {
		return nextQuestionId;
	}

	public void setNextQuestionId(Integer nextQuestionId) {
		this.nextQuestionId = nextQuestionId;
	}

	public boolean getEndSurvey() {
		return endSurvey;
	}

	public void setEndSurvey(boolean endSurvey) {
		this.endSurvey = endSurvey;
	}

	public boolean getIsEscalated() {
		return isEscalated;
	}

	public void setIsEscalated(boolean isEscalated) {
		this.isEscalated = isEscalated;
	}

	/**
	 * mainOnly is unboxed, so it must not be null. With mainOnly false, an option with name "Yes"
	 * and altName "" returns "Yes", and with altName "Oui" it returns "Oui". With mainOnly true,
	 * both cases return "Yes".
	 */
	public String getDisplayName(Boolean mainOnly) {
		if (mainOnly)
			return name;

		if (altName == null || altName.isEmpty())
			return name;
		else
			return altName;
	}
}
