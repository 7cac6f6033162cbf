/*
 * Adds nothing to VisitImageRecognitionBean. It only gives entries of the recognition reply their
 * own type, and Jackson maps them through the inherited properties, skipping unknown keys and
 * leaving out nulls.
 */
package com.ixrivex.fieldForce.objects.imageRecognition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An entry of the image recognition reply (ImageRecognitionResponse.data). It has the shape of
 * its twin VisitImageRecognitionBean: the image references of one shelf of a branch and the
 * company.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageRecognitionBean extends VisitImageRecognitionBean implements Serializable {

    public ImageRecognitionBean() {
    }
}
