/*
 * Wraps a list of HStoreVisitBean under "data", which sets it apart from HStoreVisitResponse,
 * which carries one such bean under "visit".
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HistoryResponse extends ResponseBean implements Serializable {

    private List<HStoreVisitBean> data;

    public HistoryResponse() {

    }

    /**
     * Passes status and message up to ResponseBean, leaving data null so NON_NULL drops it from
     * the output.
     */
    public HistoryResponse(String status, String message) {
        super(status, message);
    }

    public List<HStoreVisitBean> getData() {
        return data;
    }

    public void setData(List<HStoreVisitBean> data) {
        this.data = data;
    }
}
