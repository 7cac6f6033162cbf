/*
 * Holds a nested integer structure as data beside ResponseBean's status fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SOSResponse extends ResponseBean
{
	/**
	 * Two levels of Integer keys, which Jackson parses from JSON key strings, lead to a list of
	 * integer lists. For example, {"5":{"7":[[1,2],[3]]}} gives data.get(5).get(7) equal to
	 * [[1,2],[3]].
	 */
	private Map<Integer, Map<Integer, List<List<Integer>>>> data;
	
	public SOSResponse()
	{
		super();
	}
	
	public SOSResponse(String message, String description)
	{
		super(message,description);
	}

	public Map<Integer, Map<Integer, List<List<Integer>>>> getData()
	{
		return data;
	}

	public void setData(
			Map<Integer, Map<Integer, List<List<Integer>>>> data)
	{
		this.data = data;
	}

}
