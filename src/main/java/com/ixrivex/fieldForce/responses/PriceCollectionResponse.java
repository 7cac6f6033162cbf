/*
 * Carries one PriceCollectionData object as data alongside ResponseBean's message and description,
 * for Jackson to map to and from JSON.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionData;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceCollectionResponse extends ResponseBean
{
	private PriceCollectionData data;
	
	public PriceCollectionResponse()
	{
		super();
	}
	
	/**
	 * Sets only the inherited message and description. Data stays null, so NON_NULL leaves it out
	 * of output that Jackson writes with annotations enabled.
	 */
	public PriceCollectionResponse(String message, String description)
	{
		super(message,description);
	}

	public PriceCollectionData getData()
	{
		return data;
	}

	public void setData(PriceCollectionData data)
	{
		this.data = data;
	}
}
