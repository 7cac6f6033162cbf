/*
 * Request body naming the company and client branch whose due invoices are asked for, filled by
 * the two-argument constructor or by the setters.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of middleware/getDueInvoices.
 */
public class DueInvoicesParam {

    private Integer companyId;
    private Integer branchId;

    public DueInvoicesParam() {
    }

    /**
     * Company id comes first, then branch id; both are Integer, so a swap still compiles.
     */
    public DueInvoicesParam(Integer companyId, Integer branchId) {
        this.companyId = companyId;
        this.branchId = branchId;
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
