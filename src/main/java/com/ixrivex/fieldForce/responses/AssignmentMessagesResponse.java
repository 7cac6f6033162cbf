/*
 * Response wrapper returning a list of AssignmentMessageBean items under "data", together with the
 * inherited status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentMessagesResponse extends ResponseBean implements Serializable {

    private List<AssignmentMessageBean> data;

    public AssignmentMessagesResponse(){
        super();
    }

    /**
     * Sets only status and message through ResponseBean; data stays null until setData is called,
     * and while null it is left out of the JSON.
     */
    public AssignmentMessagesResponse(String status,String message){
        super(status,message);
    }

    public List<AssignmentMessageBean> getData() {
        return data;
    }

    public void setData(List<AssignmentMessageBean> data) {
        this.data = data;
    }
}
