/*
 * Carries one share-of-shelf result in history: the placement and category, the agreed shelf
 * value, unit and percentage, brand and competitor breakdowns, the full and owned category values
 * as raw and formatted text, and a reason and comment. Only getDisplayCategoryName has logic,
 * choosing which category name to show by role. Jackson binds everything else, ignoring unknown
 * properties and omitting nulls when writing. Because that method takes an argument, Jackson does
 * not treat it as a property.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HShareOfShelfBean implements Serializable
{
    /**
     * The ids are boxed Integers, so absent values stay null and the NON_NULL setting drops them
     * from output.
     */
    private Integer id;

    private Integer placementId;

    private String placementName;

    private Integer categoryId;

    private String categoryName;

    private String categoryAltName;

    /**
     * The shelf agreement value, unit name and percentage are separate strings; nothing here
     * combines them or checks them against each other.
     */
    private String shelfAgreementValue;

    private String shelfAgreementUnitName;

    private String shelfAgreementPercentage;

    /**
     * Brands and competitors share one child bean type, so both lists have the same element shape,
     * and either may be null.
     */
    private List<HShareOfShelfChildBean> brands;

    private List<HShareOfShelfChildBean> competitors;

    /**
     * Values and percentages arrive as text, and the formatted variants are stored on their own;
     * this class never derives one from another, so setting ownedCategoryValue leaves
     * ownedCategoryValueFormatted unchanged.
     */
    private String fullCategoryValue;

    private String ownedCategoryValue;

    private String ownedCategoryPercentage;

    private String ownedCategoryValueFormatted;

    private String ownedCategoryPercentageFormatted;

    /**
     * This unit name is separate from shelfAgreementUnitName, and each getter returns only its own
     * field.
     */
    private String unitName;
    
    private String reasonName;

    private String comment;

    public Integer getId()
    {
        return id;
    }

    public void setId( final Integer id )
    {
        this.id = id;
    }

    public Integer getPlacementId()
    {
        return placementId;
    }

    public void setPlacementId( final Integer placementId )
    {
        this.placementId = placementId;
    }

    public String getPlacementName()
    {
        return placementName;
    }

    public void setPlacementName( final String placementName )
    {
        this.placementName = placementName;
    }

    public Integer getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId( final Integer categoryId )
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName( final String categoryName )
    {
        this.categoryName = categoryName;
    }

    public String getCategoryAltName()
    {
        return categoryAltName;
    }

    public void setCategoryAltName( final String categoryAltName )
    {
        this.categoryAltName = categoryAltName;
    }

    public String getShelfAgreementValue()
    {
        return shelfAgreementValue;
    }

    public void setShelfAgreementValue( final String shelfAgreementValue )
    {
        this.shelfAgreementValue = shelfAgreementValue;
    }

    public String getShelfAgreementUnitName()
    {
        return shelfAgreementUnitName;
    }

    public void setShelfAgreementUnitName( final String shelfAgreementUnitName )
    {
        this.shelfAgreementUnitName = shelfAgreementUnitName;
    }

    public String getShelfAgreementPercentage()
    {
        return shelfAgreementPercentage;
    }

    public void setShelfAgreementPercentage( final String shelfAgreementPercentage )
    {
        this.shelfAgreementPercentage = shelfAgreementPercentage;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitName( final String unitName )
    {
        this.unitName = unitName;
    }

    public String getFullCategoryValue()
    {
        return fullCategoryValue;
    }

    public void setFullCategoryValue( final String fullCategoryValue )
    {
        this.fullCategoryValue = fullCategoryValue;
    }

    public String getOwnedCategoryValue()
    {
        return ownedCategoryValue;
    }

    public void setOwnedCategoryValue( final String ownedCategoryValue )
    {
        this.ownedCategoryValue = ownedCategoryValue;
    }

    public String getOwnedCategoryPercentage()
    {
        return ownedCategoryPercentage;
    }

    public void setOwnedCategoryPercentage( final String ownedCategoryPercentage )
    {
        this.ownedCategoryPercentage = ownedCategoryPercentage;
    }

    public String getOwnedCategoryValueFormatted()
    {
        return ownedCategoryValueFormatted;
    }

    public void setOwnedCategoryValueFormatted( final String ownedCategoryValueFormatted )
    {
        this.ownedCategoryValueFormatted = ownedCategoryValueFormatted;
    }

    public String getOwnedCategoryPercentageFormatted()
    {
        return ownedCategoryPercentageFormatted;
    }

    public String getReasonName()
    {
        return reasonName;
    }

    public void setReasonName( final String reasonName )
    {
        this.reasonName = reasonName;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment( final String comment )
    {
        this.comment = comment;
    }

    public void setOwnedCategoryPercentageFormatted( final String ownedCategoryPercentageFormatted )
    {
        this.ownedCategoryPercentageFormatted = ownedCategoryPercentageFormatted;
    }

    public List<HShareOfShelfChildBean> getBrands()
    {
        return brands;
    }

    public void setBrands( final List<HShareOfShelfChildBean> brands )
    {
        this.brands = brands;
    }

    public List<HShareOfShelfChildBean> getCompetitors()
    {
        return competitors;
    }

    public void setCompetitors( final List<HShareOfShelfChildBean> competitors )
    {
        this.competitors = competitors;
    }

    /**
     * isAdmin is a Boolean that the if unboxes, so a null argument throws NullPointerException
     * instead of choosing a branch.
     */
    public String getDisplayCategoryName( final Boolean isAdmin )
    {
        final String ret;

        // Admins always get categoryName, even when it is null and an alternate name exists.
        if ( isAdmin )
        {
            ret = categoryName;
        }
        else
        {
            // An empty alternate counts as missing. With categoryName Drinks and an empty
            // categoryAltName, a non-admin gets Drinks; with categoryAltName Beverages, a
            // non-admin gets Beverages. A whitespace-only alternate is not empty, so it is
            // returned.
            final boolean isCategoryAltName = categoryAltName != null && !categoryAltName.isEmpty();

            if ( isCategoryAltName )
                ret = categoryAltName;
            else
                ret = categoryName;
        }

        return ret;
    }
}
