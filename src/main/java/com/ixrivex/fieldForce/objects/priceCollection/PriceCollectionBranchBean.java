/*
 * Carries one branch's price-collection state: a currency id, a price-collection group id, and a
 * map of item beans keyed by a Long id. Unknown JSON properties are ignored, and null fields are
 * left out when the bean is serialized.
 */
package com.ixrivex.fieldForce.objects.priceCollection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceCollectionBranchBean implements Serializable {

    private Long currencyId;
    private Long priceCollectionGroupId;
    /**
     * JSON object keys arrive as strings, and Jackson parses them into the Long keys of this map
     * when reading.
     */
    private Map<Long, PriceCollectionBranchItemBean> mapOfLatestvalue;

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Long getPriceCollectionGroupId() {
        return priceCollectionGroupId;
    }

    public void setPriceCollectionGroupId(Long priceCollectionGroupId) {
        this.priceCollectionGroupId = priceCollectionGroupId;
    }

    public Map<Long, PriceCollectionBranchItemBean> getMapOfLatestvalue() {
        return mapOfLatestvalue;
    }

    public void setMapOfLatestvalue(Map<Long, PriceCollectionBranchItemBean> mapOfLatestvalue) {
        this.mapOfLatestvalue = mapOfLatestvalue;
    }
}
