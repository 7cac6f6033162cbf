/*
 * Leaf of the activation tree: one item id with its quantity, filled by Jackson through the
 * no-argument constructor and setters.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item given by an activation offer: the item id and its quantity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationOfferItemBean implements Serializable {

    /**
     * A Long, while activations and packages hold Integer item ids; Integer.equals(Long) is always
     * false, so matching them needs a numeric comparison such as longValue().
     */
    private Long itemId;
    private BigDecimal quantity;

    public ActivationOfferItemBean() {
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
