/*
 * Holds one delivery line as read from JSON: product, unit id and name, expected quantity and
 * expiry date. Jackson ignores unknown keys and leaves null fields out when writing.
 */
package com.ixrivex.fieldForce.objects.proofOfDelivery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a delivery request: a product, the quantity expected in a unit, and an optional
 * expiry date (text, as DeliveryChildItemBean keeps it).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryRequestItemBean implements Serializable {

    private Long productId;
    private Integer unitId;
    private String unitName;
    /**
     * expectedQuantity is a BigDecimal, so compare values with compareTo. equals also checks
     * scale, which makes 2 and 2.0 unequal.
     */
    private BigDecimal expectedQuantity;
    /**
     * expiryDate is kept as text, not a Date, and a line without one keeps null. Nothing here
     * checks its form.
     */
    private String expiryDate;

    public DeliveryRequestItemBean() {
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public BigDecimal getExpectedQuantity() {
        return expectedQuantity;
    }

    public void setExpectedQuantity(BigDecimal expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
