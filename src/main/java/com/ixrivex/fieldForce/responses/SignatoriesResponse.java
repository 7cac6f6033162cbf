/*
 * Carries a list of SignatoryBean entries as data beside ResponseBean's message and description in
 * one JSON object.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SignatoriesResponse extends ResponseBean implements Serializable
{
	private List<SignatoryBean> data;
	
	public SignatoriesResponse()
	{
		super();
	}
	
	/**
	 * Only the inherited status fields are set, and data remains null until setData is called or
	 * Jackson fills it.
	 */
	public SignatoriesResponse(String message, String description)
	{
		super(message,description);
	}

	public List<SignatoryBean> getData()
	{
		return data;
	}

	public void setData(List<SignatoryBean> data)
	{
		this.data = data;
	}
}
