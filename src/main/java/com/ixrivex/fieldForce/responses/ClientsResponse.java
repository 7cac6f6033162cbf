/*
 * Response wrapper returning a list of StoreInfoBean entries under "data", next to the status and
 * message kept by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientsResponse extends ResponseBean implements Serializable {

    private List<StoreInfoBean> data;

    public ClientsResponse(){
        super();
    }

    /**
     * Builds a reply with only status and message; setData must be called afterwards for the list
     * to appear in the JSON.
     */
    public ClientsResponse(String status,String message){
        super(status,message);
    }

    public List<StoreInfoBean> getData() {
        return data;
    }

    public void setData(List<StoreInfoBean> data) {
        this.data = data;
    }
}
