/*
 * Holds one answer value together with an optional id and alternate value. The fields are public
 * and also have accessors, and with NON_NULL a null altValue is left out of JSON.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyAnswerValueBean implements Serializable, Cloneable {

	public Integer id;

	/**
	 * Typed Object, so the String constructors fix the type only when they are used. Setters and
	 * Jackson may store any value here, such as a number, list or map.
	 */
	public Object value;

	public Object altValue;

	public SurveyAnswerValueBean() {

	}

	public SurveyAnswerValueBean(String value) {
		this.value = value;
	}
	
	public SurveyAnswerValueBean(Integer id,String value,String altValue) {
		this.id = id;
		this.value = value;
		this.altValue = altValue;
	}
	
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

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getAltValue() {
		return altValue;
	}

	public void setAltValue(Object altValue) {
		this.altValue = altValue;
	}
}
