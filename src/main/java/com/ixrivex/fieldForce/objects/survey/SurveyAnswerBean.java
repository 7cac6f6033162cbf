/*
 * Holds one answer to a survey question: the raw values, the chosen options, an accuracy value,
 * image references and ids, and escalation and fake flags. Fields marked @JsonIgnore, such as the
 * option map and the image maps, are skipped by Jackson when it honours annotations. clone gives
 * the copy its own option map, image map and image id lists.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyAnswerBean implements Serializable, Cloneable {

	private Integer answerTypeId;
	private List<Object> value;
	private Double accuracy;
	private List<SurveyAnswerValueBean> values;

	/**
	 * Created as a LinkedHashMap, so options keep the order in which they were put.
	 */
	@JsonIgnore
	private HashMap<Integer, OptionBean> valuesMap;

	@JsonIgnore
	private List<String> imageRef;
	private List<ImageRef> imageRefMobileParams;

	@JsonIgnore
	private HashMap<String, ImageObj> imageMap;

	/**
	 * This is the only collection the constructor does not create, so it stays null until set.
	 */
	@JsonIgnore
	private List<String> deletedImageIds;
	private List<String> imageIds;

	@JsonIgnore
	private HashMap<String, ImageObj> imageURL;

	private Integer questionId;
	private Integer questionAnswertypeId;
	private boolean isEscalated;
	/**
	 * Boxed, so it stays null unless set, and NON_NULL then leaves it out of JSON.
	 */
	private Boolean isFake;

	/**
	 * Every collection except deletedImageIds starts empty, so callers can add to them without
	 * null checks. accuracy, isFake and the three ids start null.
	 */
	public SurveyAnswerBean() {
		this.value = new ArrayList<>();
		this.values = new ArrayList<>();
		this.valuesMap = new LinkedHashMap<Integer, OptionBean>();
		this.imageRef = new ArrayList<>();
		this.imageRefMobileParams = new ArrayList<>();
		this.imageMap = new HashMap<String, ImageObj>();
		this.imageIds = new ArrayList<>();
		this.imageURL = new HashMap<String, ImageObj>();
		this.isEscalated = false;
	}

	public SurveyAnswerBean(Integer questionId, Integer questionAnswertypeId) {
		// Runs the no-argument constructor first, so the empty collections exist before the ids
		// are set.
		this();
		this.questionId = questionId;
		this.questionAnswertypeId = questionAnswertypeId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		try {

			// Object.clone copies each field by reference. The steps below replace the containers
			// that must not be shared, while value, values, imageRef, imageRefMobileParams and
			// imageURL stay shared with the original.
			SurveyAnswerBean clonedSurveyAnswerBean = (SurveyAnswerBean) super.clone();

			// Each OptionBean is cloned into a new LinkedHashMap in the source's iteration order.
			// A null or empty source map gives an empty map, never null.
			HashMap<Integer, OptionBean> clonedValuesMap = new LinkedHashMap<Integer, OptionBean>();

			if (this.getValuesMap() != null && this.getValuesMap().size() > 0) {

				for (Map.Entry<Integer, OptionBean> entry : this.getValuesMap().entrySet()) {

					clonedValuesMap.put(entry.getKey(), (OptionBean) entry.getValue().clone());
				}
			}

			clonedSurveyAnswerBean.setValuesMap(clonedValuesMap);

			// Images are copied the same way, as ImageObj clones in a LinkedHashMap, so the copy's
			// image map is not null even when the original's is.
			HashMap<String, ImageObj> imageMap = new LinkedHashMap<String, ImageObj>();

			if (this.getImageMap() != null && this.getImageMap().size() > 0) {

				for (Map.Entry<String, ImageObj> entry : this.getImageMap().entrySet()) {

					imageMap.put(entry.getKey(), (ImageObj) entry.getValue().clone());
				}
			}

			clonedSurveyAnswerBean.setImageMap(imageMap);

			// The id lists are copied into new ArrayLists only when present, and a null list stays
			// null in the copy.
			if (this.getImageIds() != null)
				clonedSurveyAnswerBean.setImageIds(new ArrayList<>(this.getImageIds()));

			if (this.getDeletedImageIds() != null)
				clonedSurveyAnswerBean.setDeletedImageIds(new ArrayList<>(this.getDeletedImageIds()));

			return clonedSurveyAnswerBean;

		} catch (CloneNotSupportedException e) {
			// A CloneNotSupportedException from any clone call above is rethrown as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public Integer getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}

	public Integer getQuestionAnswertypeId() {
		return questionAnswertypeId;
	}

	public void setQuestionAnswertypeId(Integer questionAnswertypeId) {
		this.questionAnswertypeId = questionAnswertypeId;
	}

	public Integer getAnswerTypeId() {
		return answerTypeId;
	}

	public void setAnswerTypeId(Integer answerTypeId) {
		this.answerTypeId = answerTypeId;
	}

	public List<Object> getValue() {
		return value;
	}

	public void setValue(List<Object> value) {
		this.value = value;
	}

	public List<SurveyAnswerValueBean> getValues() {
		return values;
	}

	public void setValues(List<SurveyAnswerValueBean> values) {
		this.values = values;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public HashMap<Integer, OptionBean> getValuesMap() {
		return valuesMap;
	}

	public void setValuesMap(HashMap<Integer, OptionBean> valuesMap) {
		this.valuesMap = valuesMap;
	}

	public List<String> getImageRef() {
		return imageRef;
	}

	public void setImageRef(List<String> imageRef) {
		this.imageRef = imageRef;
	}

	public List<ImageRef> getImageRefMobileParams() {
		return imageRefMobileParams;
	}

	public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
		this.imageRefMobileParams = imageRefMobileParams;
	}

	public HashMap<String, ImageObj> getImageMap() {
		return imageMap;
	}

	public void setImageMap(HashMap<String, ImageObj> imageMap) {
		this.imageMap = imageMap;
	}

	public List<String> getDeletedImageIds() {
		return deletedImageIds;
	}

	public void setDeletedImageIds(List<String> deletedImageIds) {
		this.deletedImageIds = deletedImageIds;
	}

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	public HashMap<String, ImageObj> getImageURL() {
		return imageURL;
	}

	public void setImageURL(HashMap<String, ImageObj> imageURL) {
		this.imageURL = imageURL;
	}

	public boolean getIsEscalated() {
		return isEscalated;
	}

	public void setIsEscalated(boolean isEscalated) {
		this.isEscalated = isEscalated;
	}

	public Boolean getIsFake() {
		return isFake;
	}

	public void setIsFake(Boolean isFake) {
		this.isFake = isFake;
	}
}
