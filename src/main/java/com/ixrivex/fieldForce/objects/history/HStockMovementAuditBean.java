/*
 * Holds one audited stock-movement line from a history reply; Jackson skips unknown keys when
 * reading and leaves out null fields when writing. Both quantities are nullable wrappers, so a
 * missing count stays null rather than becoming zero, and any comparison of expected and actual
 * counts must check for null first. Screens get the product label from getDisplayProduct rather
 * than from either name getter alone.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One stock movement audit line of a visit in history: the product, the expected and actual
 * quantities and the comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HStockMovementAuditBean implements Serializable {

    private String productName;
    private String productAltName;
    private Integer expectedQuantity;
    private Integer actualQuantity;
    private String comment;

    public HStockMovementAuditBean() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAltName() {
        return productAltName;
    }

    public void setProductAltName(String productAltName) {
        this.productAltName = productAltName;
    }

    public Integer getExpectedQuantity() {
        return expectedQuantity;
    }

    public void setExpectedQuantity(Integer expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public Integer getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(Integer actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns productName in the default language; otherwise productAltName, falling back to
     * productName when it is null or empty.
     */
    public String getDisplayProduct(Boolean isDefaultLanguage) {
        // The argument is a Boolean that gets unboxed here, so callers must pass a non-null value;
        // null throws a NullPointerException before either branch runs.
        if (isDefaultLanguage) return this.productName;
        else {
            // Example: a non-default language with productAltName "" returns productName, so a
            // blank translation never shows as an empty label. productName itself may still be
            // null.
            if (this.productAltName == null || this.productAltName.isEmpty())
                return this.productName;
            else
                return this.productAltName;
        }
    }
}
