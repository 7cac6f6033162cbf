/*
 * Returns VisitImageBean entries under data alongside message and description. SyncVisitResponse
 * carries the same element type under images instead.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncSurveyResponse extends ResponseBean
{
	/**
	 * Null when the response has no data property, not an empty list.
	 */
	private List<VisitImageBean> data;
	
	public SyncSurveyResponse()
	{
		super();
	}
	
	public SyncSurveyResponse(String message, String description)
	{
		super(message,description);
	}

	public List<VisitImageBean> getData()
	{
		return data;
	}

	public void setData(List<VisitImageBean> data)
	{
		this.data = data;
	}
}
