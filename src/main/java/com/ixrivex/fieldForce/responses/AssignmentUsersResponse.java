/*
 * Response wrapper returning a list of AssignmentUserBean entries under "data", next to the status
 * and message kept by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.notification.AssignmentUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * NON_NULL drops data from the output when no list was set, and unknown incoming properties are
 * ignored rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentUsersResponse extends ResponseBean implements Serializable {

    private List<AssignmentUserBean> data;

    public AssignmentUsersResponse(){
        super();
    }

    public AssignmentUsersResponse(String status,String message){
        super(status,message);
    }

    public List<AssignmentUserBean> getData() {
        return data;
    }

    public void setData(List<AssignmentUserBean> data) {
        this.data = data;
    }
}
