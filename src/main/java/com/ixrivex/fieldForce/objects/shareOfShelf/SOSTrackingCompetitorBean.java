/*
 * Holds one competitor's last share-of-shelf measurement as Jackson reads it: the competitor id
 * within the definition and the value as BigDecimal. It has no unit id.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The value last measured for one competitor of a share-of-shelf definition.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SOSTrackingCompetitorBean implements Serializable {

    private Integer shareOfShelfCompetitorId;
    /**
     * Null when the JSON has no value; null is then also left out on writing.
     */
    private BigDecimal value;

    public SOSTrackingCompetitorBean() {
    }

    public Integer getShareOfShelfCompetitorId() {
        return shareOfShelfCompetitorId;
    }

    public void setShareOfShelfCompetitorId(Integer shareOfShelfCompetitorId) {
        this.shareOfShelfCompetitorId = shareOfShelfCompetitorId;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
