/*
 * Carries a list of ReasonBean entries as data with ResponseBean's message and description, the
 * same shape as ReturnReasonsResponse.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnavailabilityReasonsResponse extends ResponseBean implements Serializable
{
	/**
	 * Null until set by Jackson or setData, and the two-argument constructor leaves it null.
	 */
	private List<ReasonBean> data;
	
	public UnavailabilityReasonsResponse()
	{
		super();
	}
	
	public UnavailabilityReasonsResponse(String message, String description)
	{
		super(message,description);
	}

	public List<ReasonBean> getData()
	{
		return data;
	}

	public void setData(List<ReasonBean> data)
	{
		this.data = data;
	}
}
