/*
 * Response wrapper that returns the bank list under the JSON key "banks" rather than "data",
 * beside the inherited status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BanksResponse extends ResponseBean implements Serializable {

    /**
     * Typed as ArrayList rather than List, so setBanks accepts only an ArrayList, and Jackson
     * builds an ArrayList when reading.
     */
    private ArrayList<BanksObj> banks;

    public BanksResponse(){
        super();
    }

    public BanksResponse(String status,String message){
        super(status,message);
    }

    public ArrayList<BanksObj> getBanks() {
        return banks;
    }

    public void setBanks(ArrayList<BanksObj> banks) {
        this.banks = banks;
    }
}
