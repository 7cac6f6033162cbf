/*
 * Pairs a hierarchy id with products keyed by a Long id, as a plain bean that can go through Java
 * serialization.
 */
package com.ixrivex.fieldForce.objects.allItems;

import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class AllItems implements Serializable {


    private Integer itemHierarchyId;
    
    /**
     * LinkedHashMap keeps products in insertion order; the getter returns this live map, so
     * callers' edits change this object, and calling the setter swaps in another map along with
     * whatever ordering that map has.
     */
    private Map<Long, ProductObj> itemMobileBeansMap = new LinkedHashMap<>();

    
    public Map<Long, ProductObj> getItemMobileBeansMap() {
        return itemMobileBeansMap;
    }

    public void setItemMobileBeansMap(Map<Long, ProductObj> itemMobileBeansMap) {
        this.itemMobileBeansMap = itemMobileBeansMap;
    }

    public Integer getItemHierarchyId() {
        return itemHierarchyId;
    }

    public void setItemHierarchyId(Integer itemHierarchyId) {
        this.itemHierarchyId = itemHierarchyId;
    }

}
