/*
 * Carries one share-of-shelf tracking entry for a branch as a JSON-mapped bean. It holds its ids,
 * the full and owned category values with their unit and owned percentage, an optional reason and
 * comment, and nested brand and competitor entry lists. It has only the implicit no-argument
 * constructor, so Jackson fills it through the setters. Nothing here derives the percentage from
 * the two values, so each field holds whatever was set.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SOSTrackingBean implements Serializable {
    /**
     * These three ids are primitive ints, so an absent JSON property leaves them at 0. Unlike the
     * nullable fields, NON_NULL never drops them, and they are always written.
     */
    private int id;
    private int branchId;
    private int shareOfShelfId;
    /**
     * BigDecimal keeps these values exact. A null means the value was not supplied, and it is left
     * out of the output.
     */
    private BigDecimal fullCategoryValue;
    private BigDecimal ownedCategoryValue;
    private Integer unitId;
    private BigDecimal ownedCategoryPercentage;
    private Integer reasonId;
    private String comment;
    /**
     * Both lists stay null until set and are stored by reference, so changes to a list passed in
     * or returned are seen through this bean.
     */
    private List<SOSTrackingBrandBean> brands;
    private List<SOSTrackingCompetitorBean> competitors;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public int getShareOfShelfId() {
        return shareOfShelfId;
    }

    public void setShareOfShelfId(int shareOfShelfId) {
        this.shareOfShelfId = shareOfShelfId;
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

    public List<SOSTrackingBrandBean> getBrands() {
        return brands;
    }

    public void setBrands(List<SOSTrackingBrandBean> brands) {
        this.brands = brands;
    }

    public List<SOSTrackingCompetitorBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<SOSTrackingCompetitorBean> competitors) {
        this.competitors = competitors;
    }
}
