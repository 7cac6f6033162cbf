/*
 * Holds one top selling item's id, code, name and company code. It is read from JSON with unknown
 * keys ignored, and null fields are omitted on write.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One of a branch's top selling items (from mobile/erp/branches/{id}/top-selling-items).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopSellingItemsBean implements Serializable {

    /**
     * The item id lives in a field named item, so its JSON key is item, not itemId as in
     * CampaignSkuBean.
     */
    private Long item;
    private String itemCode;
    private String itemName;
    private String companyCode;

    public TopSellingItemsBean() {
    }

    public Long getItem() {
        return item;
    }

    public void setItem(Long item) {
        this.item = item;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}
