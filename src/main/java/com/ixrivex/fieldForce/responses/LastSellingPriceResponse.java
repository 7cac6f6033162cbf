/*
 * Carries a single LastSellingPriceBean as the JSON "data" object alongside ResponseBean's status
 * and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.LastSellingPriceBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LastSellingPriceResponse extends ResponseBean implements Serializable {

    /**
     * Stays null when the response is built from status and message only; NON_NULL then omits the
     * key from the written JSON.
     */
    private LastSellingPriceBean data;

    public LastSellingPriceResponse() {

    }

    public LastSellingPriceResponse(String status, String message) {
        super(status, message);
    }

    public LastSellingPriceBean getData() {
        return data;
    }

    public void setData(LastSellingPriceBean data) {
        this.data = data;
    }
}
