/*
 * Response envelope whose "data" property holds a list of ReasonBean, added to the status and
 * message that ResponseBean carries.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryReasonsResponse extends ResponseBean implements Serializable {

    private List<ReasonBean> data;

    public DeliveryReasonsResponse() {

    }

    /**
     * Hands both values straight to the ResponseBean constructor; data stays null, so NON_NULL
     * omits it when the object is written.
     */
    public DeliveryReasonsResponse(String status, String message) {
        super(status, message);
    }

    public List<ReasonBean> getData() {
        return data;
    }

    public void setData(List<ReasonBean> data) {
        this.data = data;
    }
}
