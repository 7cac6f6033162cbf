/*
 * Response wrapper carrying one CheckListsBean under "data", with the status and message handled
 * by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.checkList.CheckListsBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckListResponseBean extends ResponseBean{

    private CheckListsBean data;

    public CheckListResponseBean(){
        super();
    }

    /**
     * Fills only status and message; data is left null, and the NON_NULL rule keeps it out of the
     * JSON.
     */
    public CheckListResponseBean(String status,String message){
        super(status,message);
    }

    public CheckListsBean getData() {
        return data;
    }

    public void setData(CheckListsBean data) {
        this.data = data;
    }
}
