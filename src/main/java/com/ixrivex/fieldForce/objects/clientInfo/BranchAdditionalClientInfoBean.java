/*
 * Holds one survey answer as plain data for Jackson and Java serialization. Unknown JSON keys are
 * ignored and null fields are not written, so a text answer carries only value.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One stored answer of a branch's additional client info survey: the text value (the image URL for
 * image answers), the chosen option id for selection answers and the image id for image answers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchAdditionalClientInfoBean implements Serializable {

    private String value;
    /**
     * Stays null for answers that are not selections, and NON_NULL then omits it.
     */
    private Integer valueId;
    /**
     * Null for non-image answers; for image answers value holds the URL and this field holds the
     * id.
     */
    private Integer imageId;

    public BranchAdditionalClientInfoBean() {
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

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
}
