/*
 * Holds expiry-settings data as a JSON-mapped object: a Boolean flag plus two maps of the same
 * nested shape. Jackson skips unknown JSON properties when reading and leaves out null fields when
 * writing, so a flag or map that was never set does not appear in the output.
 */
package com.ixrivex.fieldForce.objects.trackingExpires;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchesExpiries {

    public Boolean isHasExpirySettings() {
        return hasExpirySettings;
    }

    private Boolean hasExpirySettings;
    /**
     * Both maps run from an outer Integer key to an inner Integer key to a list of Long values.
     * The setters store the given map itself without copying it, so the caller and this object
     * share one instance.
     */
    private Map<Integer, Map<Integer, List<Long>>> itemListedMap;
    private Map<Integer, Map<Integer, List<Long>>> itemNotListedMap;

    public BranchesExpiries() {
    }

    public Map<Integer, Map<Integer, List<Long>>> getItemListedMap() {
        return itemListedMap;
    }

    public void setHasExpirySettings(Boolean hasExpirySettings) {
        this.hasExpirySettings = hasExpirySettings;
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
