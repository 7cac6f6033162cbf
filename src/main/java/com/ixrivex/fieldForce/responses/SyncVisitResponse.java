/*
 * Holds VisitImageBean entries under the JSON property images instead of data, next to
 * ResponseBean's message and description.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncVisitResponse extends ResponseBean
{
	/**
	 * Jackson maps this through getImages and setImages. If a body sends the list as data, that
	 * property is ignored as unknown and images stays null.
	 */
	private List<VisitImageBean> images;
	
	public SyncVisitResponse()
	{
		super();
	}
	
	public SyncVisitResponse(String message, String description)
	{
		super(message,description);
	}

	public List<VisitImageBean> getImages()
	{
		return images;
	}

	public void setImages(List<VisitImageBean> images)
	{
		this.images = images;
	}
}
