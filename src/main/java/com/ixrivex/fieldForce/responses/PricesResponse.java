/*
 * Holds an ArrayList of PriceList entries as data beside ResponseBean's status fields, and Jackson
 * fills it from a JSON array.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceList;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PricesResponse extends ResponseBean implements Serializable
{
	/**
	 * Declared as the concrete ArrayList, so Jackson builds an ArrayList directly and setData
	 * accepts only that type.
	 */
	private ArrayList<PriceList> data;
	
	public PricesResponse()
	{
		super();
	}
	
	public PricesResponse(String message, String description)
	{
		super(message,description);
	}

	public ArrayList<PriceList> getData()
	{
		return data;
	}

	public void setData(ArrayList<PriceList> data)
	{
		this.data = data;
	}
}
