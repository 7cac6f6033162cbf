/*
 * Holds one IncentiveRewardBean, not a list, as the "data" value next to ResponseBean's status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.IncentiveRewardBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveRewardsResponse extends ResponseBean implements Serializable {

    private IncentiveRewardBean data;

    public IncentiveRewardsResponse() {

    }

    /**
     * Forwards status and message to ResponseBean; data stays null and is not written under
     * NON_NULL.
     */
    public IncentiveRewardsResponse(String status, String message) {
        super(status, message);
    }

    public IncentiveRewardBean getData() {
        return data;
    }

    public void setData(IncentiveRewardBean data) {
        this.data = data;
    }
}
