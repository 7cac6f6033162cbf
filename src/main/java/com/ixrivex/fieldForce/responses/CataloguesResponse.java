/*
 * Response wrapper returning a list of CatalogueBean entries under "data", alongside the inherited
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CataloguesResponse extends ResponseBean implements Serializable {

    private List<CatalogueBean> data;

    /**
     * Jackson calls this no-argument constructor before it fills data, so the constructor must
     * stay for the class to be read from JSON.
     */
    public CataloguesResponse(){
        super();
    }

    public CataloguesResponse(String status,String message){
        super(status,message);
    }

    public List<CatalogueBean> getData() {
        return data;
    }

    public void setData(List<CatalogueBean> data) {
        this.data = data;
    }
}
