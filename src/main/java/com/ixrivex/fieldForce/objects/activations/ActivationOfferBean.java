/*
 * Sits between a package and the items it hands out: each offer is held in its package's offers
 * list, also names that package by id, and holds its items as ActivationOfferItemBean entries.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * An offer of an activation package: its name, the package it belongs to and the items it gives.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationOfferBean implements Serializable {

    private String name;
    /**
     * A second link back to the owning package besides the list the offer lives in; nothing here
     * keeps the two in agreement.
     */
    private Integer activationPackageId;
    /**
     * Null when absent from the JSON.
     */
    private List<ActivationOfferItemBean> offerItems;

    public ActivationOfferBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getActivationPackageId() {
        return activationPackageId;
    }

    public void setActivationPackageId(Integer activationPackageId) {
        this.activationPackageId = activationPackageId;
    }

    public List<ActivationOfferItemBean> getOfferItems() {
        return offerItems;
    }

    public void setOfferItems(List<ActivationOfferItemBean> offerItems) {
        this.offerItems = offerItems;
    }
}
