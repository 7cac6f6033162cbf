/*
 * Holds one price-collection payload for JSON transfer: a currency id, a flag for using a default
 * list, and a list of item beans. Jackson skips unknown properties on read and leaves out null
 * fields on write, so any field left unset is absent from the output.
 */
package com.ixrivex.fieldForce.objects.priceCollection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceCollectionBean implements Serializable {

    private Long currencyId;
    private Boolean useDefaultList;
    /**
     * Stores the caller's list reference as given, and the getter hands back that same list, so
     * changes made through either side are visible here.
     */
    private List<PriceCollectionItemBean> priceCollectionItemMobileBeans;

    public PriceCollectionBean() {
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Boolean getUseDefaultList() {
        return useDefaultList;
    }

    public void setUseDefaultList(Boolean useDefaultList) {
        this.useDefaultList = useDefaultList;
    }

    public List<PriceCollectionItemBean> getPriceCollectionItemMobileBeans() {
        return priceCollectionItemMobileBeans;
    }

    public void setPriceCollectionItemMobileBeans(List<PriceCollectionItemBean> priceCollectionItemMobileBeans) {
        this.priceCollectionItemMobileBeans = priceCollectionItemMobileBeans;
    }
}
