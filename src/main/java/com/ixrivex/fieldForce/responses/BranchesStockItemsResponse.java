/*
 * Response wrapper carrying one BranchesStock object under "data", beside the inherited status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.stock.BranchesStock;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesStockItemsResponse extends ResponseBean {

    /**
     * Null until setData runs; while it is null, NON_NULL leaves the "data" key out of the
     * serialized response.
     */
    private BranchesStock data;

    public BranchesStockItemsResponse(){
        super();
    }
    public BranchesStockItemsResponse(String status, String message){
        super(status,message);
    }

    public BranchesStock getData() {
        return data;
    }

    public void setData(BranchesStock data) {
        this.data = data;
    }
}
