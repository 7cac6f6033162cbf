/*
 * Response wrapper whose "data" maps Integer keys to lists of SOSTrackingBean, sent with the
 * status and message held by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.shareOfShelf.SOSTrackingBean;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesTrackingSOSResponse extends ResponseBean {

    /**
     * setData keeps the caller's map reference, so entries added to that map later appear in this
     * response when it is serialized.
     */
    private Map<Integer,List<SOSTrackingBean>> data;

    public BranchesTrackingSOSResponse(){
        super();
    }

    public BranchesTrackingSOSResponse(String status, String message){
        super(status,message);
    }

    public Map<Integer, List<SOSTrackingBean>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<SOSTrackingBean>> data) {
        this.data = data;
    }
}
