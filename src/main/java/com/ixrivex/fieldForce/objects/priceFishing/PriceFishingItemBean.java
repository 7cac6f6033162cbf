/*
 * Holds one product's price-fishing entry: descriptions in two languages, shelf and promo prices
 * with their currency, a unit, a comment, a promo flag and a sort order. newPriceFishingItemBean
 * copies an item into a fresh bean under a given product id. getDescriptionDisplayName chooses the
 * name that DProductCatBean uses both for display and for ordering. isChecked and initialPrice
 * carry JsonIgnore, so mappers that honour annotations leave them out of JSON.
 */
package com.ixrivex.fieldForce.objects.priceFishing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceFishingItemBean implements Serializable {

    private Integer id;
    private String description;
    private String altdescription;
    private BigDecimal shelfPrice;
    private BigDecimal promoPrice;
    private String unit;
    private String comment;
    /**
     * Boxed, so it may be null; code that unboxes it must check for null first.
     */
    private Boolean isPromo;
    private Long currencyId;
    private BigDecimal currencyRate;
    private Integer sort;
    private Integer productId;
    private String currencySymbol;
    private String shelfPriceFormatted;
    private String promoPriceFormatted;
    /**
     * Left out of JSON by annotation-aware mappers, but newPriceFishingItemBean still copies it,
     * so a checked state survives copying.
     */
    @JsonIgnore
    private boolean isChecked;
    /**
     * Changed only through setInitialPrice or the copy factory; nothing in this class compares it
     * with the current prices.
     */
    @JsonIgnore
    private BigDecimal initialPrice;


    public PriceFishingItemBean() {
    }

    /**
     * Copies fourteen fields but not currencySymbol, shelfPriceFormatted or promoPriceFormatted,
     * which stay null in the copy. productId comes from the argument, not from the source item, so
     * an item placed under a category takes that category's id. The copy shares the source's
     * BigDecimal values, and because BigDecimal is immutable, neither bean can change the other's
     * prices.
     */
    public static PriceFishingItemBean newPriceFishingItemBean(PriceFishingItemBean productBean, Integer productId) {
        PriceFishingItemBean priceFishingItemBean = new PriceFishingItemBean();
        priceFishingItemBean.setId(productBean.getId());
        priceFishingItemBean.setDescription(productBean.getDescription());
        priceFishingItemBean.setAltdescription(productBean.getAltdescription());
        priceFishingItemBean.setShelfPrice(productBean.getShelfPrice());
        priceFishingItemBean.setPromoPrice(productBean.getPromoPrice());
        priceFishingItemBean.setUnit(productBean.getUnit());
        priceFishingItemBean.setComment(productBean.getComment());
        priceFishingItemBean.setIsPromo(productBean.getIsPromo());
        priceFishingItemBean.setCurrencyId(productBean.getCurrencyId());
        priceFishingItemBean.setCurrencyRate(productBean.getCurrencyRate());
        priceFishingItemBean.setSort(productBean.getSort());
        priceFishingItemBean.setProductId(productId);
        priceFishingItemBean.setIsChecked(productBean.getIsChecked());
        priceFishingItemBean.setInitialPrice(productBean.getInitialPrice());
        return priceFishingItemBean;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAltdescription() {
        return altdescription;
    }

    public void setAltdescription(String altdescription) {
        this.altdescription = altdescription;
    }

    public BigDecimal getShelfPrice() {
        return shelfPrice;
    }

    public void setShelfPrice(BigDecimal shelfPrice) {
        this.shelfPrice = shelfPrice;
    }

    public BigDecimal getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(BigDecimal promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getIsPromo() {
        return isPromo;
    }

    /**
     * The getter and setter are named getIsPromo and setIsPromo, so bean tools see this property
     * as isPromo.
     */
    public void setIsPromo(Boolean promo) {
        isPromo = promo;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * Default language returns description even when it is null; otherwise altdescription is used
     * unless it is null or empty. Example: description "Milk" with altdescription "" gives "Milk"
     * in either language. A null argument throws on unboxing.
     */
    public String getDescriptionDisplayName(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) return description;

        if (altdescription == null || altdescription.isEmpty()) return description;

        return altdescription;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getShelfPriceFormatted() {
        return shelfPriceFormatted;
    }

    public void setShelfPriceFormatted(String shelfPriceFormatted) {
        this.shelfPriceFormatted = shelfPriceFormatted;
    }

    public String getPromoPriceFormatted() {
        return promoPriceFormatted;
    }

    public void setPromoPriceFormatted(String promoPriceFormatted) {
        this.promoPriceFormatted = promoPriceFormatted;
    }

    /**
     * Unlike isPromo, this field is a primitive, so it defaults to false and can never be null.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public BigDecimal getInitialPrice() {
        return initialPrice;
    }

    public void setInitialPrice(BigDecimal initialPrice) {
        this.initialPrice = initialPrice;
    }
}
