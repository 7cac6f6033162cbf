/*
 * Wraps one EmployeeBean, not a list, as the JSON "data" value, next to ResponseBean's status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.EmployeeBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmployeeDataResponse extends ResponseBean implements Serializable {

    /**
     * A single bean here, so Jackson expects the JSON "data" value to be an object rather than an
     * array.
     */
    private EmployeeBean data;

    public EmployeeDataResponse() {

    }

    public EmployeeDataResponse(String status, String message) {
        super(status, message);
    }

    public EmployeeBean getData() {
        return data;
    }

    public void setData(EmployeeBean data) {
        this.data = data;
    }

}
