/*
 * Holds one reward redeem as the server lists it; Jackson skips unknown keys and leaves out nulls.
 * The same type serves both IncentiveBean's redeems and IncentiveRewardBean's pending list.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A redeem of an incentive reward: the reward's name, when it was redeemed, the points spent and
 * its status (id and name; 2 approved, 5 rejected, 10 pending).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveRedeemBean implements Serializable {

    private String rewardName;
    private Date redeemDate;
    private BigDecimal points;
    /**
     * statusName comes with the id as display text and can be shown as given. statusId is boxed,
     * so comparing it with == against an int unboxes it and throws when it is null.
     */
    private Integer statusId;
    private String statusName;

    public IncentiveRedeemBean() {
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public Date getRedeemDate() {
        return redeemDate;
    }

    public void setRedeemDate(Date redeemDate) {
        this.redeemDate = redeemDate;
    }

    public BigDecimal getPoints() {
        return points;
    }

    public void setPoints(BigDecimal points) {
        this.points = points;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
