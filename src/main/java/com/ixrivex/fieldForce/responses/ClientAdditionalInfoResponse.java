/*
 * Response wrapper carrying one AdditionalClientInfoBean under "data", beside the status and
 * message from ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.clientInfo.AdditionalClientInfoBean;

import java.io.Serializable;

/**
 * Reading ignores properties the class does not declare, and writing skips any null property, so a
 * reply without payload has no "data" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientAdditionalInfoResponse extends ResponseBean implements Serializable {

    private AdditionalClientInfoBean data;

    public ClientAdditionalInfoResponse(){
        super();
    }

    public ClientAdditionalInfoResponse(String status,String message){
        super(status,message);
    }

    public AdditionalClientInfoBean getData() {
        return data;
    }

    public void setData(AdditionalClientInfoBean data) {
        this.data = data;
    }
}
