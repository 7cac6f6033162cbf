/*
 * Holds one point-earning rule of an incentive; Jackson skips unknown keys and leaves out nulls.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A rule of an incentive: what earns points (name) and how many points it gives (value).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveEarningRuleBean implements Serializable {

    private String name;
    /**
     * BigDecimal keeps fractional values such as 0.5 exact. Compare values with compareTo, because
     * equals also checks scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal value;

    public IncentiveEarningRuleBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
