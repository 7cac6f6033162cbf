/*
 * Holds a capacity value tied to both an item and a placement, as a Jackson bean that skips
 * unknown JSON properties on read and omits null fields on write.
 */
package com.ixrivex.fieldForce.objects.shelfCapacity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitShelfCapacityBean implements Serializable {
    private Long itemId;
    /**
     * An Integer, unlike the Long item id, so placement ids are limited to the int range when
     * read.
     */
    private Integer placementId;
    /**
     * Null until set; a null capacity is dropped from written JSON rather than sent as zero.
     */
    private Integer capacity;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }
}
