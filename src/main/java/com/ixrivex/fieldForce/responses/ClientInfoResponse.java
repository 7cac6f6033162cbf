/*
 * Response wrapper carrying one ClientInfoDB under "data"; AddNewClientDynamicFormResponse wraps
 * the same type with the same JSON shape.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.database.ClientInfoDB;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientInfoResponse extends ResponseBean implements Serializable {

    /**
     * Holds the reference passed to setData, so changes made to that object before serialization
     * appear in the output.
     */
    private ClientInfoDB data;

    public ClientInfoResponse(){
        super();
    }

    public ClientInfoResponse(String status,String message){
        super(status,message);
    }

    public ClientInfoDB getData() {
        return data;
    }

    public void setData(ClientInfoDB data) {
        this.data = data;
    }
}
