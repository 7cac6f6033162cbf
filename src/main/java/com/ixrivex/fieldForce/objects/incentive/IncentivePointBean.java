/*
 * Carries a point balance and the PointBean transactions behind it for Jackson mapping; unknown
 * JSON properties are skipped on read and null fields are left out on write.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentivePointBean implements Serializable {
    /**
     * BigDecimal keeps decimal point amounts exact through JSON round trips.
     */
    private BigDecimal currentBalance;
    /**
     * There is no initializer, so this stays null and is omitted from output until it is set.
     */
    private List<PointBean> incentiveTransactions;

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public List<PointBean> getIncentiveTransactions() {
        return incentiveTransactions;
    }

    public void setIncentiveTransactions(List<PointBean> incentiveTransactions) {
        this.incentiveTransactions = incentiveTransactions;
    }
}
