/*
 * Holds one item's last counted stock in a branch as Jackson reads it: a record id, the item id,
 * and a map from placement id to the StockUOM list for that placement. Unknown keys are skipped
 * and null fields are left out on writing.
 */
package com.ixrivex.fieldForce.objects.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The stock last counted for one item in a branch: per placement id, the quantities by unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockBean implements Serializable {

    private Integer id;
    private Long itemId;
    /**
     * JSON object keys are text, so Jackson reads each key back into an Integer placement id.
     */
    private Map<Integer, List<StockUOM>> mapPlacementUOM;

    public StockBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Map<Integer, List<StockUOM>> getMapPlacementUOM() {
        return mapPlacementUOM;
    }

    public void setMapPlacementUOM(Map<Integer, List<StockUOM>> mapPlacementUOM) {
        this.mapPlacementUOM = mapPlacementUOM;
    }
}
