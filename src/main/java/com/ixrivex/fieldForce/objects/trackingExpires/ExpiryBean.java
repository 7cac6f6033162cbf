/*
 * Jackson-mapped record of one item's tracked expiry: the server fields arrive through the
 * setters, while getFieldDate and getFieldMilliseconds expose the expiry date to IComparatorDate
 * so lists can be ordered by it. Both return null when no expiry date is set, so any sorter using
 * them must cope with a missing date. Null fields are left out when the bean is written, and
 * unknown properties are ignored when it is read, so new server fields do not break parsing.
 */
package com.ixrivex.fieldForce.objects.trackingExpires;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;

import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An expiry last tracked for one item in a branch (from mobile/expiry/v1/tracking): the quantity
 * and its expiry or production date (epoch milliseconds), and per placement id the quantities by
 * unit. placementId and expiryUOMList are set on the device for the placement being read.
 * Sorted by expiry date through IComparatorDate.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiryBean implements IComparatorDate, Serializable {

    private Integer id;
    private Integer branchCompanyId;
    private Long itemId;
    private Long categoryId;
    private Long subCategoryId;
    private Long brandId;
    private String brandName;
    /**
     * Held as BigInteger, so any whole number the JSON carries fits without overflow, unlike an
     * int or long.
     */
    private BigInteger quantity;
    /**
     * Epoch milliseconds; for example 86400000 is one day after the epoch, and getFieldDate wraps
     * this same value in a Date.
     */
    private Long expiryDate;
    private Long productionDate;
    private Integer alertDays;
    /**
     * Keys are placement ids; the map and its lists are kept by reference exactly as set, with no
     * copying.
     */
    private Map<Integer, List<ExpiryUOM>> mapPlacementUOM;
    /**
     * This field and expiryUOMList stay null until the device fills them, and NON_NULL then leaves
     * both out of any JSON written from the bean.
     */
    private Integer placementId;
    private List<ExpiryUOM> expiryUOMList;

    public ExpiryBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
        this.quantity = quantity;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Long getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Long productionDate) {
        this.productionDate = productionDate;
    }

    public Integer getAlertDays() {
        return alertDays;
    }

    public void setAlertDays(Integer alertDays) {
        this.alertDays = alertDays;
    }

    public Map<Integer, List<ExpiryUOM>> getMapPlacementUOM() {
        return mapPlacementUOM;
    }

    public void setMapPlacementUOM(Map<Integer, List<ExpiryUOM>> mapPlacementUOM) {
        this.mapPlacementUOM = mapPlacementUOM;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public List<ExpiryUOM> getExpiryUOMList() {
        return expiryUOMList;
    }

    public void setExpiryUOMList(List<ExpiryUOM> expiryUOMList) {
        this.expiryUOMList = expiryUOMList;
    }

    /**
     * JsonIgnore keeps this derived value out of serialized JSON, so it does not appear as an
     * extra fieldDate property or get expected back when reading.
     */
    @Override
    @JsonIgnore
    public Date getFieldDate() {
        // A new Date is built on every call, so a caller cannot change the stored milliseconds
        // through it; a null expiry gives null rather than a Date at the epoch.
        return expiryDate != null ? new Date(expiryDate) : null;
    }

    /**
     * Also ignored by JSON, since it only repeats expiryDate under another property name.
     */
    @Override
    @JsonIgnore
    public Long getFieldMilliseconds() {
        // Returns the boxed field itself, so null means no expiry date and the comparator has to
        // handle it.
        return expiryDate;
    }
}
