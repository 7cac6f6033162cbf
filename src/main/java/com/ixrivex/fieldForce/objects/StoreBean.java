/*
 * Wraps the branch list of one store so that both Gson and Jackson can map it: Gson matches the
 * private field name and Jackson the getter and setter, so both depend on the name branches.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * A store of the user's stores reply with its branches (UserStoresResponse, read by Gson on the
 * Retrofit call and by Jackson elsewhere; kept in UserStoresDB).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreBean implements Serializable {

    /**
     * Null when the key is absent from the reply.
     */
    private List<BranchBean> branches;

    public StoreBean() {
    }

    public List<BranchBean> getBranches() {
        return branches;
    }

    public void setBranches(List<BranchBean> branches) {
        this.branches = branches;
    }
}
