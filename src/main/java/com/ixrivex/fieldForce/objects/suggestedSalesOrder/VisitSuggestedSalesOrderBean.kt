package com.ixrivex.fieldForce.objects.suggestedSalesOrder

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import java.io.Serializable
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class VisitSuggestedSalesOrderBean : Serializable {

    var productId: Long? = null
    var unitId: Int? = null
    var requestedQuantity: BigDecimal? = null
    var expectedQuantity: BigDecimal? = null
    var suggestedQuantity: BigDecimal? = null

    constructor()

    /**
     * Copies field references; BigDecimal is immutable, so reassigning the child bean's fields
     * later does not change this copy.
     */
    constructor(suggestedSalesOrderChildItemBean: SuggestedSalesOrderChildItemBean) {
        this.productId = suggestedSalesOrderChildItemBean.productId
        this.unitId = suggestedSalesOrderChildItemBean.unitId
        this.requestedQuantity = suggestedSalesOrderChildItemBean.requestedQuantity
        this.expectedQuantity = suggestedSalesOrderChildItemBean.expectedQuantity
        this.suggestedQuantity = suggestedSalesOrderChildItemBean.suggestedQuantity
    }

}
