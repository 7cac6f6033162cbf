/*
 * Holds the expected and actual quantities for one unit of measure in a stock movement. Its
 * constructors fill in the unit, and optionally the expected amount, up front.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockMovementUOMQtyBean implements Serializable {

    private Integer uomId;
    private BigDecimal expectedQuantity;
    private BigDecimal actualQuantity;

    /**
     * Jackson needs this no-argument constructor to build instances when reading JSON.
     */
    public StockMovementUOMQtyBean() {
        // Default
    }

    /**
     * Both quantities start null.
     */
    public StockMovementUOMQtyBean(Integer uomId) {
        this.uomId = uomId;
    }

    /**
     * actualQuantity is left null here, to be set later, and stays out of the JSON until then.
     */
    public StockMovementUOMQtyBean(Integer uomId, BigDecimal expectedQuantity) {
        this.uomId = uomId;
        this.expectedQuantity = expectedQuantity;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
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
}
