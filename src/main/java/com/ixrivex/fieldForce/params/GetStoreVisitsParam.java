/*
 * Request holder for a branch's store visits over a span. Unlike the other date-range holders
 * here, its bounds are strings, and this class never parses or checks them.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of mobile/store-visit/visits: the date range as the strings the history screen passes,
 * the company and the branch.
 */
public class GetStoreVisitsParam {

    /**
     * Whatever format the caller chooses goes out unchanged, and nothing here checks that calFrom
     * comes before calTo.
     */
    private String calFrom;
    private String calTo;
    private Integer companyId;
    private Integer branchId;

    public GetStoreVisitsParam() {
    }

    /**
     * Order is from, to, company, branch; the two ids are both Integer, so mixing them up
     * compiles.
     */
    public GetStoreVisitsParam(String calFrom, String calTo, Integer companyId, Integer branchId) {
        this.calFrom = calFrom;
        this.calTo = calTo;
        this.companyId = companyId;
        this.branchId = branchId;
    }

    public String getCalFrom() {
        return calFrom;
    }

    public void setCalFrom(String calFrom) {
        this.calFrom = calFrom;
    }

    public String getCalTo() {
        return calTo;
    }

    public void setCalTo(String calTo) {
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
