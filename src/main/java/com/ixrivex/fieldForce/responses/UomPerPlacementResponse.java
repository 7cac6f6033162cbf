/*
 * Wraps the reply that lists, per placement, the units counted there; the status and message go to
 * the parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reply of mobile/setup/section-type-units: per placement (section type) id, the ids of the units
 * counted there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UomPerPlacementResponse extends ResponseBean implements Serializable {

    /**
     * Null when the reply has no data key; the text keys are converted to Integer, and a
     * non-numeric key makes deserialisation fail.
     */
    private Map<Integer, List<Integer>> data;

    public UomPerPlacementResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving data null.
     */
    public UomPerPlacementResponse(String status, String message) {
        super(status, message);
    }

    public Map<Integer, List<Integer>> getData() {
        return data;
    }

    public void setData(Map<Integer, List<Integer>> data) {
        this.data = data;
    }
}
