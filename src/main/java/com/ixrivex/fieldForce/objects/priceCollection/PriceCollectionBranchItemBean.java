/*
 * Holds one branch's current shelf and promo price for an item, plus the same values as first
 * received. It can be cloned so a screen can work on a copy.
 */
package com.ixrivex.fieldForce.objects.priceCollection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The latest prices a branch has for one item. The initial_ fields keep the stored currency and
 * prices, so that prices converted to another currency can always be recomputed from them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceCollectionBranchItemBean implements Cloneable, Serializable {

    private Long itemId;
    /**
     * currencyId, shelfPrice and promoPrice are the working values that may be changed to another
     * currency; the initial_ trio changes only through its own setters.
     */
    private Long currencyId;
    private BigDecimal shelfPrice;
    private BigDecimal promoPrice;
    /**
     * Jackson names these properties from the getters, so the JSON keys keep the underscore, for
     * example initial_shelfPrice.
     */
    private Long initial_currencyId;
    private BigDecimal initial_shelfPrice;
    private BigDecimal initial_promoPrice;

    public PriceCollectionBranchItemBean() {
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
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

    public Long getInitial_currencyId() {
        return initial_currencyId;
    }

    public void setInitial_currencyId(Long initial_currencyId) {
        this.initial_currencyId = initial_currencyId;
    }

    public BigDecimal getInitial_shelfPrice() {
        return initial_shelfPrice;
    }

    public void setInitial_shelfPrice(BigDecimal initial_shelfPrice) {
        this.initial_shelfPrice = initial_shelfPrice;
    }

    public BigDecimal getInitial_promoPrice() {
        return initial_promoPrice;
    }

    public void setInitial_promoPrice(BigDecimal initial_promoPrice) {
        this.initial_promoPrice = initial_promoPrice;
    }

    /**
     * super.clone copies field references only, but Long and BigDecimal are immutable, so the copy
     * and the original can be changed independently through the setters. A
     * CloneNotSupportedException is rethrown unchecked.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
