/*
 * Binds one leaflet line of the visit history: brand, category and sub-category as display names,
 * plus a quantity and a description. Unknown keys are ignored on read and null fields are omitted
 * on write.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item of a leaflet in the visit history: brand, category, sub-category, quantity and
 * description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HLeafletItemBean implements Serializable {

    /**
     * Names only, with no ids, so this class alone cannot match lines to catalogue entries.
     */
    private String brandName;
    private String categoryName;
    private String subCategoryName;
    /**
     * BigDecimal keeps fractional quantities such as 2.5 exact. Compare values with compareTo,
     * because equals also checks scale and treats 2.5 and 2.50 as different.
     */
    private BigDecimal quantity;
    private String description;

    public HLeafletItemBean() {
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
