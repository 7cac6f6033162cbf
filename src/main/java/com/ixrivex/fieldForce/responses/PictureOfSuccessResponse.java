/*
 * Holds a single PictureOfSuccessBean as the JSON "data" object, alongside ResponseBean's status
 * and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.PictureOfSuccessBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PictureOfSuccessResponse extends ResponseBean implements Serializable {

    private PictureOfSuccessBean data;

    public PictureOfSuccessResponse() {

    }

    /**
     * Builds a response from status and message alone; data stays null, and NON_NULL keeps it out
     * of the output.
     */
    public PictureOfSuccessResponse(String status, String message) {
        super(status, message);
    }

    public PictureOfSuccessBean getData() {
        return data;
    }

    public void setData(PictureOfSuccessBean data) {
        this.data = data;
    }
}
