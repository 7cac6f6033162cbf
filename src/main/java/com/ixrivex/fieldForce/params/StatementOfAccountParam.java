/*
 * Request holder naming the company, client branch and currency of a statement of account.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of middleware/getStatementOfAccount.
 */
public class StatementOfAccountParam {

    private Integer companyId;
    private Integer branchId;
    /**
     * Unlike the two Integer ids, this is a Long, so an int literal passed to the constructor
     * needs an L suffix or it will not compile.
     */
    private Long currencyId;

    public StatementOfAccountParam() {
    }

    /**
     * Order is company, branch, currency.
     */
    public StatementOfAccountParam(Integer companyId, Integer branchId, Long currencyId) {
        this.companyId = companyId;
        this.branchId = branchId;
        this.currencyId = currencyId;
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

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }
}
