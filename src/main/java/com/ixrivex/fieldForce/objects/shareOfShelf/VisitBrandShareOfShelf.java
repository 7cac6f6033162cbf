/*
 * Records one brand's measured share-of-shelf value during a visit, keyed by brandShareOfShelfId
 * and paired with a unit id. All three fields are nullable, and Jackson omits any left null when
 * writing.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitBrandShareOfShelf implements Serializable
{
    private Integer brandShareOfShelfId;
    private Integer unitId;
    /**
     * BigDecimal keeps the measured value exact, without floating-point rounding.
     */
    private BigDecimal value;

    public Integer getBrandShareOfShelfId() {
        return brandShareOfShelfId;
    }

    public void setBrandShareOfShelfId(Integer brandShareOfShelfId) {
        this.brandShareOfShelfId = brandShareOfShelfId;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }
}
