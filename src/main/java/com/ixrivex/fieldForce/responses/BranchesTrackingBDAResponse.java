/*
 * Response wrapper whose "data" maps an Integer key to a list of BDATrackingBean entries,
 * serialized by Jackson next to the inherited status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.bda.BDATrackingBean;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesTrackingBDAResponse extends ResponseBean {

    /**
     * Integer keys are written as JSON strings and parsed back: key 5 appears as "5" in the
     * output, and getData().get(5) finds it again after reading.
     */
    private Map<Integer, List<BDATrackingBean>> data;

    public BranchesTrackingBDAResponse(){
        super();
    }

    public BranchesTrackingBDAResponse(String status, String message){
        super(status,message);
    }


    public Map<Integer, List<BDATrackingBean>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<BDATrackingBean>> data) {
        this.data = data;
    }
}
