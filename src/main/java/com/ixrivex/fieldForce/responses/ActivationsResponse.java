/*
 * Response wrapper that puts one ActivationsDB object under the JSON key "data", next to the
 * status and message handled by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.ActivationsDB;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationsResponse extends ResponseBean implements Serializable {

    private ActivationsDB data;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills data from
     * JSON.
     */
    public ActivationsResponse(){
        super();
    }

    public ActivationsResponse(String status,String message){
        super(status,message);
    }

    public ActivationsDB getData() {
        return data;
    }

    public void setData(ActivationsDB data) {
        this.data = data;
    }
}
