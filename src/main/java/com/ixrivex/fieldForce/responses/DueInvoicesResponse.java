/*
 * Carries a list of DueInvoiceBean under the JSON key "data", beside the status and message
 * ResponseBean handles.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.DueInvoiceBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DueInvoicesResponse extends ResponseBean implements Serializable {

    private List<DueInvoiceBean> data;

    public DueInvoicesResponse() {

    }

    /**
     * Builds a response with only status and message; data remains null and is left out of the
     * JSON because of NON_NULL.
     */
    public DueInvoicesResponse(String status, String message) {
        super(status, message);
    }

    public List<DueInvoiceBean> getData() {
        return data;
    }

    public void setData(List<DueInvoiceBean> data) {
        this.data = data;
    }
}
