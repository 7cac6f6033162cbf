/*
 * Wraps the latest SKU audit values for a branch as a plain text-to-text map, along with the
 * parent bean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply of mobile/store-visit/latest/sku-audit: the branch's latest SKU audit values, keyed as
 * the product audit keeps them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LatestProductAuditResponse extends ResponseBean implements Serializable {

    /**
     * Both keys and values stay strings, so no conversion can fail here; the readers do the
     * interpreting.
     */
    private Map<String, String> data;

    public LatestProductAuditResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving data null.
     */
    public LatestProductAuditResponse(String status, String message) {
        super(status, message);
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
