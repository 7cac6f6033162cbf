/*
 * Request holder for the leaflet list, filled only through setters.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Body of mobile/leaflet/getLeaflets: the branches and the device's time zone offset in
 * minutes. Only the default constructor exists; unset fields stay null and out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetLeafletParam {

    /**
     * Null leaves the key out of the JSON entirely, while an empty list is still written as [].
     */
    private List<Integer> branchIds;
    /**
     * A zero offset is still written, since only null is dropped.
     */
    private Long timeZone;

    public List<Integer> getBranchIds() {
        return branchIds;
    }

    public void setBranchIds(List<Integer> branchIds) {
        this.branchIds = branchIds;
    }

    public Long getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }
}
