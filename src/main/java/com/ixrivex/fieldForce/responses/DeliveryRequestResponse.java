/*
 * Response envelope carrying a list of DeliveryRequestBean as "data", together with ResponseBean's
 * status and message fields.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryRequestResponse extends ResponseBean implements Serializable {

    private List<DeliveryRequestBean> data;

    /**
     * Jackson uses this no-argument constructor to create the object before filling fields through
     * the setters; unknown JSON keys are ignored during that read.
     */
    public DeliveryRequestResponse() {

    }

    public DeliveryRequestResponse(String status, String message) {
        super(status, message);
    }

    public List<DeliveryRequestBean> getData() {
        return data;
    }

    public void setData(List<DeliveryRequestBean> data) {
        this.data = data;
    }
}
