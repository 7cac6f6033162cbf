/*
 * Holds one image attached to a visit as a Serializable, Jackson-mapped bean. The id, type,
 * reference string and ImageRef, comment, before/after flag and the section, family group and
 * brand ids are written to JSON. The ImageObj and the four HierarchyType selections are marked
 * @JsonIgnore, so they stay in memory only. Reading tolerates unknown JSON properties, and null
 * fields are left out of the output. Each method only reads or writes its own field, so no call
 * order is needed.
 */
package com.ixrivex.fieldForce.objects.audit.v1_78_1;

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
    /**
     * Boxed ids may be null; under NON_NULL an unset id is dropped from the JSON rather than
     * written as null.
     */
    private Integer imageId;
    private Long visitId;

    /**
     * No range is checked here, so any Integer or null is accepted as the type.
     */
    private Integer type;
    /**
     * The string reference and the ImageRef form are independent fields; setting one does not
     * update the other.
     */
    private String  imageRef;
    private ImageRef imageRefMobileParam;
    private String  comment;

    //This will not be sent to Server, it holds the Image object for this visit image
        @JsonIgnore
        private ImageObj imageObj;

        //False: After Image, True: Before Image
        private boolean isBeforeImage = false;
            //Used to get the before image based on (BeforeAfter Section, FamilyGroup and Brand)
            private Long sectionTypeId;
            /**
             * Together with sectionTypeId, these ids are plain boxed values that stay null until
             * set, and a null one is omitted from the JSON.
             */
            private Long familyGroupId;
            private Long brandId;

        //Store the objects that identify this image placement: Placement, Level_one, level_two and level_three Selected
        @JsonIgnore
        private HierarchyType placement_selected;
        /**
         * Because the field is ignored, Jackson also skips the matching getter and setter, so no
         * placement value is written or read.
         */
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ImageObj getImageObj() {
        return imageObj;
    }

    public void setImageObj(ImageObj imageObj) {
        this.imageObj = imageObj;
    }

    /**
     * The flag is a primitive, so it is never null and NON_NULL never drops it; an unset bean
     * writes false.
     */
    public boolean getIsBeforeImage() {
        return isBeforeImage;
    }

    /**
     * The setIsBeforeImage and getIsBeforeImage names both give the Jackson property
     * "isBeforeImage"; renaming only one of them would split it into two properties.
     */
    public void setIsBeforeImage(boolean beforeImage) {
        isBeforeImage = beforeImage;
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
