/*
 * Response wrapper carrying a single ClientInfoDB under "data", read and written by Jackson along
 * with the status fields inherited from ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.database.ClientInfoDB;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddNewClientDynamicFormResponse extends ResponseBean implements Serializable {

    private ClientInfoDB data;

    public AddNewClientDynamicFormResponse(){
        super();
    }

    /**
     * Builds a reply without payload: status and message go to the parent constructor, data stays
     * null, and NON_NULL leaves it out of the JSON.
     */
    public AddNewClientDynamicFormResponse(String status,String message){
        super(status,message);
    }

    public ClientInfoDB getData() {
        return data;
    }

    public void setData(ClientInfoDB data) {
        this.data = data;
    }
}
