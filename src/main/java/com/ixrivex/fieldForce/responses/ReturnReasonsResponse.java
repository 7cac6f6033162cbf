/*
 * Carries a list of ReasonBean entries as data with the common message and description fields.
 * UnavailabilityReasonsResponse holds the same element type.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnReasonsResponse extends ResponseBean implements Serializable
{
	/**
	 * Null, not empty, when the property is absent from the JSON or when the status-only
	 * constructor is used.
	 */
	private List<ReasonBean> data;
	
	public ReturnReasonsResponse()
	{
		super();
	}
	
	public ReturnReasonsResponse(String message, String description)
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
