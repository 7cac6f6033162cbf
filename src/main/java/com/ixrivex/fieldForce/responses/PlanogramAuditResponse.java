/*
 * Wraps a single PlanogramDB payload in the shared message and description envelope of
 * ResponseBean, so Jackson reads and writes both as one JSON object.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.database.PlanogramDB;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramAuditResponse extends ResponseBean implements Serializable
{
	/**
	 * Stays null after either constructor until setData or Jackson fills it.
	 */
	private PlanogramDB data;
	
	public PlanogramAuditResponse()
	{
		super();
	}
	
	public PlanogramAuditResponse(String message, String description)
	{
		super(message,description);
	}

	public PlanogramDB getData()
	{
		return data;
	}

	public void setData(PlanogramDB data)
	{
		this.data = data;
	}
}
