/*
 * Links a previous section and question id to an ordered map of RelatedNextBean entries keyed by
 * integer, each entry describing where the survey goes next.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RelatedBean implements Serializable, Cloneable {

	private SurveySectionBean previous_sectionBean;
	private Integer previous_questionId;
	/**
	 * Declared as HashMap but created as a LinkedHashMap, so entries iterate in insertion order
	 * unless the setter replaces the map with a plain HashMap.
	 */
	private HashMap<Integer, RelatedNextBean> relatedNextMap = new LinkedHashMap<>();

	public RelatedBean() {

	}

	/**
	 * A shallow copy: the section bean and the map are shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public SurveySectionBean getPrevious_sectionBean() {
		return previous_sectionBean;
	}

	public void setPrevious_sectionBean(SurveySectionBean previous_sectionBean) {
		this.previous_sectionBean = previous_sectionBean;
	}

	public Integer getPrevious_questionId() {
		return previous_questionId;
	}

	public void setPrevious_questionId(Integer previous_questionId) {
		this.previous_questionId = previous_questionId;
	}

	public HashMap<Integer, RelatedNextBean> getRelatedNextMap() {
		return relatedNextMap;
	}

	public void setRelatedNextMap(HashMap<Integer, RelatedNextBean> relatedNextMap) {
		this.relatedNextMap = relatedNextMap;
	}
}
