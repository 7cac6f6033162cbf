/*
 * Returns a single Long as data beside ResponseBean's message and description.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestIdResponse extends ResponseBean implements Serializable
{
	/**
	 * Boxed Long rather than long, so a missing value stays null and is omitted under NON_NULL
	 * instead of defaulting to zero.
	 */
	private Long data;
	
	public RequestIdResponse()
	{
		super();
	}
	
	public RequestIdResponse(String message, String description)
	{
		super(message,description);
	}

	public Long getData()
	{
		return data;
	}

	public void setData(Long data)
	{
		this.data = data;
	}
}
