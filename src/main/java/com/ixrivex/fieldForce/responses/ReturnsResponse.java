/*
 * Wraps a list of ReturnItemBean entries as data in ResponseBean's envelope, which Jackson reads
 * and writes as one JSON object.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnsResponse extends ResponseBean implements Serializable
{
	private List<ReturnItemBean> data;
	
	public ReturnsResponse()
	{
		super();
	}
	
	/**
	 * Sets message and description only, leaving the returns list null, so annotation-aware
	 * Jackson output omits it.
	 */
	public ReturnsResponse(String message, String description)
	{
		super(message,description);
	}

	public List<ReturnItemBean> getData()
	{
		return data;
	}

	public void setData(List<ReturnItemBean> data)
	{
		this.data = data;
	}
}
