/*
 * Holds the choices made when adding a visit: an id, a visit type, a target user and a branch,
 * each kept as a whole object rather than an id. All fields start null, and null ones are left out
 * of JSON output.
 */
package com.ixrivex.fieldForce.objects.addStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.BranchBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddVisitBean implements Serializable{
	private Long id;
	/**
	 * Jackson takes the property name from the accessors, visitTypeSelected, rather than from this
	 * capitalized field name.
	 */
	private VisitTypeBean VisitTypeSelected;
	private TargetUserBean targetUserSelected;
	private BranchBean branchBeanSelected;
	
	public AddVisitBean(){}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public VisitTypeBean getVisitTypeSelected() {
		return VisitTypeSelected;
	}

	public void setVisitTypeSelected(VisitTypeBean visitTypeSelected) {
		this.VisitTypeSelected = visitTypeSelected;
	}

	public TargetUserBean getTargetUserSelected() {
		return targetUserSelected;
	}

	public void setTargetUserSelected(TargetUserBean targetUserSelected) {
		this.targetUserSelected = targetUserSelected;
	}

	public BranchBean getBranchBeanSelected() {
		return branchBeanSelected;
	}

	public void setBranchBeanSelected(BranchBean branchBeanSelected) {
		this.branchBeanSelected = branchBeanSelected;
	}	
}
