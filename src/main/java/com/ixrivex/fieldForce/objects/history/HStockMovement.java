/*
 * Binds one promoter stock movement from visit history: the promotion as id and name, the movement
 * type name, a quantity and a preformatted creation date. Unknown keys are ignored and null fields
 * are not written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A promoter stock movement of a visit in history: the promotion (campaign) it belongs to, the
 * movement type, the quantity and the creation date as received, already formatted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HStockMovement implements Serializable {

    /**
     * Holds the promotion's id, paired with promotionName; compare it with equals since it is
     * boxed.
     */
    private Integer promotion;
    private String promotionName;
    private String movementTypeName;
    /**
     * This class keeps no sign rule; the direction of the movement is carried as text in
     * movementTypeName.
     */
    private Integer quantity;
    private String creationDateFormatted;

    public HStockMovement() {
    }

    public Integer getPromotion() {
        return promotion;
    }

    public void setPromotion(Integer promotion) {
        this.promotion = promotion;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getMovementTypeName() {
        return movementTypeName;
    }

    public void setMovementTypeName(String movementTypeName) {
        this.movementTypeName = movementTypeName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getCreationDateFormatted() {
        return creationDateFormatted;
    }

    public void setCreationDateFormatted(String creationDateFormatted) {
        this.creationDateFormatted = creationDateFormatted;
    }
}
