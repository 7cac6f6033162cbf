/*
 * Holds the ids chosen for a branch selection: branch, visit type and target user, as boxed
 * Integers that may be null and are then left out of JSON. An empty constructor serves Jackson,
 * and the other two set all three ids or only the branch.
 */
package com.ixrivex.fieldForce.objects.addStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SelectedBranchBean implements Serializable{
	
	private Integer branchId;
	private Integer visitTypeId;
	private Integer targetUserId;
	
	public SelectedBranchBean(){}
	
	public SelectedBranchBean(Integer branchId, Integer visitTypeId,
			Integer targetUserId) {
		super();
		this.branchId = branchId;
		this.visitTypeId = visitTypeId;
		this.targetUserId = targetUserId;
	}

	/**
	 * Leaves visitTypeId and targetUserId null, so the serialized form carries only branchId.
	 */
	public SelectedBranchBean(Integer branchId){
		this.branchId=branchId;
	}

	public Integer getBranchId() {
		return branchId;
	}

	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	public Integer getVisitTypeId() {
		return visitTypeId;
	}

	public void setVisitTypeId(Integer visitTypeId) {
		this.visitTypeId = visitTypeId;
	}

	public Integer getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(Integer targetUserId) {
		this.targetUserId = targetUserId;
	}
}
