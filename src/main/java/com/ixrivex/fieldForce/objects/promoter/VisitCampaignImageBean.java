/*
 * Holds one campaign image attached to a visit, along with its image type, company and campaign
 * numbers, as a serializable bean that Jackson maps to and from JSON. Unknown JSON properties are
 * skipped on read, and null fields are left out on write. The string reference and the ImageObj
 * carry @JsonIgnore, so they live only in memory; the ImageRef form is the image data that goes
 * into the JSON.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class VisitCampaignImageBean implements Serializable{
	
	private Integer imageType;
	
	@JsonIgnore
	private String imageRef;
	
	/**
	 * Written to JSON whenever it is set; a null value drops the property from the output because
	 * of the NON_NULL rule.
	 */
	private ImageRef imageRefMobileParam;
	
	@JsonIgnore
	private ImageObj imageObj;
	
	private Integer company;
	
	private Integer campaign;

	public Integer getImageType() {
		return imageType;
	}

	public void setImageType(Integer imageType) {
		this.imageType = imageType;
	}

	public String getImageRef() {
		return imageRef;
	}

	public void setImageRef(String imageRef) {
		this.imageRef = imageRef;
	}

	public ImageRef getImageRefMobileParam() {
		return imageRefMobileParam;
	}

	public void setImageRefMobileParam(ImageRef imageRefMobileParam) {
		this.imageRefMobileParam = imageRefMobileParam;
	}

	public ImageObj getImageObj() {
		return imageObj;
	}

	public void setImageObj(ImageObj imageObj) {
		this.imageObj = imageObj;
	}

	public Integer getCompany() {
		return company;
	}

	public void setCompany(Integer company) {
		this.company = company;
	}

	public Integer getCampaign() {
		return campaign;
	}

	public void setCampaign(Integer campaign) {
		this.campaign = campaign;
	}

	
}
