/*
 * Wraps the reply that maps each company brand to the brands competing with it; the status and
 * message go to the parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reply of mobile/portfolio-management/company-brands-competitor: per company brand id, the ids
 * of its competitor brands.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrandCompetitorsResponse extends ResponseBean implements Serializable {

    /**
     * Null when the reply has no data key. The text keys are converted to Long, and a brand with
     * no competitors may come as an empty list.
     */
    private Map<Long, List<Long>> data;

    public BrandCompetitorsResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving data null.
     */
    public BrandCompetitorsResponse(String status, String message) {
        super(status, message);
    }

    public Map<Long, List<Long>> getData() {
        return data;
    }

    public void setData(Map<Long, List<Long>> data) {
        this.data = data;
    }
}
