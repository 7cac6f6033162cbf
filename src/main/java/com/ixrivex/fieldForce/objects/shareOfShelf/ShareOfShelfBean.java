/*
 * Holds one share-of-shelf definition as Jackson reads it, together with texts for its placement,
 * category and unit. The three getDisplay…Name methods all pass through one private helper that
 * picks the main or alternate name by language. The name fields are null unless the JSON carries
 * them or the setters are called, and the display methods then return null. Unknown keys are
 * skipped and null fields are left out on writing.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A share-of-shelf definition of a branch: a placement, a category and a unit, the agreed
 * value and percentage, and the brands and competitors to measure. The names are filled in on
 * the device from the placement, category and unit lists; isRelated and relatedIds mark a
 * category measured together with related categories of the same placement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfBean implements Serializable {

    /**
     * Boxed Integer ids, so an absent id stays null rather than 0.
     */
    private Integer id;
    private Integer placementId;
    /**
     * Placement, category and unit each carry a main and an alternate name; the display methods
     * choose between them.
     */
    private String placementName;
    private String placementAltName;
    private Integer categoryId;
    private String categoryName;
    private String categoryAltName;
    private Integer unitId;
    private String unitName;
    private String unitAltName;
    /**
     * The agreed amount and the agreed percentage, both BigDecimal and either possibly null.
     */
    private BigDecimal shelfAgreementValue;
    private BigDecimal shelfAgreementPercentage;
    /**
     * A primitive boolean, so it reads false when the JSON has no isRelated key.
     */
    private boolean isRelated;
    private List<Integer> relatedIds;
    /**
     * The JSON key is brandSharOfShelfList, spelled as the accessors spell it.
     */
    private List<ShareOfShelfBrandBean> brandSharOfShelfList;
    private List<ShareOfShelfCompetitorBean> competitorShareOfShelfList;

    public ShareOfShelfBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementAltName() {
        return placementAltName;
    }

    public void setPlacementAltName(String placementAltName) {
        this.placementAltName = placementAltName;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitAltName() {
        return unitAltName;
    }

    public void setUnitAltName(String unitAltName) {
        this.unitAltName = unitAltName;
    }

    public BigDecimal getShelfAgreementValue() {
        return shelfAgreementValue;
    }

    public void setShelfAgreementValue(BigDecimal shelfAgreementValue) {
        this.shelfAgreementValue = shelfAgreementValue;
    }

    public BigDecimal getShelfAgreementPercentage() {
        return shelfAgreementPercentage;
    }

    public void setShelfAgreementPercentage(BigDecimal shelfAgreementPercentage) {
        this.shelfAgreementPercentage = shelfAgreementPercentage;
    }

    /**
     * Named getIsRelated, so Jackson maps it to the key isRelated; an isRelated() getter would
     * give the key related instead.
     */
    public boolean getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(boolean isRelated) {
        this.isRelated = isRelated;
    }

    public List<Integer> getRelatedIds() {
        return relatedIds;
    }

    public void setRelatedIds(List<Integer> relatedIds) {
        this.relatedIds = relatedIds;
    }

    public List<ShareOfShelfBrandBean> getBrandSharOfShelfList() {
        return brandSharOfShelfList;
    }

    public void setBrandSharOfShelfList(List<ShareOfShelfBrandBean> brandSharOfShelfList) {
        this.brandSharOfShelfList = brandSharOfShelfList;
    }

    /**
     * Null, not empty, when the JSON has no competitor list.
     */
    public List<ShareOfShelfCompetitorBean> getCompetitorShareOfShelfList() {
        return competitorShareOfShelfList;
    }

    public void setCompetitorShareOfShelfList(List<ShareOfShelfCompetitorBean> competitorShareOfShelfList) {
        this.competitorShareOfShelfList = competitorShareOfShelfList;
    }

    /**
     * Each of these three passes its own pair of fields to displayName; isDefaultLanguage must not
     * be null.
     */
    public String getDisplayPlacementName(Boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, placementName, placementAltName);
    }

    public String getDisplayCategoryName(Boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, categoryName, categoryAltName);
    }

    public String getDisplayUnitName(Boolean isDefaultLanguage) {
        return displayName(isDefaultLanguage, unitName, unitAltName);
    }

    /**
     * The default language always gets the name; otherwise the alternate name unless it is empty.
     */
    private static String displayName(Boolean isDefaultLanguage, String name, String altName) {
        // Unboxed here, so a null isDefaultLanguage throws NullPointerException.
        if (isDefaultLanguage) {
            return name;
        }
        // A null or empty alternate falls back to the main name: false with name "Front shelf" and
        // altName "" returns "Front shelf". A string of spaces is not empty, so it is returned as
        // it is.
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
