/*
 * Response envelope whose "data" property is a list of DynamicFormCustomerBean, combined with
 * ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the read, and null fields,
 * including an unset data list, are not written out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DynamicCustomerFormResponse extends ResponseBean implements Serializable {

    private List<DynamicFormCustomerBean> data;

    public DynamicCustomerFormResponse() {

    }

    public DynamicCustomerFormResponse(String status, String message) {
        super(status, message);
    }

    public List<DynamicFormCustomerBean> getData() {
        return data;
    }

    public void setData(List<DynamicFormCustomerBean> data) {
        this.data = data;
    }
}
