/*
 * Response envelope for a DriverBean list exposed as "data", plus ResponseBean's status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DriversResponse extends ResponseBean implements Serializable {

    private List<DriverBean> data;

    public DriversResponse() {

    }

    public DriversResponse(String status, String message) {
        super(status, message);
    }

    /**
     * Returns the stored list itself, or null when nothing was set or the incoming JSON had no
     * "data" key.
     */
    public List<DriverBean> getData() {
        return data;
    }

    public void setData(List<DriverBean> data) {
        this.data = data;
    }
}
