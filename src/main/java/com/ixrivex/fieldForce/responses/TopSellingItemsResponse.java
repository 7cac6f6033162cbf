/*
 * Carries a list of TopSellingItemsBean entries as data inside ResponseBean's envelope, read and
 * written by Jackson.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.TopSellingItemsBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopSellingItemsResponse extends ResponseBean implements Serializable
{
	/**
	 * Entries keep the order of the JSON array. The field is null if the property is absent or
	 * only the status constructor ran.
	 */
	private List<TopSellingItemsBean> data;
	
	public TopSellingItemsResponse()
	{
		super();
	}
	
	public TopSellingItemsResponse(String message, String description)
	{
		super(message,description);
	}

	public List<TopSellingItemsBean> getData()
	{
		return data;
	}

	public void setData(List<TopSellingItemsBean> data)
	{
		this.data = data;
	}
}
