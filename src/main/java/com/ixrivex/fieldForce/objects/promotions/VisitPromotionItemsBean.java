/*
 * Carries one audited promotion item: its item id and availability answer go into the JSON, while
 * the item name carries @JsonIgnore and is kept only for in-memory use.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class VisitPromotionItemsBean implements Serializable{
	
	private Long itemId;
	
	private Integer availabilityId;
	
	@JsonIgnore
	private String promotionItemName;

	/**
	 * No-argument constructor that Jackson uses to create the bean before it sets the fields from
	 * JSON.
	 */
	public VisitPromotionItemsBean() { }
	
	/**
	 * Sets all three fields at once, including the name, which never reaches the JSON.
	 */
	public VisitPromotionItemsBean(Long itemId, Integer availabilityId, String promotionItemName) {
		this.itemId = itemId;
		this.availabilityId = availabilityId;
		this.promotionItemName = promotionItemName;
	}
	
	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public Integer getAvailabilityId() {
		return availabilityId;
	}

	public void setAvailabilityId(Integer availabilityId) {
		this.availabilityId = availabilityId;
	}

	public String getPromotionItemName() {
		return promotionItemName;
	}

	public void setPromotionItemName(String promotionItemName) {
		this.promotionItemName = promotionItemName;
	}
}
