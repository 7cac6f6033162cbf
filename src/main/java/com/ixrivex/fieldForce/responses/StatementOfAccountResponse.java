/*
 * Wraps a single StatementOfAccountList value as data next to the shared message and description
 * fields, for Jackson to read and write as JSON.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount.StatementOfAccountList;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatementOfAccountResponse extends ResponseBean implements Serializable
{
	/**
	 * Null after either constructor. JSON data that is null or absent also leaves it null.
	 */
	private StatementOfAccountList data;
	
	public StatementOfAccountResponse()
	{
		super();
	}
	
	public StatementOfAccountResponse(String message, String description)
	{
		super(message,description);
	}

	public StatementOfAccountList getData()
	{
		return data;
	}

	public void setData(StatementOfAccountList data)
	{
		this.data = data;
	}
}
