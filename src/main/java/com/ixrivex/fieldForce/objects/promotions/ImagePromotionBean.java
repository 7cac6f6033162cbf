/*
 * Holds one promotion image as a string reference, which Jackson writes when it is non-null, and
 * an ImageObj that is kept in memory only because it carries @JsonIgnore. Unknown JSON keys are
 * ignored on read.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class ImagePromotionBean implements Serializable{
	
	private String imageRef;
	
	@JsonIgnore
	private ImageObj imageObj;

	public ImageObj getImageObj() {
		return imageObj;
	}

	public void setImageObj(ImageObj imageObj) {
		this.imageObj = imageObj;
	}

	public String getImageRef() {
		return imageRef;
	}

	public void setImageRef(String imageRef) {
		this.imageRef = imageRef;
	}
	
	

}
