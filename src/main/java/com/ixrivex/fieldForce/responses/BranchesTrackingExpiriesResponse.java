/*
 * Response wrapper whose "data" maps Integer keys to lists of ExpiryBean, next to the status and
 * message held by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.trackingExpires.ExpiryBean;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesTrackingExpiriesResponse extends ResponseBean {

    /**
     * A key whose list is empty is still written, as an empty array; NON_NULL drops only a map
     * that is null as a whole.
     */
    private Map<Integer,List<ExpiryBean>> data;

    public BranchesTrackingExpiriesResponse(){
        super();
    }
    public BranchesTrackingExpiriesResponse(String status,String message){
      super(status,message);
    }

    public Map<Integer, List<ExpiryBean>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<ExpiryBean>> data) {
        this.data = data;
    }
}
