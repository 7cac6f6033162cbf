/*
 * Collects one audited product line, either through the five-argument constructor or through
 * Jackson via the no-argument constructor and setters. When the bean is written, null fields such
 * as a missing comment are left out of the JSON.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One stock movement audit line sent with a visit (stockMovements): the product, its expected and
 * actual quantities, the quantities per unit of measure and the comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockMovementAuditBean implements Serializable {

    private Long productId;
    /**
     * Both quantities are kept as given, and no difference between expected and actual is worked
     * out here; BigDecimal keeps fractional counts such as 1.5 exact.
     */
    private BigDecimal expectedQuantity;
    private BigDecimal actualQuantity;
    private List<StockMovementUOMQtyBean> uomQuantities;
    private String comment;

    public StockMovementAuditBean() {
    }

    /**
     * Stores uomQuantities by reference, so later changes to the caller's list appear in this bean
     * and in the JSON it writes.
     */
    public StockMovementAuditBean(Long productId, BigDecimal expectedQuantity, BigDecimal actualQuantity, List<StockMovementUOMQtyBean> uomQuantities, String comment) {
        this.productId = productId;
        this.expectedQuantity = expectedQuantity;
        this.actualQuantity = actualQuantity;
        this.uomQuantities = uomQuantities;
        this.comment = comment;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getExpectedQuantity() {
        return expectedQuantity;
    }

    public void setExpectedQuantity(BigDecimal expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public List<StockMovementUOMQtyBean> getUomQuantities() {
        return uomQuantities;
    }

    public void setUomQuantities(List<StockMovementUOMQtyBean> uomQuantities) {
        this.uomQuantities = uomQuantities;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
