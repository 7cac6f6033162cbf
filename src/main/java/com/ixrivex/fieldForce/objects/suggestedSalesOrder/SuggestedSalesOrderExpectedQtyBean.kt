/*
 * Carries an expected quantity for one unit of measure keyed by uomId; both fields are nullable
 * and are omitted from JSON output while null.
 */
package com.ixrivex.fieldForce.objects.suggestedSalesOrder

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import java.io.Serializable
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SuggestedSalesOrderExpectedQtyBean : Serializable {
    /**
     * 单位Id
     */
    var uomId: Int? = null
    /**
     * 期望库存
     */
    var expectedQuantity: BigDecimal? = null
}
