/*
 * Wraps a list of ReasonPromotionBean entries as data inside ResponseBean's message and
 * description envelope, for JSON exchange via Jackson.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReasonsPromotionsDataResponse extends ResponseBean
{
	/**
	 * Null when the body has no data property, while an empty JSON array yields an empty list
	 * instead.
	 */
	private List<ReasonPromotionBean> data;
	
	public ReasonsPromotionsDataResponse()
	{
		super();
	}
	
	public ReasonsPromotionsDataResponse(String message, String description)
	{
		super(message,description);
	}

	public List<ReasonPromotionBean> getData()
	{
		return data;
	}

	public void setData(List<ReasonPromotionBean> data)
	{
		this.data = data;
	}
}
