/*
 * Wraps a CurrenciesObj list under the JSON key "data", next to the status and message kept by
 * ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CurrenciesResponse extends ResponseBean implements Serializable {

    /**
     * Declared as ArrayList, so Jackson builds an ArrayList when reading; if it is left null, the
     * key is dropped when writing.
     */
    private ArrayList<CurrenciesObj> data;

    public CurrenciesResponse() {

    }

    public CurrenciesResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<CurrenciesObj> getData() {
        return data;
    }

    public void setData(ArrayList<CurrenciesObj> data) {
        this.data = data;
    }
}
