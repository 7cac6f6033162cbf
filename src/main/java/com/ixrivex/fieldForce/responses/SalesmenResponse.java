/*
 * Carries a list of SalesmenBean entries as data with the shared message and description,
 * exchanged as JSON through Jackson.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SalesmenResponse extends ResponseBean implements Serializable
{
	private List<SalesmenBean> data;
	
	public SalesmenResponse()
	{
		super();
	}
	
	/**
	 * Builds a reply with status text only, and the salesmen list stays null rather than empty.
	 */
	public SalesmenResponse(String message, String description)
	{
		super(message,description);
	}

	public List<SalesmenBean> getData()
	{
		return data;
	}

	public void setData(List<SalesmenBean> data)
	{
		this.data = data;
	}	
}
