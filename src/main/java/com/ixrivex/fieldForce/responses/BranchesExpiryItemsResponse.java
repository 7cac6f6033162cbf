/*
 * Response wrapper carrying one BranchesExpiries object under "data", with the status and message
 * from ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.trackingExpires.BranchesExpiries;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesExpiryItemsResponse extends ResponseBean {

    private BranchesExpiries data;

    public BranchesExpiryItemsResponse(){
        super();
    }
    /**
     * Builds a reply without payload; NON_NULL then keeps data out of the JSON, and ignoreUnknown
     * lets extra incoming properties pass on read.
     */
    public BranchesExpiryItemsResponse(String status, String message){
        super(status,message);
    }

    public BranchesExpiries getData() {
        return data;
    }

    public void setData(BranchesExpiries data) {
        this.data = data;
    }
}
