/*
 * Holds one line of a past invoice as Jackson reads it: the item's id, code, name and company
 * code, with quantity, unit price and row total as BigDecimal. Nothing here computes rowTotal from
 * quantity and itemPrice; all three are stored as received.
 */
package com.ixrivex.fieldForce.objects.saleOrder.invoices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a past invoice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceHItemBean implements Serializable {

    private Long itemId;
    private String itemCode;
    private String itemName;
    private String companyCode;
    /**
     * BigDecimal keeps the amounts exact; compare them with compareTo, since equals also compares
     * scale (2.0 and 2.00 are not equal).
     */
    private BigDecimal quantity;
    private BigDecimal itemPrice;
    /**
     * Null when the key is absent; with NON_NULL it is then also left out when the line is
     * written.
     */
    private BigDecimal rowTotal;

    public InvoiceHItemBean() {
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public BigDecimal getRowTotal() {
        return rowTotal;
    }

    public void setRowTotal(BigDecimal rowTotal) {
        this.rowTotal = rowTotal;
    }
}
