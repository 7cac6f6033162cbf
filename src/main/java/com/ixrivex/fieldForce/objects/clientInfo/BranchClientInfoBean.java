/*
 * Mirrors one branch client info field as received in JSON. fieldName identifies the field, value
 * holds its text, valueId holds the chosen option and imageEntityBeans holds the stored images.
 * Each is left null and omitted from output when it does not apply, and unknown keys are ignored
 * on read.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * The current value of one client info field of a branch (ClientInfoDB.branchClientInfoMap): the
 * field name, the value as text, the id of the chosen option for list fields and, for image fields,
 * the images already on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchClientInfoBean implements Serializable {

    private String fieldName;
    private String value;
    private Integer valueId;
    /**
     * Null, not empty, when the JSON has no images. The getter returns the stored list itself, so
     * changes made through it reach this bean.
     */
    private List<BranchClientInfoImagesBean> imageEntityBeans;

    public BranchClientInfoBean() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getValueId() {
        return valueId;
    }

    public void setValueId(Integer valueId) {
        this.valueId = valueId;
    }

    public List<BranchClientInfoImagesBean> getImageEntityBeans() {
        return imageEntityBeans;
    }

    public void setImageEntityBeans(List<BranchClientInfoImagesBean> imageEntityBeans) {
        this.imageEntityBeans = imageEntityBeans;
    }
}
