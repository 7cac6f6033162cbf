/*
 * Wraps a list of sell-out beans as a serializable request body, and Jackson omits the list when
 * it is null. Only the default constructor exists, so the list is filled through setSellOuts.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncSellOutParam implements Serializable {

    private List<SellOutBean> sellOuts;

    public List<SellOutBean> getSellOuts() {
        return sellOuts;
    }

    public void setSellOuts(List<SellOutBean> sellOuts) {
        this.sellOuts = sellOuts;
    }

}
