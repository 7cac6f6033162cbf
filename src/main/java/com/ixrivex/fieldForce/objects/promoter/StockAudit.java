/*
 * Plain serializable holder for one stock-audit entry: an SKU campaign id, an end quantity, and
 * the names and id of a promotion and movement type. It has no behaviour beyond getters and
 * setters.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockAudit implements Serializable {

    /**
     * All fields are boxed or String, so each may be null when it is missing from the input.
     */
    private Integer skuCampaignId;
    private Long endQuantity;
    /**
     * movementTypeId is held as a String, not a number.
     */
    private String promotionName, movementTypeId, movementTypeName;

    /**
     * Needed by Jackson to construct the object before it sets fields.
     */
    public StockAudit() {
    }

    /**
     * Sets only the id and the quantity. The promotion and movement-type names stay null until
     * their setters are called.
     */
    public StockAudit(Integer skuCampaignId, Long endQuantity) {
        this.skuCampaignId = skuCampaignId;
        this.endQuantity = endQuantity;
    }

    public Integer getSkuCampaignId() {
        return skuCampaignId;
    }

    public void setSkuCampaignId(Integer skuCampaignId) {
        this.skuCampaignId = skuCampaignId;
    }

    public Long getEndQuantity() {
        return endQuantity;
    }

    public void setEndQuantity(Long endQuantity) {
        this.endQuantity = endQuantity;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getMovementTypeId() {
        return movementTypeId;
    }

    public void setMovementTypeId(String movementTypeId) {
        this.movementTypeId = movementTypeId;
    }

    public String getMovementTypeName() {
        return movementTypeName;
    }

    public void setMovementTypeName(String movementTypeName) {
        this.movementTypeName = movementTypeName;
    }
}
