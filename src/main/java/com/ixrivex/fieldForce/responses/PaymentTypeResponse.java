/*
 * Carries a PaymentTypeBean list as "data" beside the status and message that ResponseBean holds.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentTypeResponse extends ResponseBean implements Serializable {

    /**
     * Read from a JSON array; unknown keys in this envelope are skipped, and an unset list is left
     * out when writing.
     */
    private List<PaymentTypeBean> data;

    public PaymentTypeResponse() {

    }

    public PaymentTypeResponse(String status, String message) {
        super(status, message);
    }

    public List<PaymentTypeBean> getData() {
        return data;
    }

    public void setData(List<PaymentTypeBean> data) {
        this.data = data;
    }
}
