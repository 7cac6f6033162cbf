/*
 * Carries one price entry: an item id and a currency as Long, two BigDecimal amounts named price
 * and priceTTC, and an optional id, price-list id and extra text. It is a mutable Serializable
 * bean with a no-argument constructor and setters, which is what Jackson needs to create it and
 * fill it from JSON.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceObj implements Serializable {
    private Integer id;
    private Integer priceListId;
    private Long item;
    private String extraDescription;
    private BigDecimal price;
    private BigDecimal priceTTC;
    private Long currency;

    /**
     * Leaves every field null; Jackson uses this constructor and then calls the setter for each
     * property present in the input.
     */
    public PriceObj() {
    }

    /**
     * Sets only the item, both amounts and the currency; id, priceListId and extraDescription stay
     * null, and a mapper that honours NON_NULL leaves them out when writing.
     */
    public PriceObj(Long item, BigDecimal price, BigDecimal priceTTC, Long currency) {
        this.item = item;
        this.price = price;
        this.priceTTC = priceTTC;
        this.currency = currency;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(Integer priceListId) {
        this.priceListId = priceListId;
    }

    public Long getItem() {
        return item;
    }

    public void setItem(Long item) {
        this.item = item;
    }

    public String getExtraDescription() {
        return extraDescription;
    }

    public void setExtraDescription(String extraDescription) {
        this.extraDescription = extraDescription;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPriceTTC() {
        return priceTTC;
    }

    public void setPriceTTC(BigDecimal priceTTC) {
        this.priceTTC = priceTTC;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

}
