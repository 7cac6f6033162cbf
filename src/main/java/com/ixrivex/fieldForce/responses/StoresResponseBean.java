/*
 * Carries IdTextBean entries under the JSON property branches, not data, together with
 * ResponseBean's message and description.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.IdTextBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoresResponseBean extends ResponseBean
{
	/**
	 * The property name comes from getBranches and setBranches, so renaming them changes the JSON
	 * key that Jackson reads and writes.
	 */
	private List<IdTextBean> branches;
	
	public StoresResponseBean()
	{
		super();
	}
	
	public StoresResponseBean(String message, String description)
	{
		super(message,description);
	}

	public List<IdTextBean> getBranches()
	{
		return branches;
	}

	public void setBranches(List<IdTextBean> branches)
	{
		this.branches = branches;
	}
}
