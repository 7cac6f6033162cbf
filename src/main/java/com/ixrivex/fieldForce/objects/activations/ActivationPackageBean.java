/*
 * Ties one item and a minimum quantity to a set of offers, and exposes that minimum through
 * IComparatorBigDecimal so a comparator can order packages without knowing this class.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorBigDecimal;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A package of an activation: buying at least minimumQuantity of the item opens its offers.
 * Packages sort by their minimum quantity, highest first (BigDecimalComparator).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationPackageBean implements Serializable, IComparatorBigDecimal {

    private Integer itemId;
    /**
     * BigDecimal keeps decimal minimums exact, so 2.5 stays 2.5 when packages are compared.
     */
    private BigDecimal minimumQuantity;
    private List<ActivationOfferBean> offers;

    public ActivationPackageBean() {
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(BigDecimal minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
    }

    public List<ActivationOfferBean> getOffers() {
        return offers;
    }

    public void setOffers(List<ActivationOfferBean> offers) {
        this.offers = offers;
    }

    @Override
    @JsonIgnore
    public BigDecimal getFieldBD() {
        return minimumQuantity;
    }
}
