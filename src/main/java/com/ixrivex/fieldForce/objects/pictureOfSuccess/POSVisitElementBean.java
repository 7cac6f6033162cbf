/*
 * Records what was captured for one picture-of-success element during a visit: category, element
 * and availability ids plus the images taken. The image requirement fields and the string image
 * references are @JsonIgnore and so stay in memory. Only the ids and imageRefMobileParams cross
 * JSON, and null values are omitted on output.
 */
package com.ixrivex.fieldForce.objects.pictureOfSuccess;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class POSVisitElementBean implements Serializable {

    /**
     * Copied from the element definition for use during the visit; it is never serialized, so it
     * must be filled again after deserialization.
     */
    @JsonIgnore
    private boolean imageRequired = false;
    @JsonIgnore
    private Integer numberOfImagesRequired;
    /**
     * The three image collections start empty, not null, so a bean built with the no-arg
     * constructor can be appended to at once.
     */
    @JsonIgnore
    private List<String> imageRefs = new ArrayList<>();

    private List<ImageRef> imageRefMobileParams = new ArrayList<>();
    /**
     * Insertion-ordered so iteration follows capture order; kept out of JSON.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap=new LinkedHashMap<>();

    /**
     * These ids are public fields that also have getters and setters; Jackson treats each pair as
     * a single property.
     */
    public Long categoryId;
    public Long elementId;
    public Integer availabilityId;

    /**
     * Jackson uses this constructor when reading JSON, since the other one has no creator
     * annotation.
     */
    public POSVisitElementBean() {
    }

    /**
     * Stores the given lists and map by reference without copying them. Passing null for any of
     * them replaces the empty default with null.
     */
    public POSVisitElementBean(Long categoryId, Long elementId, Integer availabilityId, boolean imageRequired, Integer numberOfImagesRequired, List<String> imageRefs, List<ImageRef> imageRefMobileParams, Map<String, ImageObj> imageMap) {
        this.categoryId = categoryId;
        this.elementId = elementId;
        this.availabilityId = availabilityId;
        this.imageRequired = imageRequired;
        this.numberOfImagesRequired = numberOfImagesRequired;
        this.imageRefs = imageRefs;
        this.imageRefMobileParams = imageRefMobileParams;
        this.imageMap = imageMap;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public Integer getAvailabilityId() {
        return availabilityId;
    }

    public void setAvailabilityId(Integer availabilityId) {
        this.availabilityId = availabilityId;
    }

    public boolean isImageRequired() {
        return imageRequired;
    }

    public void setImageRequired(boolean imageRequired) {
        this.imageRequired = imageRequired;
    }

    public Integer getNumberOfImagesRequired() {
        return numberOfImagesRequired;
    }

    public void setNumberOfImagesRequired(Integer numberOfImagesRequired) {
        this.numberOfImagesRequired = numberOfImagesRequired;
    }

    public List<String> getImageRefs() {
        return imageRefs;
    }

    public void setImageRefs(List<String> imageRefs) {
        this.imageRefs = imageRefs;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }
}
