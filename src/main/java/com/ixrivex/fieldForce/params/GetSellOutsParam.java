/*
 * Request holder for a branch's sell-outs over a time span; all three fields are boxed, so any of
 * them can be left null.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of mobile/erp/sell-outs/: the date range as epoch milliseconds and the branch.
 */
public class GetSellOutsParam {

    private Long calFrom;
    private Long calTo;
    private Integer branchId;

    public GetSellOutsParam() {
    }

    /**
     * Argument order is from, to, branch; both bounds are Long, so swapping them still compiles.
     */
    public GetSellOutsParam(Long calFrom, Long calTo, Integer branchId) {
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
}
