package com.ixrivex.fieldForce.objects.suggestedSalesOrder

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import java.io.Serializable
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SuggestedSalesOrderChildItemBean : Serializable {

    /**
     * 单位Id
     */
    var unitId: Int? = null

    /**
     * 期望库存
     */
    var expectedQuantity: BigDecimal? = null

    /**
     * 审核库存
     */
    var auditedQuantity: BigDecimal? = null

    /**
     * 对应单位的请求数量
     */
    var requestedQuantity: BigDecimal? = null

    /**
     * 对应单位的建议订货量
     */
    var suggestedQuantity: BigDecimal? = null

    /**
     * 对应商品ID
     */
    var productId: Long? = null

    /**
     * 该商品是否被编辑过
     */
    var isEdited: Boolean = false

    /**
     * 该商品是否为自动生成
     */
    var isAutoGenerate: Boolean = false

    /**
     * Shortcut for the five-argument update that always passes true for isAutoGenerate.
     */
    fun updateSuggestedSalesOrderChildItemBean(
        unitId: Int?,
        expectedQty: BigDecimal?,
        auditedQty: BigDecimal?,
        suggestedQuantity: BigDecimal?
    ) {
        updateSuggestedSalesOrderChildItemBean(true, unitId, expectedQty, auditedQty, suggestedQuantity)
    }

    fun updateSuggestedSalesOrderChildItemBean(
        isAutoGenerate: Boolean,
        unitId: Int?,
        expectedQty: BigDecimal?,
        auditedQty: BigDecimal?,
        suggestedQuantity: BigDecimal?
    ) {
        this.isAutoGenerate = isAutoGenerate
        this.unitId = unitId
        // requestedQuantity is reset to null on every call, so with NON_NULL inclusion it drops
        // out of serialized output until it is set again; productId and isEdited are left as they
        // were.
        this.requestedQuantity = null
        this.expectedQuantity = expectedQty
        this.auditedQuantity = auditedQty
        this.suggestedQuantity = suggestedQuantity
    }


    companion object {
        @JvmStatic
        fun setNewSuggestedSalesOrderChildItemBean(productId: Long?): SuggestedSalesOrderChildItemBean {
            val suggestedSalesOrderChildItemBean = SuggestedSalesOrderChildItemBean()
            suggestedSalesOrderChildItemBean.productId = productId
            return suggestedSalesOrderChildItemBean
        }
    }
}
