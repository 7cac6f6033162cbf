/*
 * Adds no fields or behaviour to VisitCompetitorBean. It only gives history replies their own
 * type, and Jackson maps it through the inherited properties, skipping unknown keys and leaving
 * out nulls.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;

import java.io.Serializable;

/**
 * A competitor activity of a visit in history. It is the history copy of its twin
 * VisitCompetitorBean, the competitor record sent with the visit, and has the same shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitCompetitorBean extends VisitCompetitorBean implements Serializable {

    public HVisitCompetitorBean() {
    }
}
