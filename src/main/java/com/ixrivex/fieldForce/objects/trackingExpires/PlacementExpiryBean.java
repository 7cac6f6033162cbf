/*
 * Pairs a placement id with a list of item ids and offers that list as the children of an
 * expandable-list parent that always reports itself as initially expanded.
 */
package com.ixrivex.fieldForce.objects.trackingExpires;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlacementExpiryBean extends ItemBean implements Parent<Long> {

    private Integer placementId;
    private List<Long> itemIds;

    public PlacementExpiryBean() {
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    /**
     * Returns the stored list itself, so it is null until itemIds is set, and any change made
     * through it changes this bean.
     */
    @Override
    public List<Long> getChildList() {
        return itemIds;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

}
