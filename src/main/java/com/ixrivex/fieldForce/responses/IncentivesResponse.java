/*
 * Response envelope carrying an IncentiveBean list as "data", plus the status and message
 * inherited from ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentivesResponse extends ResponseBean implements Serializable {

    private List<IncentiveBean> data;

    public IncentivesResponse() {

    }

    public IncentivesResponse(String status, String message) {
        super(status, message);
    }

    /**
     * Gives back the stored list itself, so callers that modify it also change this response; it
     * is null when nothing was set.
     */
    public List<IncentiveBean> getData() {
        return data;
    }

    public void setData(List<IncentiveBean> data) {
        this.data = data;
    }
}
