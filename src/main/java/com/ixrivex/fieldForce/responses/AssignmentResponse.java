/*
 * Response wrapper for a single AssignmentBean under "data"; AssignmentsResponse carries a list of
 * the same type.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentResponse extends ResponseBean implements Serializable {
    /**
     * Jackson reaches this private field through getData and setData, which give the JSON property
     * its name "data".
     */
    private AssignmentBean data;

    public AssignmentResponse(){
        super();
    }

    public AssignmentResponse(String status,String message){
        super(status,message);
    }

    public AssignmentBean getData() {
        return data;
    }

    public void setData(AssignmentBean data) {
        this.data = data;
    }
}
