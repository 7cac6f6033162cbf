/*
 * Groups the sold-out items recorded for one activation, identified in JSON by activationId and
 * activationName. The items are held both as a serialized list and as an insertion-ordered map
 * keyed by Long that Jackson skips; actName is likewise kept only in memory. The list and the map
 * are independent fields, so code that fills one must fill the other itself.
 */
package com.ixrivex.fieldForce.objects.activations;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivationSellOutVisitBean implements Serializable {
	
	private Long activationId;
	private String activationName;
	@JsonIgnore
	private String actName;
	private List<ActivationSellOutItemBean> sellOutItems;
	@JsonIgnore
	private LinkedHashMap<Long, ActivationSellOutItemBean> sellOutItemsHashMap;
	public Long getActivationId() {
		return activationId;
	}
	public void setActivationId(Long activationId) {
		this.activationId = activationId;
	}
	public String getActivationName() {
		return activationName;
	}
	public void setActivationName(String activationName) {
		this.activationName = activationName;
	}
	
	public String getActName() {
		return actName;
	}
	public void setActName(String actName) {
		this.actName = actName;
	}
	public List<ActivationSellOutItemBean> getSellOutItems() {
		return sellOutItems;
	}
	public void setSellOutItems(List<ActivationSellOutItemBean> sellOutItems) {
		this.sellOutItems = sellOutItems;
	}
	public LinkedHashMap<Long, ActivationSellOutItemBean> getSellOutItemsHashMap() {
		return sellOutItemsHashMap;
	}
	public void setSellOutItemsHashMap(
			LinkedHashMap<Long, ActivationSellOutItemBean> sellOutItemsHashMap) {
		this.sellOutItemsHashMap = sellOutItemsHashMap;
	}
	
}
