/*
 * Binds one expiry record of the visit history. The item and the placement arrive as id-and-name
 * pairs, and the quantity and dates arrive as text. getDisplayName chooses between the two item
 * names by language. Unknown keys are ignored and null fields are skipped when written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One expiry entry of a visit in history: the item, its placement (section type), the quantity and
 * unit, and the production date or the formatted expiry date as received.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HExpiryTrackingBean implements Serializable {

    /**
     * Placement id as a boxed Integer, so grouping by it must use equals; the matching display
     * name is in sectionTypeName.
     */
    private Integer sectionTypeId;
    private String sectionTypeName;
    private Integer itemId;
    private String itemName;
    private String itemAltName;
    /**
     * The leading underscore is part of the JSON key. Jackson derives the property name
     * _productionDate from get_productionDate and set_productionDate, so renaming these accessors
     * changes the key that is read and written.
     */
    private String _productionDate;
    private String expiryDateFormatted;
    /**
     * Text, not a number, so any arithmetic needs parsing first.
     */
    private String unitQuantity;
    private String unitName;

    public HExpiryTrackingBean() {
    }

    public Integer getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Integer sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }

    public String getSectionTypeName() {
        return sectionTypeName;
    }

    public void setSectionTypeName(String sectionTypeName) {
        this.sectionTypeName = sectionTypeName;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemAltName() {
        return itemAltName;
    }

    public void setItemAltName(String itemAltName) {
        this.itemAltName = itemAltName;
    }

    public String get_productionDate() {
        return _productionDate;
    }

    public void set_productionDate(String _productionDate) {
        this._productionDate = _productionDate;
    }

    public String getExpiryDateFormatted() {
        return expiryDateFormatted;
    }

    public void setExpiryDateFormatted(String expiryDateFormatted) {
        this.expiryDateFormatted = expiryDateFormatted;
    }

    public String getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity(String unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Returns itemName in the default language; otherwise itemAltName, falling back to itemName
     * when it is null or empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // A null isDefaultLanguage throws NullPointerException on unboxing. With false, itemName
        // "Milk" and itemAltName "", the result is "Milk".
        if (isDefaultLanguage) return this.itemName;
        else {
            if (this.itemAltName == null || this.itemAltName.isEmpty())
                return this.itemName;
            else
                return this.itemAltName;
        }
    }
}
