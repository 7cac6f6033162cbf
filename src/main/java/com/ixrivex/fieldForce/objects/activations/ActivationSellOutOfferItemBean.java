/*
 * Describes one offer line under a sell-out item, with an id, name and quantity that appear in
 * JSON and several @JsonIgnore fields kept only in memory. getDisplayName chooses between the two
 * ignored name fields, item_name and altItem_name, not the serialized itemName.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationSellOutOfferItemBean implements Serializable {
	
    private String itemName;
    private Long itemId;
    @JsonIgnore
    private Long offerId;
    @JsonIgnore
    private String item_name;
    @JsonIgnore
    private String altItem_name;
    private BigDecimal quantity;
    /**
     * Primitive boolean, so it defaults to false when never set.
     */
    @JsonIgnore
    private boolean ifItemOffer;
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Long getItemId() {
		return itemId;
	}
	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}
	public Long getOfferId() {
		return offerId;
	}
	public void setOfferId(Long offerId) {
		this.offerId = offerId;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getAltItem_name() {
		return altItem_name;
	}
	public void setAltItem_name(String altItem_name) {
		this.altItem_name = altItem_name;
	}
	public BigDecimal getQuantity() {
		return quantity;
	}
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
	public boolean isIfItemOffer() {
		return ifItemOffer;
	}
	public void setIfItemOffer(boolean ifItemOffer) {
		this.ifItemOffer = ifItemOffer;
	}
	
	/**
	 * With primaryName true returns item_name as is; otherwise returns altItem_name unless it is
	 * null or empty, falling back to item_name. Example: item_name "Cola" and altItem_name "" with
	 * primaryName false gives "Cola". The Boolean argument is unboxed, so passing null throws a
	 * NullPointerException.
	 */
	public String getDisplayName(Boolean primaryName){
		 if(primaryName)
			 return item_name;
		 else
			return altItem_name != null && !altItem_name.isEmpty() ? altItem_name : item_name;
	}
	
}
