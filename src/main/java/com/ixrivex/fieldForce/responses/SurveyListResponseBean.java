/*
 * Carries a single SurveyListsBean as data together with the inherited message and description
 * fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyListResponseBean extends ResponseBean
{
	private SurveyListsBean data;
	
	public SurveyListResponseBean()
	{
		super();
	}
	
	/**
	 * Status-only constructor: the survey payload stays null and is omitted by annotation-aware
	 * Jackson output.
	 */
	public SurveyListResponseBean(String message, String description)
	{
		super(message,description);
	}

	public SurveyListsBean getData()
	{
		return data;
	}

	public void setData(SurveyListsBean data)
	{
		this.data = data;
	}
}
