/*
 * Binds one product audit line from visit history. brandId and sectionTypeId link the line to its
 * brand and placement by id, availability is text and stockVal is a number. getDisplayProduct
 * picks the product name for the language. Unknown keys are ignored and nulls are skipped on
 * write.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One product audit line of a visit in history: the brand and placement (section type) it belongs
 * to, the product names, the availability text and the stock value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HProductAuditBean implements Serializable {

    /**
     * Boxed ids, so grouping lines by brand or placement must use equals, since == on boxed
     * Integers only matches small cached values.
     */
    private Integer brandId;
    private Integer sectionTypeId;
    private String productName;
    private String productAltName;
    private String availability;
    /**
     * Nullable; a missing stock value stays null rather than 0.
     */
    private Integer stockVal;

    public HProductAuditBean() {
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public Integer getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Integer sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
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

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public Integer getStockVal() {
        return stockVal;
    }

    public void setStockVal(Integer stockVal) {
        this.stockVal = stockVal;
    }

    /**
     * Returns productName in the default language; otherwise productAltName, falling back to
     * productName when it is null or empty.
     */
    public String getDisplayProduct(Boolean isDefaultLanguage) {
        // Unboxes the flag, so null throws NullPointerException. With true, the default name is
        // returned even when it is null.
        if (isDefaultLanguage) return this.productName;
        else {
            if (this.productAltName == null || this.productAltName.isEmpty())
                return this.productName;
            else
                return this.productAltName;
        }
    }
}
