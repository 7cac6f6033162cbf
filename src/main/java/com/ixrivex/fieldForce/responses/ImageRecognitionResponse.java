/*
 * Response envelope for a list of ImageRecognitionBean exposed as "data", plus ResponseBean's
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.imageRecognition.ImageRecognitionBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageRecognitionResponse extends ResponseBean implements Serializable {

    private List<ImageRecognitionBean> data;

    /**
     * Used by Jackson when reading: the object starts with data null, and unknown JSON keys are
     * skipped rather than raising an error.
     */
    public ImageRecognitionResponse() {

    }

    public ImageRecognitionResponse(String status, String message) {
        super(status, message);
    }

    public List<ImageRecognitionBean> getData() {
        return data;
    }

    public void setData(List<ImageRecognitionBean> data) {
        this.data = data;
    }
}
