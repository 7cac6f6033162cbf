/*
 * Describes where one image sits in a set sent for recognition; Jackson leaves null fields out
 * when writing and skips unknown keys when reading.
 */
package com.ixrivex.fieldForce.objects.imageRecognition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One image of a visit image set as sent for object recognition: its reference, its 1-based
 * position and its place in the grid (vertical row, horizontal index).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageSetBean implements Serializable {

    private String imageRef;
    /**
     * Nothing here ties position to the two indexes, so the code that fills the set decides all
     * three. Any of them left null is left out of the JSON rather than sent as 0.
     */
    private Integer position;
    private Integer verticalIndex;
    private Integer horizontalIndex;

    public ImageSetBean() {
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getVerticalIndex() {
        return verticalIndex;
    }

    public void setVerticalIndex(Integer verticalIndex) {
        this.verticalIndex = verticalIndex;
    }

    public Integer getHorizontalIndex() {
        return horizontalIndex;
    }

    public void setHorizontalIndex(Integer horizontalIndex) {
        this.horizontalIndex = horizontalIndex;
    }
}
