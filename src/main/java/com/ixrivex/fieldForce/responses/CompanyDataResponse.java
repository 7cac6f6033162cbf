/*
 * Response wrapper carrying one CompanyData object under "data", beside the inherited status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.CompanyData;

import java.io.Serializable;

/**
 * Unknown incoming properties are ignored instead of failing the read, and a null data is left out
 * when the response is written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanyDataResponse extends ResponseBean implements Serializable {

    private CompanyData data;

    public CompanyDataResponse(){
        super();
    }

    public CompanyDataResponse(String status,String message){
        super(status,message);
    }

    public CompanyData getData() {
        return data;
    }

    public void setData(CompanyData data) {
        this.data = data;
    }
}
