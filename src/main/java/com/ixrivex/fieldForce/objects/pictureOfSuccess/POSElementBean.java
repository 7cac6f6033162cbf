/*
 * Extends ItemBean with two image rules for a picture-of-success element: whether images are
 * required, false by default, and how many, which stays null until set. Unknown JSON properties
 * are skipped on input, and null values are left out of output.
 */
package com.ixrivex.fieldForce.objects.pictureOfSuccess;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class POSElementBean extends ItemBean implements Serializable {

	private boolean imageRequired = false;
	private Integer numberOfImagesRequired;

	/**
	 * The get prefix on a boolean still maps to the JSON property imageRequired.
	 */
	public boolean getImageRequired() {
		return imageRequired;
	}

	public void setImageRequired(boolean imageRequired) {
		this.imageRequired = imageRequired;
	}

	public Integer getNumberOfImagesRequired() {
		return numberOfImagesRequired;
	}

	public void setNumberOfImagesRequired(Integer numberOfImagesRequired) {
		this.numberOfImagesRequired = numberOfImagesRequired;
	}
}
