/*
 * Binds the data object of the rewards reply and nests IncentiveBean and IncentiveRedeemBean
 * lists; Jackson skips unknown keys and leaves out nulls. Both balances and both lists may be
 * null, so screens check each one before use.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * "data" of the incentives rewards reply: the user's current and usable point balances, the
 * incentives with their rewards and the redeems still pending.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveRewardBean implements Serializable {

    /**
     * The two balances arrive separately, and nothing here derives one from the other. Compare
     * them with compareTo, since BigDecimal.equals also weighs scale.
     */
    private BigDecimal currentBalance;
    private BigDecimal usableBalance;
    private List<IncentiveBean> incentives;
    private List<IncentiveRedeemBean> pendingRedeems;

    public IncentiveRewardBean() {
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getUsableBalance() {
        return usableBalance;
    }

    public void setUsableBalance(BigDecimal usableBalance) {
        this.usableBalance = usableBalance;
    }

    public List<IncentiveBean> getIncentives() {
        return incentives;
    }

    public void setIncentives(List<IncentiveBean> incentives) {
        this.incentives = incentives;
    }

    public List<IncentiveRedeemBean> getPendingRedeems() {
        return pendingRedeems;
    }

    public void setPendingRedeems(List<IncentiveRedeemBean> pendingRedeems) {
        this.pendingRedeems = pendingRedeems;
    }
}
