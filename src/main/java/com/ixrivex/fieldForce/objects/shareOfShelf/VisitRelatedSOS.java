/*
 * Describes a share-of-shelf entry related to a visit's placement and category, carrying the
 * category's two names, a unit id and the full category value. It can be built empty for Jackson,
 * which then calls the setters, or in one step through the seven-argument constructor.
 * getDisplayRelatedCategoryName picks which category name to show.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitRelatedSOS implements Serializable {
    private Integer placementId;
    private Integer categoryId;
    private String categoryName;
    private String categoryAltName;
    private Integer unitId;
    private Integer shareOfShelfId;
    private BigDecimal fullCategoryValue;

    /**
     * Needed alongside the seven-argument constructor so that an empty bean can be created before
     * the setters fill it.
     */
    public VisitRelatedSOS()
    {
    }

    /**
     * Arguments are stored in field order, as given and without null checks. Because four of them
     * are Integer ids, passing them in the wrong order still compiles.
     */
    public VisitRelatedSOS(
        Integer placementId,
        Integer categoryId,
        String categoryName,
        String categoryAltName,
        Integer unitId,
        Integer shareOfShelfId,
        BigDecimal fullCategoryValue)
    {
        this.placementId = placementId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryAltName = categoryAltName;
        this.unitId = unitId;
        this.shareOfShelfId = shareOfShelfId;
        this.fullCategoryValue = fullCategoryValue;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryAltName() {
        return categoryAltName;
    }

    public void setCategoryAltName(String categoryAltName) {
        this.categoryAltName = categoryAltName;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public Integer getShareOfShelfId() {
        return shareOfShelfId;
    }

    public void setShareOfShelfId(Integer shareOfShelfId) {
        this.shareOfShelfId = shareOfShelfId;
    }

    public BigDecimal getFullCategoryValue() {
        return fullCategoryValue;
    }

    public void setFullCategoryValue(BigDecimal fullCategoryValue) {
        this.fullCategoryValue = fullCategoryValue;
    }

    /**
     * A null flag throws when unboxed. True returns categoryName. False returns categoryAltName if
     * it has text, else categoryName, so altName "" with name "Dairy" gives "Dairy".
     */
    public String getDisplayRelatedCategoryName(Boolean fullName) {
        if (fullName)
            return categoryName;
        else
            return (categoryAltName != null && !categoryAltName.isEmpty() ? categoryAltName : categoryName);
    }
}
