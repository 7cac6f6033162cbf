/*
 * Request body built in one call by the three-argument constructor or field by field through the
 * setters; it keeps the bracket list as given.
 */
package com.ixrivex.fieldForce.params;

import java.util.List;

/**
 * Body of middleware/getAgeingReport: the company, the client branch and the upper bounds of
 * the ageing brackets in order (a bound may be null).
 */
public class AgeingReportParam {

    private Integer companyId;
    private Integer branchId;
    /**
     * Order matters because each entry bounds one bracket; for example, [30, 60, 90] gives
     * brackets ending at 30, 60 and 90. The list is neither sorted nor copied here.
     */
    private List<Integer> brackets;

    public AgeingReportParam() {
    }

    public AgeingReportParam(Integer companyId, Integer branchId, List<Integer> brackets) {
        this.companyId = companyId;
        this.branchId = branchId;
        this.brackets = brackets;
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

    public List<Integer> getBrackets() {
        return brackets;
    }

    public void setBrackets(List<Integer> brackets) {
        this.brackets = brackets;
    }
}
