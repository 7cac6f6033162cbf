/*
 * Carries the price at which an item was last sold: the unit price, its currency as both an id and
 * a code, an edited flag, and a preformatted price string. It is a plain Jackson bean, and fields
 * that are null are left out when it is written.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LastSellingPriceBean implements Serializable {

    private BigDecimal unitPrice;

    /**
     * Currency is held twice, as a numeric id here and as a text code below; nothing in this class
     * keeps the two in agreement.
     */
    private Long currency;

    private String currencyCode;

    /**
     * A Boolean wrapper, so it can be null. When it is null, the property is dropped from JSON
     * rather than written as false.
     */
    private Boolean priceEdited;

    /**
     * Kept separately from unitPrice, so updating one does not refresh the other.
     */
    private String unitPriceFormatted;

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Boolean getPriceEdited() {
        return priceEdited;
    }

    public void setPriceEdited(Boolean priceEdited) {
        this.priceEdited = priceEdited;
    }

    public String getUnitPriceFormatted() {
        return unitPriceFormatted;
    }

    public void setUnitPriceFormatted(String unitPriceFormatted) {
        this.unitPriceFormatted = unitPriceFormatted;
    }
}
