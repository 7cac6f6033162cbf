/*
 * Holds a list of branch-company ids and a time-zone value for an expiries request. With NON_NULL
 * inclusion, Jackson omits whichever field is null.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetExpiriesParam {

    private List<Integer> branchCompanyIds;
    /**
     * Kept as a Long, and no unit or range check is applied here.
     */
    private Long timeZone;

    public List<Integer> getBranchCompanyIds() {
        return branchCompanyIds;
    }

    public void setBranchCompanyIds(List<Integer> branchCompanyIds) {
        this.branchCompanyIds = branchCompanyIds;
    }

    public Long getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }
}
