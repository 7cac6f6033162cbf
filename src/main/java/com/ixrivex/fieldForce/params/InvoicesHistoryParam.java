/*
 * Request holder for a client branch's invoices over a date span; it keeps the bounds as
 * java.util.Date objects rather than epoch numbers.
 */
package com.ixrivex.fieldForce.params;

import java.util.Date;

/**
 * Body of middleware/getInvoices: a date range, the company and the client branch.
 */
public class InvoicesHistoryParam {

    /**
     * How these dates appear in the body depends on the serializer's date settings, not on
     * anything in this class.
     */
    private Date calFrom;
    private Date calTo;
    private Integer companyId;
    private Integer branchId;

    public InvoicesHistoryParam() {
    }

    /**
     * The Date objects are stored by reference, so changing one afterwards also changes this
     * request.
     */
    public InvoicesHistoryParam(Date calFrom, Date calTo, Integer companyId, Integer branchId) {
        this.calFrom = calFrom;
        this.calTo = calTo;
        this.companyId = companyId;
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

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }
}
