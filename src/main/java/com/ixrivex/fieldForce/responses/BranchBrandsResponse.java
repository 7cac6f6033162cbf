/*
 * Wraps the reply that maps each client branch to its brand ids; the status and message go to the
 * parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reply of v1/merchandiserService/getUserClientsBrands: per client branch id, the ids of the
 * brands it deals in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchBrandsResponse extends ResponseBean implements Serializable {

    /**
     * Null when the reply has no data key. JSON object keys are text, so Jackson converts them to
     * Integer, and a non-numeric key makes deserialisation fail.
     */
    private Map<Integer, List<Long>> data;

    public BranchBrandsResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving data null.
     */
    public BranchBrandsResponse(String status, String message) {
        super(status, message);
    }

    public Map<Integer, List<Long>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<Long>> data) {
        this.data = data;
    }
}
