/*
 * Holds one dated quantity line for a product in history; Jackson skips unknown keys and leaves
 * out nulls. The quantity is text, so it must be parsed before any arithmetic.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A dated stock line of a product in history: the quantity and the production date or the
 * formatted expiry date, as received.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitProductChildStocks implements Serializable {

    private String quantity;
    /**
     * The accessors get_productionDate and set_productionDate give Jackson the property name
     * _productionDate, so the reply key must use that exact spelling. Renaming the field or its
     * accessors changes the key that is read.
     */
    private String _productionDate;
    private String expiryDateFormatted;

    public HVisitProductChildStocks() {
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String get_productionDate() {
        return _productionDate;
    }

    public void set_productionDate(String _productionDate) {
        this._productionDate = _productionDate;
    }

    public String getExpiryDateFormatted() {
        return expiryDateFormatted;
    }

    public void setExpiryDateFormatted(String expiryDateFormatted) {
        this.expiryDateFormatted = expiryDateFormatted;
    }
}
