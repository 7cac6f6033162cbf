/*
 * Carries sell-out results in two forms at once: a flat SellOutBean list as "data" and a map of
 * SellOutItemBean lists as "dataGroupingByDate", both next to ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HistorySellOutResponse extends ResponseBean implements Serializable {

    private ArrayList<SellOutBean> data;
    /**
     * Set independently of data, and nothing here keeps the two consistent. Keys are plain
     * strings, and HashMap gives no key order, so the JSON entries can come out in any order.
     */
    private HashMap<String, ArrayList<SellOutItemBean>> dataGroupingByDate;

    public HistorySellOutResponse() {

    }

    public HistorySellOutResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<SellOutBean> getData() {
        return data;
    }

    public void setData(ArrayList<SellOutBean> data) {
        this.data = data;
    }

    public HashMap<String, ArrayList<SellOutItemBean>> getDataGroupingByDate() {
        return dataGroupingByDate;
    }

    public void setDataGroupingByDate(HashMap<String, ArrayList<SellOutItemBean>> dataGroupingByDate) {
        this.dataGroupingByDate = dataGroupingByDate;
    }
}
