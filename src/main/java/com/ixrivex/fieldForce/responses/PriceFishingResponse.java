/*
 * Carries a list of PriceFishingResultBean items under the JSON property priceFishingList rather
 * than data, next to ResponseBean's message and description.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceFishingResponse extends ResponseBean
{
	/**
	 * Null, not empty, when the JSON lacks the property or only the message constructor was used,
	 * so iterating it needs a null check first.
	 */
	private List<PriceFishingResultBean> priceFishingList;
	
	public PriceFishingResponse()
	{
		super();
	}
	
	public PriceFishingResponse(String message, String description)
	{
		super(message,description);
	}

	public List<PriceFishingResultBean> getPriceFishingList()
	{
		return priceFishingList;
	}

	public void setPriceFishingList(List<PriceFishingResultBean> priceFishingList)
	{
		this.priceFishingList = priceFishingList;
	}
}
