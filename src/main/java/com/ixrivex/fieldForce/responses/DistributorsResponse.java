/*
 * Holds a DistributorBean list under the JSON key "data", with status and message inherited from
 * ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DistributorsResponse extends ResponseBean implements Serializable {

    private List<DistributorBean> data;

    public DistributorsResponse() {

    }

    public DistributorsResponse(String status, String message) {
        super(status, message);
    }

    public List<DistributorBean> getData() {
        return data;
    }

    /**
     * Stores the given list reference as is, so later edits by the caller show up in this
     * response; passing null removes "data" from serialized output.
     */
    public void setData(List<DistributorBean> data) {
        this.data = data;
    }
}
