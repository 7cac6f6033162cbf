/*
 * Records one branching target: an answer id, the next section and question ids, and whether the
 * survey ends. The underscore names carry into JSON, since Jackson builds property names such as
 * "next_sectionId" from the accessors.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RelatedNextBean implements Serializable, Cloneable {

	private Integer answerId;
	private Integer next_sectionId;
	private Integer next_questionId;
	/**
	 * A Boolean rather than a primitive, so it is null until set, and NON_NULL then leaves it out
	 * of JSON. Callers must check for null before unboxing it.
	 */
	private Boolean end_survey;

	public RelatedNextBean() {

	}

	public RelatedNextBean(Integer answerId, Integer next_sectionId,
			Integer next_questionId, Boolean end_survey) {
		this.answerId = answerId;
		this.next_sectionId = next_sectionId;
		this.next_questionId = next_questionId;
		this.end_survey = end_survey;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Integer getAnswerId() {
		return answerId;
	}

	public void setAnswerId(Integer answerId) {
		this.answerId = answerId;
	}

	public Integer getNext_sectionId() {
		return next_sectionId;
	}

	public void setNext_sectionId(Integer next_sectionId) {
		this.next_sectionId = next_sectionId;
	}

	public Integer getNext_questionId() {
		return next_questionId;
	}

	public void setNext_questionId(Integer next_questionId) {
		this.next_questionId = next_questionId;
	}

	public Boolean getEnd_survey() {
		return end_survey;
	}

	public void setEnd_survey(Boolean end_survey) {
		this.end_survey = end_survey;
	}
}
