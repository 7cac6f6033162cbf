/*
 * Carries one answer with its value, its type, its chosen values and its image references, and
 * exposes them through the ViewAnswerHelper getters. The getters hand back the live collections,
 * not copies, so a caller that adds to a list changes this object. values, valuesMap, imageRef and
 * imagesRef start empty, but imageMap starts null, and any setter may replace a collection with
 * null.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnswerBean implements Serializable, ViewAnswerHelper {
    private Integer id;
    private String value;
    private Integer answerType;
    private String answerTypeName;
    /**
     * Stays an empty list when the JSON has no values key, but an explicit null in the JSON
     * replaces it with null.
     */
    private List<ValuesBean> values = new ArrayList<>();
    /**
     * JsonIgnore keeps this map out of JSON, and LinkedHashMap keeps its entries in insertion
     * order.
     */
    @JsonIgnore
    private Map<Integer, ValuesBean> valuesMap = new LinkedHashMap<>();
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    /**
     * Read and written under the JSON name imageRefMobileParams, while the plain-string imageRef
     * list above is ignored by Jackson.
     */
    @JsonProperty("imageRefMobileParams")
    private List<ImageRef> imagesRef = new ArrayList<>();
    /**
     * Has no initializer, so this stays null until setImageMap is called, and callers must check
     * for null before using it.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getAnswerType() {
        return answerType;
    }

    public void setAnswerType(Integer answerType) {
        this.answerType = answerType;
    }

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public void setAnswerTypeName(String answerTypeName) {
        this.answerTypeName = answerTypeName;
    }

    @Override
    public List<ValuesBean> getValues() {
        return values;
    }

    public void setValues(List<ValuesBean> values) {
        this.values = values;
    }

    @Override
    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    @Override
    public List<ImageRef> getImagesRef() {
        return imagesRef;
    }

    public void setImagesRef(List<ImageRef> imagesRef) {
        this.imagesRef = imagesRef;
    }

    @Override
    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    @Override
    public Map<Integer, ValuesBean> getValuesMap() {
        return valuesMap;
    }

    public void setValuesMap(Map<Integer, ValuesBean> valuesMap) {
        this.valuesMap = valuesMap;
    }
}
