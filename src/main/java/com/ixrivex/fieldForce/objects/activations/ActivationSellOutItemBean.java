/*
 * Holds one sold-out item inside an activation visit, carried as JSON through Jackson: unknown
 * incoming properties are skipped and null fields are left out of output. The item's id is set
 * only through the setId override, which passes it to ItemBean and also copies it into itemId.
 * Offer lines are held in two separate lists plus a keyed map that is marked @JsonIgnore, so the
 * map lives only in memory.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationSellOutItemBean extends ItemBean implements Serializable {

    private Long itemId;
    private String itemName;
    private BigDecimal quantity;
    /**
     * Serialized list of offer lines, independent of offerItems below; each list has its own
     * setter and nothing here copies one into the other.
     */
    private List<ActivationSellOutOfferItemBean> offerItemBeans;
    /**
     * Insertion-ordered lookup of offer lines by Long key, skipped by Jackson; nothing in this
     * class fills it from either list, so it stays null until setOfferItemHashMap is called.
     */
    @JsonIgnore
    private LinkedHashMap<Long, ActivationSellOutOfferItemBean> offerItemHashMap;
    private List<ActivationSellOutOfferItemBean> offerItems;
    private String comment;
    /**
     * Boxed, so an unset package id stays null and is dropped from JSON output.
     */
    private Integer packageId;

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    /**
     * itemId has no setter of its own, so this override is where it gets its value: after
     * setId(42), super.setId receives 42 and getItemId also returns 42.
     */
    @Override
    public void setId(Long id) {
        super.setId(id);
        this.itemId = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public List<ActivationSellOutOfferItemBean> getOfferItems() {
        return offerItems;
    }

    public void setOfferItems(List<ActivationSellOutOfferItemBean> offerItems) {
        this.offerItems = offerItems;
    }

    public LinkedHashMap<Long, ActivationSellOutOfferItemBean> getOfferItemHashMap() {
        return offerItemHashMap;
    }

    public void setOfferItemHashMap(
            LinkedHashMap<Long, ActivationSellOutOfferItemBean> offerItemHashMap) {
        this.offerItemHashMap = offerItemHashMap;
    }

    public List<ActivationSellOutOfferItemBean> getOfferItemBeans() {
        return offerItemBeans;
    }

    public void setOfferItemBeans(List<ActivationSellOutOfferItemBean> offerItemBeans) {
        this.offerItemBeans = offerItemBeans;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
