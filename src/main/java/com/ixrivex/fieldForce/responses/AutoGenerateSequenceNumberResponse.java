/*
 * Response wrapper carrying one AutoGenerateSequenceNumberBean under "data", with the inherited
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.AutoGenerateSequenceNumberBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutoGenerateSequenceNumberResponse extends ResponseBean implements Serializable {

    /**
     * Declared without an access modifier, so code in the same package can read or assign it
     * directly without setData; the JSON still uses the name "data".
     */
    AutoGenerateSequenceNumberBean data;

    public AutoGenerateSequenceNumberResponse(){
        super();
    }

    public AutoGenerateSequenceNumberResponse(String status,String message){
        super(status,message);
    }

    public AutoGenerateSequenceNumberBean getData() {
        return data;
    }

    public void setData(AutoGenerateSequenceNumberBean data) {
        this.data = data;
    }
}
