/*
 * The shared JSON envelope of message, description and optional additionalInfo that the other
 * response classes extend. It can be built by Jackson, directly, or from an org.json object, and
 * it is written out by toJSON.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseBean implements Serializable
{
	private String message;
	private String description;
	private Object additionalInfo;

	public ResponseBean()
	{
	}

	public ResponseBean(String message,
			String description)
	{
		this.message = message;
		this.description = description;
	}
	
	public ResponseBean(String message,
			String description,
			Object additionalInfo)
	{
		this.message = message;
		this.description = description;
		this.additionalInfo = additionalInfo;
	}

	public ResponseBean(String message)
	{
		this.message = message;
	}

	/**
	 * Copies a key only when it is present and not JSON null, since isNull is true in both cases.
	 * Otherwise the field stays null, and additionalInfo is never read here.
	 */
	public ResponseBean(JSONObject resposeObj)
	{
		if (!resposeObj.isNull("message"))
		{
			this.message = resposeObj.optString("message");
		}
		
		if (!resposeObj.isNull("description"))
		{
			this.description = resposeObj.optString("description");
		}
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Object getAdditionalInfo()
	{
		return additionalInfo;
	}

	public void setAdditionalInfo(Object additionalInfo)
	{
		this.additionalInfo = additionalInfo;
	}

	public String toJSON()
	{
		String json = "";
		
		try
		{
			ObjectMapper mapper = AppHelper.getObjectMapper();
			
			// Disables annotations on the mapper the helper returns, so the class-level NON_NULL
			// rule is not applied here. The setting also stays on that mapper afterwards.
			mapper.configure(MapperFeature.USE_ANNOTATIONS, false);
			json = mapper.writeValueAsString(this);
		}
		catch (Exception ex)
		{
			// Failures are printed, not thrown, so the caller gets back the initial empty string.
			ex.printStackTrace();
		}
		
		return json;
	}
}
