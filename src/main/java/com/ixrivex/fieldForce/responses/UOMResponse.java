/*
 * Holds UnitOfMeasureObj values keyed by Integer as data beside the shared status fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UOMResponse extends ResponseBean implements Serializable
{
	/**
	 * JSON object keys are strings, so Jackson parses each one into an Integer. For example,
	 * {"3":{...}} puts the value at key 3, while a non-numeric key fails deserialization.
	 */
	private Map<Integer, UnitOfMeasureObj> data;
	
	public UOMResponse()
	{
		super();
	}
	
	public UOMResponse(String message, String description)
	{
		super(message,description);
	}

	public Map<Integer, UnitOfMeasureObj> getData()
	{
		return data;
	}

	public void setData(Map<Integer, UnitOfMeasureObj> data)
	{
		this.data = data;
	}
}
