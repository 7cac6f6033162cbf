/*
 * Carries one item's shelf capacity as a Jackson bean that skips unknown JSON properties on read
 * and leaves null fields out on write.
 */
package com.ixrivex.fieldForce.objects.shelfCapacity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShelfCapacityBean implements Serializable {
    private Long itemId;
    /**
     * Boxed, so a capacity that was never set stays null and is omitted from output instead of
     * being sent as zero.
     */
    private Integer shelfCapacity;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getShelfCapacity() {
        return shelfCapacity;
    }

    public void setShelfCapacity(Integer shelfCapacity) {
        this.shelfCapacity = shelfCapacity;
    }
}
