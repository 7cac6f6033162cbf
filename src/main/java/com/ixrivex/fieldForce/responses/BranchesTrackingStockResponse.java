/*
 * Response wrapper whose "data" maps Integer keys to lists of StockBean, next to the inherited
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.stock.StockBean;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesTrackingStockResponse extends ResponseBean {

    /**
     * On read, Jackson turns each string key such as "12" into the Integer 12, and a key that is
     * not a number makes deserialization fail.
     */
    private Map<Integer,List<StockBean>> data;

    public BranchesTrackingStockResponse(){
        super();
    }
    public BranchesTrackingStockResponse(String status, String message){
        super(status,message);
    }

    public Map<Integer, List<StockBean>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<StockBean>> data) {
        this.data = data;
    }
}
