/*
 * Carries a single PromotionsTypesDB object as data next to the inherited message and description
 * fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.PromotionsTypesDB;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionsTypesResponse extends ResponseBean implements Serializable
{
	/**
	 * Null until set. With NON_NULL it is left out of Jackson output written with annotations
	 * enabled.
	 */
	private PromotionsTypesDB data;
	
	public PromotionsTypesResponse()
	{
		super();
	}
	
	public PromotionsTypesResponse(String message, String description)
	{
		super(message,description);
	}

	public PromotionsTypesDB getData()
	{
		return data;
	}

	public void setData(PromotionsTypesDB data)
	{
		this.data = data;
	}
}
