/*
 * Holds one incentive as read from the server; Jackson binds the nested earning rules, rewards and
 * redeems into their own beans, skips unknown keys and leaves out null fields when writing.
 * Progress comes as required and actual pairs for sell-outs and points, and nothing here
 * calculates from them, so screens work out what is left or how far along the user is from each
 * pair.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An incentive of the company: name, description and validity dates, the rules that earn points,
 * the rewards it offers, the sell-outs and points required and reached by the user, and the
 * redeems already made.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveBean implements Serializable {

    private String name;
    private String description;
    /**
     * Each date is kept and returned as the same mutable Date object, so a caller that changes it
     * changes the bean. How the reply's value becomes a Date depends on the ObjectMapper used.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * The lists are stored as given and are null when their key is missing, so check them before
     * iterating.
     */
    private List<IncentiveEarningRuleBean> earningRules;
    private List<RewardBean> rewards;
    /**
     * All four counters are boxed and may be null. Any derived figure must be worked out by the
     * caller after null checks; for example, required 10 and actual 4 leaves 10 − 4 = 6.
     */
    private Integer requiredSellOuts;
    private Integer actualSellOuts;
    private Integer requiredPoints;
    private Integer actualPoints;
    private List<IncentiveRedeemBean> redeems;

    public IncentiveBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public List<IncentiveEarningRuleBean> getEarningRules() {
        return earningRules;
    }

    public void setEarningRules(List<IncentiveEarningRuleBean> earningRules) {
        this.earningRules = earningRules;
    }

    public List<RewardBean> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardBean> rewards) {
        this.rewards = rewards;
    }

    public Integer getRequiredSellOuts() {
        return requiredSellOuts;
    }

    public void setRequiredSellOuts(Integer requiredSellOuts) {
        this.requiredSellOuts = requiredSellOuts;
    }

    public Integer getActualSellOuts() {
        return actualSellOuts;
    }

    public void setActualSellOuts(Integer actualSellOuts) {
        this.actualSellOuts = actualSellOuts;
    }

    public Integer getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(Integer requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public Integer getActualPoints() {
        return actualPoints;
    }

    public void setActualPoints(Integer actualPoints) {
        this.actualPoints = actualPoints;
    }

    public List<IncentiveRedeemBean> getRedeems() {
        return redeems;
    }

    public void setRedeems(List<IncentiveRedeemBean> redeems) {
        this.redeems = redeems;
    }
}
