/*
 * Describes one image taken during a visit: its id, type, a reference string and a structured
 * reference, a before-image flag, and the section, family group and brand it relates to. The
 * fields marked @JsonIgnore are the loaded image object and the four selected hierarchy entries.
 * They are left out of JSON in both directions, though they remain ordinary fields for Java
 * serialization. Unknown incoming properties are skipped, and null fields are not written.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitImageBean implements Serializable {

    private Integer imageId;
    private Long visitId;
    private Integer type;
    /**
     * The reference is held twice, as a plain string and as an ImageRef object; both are
     * serialized on their own and nothing here keeps them in step.
     */
    private String imageRef;
    private ImageRef imageRefMobileParam;

    @JsonIgnore
    private ImageObj imageObj;

    /**
     * This is a primitive, so it defaults to false and, unlike the object fields, is always
     * written despite NON_NULL.
     */
    private boolean isBeforeImage = false;

    /**
     * These ids are Long, while the product audit beans use Integer for sectionTypeId, so values
     * passed between them need converting.
     */
    private Long sectionTypeId;
    private Long familyGroupId;
    private Long brandId;
    /**
     * These selections are not sent or read through JSON, so after deserialization they are null
     * until set in code.
     */
    @JsonIgnore
    private HierarchyType placement_selected;

    @JsonIgnore
    private HierarchyType level_one_selected;
    @JsonIgnore
    private HierarchyType level_two_selected;
    @JsonIgnore
    private HierarchyType level_three_selected;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public ImageRef getImageRefMobileParam() {
        return imageRefMobileParam;
    }

    public void setImageRefMobileParam(ImageRef imageRefMobileParam) {
        this.imageRefMobileParam = imageRefMobileParam;
    }

    public ImageObj getImageObj() {
        return imageObj;
    }

    public void setImageObj(ImageObj imageObj) {
        this.imageObj = imageObj;
    }

    /**
     * Jackson strips the get prefix, so the JSON property is named isBeforeImage, matching the
     * field and the setIsBeforeImage setter.
     */
    public boolean getIsBeforeImage() {
        return isBeforeImage;
    }

    public void setIsBeforeImage(boolean isBeforeImage) {
        this.isBeforeImage = isBeforeImage;
    }

    public Long getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Long sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }

    public Long getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(Long familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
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

    public HierarchyType getLevel_three_selected() {
        return level_three_selected;
    }

    public void setLevel_three_selected(HierarchyType level_three_selected) {
        this.level_three_selected = level_three_selected;
    }

}
