/*
 * Shared request body for two history queries. The dates are java.util.Date objects, so how they
 * appear in JSON depends on the mapper that writes them.
 */
package com.ixrivex.fieldForce.params;

import java.util.Date;

/**
 * Body of erp/receiptHistory and saleOrder/saleOrderHistory: a date range, the user and the
 * client branch.
 */
public class ClientDataParam {

    /**
     * Start of the range; the Date is stored as given, not copied, so changing that object later
     * changes what is sent.
     */
    private Date calFrom;
    private Date calTo;
    private Integer userId;
    private Integer branchId;

    public ClientDataParam() {
    }

    /**
     * Takes from, to, user and branch in that order; the two Integer ids can be swapped without a
     * compile error.
     */
    public ClientDataParam(Date calFrom, Date calTo, Integer userId, Integer branchId) {
        this.calFrom = calFrom;
        this.calTo = calTo;
        this.userId = userId;
        this.branchId = branchId;
    }

    public Date getCalFrom() {
        return calFrom;
    }

    public void setCalFrom(Date calFrom) {
        this.calFrom = calFrom;
    }

    public Date getCalTo() {
        return calTo;
    }

    public void setCalTo(Date calTo) {
        this.calTo = calTo;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }
}
