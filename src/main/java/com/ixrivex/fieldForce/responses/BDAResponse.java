/*
 * Response wrapper holding one BDAData object under the JSON key "data", alongside the status and
 * message handled by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.bda.BDAData;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDAResponse extends ResponseBean {

    private BDAData data;

    public BDAResponse(){
        super();
    }
    /**
     * Builds a reply that carries only status and message; data stays null and is therefore absent
     * from the serialized JSON.
     */
    public BDAResponse(String status,String message){
        super(status,message);
    }

    public BDAData getData() {
        return data;
    }

    public void setData(BDAData data) {
        this.data = data;
    }
}
