/*
 * Holds one stock row of a product in a visit's history; Jackson skips unknown keys and leaves out
 * nulls. Ids and quantities are all strings, so grouping by placement and product compares ids as
 * text with equals, and quantities must be parsed before they are summed or compared. childStocks
 * is never written to or read from JSON, so a bean straight from a reply has it null until the
 * device fills it.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * One stock line of a product in a visit's history: placement (section type), product, unit and
 * the counted and system quantities, all kept as received text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitProductStocks implements Serializable {

    private String sectionTypeId;
    private String sectionTypeName;
    private String productId;
    private String productName;
    /**
     * Both this and sysQuantity stay as the text received. Example: "5" and "7" give a difference
     * of 2 only after both are turned into numbers.
     */
    private String quantity;
    private String sysQuantity;
    private String unitName;

    /**
     * Filled on the device only: the first line of a placement/product group carries the whole
     * group (itself included) so it can be shown as one row.
     */
    @JsonIgnore
    private List<HVisitProductStocks> childStocks;

    public HVisitProductStocks() {
    }

    public String getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(String sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }

    public String getSectionTypeName() {
        return sectionTypeName;
    }

    public void setSectionTypeName(String sectionTypeName) {
        this.sectionTypeName = sectionTypeName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSysQuantity() {
        return sysQuantity;
    }

    public void setSysQuantity(String sysQuantity) {
        this.sysQuantity = sysQuantity;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<HVisitProductStocks> getChildStocks() {
        return childStocks;
    }

    /**
     * The list is stored as given. Because a group's first row is part of its own list, code that
     * walks childStocks recursively would come back to the same row without end.
     */
    public void setChildStocks(List<HVisitProductStocks> childStocks) {
        this.childStocks = childStocks;
    }
}
