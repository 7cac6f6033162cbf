/*
 * Wraps a list of CompanyPromotionBean entries in the common response envelope, so the promotion
 * data and the status travel together in one JSON body.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionsDataResponse extends ResponseBean
{
	private List<CompanyPromotionBean> data;
	
	public PromotionsDataResponse()
	{
		super();
	}
	
	/**
	 * Status-only constructor: the promotions list stays null rather than empty.
	 */
	public PromotionsDataResponse(String message, String description)
	{
		super(message,description);
	}

	public List<CompanyPromotionBean> getData()
	{
		return data;
	}

	public void setData(List<CompanyPromotionBean> data)
	{
		this.data = data;
	}	
}
