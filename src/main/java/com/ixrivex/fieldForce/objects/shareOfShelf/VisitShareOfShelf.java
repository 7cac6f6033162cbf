/*
 * Holds one share-of-shelf entry within a visit: the values sent as JSON, plus selections, images
 * and lookup maps that Jackson skips. The output carries the id, agreement and category values,
 * unit, owned percentage, reason, comment, imageRefMobileParams and the brand and competitor
 * lists. The four HierarchyType selections, isRelated, imageRef, imageMap and the two maps are all
 * marked @JsonIgnore. Nothing in the class keeps each map in step with its list, so code that
 * fills one must update the other itself.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitShareOfShelf implements Serializable
{
    /**
     * These selections are left out of JSON, but because they are not transient they are still
     * written when this Serializable object goes through Java serialization.
     */
    @JsonIgnore
    private HierarchyType placement_selected;
    @JsonIgnore
    private HierarchyType level_one_selected;
    @JsonIgnore
    private HierarchyType level_two_selected;
    @JsonIgnore
    private HierarchyType level_three_selected;
    /**
     * Defaults to false. It is read through getIsRelated, written through seIsRelated and excluded
     * from JSON.
     */
    @JsonIgnore
    private boolean isRelated = false;

    private Integer shareOfShelfId;
    /**
     * The agreement, full and owned category values are separate BigDecimal fields. None is
     * computed from another in this class, so each holds whatever was last set.
     */
    private BigDecimal shelfAgreementPercentage;
    private BigDecimal shelfAgreementValue;
    private BigDecimal fullCategoryValue;
    private BigDecimal ownedCategoryValue;
    private Integer unitId;
    private BigDecimal ownedCategoryPercentage;
    private Integer reasonId;
    private String comment;
    /**
     * imageRef and imageMap start empty and stay out of JSON. imageRefMobileParams also starts
     * empty but is serialized, so NON_NULL still writes it as an empty array unless it is set to
     * null.
     */
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

    /**
     * The list starts null and is written to JSON only once set. The map beside it starts empty,
     * keeps insertion order through LinkedHashMap and is never serialized.
     */
    private List<VisitBrandShareOfShelf> brandShareOfShelfList;
    @JsonIgnore
    private Map<String, VisitBrandShareOfShelf> brandShareOfShelfMap = new LinkedHashMap<>();

    /**
     * The competitor data has the same split: the list is serialized when non-null, while the
     * insertion-ordered map is kept out of JSON.
     */
    private List<VisitCompetitorShareOfShelf> shareOfShelfCompetitors;
    @JsonIgnore
    private Map<String, VisitCompetitorShareOfShelf> competitorsShareOfShelfMap = new LinkedHashMap<>();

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

    public boolean getIsRelated() {
        return isRelated;
    }

    public void seIsRelated(boolean isRelated) {
        this.isRelated = isRelated;
    }

    public Integer getShareOfShelfId() {
        return shareOfShelfId;
    }

    public void setShareOfShelfId(Integer shareOfShelfId) {
        this.shareOfShelfId = shareOfShelfId;
    }

    public BigDecimal getShelfAgreementPercentage() {
        return shelfAgreementPercentage;
    }

    public void setShelfAgreementPercentage(BigDecimal shelfAgreementPercentage) {
        this.shelfAgreementPercentage = shelfAgreementPercentage;
    }

    public BigDecimal getShelfAgreementValue() {
        return shelfAgreementValue;
    }

    public void setShelfAgreementValue(BigDecimal shelfAgreementValue) {
        this.shelfAgreementValue = shelfAgreementValue;
    }

    public BigDecimal getFullCategoryValue() {
        return fullCategoryValue;
    }

    public void setFullCategoryValue(BigDecimal fullCategoryValue) {
        this.fullCategoryValue = fullCategoryValue;
    }

    public BigDecimal getOwnedCategoryValue() {
        return ownedCategoryValue;
    }

    public void setOwnedCategoryValue(BigDecimal ownedCategoryValue) {
        this.ownedCategoryValue = ownedCategoryValue;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getOwnedCategoryPercentage() {
        return ownedCategoryPercentage;
    }

    public void setOwnedCategoryPercentage(BigDecimal ownedCategoryPercentage) {
        this.ownedCategoryPercentage = ownedCategoryPercentage;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    /**
     * Collection setters store the given reference, not a copy. Passing null replaces the empty
     * default, and later getters then return null.
     */
    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    /**
     * Returns the live map, so a caller's puts and removes change this bean directly.
     */
    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public List<VisitBrandShareOfShelf> getBrandShareOfShelfList() {
        return brandShareOfShelfList;
    }

    public void setBrandShareOfShelfList(List<VisitBrandShareOfShelf> brandShareOfShelfList) {
        this.brandShareOfShelfList = brandShareOfShelfList;
    }

    public Map<String, VisitBrandShareOfShelf> getBrandShareOfShelfMap() {
        return brandShareOfShelfMap;
    }

    public void setBrandShareOfShelfMap(Map<String, VisitBrandShareOfShelf> brandShareOfShelfMap) {
        this.brandShareOfShelfMap = brandShareOfShelfMap;
    }

    public Map<String, VisitCompetitorShareOfShelf> getCompetitorsShareOfShelfMap() {
        return competitorsShareOfShelfMap;
    }

    public void setCompetitorsShareOfShelfMap(Map<String, VisitCompetitorShareOfShelf> competitorsShareOfShelfMap) {
        this.competitorsShareOfShelfMap = competitorsShareOfShelfMap;
    }

    public List<VisitCompetitorShareOfShelf> getShareOfShelfCompetitors() {
        return shareOfShelfCompetitors;
    }

    public void setShareOfShelfCompetitors(List<VisitCompetitorShareOfShelf> shareOfShelfCompetitors) {
        this.shareOfShelfCompetitors = shareOfShelfCompetitors;
    }
}
