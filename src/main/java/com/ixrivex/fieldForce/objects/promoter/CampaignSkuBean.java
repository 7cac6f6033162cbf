/*
 * Plain Jackson data holder for one campaign SKU row. Unknown JSON keys are dropped on read and
 * null fields are left out on write, so every field is nullable and one absent from the JSON reads
 * back as null. It carries the item, its campaign, a date window and the family group fields
 * flattened onto the row.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

/**
 * A SKU promoted by a campaign between fromDate and toDate, with its family group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CampaignSkuBean implements Serializable {

    private Integer id;
    private Integer campaignId;
    private Long itemId;
    /**
     * fromDate and toDate are mutable java.util.Date objects, and the getters return the stored
     * instance itself, so a caller that changes the returned Date changes this bean.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * familyGroupTypeId and itemId are Long while id and campaignId are Integer. When comparing
     * ids across these fields, unbox them first, because Long.equals(Integer) is always false even
     * for equal numbers.
     */
    private Long familyGroupTypeId;
    private String familyGroupTypeName;
    private String familyGroupTypeAltName;

    public CampaignSkuBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Long getFamilyGroupTypeId() {
        return familyGroupTypeId;
    }

    public void setFamilyGroupTypeId(Long familyGroupTypeId) {
        this.familyGroupTypeId = familyGroupTypeId;
    }

    public String getFamilyGroupTypeName() {
        return familyGroupTypeName;
    }

    public void setFamilyGroupTypeName(String familyGroupTypeName) {
        this.familyGroupTypeName = familyGroupTypeName;
    }

    public String getFamilyGroupTypeAltName() {
        return familyGroupTypeAltName;
    }

    public void setFamilyGroupTypeAltName(String familyGroupTypeAltName) {
        this.familyGroupTypeAltName = familyGroupTypeAltName;
    }
}
