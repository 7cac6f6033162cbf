/*
 * Response wrapper for a list of AssignmentBean objects under "data"; AssignmentResponse is the
 * single-object form of the same payload.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentsResponse extends ResponseBean implements Serializable {

    /**
     * setData stores the given list reference as it is, so later changes the caller makes to that
     * list show up in this response.
     */
    private List<AssignmentBean> data;

    public AssignmentsResponse(){
        super();
    }

    public AssignmentsResponse(String status,String message){
        super(status,message);
    }

    public List<AssignmentBean> getData() {
        return data;
    }

    public void setData(List<AssignmentBean> data) {
        this.data = data;
    }
}
