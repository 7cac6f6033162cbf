/*
 * Returns a list of CampaignBean entries as data with ResponseBean's message and description,
 * mapped by Jackson to and from one JSON object.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.CampaignBean;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are skipped on read instead of failing. Null fields are dropped when
 * Jackson writes with annotations on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromoterDataResponse extends ResponseBean implements Serializable
{
	private List<CampaignBean> data;
	
	public PromoterDataResponse()
	{
		super();
	}
	
	public PromoterDataResponse(String message, String description)
	{
		super(message,description);
	}

	public List<CampaignBean> getData()
	{
		return data;
	}

	public void setData(List<CampaignBean> data)
	{
		this.data = data;
	}
}
