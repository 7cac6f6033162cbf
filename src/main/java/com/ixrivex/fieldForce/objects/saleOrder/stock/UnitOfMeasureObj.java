/*
 * Describes one unit of measure for an item: its conversion rate, base-unit rate, base-unit flag,
 * sort order and expiry-image setting. It is read from and written to JSON, with unknown
 * properties skipped and nulls left out. updateWithUOMItemLevel merges two instances by cloning
 * the product-level unit and laying item-level values over it. getDisplayUnitName picks the label
 * to show, and getFieldId exposes the sort order through IComparatorId.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;

import java.io.Serializable;
import java.math.BigInteger;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
public class UnitOfMeasureObj implements Serializable, Cloneable, IComparatorId {

    private Integer id;
    private Integer itemId;
    private String itemName;
    private Integer unitId;
    private String unitName;
    private String unitAltName;
    private Double rate;
    private Integer sort;
    private Double baseUnitRate;
    /**
     * Primitive and false by default, so a missing JSON value means not the base unit, and
     * NON_NULL never leaves it out; ProductObj.getBaseUnitId selects units by this flag.
     */
    private boolean isBaseUnit =false;
    private BigInteger expiryImageRequired;

    /**
     * Object.clone copies field by field. Every field is a primitive or an immutable type
     * (Integer, String, Double, BigInteger), so the copy shares no mutable state with the
     * original.
     */
    @Override
    public UnitOfMeasureObj clone() throws CloneNotSupportedException {
        return (UnitOfMeasureObj) super.clone();
    }

    public UnitOfMeasureObj()
    {

    }

    public UnitOfMeasureObj(Integer unitId,String unitName)
    {
        this.unitId=unitId;
        this.unitName=unitName;
    }

    // Copies the product-level unit and applies the item-level rates and flags
    public static UnitOfMeasureObj updateWithUOMItemLevel(UnitOfMeasureObj uomItemLevel,UnitOfMeasureObj uomProductLevel)
    {
        // Keeps id, itemId, itemName, unitId, unitName, unitAltName and sort from the product
        // level. If the clone step throws, the stack trace is printed and null is returned; a null
        // argument throws NullPointerException.
        UnitOfMeasureObj obj = null;
        try {
            obj = uomProductLevel.clone();
            obj.setExpiryImageRequired(uomItemLevel.getExpiryImageRequired());
            obj.setBaseUnitRate(uomItemLevel.getBaseUnitRate());
            obj.setRate(uomItemLevel.getRate());
            obj.setIsBaseUnit(uomItemLevel.isBaseUnit);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Double getBaseUnitRate() {
        return baseUnitRate;
    }

    public void setBaseUnitRate(Double baseUnitRate) {
        this.baseUnitRate = baseUnitRate;
    }

    public boolean getIsBaseUnit() {
        return this.isBaseUnit;
    }

    public void setIsBaseUnit(boolean baseUnit) {
        isBaseUnit = baseUnit;
    }

    public BigInteger getExpiryImageRequired() {
        return expiryImageRequired;
    }

    public void setExpiryImageRequired(BigInteger expiryImageRequired) {
        this.expiryImageRequired = expiryImageRequired;
    }

    /**
     * Unboxes displayPrimaryLabel, so it must not be null; with false, an empty or null
     * unitAltName falls back to unitName.
     */
    public String getDisplayUnitName(Boolean displayPrimaryLabel) {
        if (displayPrimaryLabel == true) {
            return unitName;
        }
        return unitAltName != null && !unitAltName.isEmpty() ? unitAltName : unitName;
    }

    /**
     * Reports sort, not id, so anything that reads units through IComparatorId's getFieldId sees
     * the sort value.
     */
    @Override
    public Integer getFieldId() {
        return sort;
    }
}
