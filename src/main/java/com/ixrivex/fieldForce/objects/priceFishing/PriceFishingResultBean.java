/*
 * Groups product categories under one brand: a brand id, names in two languages, a sort value, an
 * edited flag and a list of ProductCatBean. getBrandDisplayName picks the brand name for the
 * current language by the same rule the category and item beans use.
 */
package com.ixrivex.fieldForce.objects.priceFishing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceFishingResultBean implements Serializable {

    private Integer brandId;
    private String brandName;
    private String altbrandName;
    private Integer sort;
    private boolean edited = false;
    private List<ProductCatBean> productCats;

    public PriceFishingResultBean() {
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<ProductCatBean> getProductCats() {
        return productCats;
    }

    public void setProductCats(List<ProductCatBean> productCats) {
        this.productCats = productCats;
    }

    public boolean getEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public String getAltbrandName() {
        return altbrandName;
    }

    public void setAltbrandName(String altbrandName) {
        this.altbrandName = altbrandName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * With isDefaultLanguage true, brandName is returned even when it is null. Otherwise
     * altbrandName is used unless it is null or empty; for example, brandName "Brand A" with a
     * null altbrandName gives "Brand A". A null argument throws on unboxing.
     */
    public String getBrandDisplayName(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) return brandName;

        if (altbrandName == null || altbrandName.isEmpty()) return brandName;

        return altbrandName;
    }
}
