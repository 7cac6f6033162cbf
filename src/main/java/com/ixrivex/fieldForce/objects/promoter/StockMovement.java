/*
 * Records one stock movement: the item, quantity, promotion, movement type, family group and
 * creation time. It also exposes the creation time to date comparison through IComparatorDate.
 * movementType holds the numeric id, while movementTypes holds the full object used for display
 * names. The full constructor fills both, but each setter changes only its own one, so the two can
 * disagree after later updates.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockMovement implements Serializable, IComparatorDate {

    /**
     * Public field that also has a getter and setter, so it can be read or written either way.
     */
    public Long visitorAppId;
    private Long itemId, quantity, familyGroupTypeId;
    /**
     * movementType is the numeric id kept alongside the movementTypes object.
     */
    private Integer promotion, movementType;
    private Date creationDate;
    /**
     * Only the movementType id reaches JSON. After reading JSON this object is null, so
     * getMovementTypeDisplayName returns null.
     */
    @JsonIgnore
    private MovementTypes movementTypes;
    private String promotionName;

    public StockMovement() {
    }

    /**
     * movementType is taken from movementTypes.getId(). Passing null for movementTypes therefore
     * leaves both null rather than failing.
     */
    public StockMovement(Long itemId, Integer promotion, Long quantity, MovementTypes movementTypes, Date creationDate, Long familyGroupTypeId) {
        this.itemId = itemId;
        this.promotion = promotion;
        this.quantity = quantity;
        this.movementTypes = movementTypes;
        this.movementType = movementTypes != null ? movementTypes.getId() : null;
        this.creationDate = creationDate;
        this.familyGroupTypeId = familyGroupTypeId;
    }

    public Long getVisitorAppId() {
        return visitorAppId;
    }

    public void setVisitorAppId(Long visitorAppId) {
        this.visitorAppId = visitorAppId;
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

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getMovementType() {
        return movementType;
    }

    /**
     * Changes only the id. An attached movementTypes object is left as it was, so
     * getMovementTypeDisplayName may still report the previous type.
     */
    public void setMovementType(Integer movementType) {
        this.movementType = movementType;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public MovementTypes getMovementTypes() {
        return movementTypes;
    }

    /**
     * Does not update the movementType id. Call setMovementType as well if the id must match.
     */
    public void setMovementTypes(MovementTypes movementTypes) {
        this.movementTypes = movementTypes;
    }

    public Long getFamilyGroupTypeId() {
        return familyGroupTypeId;
    }

    public void setFamilyGroupTypeId(Long familyGroupTypeId) {
        this.familyGroupTypeId = familyGroupTypeId;
    }

    /**
     * Returns null when no MovementTypes object is attached. Otherwise the choice of language is
     * left to MovementTypes.getDisplayName.
     */
    public String getMovementTypeDisplayName(Boolean english) {
        return movementTypes != null ? movementTypes.getDisplayName(english) : null;
    }

    @Override
    @JsonIgnore
    public Date getFieldDate() {
        return creationDate;
    }

    /**
     * Always returns null, so only the Date from getFieldDate is offered for comparison.
     */
    @Override
    @JsonIgnore
    public Long getFieldMilliseconds() {
        return null;
    }

}
