/*
 * Carries one LoginUserBean as data together with the shared message and description fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.LoginUserBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDataResponse extends ResponseBean
{
	/**
	 * Stays null when the JSON has no data property or the status-only constructor is used.
	 */
	private LoginUserBean data;
	
	public UserDataResponse()
	{
		super();
	}
	
	public UserDataResponse(String message, String description)
	{
		super(message,description);
	}

	public LoginUserBean getData()
	{
		return data;
	}

	public void setData(LoginUserBean data)
	{
		this.data = data;
	}
}
