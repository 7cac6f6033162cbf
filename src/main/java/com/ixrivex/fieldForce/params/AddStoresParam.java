/*
 * Carries a user id and a list of selected branch beans as one request body. Values come from the
 * constructor or the setters and are read back unchanged.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.addStore.SelectedBranchBean;

import java.util.List;

/**
 * When Jackson honors annotations, a null user id or branch list is left out of the JSON instead
 * of being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddStoresParam {

    private Integer userId;
    private List<SelectedBranchBean> branches;

    public AddStoresParam(Integer userId, List<SelectedBranchBean> branches) {
        this.userId = userId;
        this.branches = branches;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public List<SelectedBranchBean> getBranches() {
        return branches;
    }

    public void setBranches(List<SelectedBranchBean> branches) {
        this.branches = branches;
    }
}
