/*
 * Response wrapper returning a list of CatalogueImagesBean entries under "data", with the
 * inherited status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueImagesBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogueImagesResponse extends ResponseBean implements Serializable {

    /**
     * A null list and an empty list give different JSON: a null list omits "data" because of
     * NON_NULL, while an empty list writes "data": [].
     */
    private List<CatalogueImagesBean> data;

    public CatalogueImagesResponse(){
        super();
    }

    public CatalogueImagesResponse(String status,String message){
        super(status,message);
    }

    public List<CatalogueImagesBean> getData() {
        return data;
    }

    public void setData(List<CatalogueImagesBean> data) {
        this.data = data;
    }
}
