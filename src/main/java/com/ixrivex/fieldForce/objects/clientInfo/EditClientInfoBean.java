/*
 * Carries one form field's entered value to the server as JSON and keeps the not-yet-uploaded
 * pictures beside it. Jackson writes id, fieldName, value, imageRef and deletedImageIds, but never
 * imageMap, which the annotations on the field and on both accessors exclude. Null members are
 * omitted and unknown keys are ignored. clone returns a copy holding the same value and collection
 * references.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A value entered for one dynamic form field (client info edit or new client form): the field id
 * and name and the value, which is text, a Boolean (check boxes) or the Integer id of a chosen
 * option. Image fields carry the references of the new pictures and the ids of the server images
 * to delete; the picture files themselves stay on the device (imageMap) until uploaded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EditClientInfoBean implements Serializable, Cloneable {

    private Integer id;
    private String fieldName;
    /**
     * Typed Object so one field can hold text, a Boolean or an Integer. When read from JSON,
     * Jackson picks the Java type from the token: a whole number becomes Integer (Long when too
     * large), true becomes Boolean and a string stays String.
     */
    private Object value;
    private List<String> imageRef;
    private List<String> deletedImageIds;

    /**
     * The field is not transient, so Java serialization of this bean still includes the map even
     * though JSON leaves it out.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;

    public EditClientInfoBean() {
    }

    public EditClientInfoBean(Integer id, String fieldName, Object value) {
        this.id = id;
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * Shallow copy: the lists and the image map are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Succeeds because the class implements Cloneable. To keep the original untouched, give
        // the copy new lists and a new map instead of editing the shared ones.
        return super.clone();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public List<String> getDeletedImageIds() {
        return deletedImageIds;
    }

    public void setDeletedImageIds(List<String> deletedImageIds) {
        this.deletedImageIds = deletedImageIds;
    }

    @JsonIgnore
    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    @JsonIgnore
    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }
}
