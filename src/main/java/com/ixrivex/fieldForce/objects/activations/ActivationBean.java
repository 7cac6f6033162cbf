/*
 * Extends ItemBean with an activation's validity window, its covered item ids and its nested
 * packages. Jackson fills it through the no-argument constructor and setters, skips unknown keys
 * and drops null fields when writing. The data nests in one direction: activation, then package,
 * then offer, then offer item.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An activation (out-of-store promoter sell-out campaign): an item-like entry (id, name,
 * altName) valid from fromDate to toDate, the item ids it covers and its packages with their
 * offers. Kept in ActivationsDB.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationBean extends ItemBean implements Serializable {

    /**
     * Stored as given; nothing here checks that fromDate comes before toDate or compares either
     * with the current date.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Integer ids, the same type as ActivationPackageBean.itemId.
     */
    private List<Integer> itemIds;
    private List<ActivationPackageBean> packages;

    public ActivationBean() {
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Integer> itemIds) {
        this.itemIds = itemIds;
    }

    public List<ActivationPackageBean> getPackages() {
        return packages;
    }

    public void setPackages(List<ActivationPackageBean> packages) {
        this.packages = packages;
    }
}
