/*
 * Carries one RefreshTokenBean as data together with the shared message and description fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.login.RefreshTokenBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RefreshTokenResponse extends ResponseBean
{
	private RefreshTokenBean data;
	
	public RefreshTokenResponse()
	{
		super();
	}
	
	/**
	 * Sets only the inherited status fields and leaves data null, so the body carries no token
	 * object.
	 */
	public RefreshTokenResponse(String message, String description)
	{
		super(message,description);
	}

	public RefreshTokenBean getData()
	{
		return data;
	}

	public void setData(RefreshTokenBean data)
	{
		this.data = data;
	}
}
