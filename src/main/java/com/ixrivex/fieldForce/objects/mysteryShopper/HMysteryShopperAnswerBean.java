/*
 * Adapts a mystery-shopper answer read from JSON to the ViewHelper and ViewAnswerHelper interfaces
 * used to show answers. The raw data is a single value string, a list of strings under the JSON
 * key "values", and image beans. getValues, getAnswers and getImageRef turn these into new
 * ValuesBean and URL lists on each call. Those derived getters are @JsonIgnore so they are not
 * written out as properties. Interface members with no backing data return null or false.
 */
package com.ixrivex.fieldForce.objects.mysteryShopper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HMysteryShopperAnswerBean implements Serializable, ViewHelper, ViewAnswerHelper {

    private Integer answerId;
    private Integer answerTypeId;
    private String answerTypeName;
    private String options;
    private String value;
    /**
     * Bound to the JSON key "values"; its own getter and setter keep the field name, and
     * getValues() below is a separate computed view.
     */
    @JsonProperty("values")
    private List<String> valuesss;
    private List<HMysteryShopperVisitImagesBean> images;

    public HMysteryShopperAnswerBean() {
    }

    @Override
    public Integer getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    @Override
    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    @Override
    public String getAnswerTypeName() {
        return answerTypeName;
    }

    @Override
    public String getAnswerTypeOptions() {
        return options;
    }

    /**
     * Wraps each string of the "values" list in a ValuesBean, keeping their order and ignoring
     * value; a null or empty list gives an empty list, never null.
     */
    @Override
    @JsonIgnore
    public List<ValuesBean> getAnswers() {
        List<ValuesBean> valuesBeanList = new ArrayList<>();
        if (valuesss != null && valuesss.size() > 0) {
            for (String s : valuesss) {
                valuesBeanList.add(new ValuesBean(s));
            }
        }
        return valuesBeanList;
    }

    public void setAnswerTypeName(String answerTypeName) {
        this.answerTypeName = answerTypeName;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The single value wins when it has any non-blank text, and only then is the list ignored.
     * Example: value "  " with list ["A","B"] gives two beans A and B, while value "Yes" with the
     * same list gives one bean "Yes". A blank value and no list give an empty list. A chosen value
     * is wrapped untrimmed.
     */
    @Override
    @JsonIgnore
    public List<ValuesBean> getValues() {
        List<ValuesBean> valuesBeanList = new ArrayList<>();
        if (value != null && !value.trim().equals("")) {
            valuesBeanList.add(new ValuesBean(value));
        } else {
            if (valuesss != null && valuesss.size() > 0) {
                for (String s : valuesss) {
                    valuesBeanList.add(new ValuesBean(s));
                }
            }
        }
        return valuesBeanList;
    }

    /**
     * Collects each image bean's URL in order, one entry per image, including a null entry where a
     * bean's URL is null; no images gives an empty list.
     */
    @Override
    @JsonIgnore
    public List<String> getImageRef() {
        List<String> stringList = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (HMysteryShopperVisitImagesBean visitImagesBean : images) {
                stringList.add(visitImagesBean.getUrl());
            }
        }
        return stringList;
    }

    public List<String> getValuesss() {
        return valuesss;
    }

    public void setValuesss(List<String> valuesss) {
        this.valuesss = valuesss;
    }

    public List<HMysteryShopperVisitImagesBean> getImages() {
        return images;
    }

    public void setImages(List<HMysteryShopperVisitImagesBean> images) {
        this.images = images;
    }

    @Override
    public String getAnswerLabel(boolean isDefaultLanguage) {
        return null;
    }

    @Override
    public boolean getIsRequired() {
        return false;
    }

    @Override
    @JsonIgnore
    public List<ImageRef> getImagesRef() {
        return null;
    }

    @Override
    @JsonIgnore
    public Map<String, ImageObj> getImageMap() {
        return null;
    }

    @Override
    public Integer getQuestionId() {
        return null;
    }

    @Override
    public Integer getMinLength() {
        return null;
    }

    @Override
    public Integer getMaxLength() {
        return null;
    }

    @Override
    @JsonIgnore
    public Map<Integer, ValuesBean> getValuesMap() {
        return null;
    }
}
