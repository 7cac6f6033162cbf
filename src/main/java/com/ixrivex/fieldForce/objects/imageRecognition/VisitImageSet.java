/*
 * Describes a set of images and builds a display label for it. Only placementId, categoryId,
 * subCategoryId and the images list of ImageSetBean go into JSON. id, the three HierarchyType
 * selections, imageRef and imageMap are marked @JsonIgnore and exist only in memory.
 * getDisplayImageSet reads only those ignored fields, taking text from the selections and a time
 * from id. As a result, a set rebuilt from JSON yields an empty label until they are set.
 */
package com.ixrivex.fieldForce.objects.imageRecognition;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitImageSet implements Serializable {

    /**
     * Ignored by JSON, yet getDisplayImageSet turns it into a Date, so it has to hold milliseconds
     * since the epoch for the time part of the label to make sense.
     */
    @JsonIgnore
    private Long id;

    private Long placementId;

    private Long categoryId;

    private Long subCategoryId;

    /**
     * Each selection is optional; getDisplayImageSet skips a null one together with its separator.
     */
    @JsonIgnore
    private HierarchyType placement_selected;

    @JsonIgnore
    private HierarchyType level_one_selected;

    @JsonIgnore
    private HierarchyType level_two_selected;

    /**
     * This is the only list that is serialized; imageRef and imageMap below are not.
     */
    private List<ImageSetBean> images;

    @JsonIgnore
    private List<String> imageRef;

    @JsonIgnore
    private Map<String, ImageObj> imageMap;

    public VisitImageSet() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public HierarchyType getPlacement_selected() {
        return placement_selected;
    }

    public void setPlacement_selected(HierarchyType placement_selected) {
        this.placement_selected = placement_selected;
    }

    public HierarchyType getLevel_one_selected() {
        return level_one_selected;
    }

    public void setLevel_one_selected(HierarchyType level_one_selected) {
        this.level_one_selected = level_one_selected;
    }

    public HierarchyType getLevel_two_selected() {
        return level_two_selected;
    }

    public void setLevel_two_selected(HierarchyType level_two_selected) {
        this.level_two_selected = level_two_selected;
    }

    public List<ImageSetBean> getImages() {
        return images;
    }

    public void setImages(List<ImageSetBean> images) {
        this.images = images;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    /**
     * Joins placement, level one, level two and time with " - ", skipping null parts. For example,
     * with only level one "A" and an id present, the result is "A - " followed by the formatted
     * time. If nothing is set, it returns an empty builder. isDefaultLanguage is passed unchanged
     * to each getDisplayItemName.
     */
    public StringBuilder getDisplayImageSet(Boolean isDefaultLanguage) {
        StringBuilder stringBuilder = new StringBuilder();
        if (getPlacement_selected() != null) {
            stringBuilder.append(getPlacement_selected().getDisplayItemName(isDefaultLanguage));
        }

        if (getLevel_one_selected() != null) {
            // A separator is added only when text already precedes it. With placement P and level
            // two L2 but no level one and no id, the result is "P - L2", with no leading or
            // doubled dash.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" - ");
            }
            stringBuilder.append(getLevel_one_selected().getDisplayItemName(isDefaultLanguage));
        }

        if (getLevel_two_selected() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" - ");
            }
            stringBuilder.append(getLevel_two_selected().getDisplayItemName(isDefaultLanguage));
        }

        if (getId() != null) {
            // Date(long) reads the id as milliseconds since the epoch.
            Date date = new Date(getId());
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" - ");
            }
            // The time text comes from the formatter held by DateTimeFormat.hm_a, so its pattern
            // and time zone are decided there, not here.
            stringBuilder.append(DateTimeFormat.hm_a.getDateFormat().format(date));
        }

        // Returns the builder rather than a String; an empty builder means that no selection and
        // no id were set.
        return stringBuilder;
    }
}
