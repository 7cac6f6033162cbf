/*
 * Pairs a placement id with a list of long item ids and exposes that list as the children of an
 * expandable parent, on top of the fields inherited from ItemBean.
 */
package com.ixrivex.fieldForce.objects.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlacementStockBean extends ItemBean implements Parent<Long> {

    private Integer placementId;
    private List<Long> itemIds;

    public PlacementStockBean() {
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
     * Returns the itemIds field itself, so the children are exactly the ids set here, and a null
     * list stays null.
     */
    @Override
    public List<Long> getChildList() {
        return itemIds;
    }

    /**
     * Fixed at true for every instance.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
