/*
 * Request holder for a branch's incentive transactions over a span; toJSON turns its three boxed
 * fields into the body using the app's shared mapper.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

/**
 * Body of mobile/erp/incentive-transactions, written through toJSON: the date range as epoch
 * milliseconds and the branch.
 */
public class IncentivesRewardsParam {

    private Long calFrom;
    private Long calTo;
    private Integer branchId;

    public IncentivesRewardsParam() {
    }

    /**
     * Order is from, to, branch, the same as in the sell-outs holder.
     */
    public IncentivesRewardsParam(Long calFrom, Long calTo, Integer branchId) {
        this.calFrom = calFrom;
        this.calTo = calTo;
        this.branchId = branchId;
    }

    public Long getCalFrom() {
        return calFrom;
    }

    public void setCalFrom(Long calFrom) {
        this.calFrom = calFrom;
    }

    public Long getCalTo() {
        return calTo;
    }

    public void setCalTo(Long calTo) {
        this.calTo = calTo;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * Serialises with the mapper from AppHelper, so field names, null handling and number formats
     * follow that mapper's settings, since this class carries no annotations.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            // Any failure yields an empty string, never null.
            json = "";
            // The trace only goes to standard error; the caller gets no exception and has to judge
            // the returned text itself.
            e.printStackTrace();
        }
        return json;
    }
}
