/*
 * Holds stock settings as a JSON-bound bean: a settings flag plus two nested lookups, each running
 * from an integer key to a second integer key to a list of long ids. Jackson skips unknown
 * incoming properties and leaves null maps out of the output.
 */
package com.ixrivex.fieldForce.objects.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesStock {
    /**
     * Primitive, so it starts false and is never null; the getter hands it back boxed.
     */
    private boolean hasStockSettings = false;
    private Map<Integer,  Map<Integer, List<Long>>> itemListedMap;
    private Map<Integer,  Map<Integer, List<Long>>> itemNotListedMap;

    public Boolean isHasStockSettings() {
        return hasStockSettings;
    }

    public void setHasStockSettings(Boolean hasStockSettings) {
        this.hasStockSettings = hasStockSettings;
    }

    public Map<Integer, Map<Integer, List<Long>>> getItemListedMap() {
        return itemListedMap;
    }

    public void setItemListedMap(Map<Integer, Map<Integer, List<Long>>> itemListedMap) {
        this.itemListedMap = itemListedMap;
    }

    public Map<Integer, Map<Integer, List<Long>>> getItemNotListedMap() {
        return itemNotListedMap;
    }

    public void setItemNotListedMap(Map<Integer, Map<Integer, List<Long>>> itemNotListedMap) {
        this.itemNotListedMap = itemNotListedMap;
    }
}
