/*
 * Returns a list of WidgetSettingsBean entries as data inside the common response envelope, mapped
 * by Jackson to and from JSON.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SettingsResponse extends ResponseBean implements Serializable
{
	/**
	 * When Jackson builds the list, element order follows the JSON array order. The field stays
	 * null if the property is missing.
	 */
	private List<WidgetSettingsBean> data;
	
	public SettingsResponse()
	{
		super();
	}
	
	public SettingsResponse(String message, String description)
	{
		super(message,description);
	}

	public List<WidgetSettingsBean> getData()
	{
		return data;
	}

	public void setData(List<WidgetSettingsBean> data)
	{
		this.data = data;
	}	
}
