/*
 * Holds a price list with its id and the item prices as Jackson reads them, plus a map from item
 * id to PriceObj for lookup. Setting priceListItems does not fill the map, so the map stays null
 * until setProductsPriceMap is called.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A price list (from erp/getPriceList) with its item prices. productsPriceMap, keyed by item
 * id, is built on the device from priceListItems.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceList implements Serializable {

    private Long id;
    private List<PriceObj> priceListItems;
    /**
     * As JSON its Long keys are written as text, and Jackson reads them back as Long.
     */
    private Map<Long, PriceObj> productsPriceMap;

    public PriceList() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<PriceObj> getPriceListItems() {
        return priceListItems;
    }

    public void setPriceListItems(List<PriceObj> priceListItems) {
        this.priceListItems = priceListItems;
    }

    public Map<Long, PriceObj> getProductsPriceMap() {
        return productsPriceMap;
    }

    public void setProductsPriceMap(Map<Long, PriceObj> productsPriceMap) {
        this.productsPriceMap = productsPriceMap;
    }
}
