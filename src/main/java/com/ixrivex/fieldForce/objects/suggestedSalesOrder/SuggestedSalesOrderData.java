/*
 * Holds suggested sales order quantities in one two-level map: an Integer key leads to a map keyed
 * by Long, whose values are lists of expected-quantity beans. Unknown JSON properties are dropped
 * on read, and a null map is left out on write.
 */
package com.ixrivex.fieldForce.objects.suggestedSalesOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuggestedSalesOrderData {
	
	private Map<Integer, Map<Long, List<SuggestedSalesOrderExpectedQtyBean>>> suggestedSalesOrder;

	public Map<Integer, Map<Long, List<SuggestedSalesOrderExpectedQtyBean>>> getSuggestedSalesOrder() {
		return suggestedSalesOrder;
	}
	public void setSuggestedSalesOrder(Map<Integer, Map<Long, List<SuggestedSalesOrderExpectedQtyBean>>> suggestedSalesOrder) {
		this.suggestedSalesOrder = suggestedSalesOrder;
	}
	
}
