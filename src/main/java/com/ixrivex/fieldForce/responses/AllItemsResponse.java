/*
 * Response wrapper that places one AllItems object under "data", beside the inherited status and
 * message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.allItems.AllItems;

import java.io.Serializable;

/**
 * ignoreUnknown lets deserialization succeed when the JSON has properties that neither this class
 * nor its parent declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AllItemsResponse extends ResponseBean implements Serializable {

    private AllItems data;

    public AllItemsResponse(){
        super();
    }

    public AllItemsResponse(String status,String message){
        super(status,message);
    }

    public AllItems getData() {
        return data;
    }

    public void setData(AllItems data) {
        this.data = data;
    }
}
