/*
 * Holds one delivered product line of a visit history as Jackson-mapped strings: the delivery id
 * and number, the product and unit names, and an expected and an actual quantity. Unknown JSON
 * properties are ignored and null fields are left out when written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HDeliveryItemBean implements Serializable {

    private String visitDeliveryId;

    private String visitDeliveryNumber;

    private String productName;

    /**
     * Both quantities are kept as String, so any arithmetic or comparison between expected and
     * delivered amounts requires parsing them first.
     */
    private String expectedQuantity;

    private String quantity;

    private String unitName;

    public String getVisitDeliveryId() {
        return visitDeliveryId;
    }

    public void setVisitDeliveryId(String visitDeliveryId) {
        this.visitDeliveryId = visitDeliveryId;
    }

    public String getVisitDeliveryNumber() {
        return visitDeliveryNumber;
    }

    public void setVisitDeliveryNumber(String visitDeliveryNumber) {
        this.visitDeliveryNumber = visitDeliveryNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExpectedQuantity() {
        return expectedQuantity;
    }

    public void setExpectedQuantity(String expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
