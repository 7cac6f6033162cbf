/*
 * Response that returns two lists together, AssignmentPriorityBean entries under "priorities" and
 * AssignmentStatusBean entries under "statuses", and has no "data" property; status and message
 * come from ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentDataResponse extends ResponseBean implements Serializable {
    /**
     * Each list is written or left out on its own: if only priorities is set, the JSON holds
     * "priorities" and omits "statuses" because of NON_NULL.
     */
    private List<AssignmentPriorityBean> priorities;
    private List<AssignmentStatusBean> statuses;

    public AssignmentDataResponse(){
        super();
    }

    public AssignmentDataResponse(String status,String message){
        super(status,message);
    }

    public List<AssignmentPriorityBean> getPriorities() {
        return priorities;
    }

    public void setPriorities(List<AssignmentPriorityBean> priorities) {
        this.priorities = priorities;
    }

    public List<AssignmentStatusBean> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<AssignmentStatusBean> statuses) {
        this.statuses = statuses;
    }
}
