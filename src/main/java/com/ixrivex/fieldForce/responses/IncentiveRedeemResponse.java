/*
 * Wraps a list of IncentiveBean under "data", the same element type IncentivesResponse uses,
 * alongside ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentiveRedeemResponse extends ResponseBean implements Serializable {

    private List<IncentiveBean> data;

    public IncentiveRedeemResponse() {

    }

    public IncentiveRedeemResponse(String status, String message) {
        super(status, message);
    }

    public List<IncentiveBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying it, so changes made to that list
     * afterwards show up here.
     */
    public void setData(List<IncentiveBean> data) {
        this.data = data;
    }
}
