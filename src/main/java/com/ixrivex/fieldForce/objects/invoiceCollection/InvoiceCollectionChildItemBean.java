/*
 * Holds one invoice collection line that is built on the device and sent as JSON; Jackson skips
 * unknown keys, leaves out null fields and never sends selectedUnit. Nothing here calculates:
 * total, totalDiscount and lineTotal are stored as set, so the code that fills the line must keep
 * them consistent. Lines start from setNewInvoiceCollectionChildItemBean and can be copied with
 * clone.
 */
package com.ixrivex.fieldForce.objects.invoiceCollection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of an item in an invoice collection: the item, the chosen unit, quantity and price, the
 * line total, the discount (percentage and discounted total), the consumer price, and the line
 * total that is sent (the discounted total when there is one, otherwise the plain total). The
 * chosen unit object is kept on the device only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceCollectionChildItemBean implements Serializable, Cloneable {

    private Long itemId;
    /**
     * unitId is what gets sent, while selectedUnit is the device-side object. Nothing here keeps
     * the two in step, so changing one means setting the other as well.
     */
    private Integer unitId;
    private BigDecimal quantity;
    private BigDecimal price;
    private BigDecimal total;
    private BigDecimal discountPercentage;
    private BigDecimal totalDiscount;
    /**
     * Example of the rule, computed by the caller: quantity 2 at price 5 gives total 10. A 10%
     * discount gives totalDiscount 9, so lineTotal is 9; with no discount, lineTotal is 10.
     */
    private BigDecimal lineTotal;
    private BigDecimal consumerPrice;
    /**
     * Ignored on the field and on both accessors, so Jackson neither writes nor fills it. After
     * deserialization it stays null until it is set.
     */
    @JsonIgnore
    private UnitOfMeasureObj selectedUnit;

    public InvoiceCollectionChildItemBean() {
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public BigDecimal getLineTotal() {
        return lineTotal;
    }

    public void setLineTotal(BigDecimal lineTotal) {
        this.lineTotal = lineTotal;
    }

    public BigDecimal getConsumerPrice() {
        return consumerPrice;
    }

    public void setConsumerPrice(BigDecimal consumerPrice) {
        this.consumerPrice = consumerPrice;
    }

    @JsonIgnore
    public UnitOfMeasureObj getSelectedUnit() {
        return selectedUnit;
    }

    @JsonIgnore
    public void setSelectedUnit(UnitOfMeasureObj selectedUnit) {
        this.selectedUnit = selectedUnit;
    }

    /**
     * A new empty line for the given item (product id).
     */
    public static InvoiceCollectionChildItemBean setNewInvoiceCollectionChildItemBean(Long itemId) {
        InvoiceCollectionChildItemBean invoiceCollectionChildItemBean = new InvoiceCollectionChildItemBean();
        invoiceCollectionChildItemBean.setItemId(itemId);
        return invoiceCollectionChildItemBean;
    }

    /**
     * Shallow copy: the selected unit is shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Implementing Cloneable lets super.clone() succeed. BigDecimal values are immutable, so
        // shared ones cannot change between copies; only edits made inside the shared
        // UnitOfMeasureObj appear in both lines.
        return super.clone();
    }
}
