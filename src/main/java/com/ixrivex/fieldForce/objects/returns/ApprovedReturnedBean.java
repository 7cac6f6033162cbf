/*
 * Pairs a visit return id with a quantity for JSON exchange, plus a submitVisit flag that lives
 * only in memory.
 */
package com.ixrivex.fieldForce.objects.returns;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApprovedReturnedBean implements Serializable {
    private Integer idVisitReturn;
    /**
     * Quantity is kept as text; nothing here parses or checks it as a number.
     */
    private String quantity;
    /**
     * Excluded from JSON in both directions, so a deserialized instance has submitVisit null until
     * the setter or the three-argument constructor supplies it.
     */
    @JsonIgnore
    private Boolean submitVisit;

    public ApprovedReturnedBean() {
    }

    public ApprovedReturnedBean(Integer idVisitReturn, String quantity, Boolean submitVisit) {
        this.idVisitReturn = idVisitReturn;
        this.quantity = quantity;
        this.submitVisit = submitVisit;
    }

    public Integer getIdVisitReturn() {
        return idVisitReturn;
    }

    public void setIdVisitReturn(Integer idVisitReturn) {
        this.idVisitReturn = idVisitReturn;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Boolean getSubmitVisit() {
        return submitVisit;
    }

    public void setSubmitVisit(Boolean submitVisit) {
        this.submitVisit = submitVisit;
    }
}
