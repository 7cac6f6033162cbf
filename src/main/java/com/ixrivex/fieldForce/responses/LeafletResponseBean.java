/*
 * Maps Long keys to LeafletBean values under "data", with status and message coming from
 * ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LeafletResponseBean extends ResponseBean {

    /**
     * JSON object keys are strings, so Jackson writes each Long key as its decimal text, for
     * example 42 becomes "42", and parses it back to a Long on read.
     */
    private Map<Long, LeafletBean> data;

    public LeafletResponseBean() {

    }

    public LeafletResponseBean(String status, String message) {
        super(status, message);
    }

    public Map<Long, LeafletBean> getData() {
        return data;
    }

    public void setData(Map<Long, LeafletBean> data) {
        this.data = data;
    }
}
