/*
 * Carries one IncentivePointBean as the JSON "data" object, together with ResponseBean's status
 * and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.IncentivePointBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncentivePointsResponse extends ResponseBean implements Serializable {

    private IncentivePointBean data;

    public IncentivePointsResponse() {

    }

    public IncentivePointsResponse(String status, String message) {
        super(status, message);
    }

    /**
     * Returns null when no data was set, for example on a response built only from status and
     * message.
     */
    public IncentivePointBean getData() {
        return data;
    }

    public void setData(IncentivePointBean data) {
        this.data = data;
    }
}
