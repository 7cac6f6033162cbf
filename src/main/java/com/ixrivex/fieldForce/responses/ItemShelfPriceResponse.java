/*
 * Wraps the current shelf prices the server returns per item, along with the status and message
 * kept by the parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply of mobile/items/current-shelf-price: per item id, its current shelf price as text, either
 * one price or a "min-max" range.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemShelfPriceResponse extends ResponseBean implements Serializable {

    /**
     * The values stay strings so that both forms fit; whoever reads them has to allow for the
     * range form before parsing a number.
     */
    private Map<Long, String> data;

    public ItemShelfPriceResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving data null.
     */
    public ItemShelfPriceResponse(String status, String message) {
        super(status, message);
    }

    public Map<Long, String> getData() {
        return data;
    }

    public void setData(Map<Long, String> data) {
        this.data = data;
    }
}
