package com.ixrivex.fieldForce.objects.suggestedSalesOrder

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.core.ItemBean
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SuggestedSalesOrderItemBean : ItemBean(), Serializable {


    var unitOfMeasures: List<out UnitOfMeasureObj>? = null
    var unitIdSelected: MutableList<Int> = ArrayList()
    var suggestedSaleOrderChildItemBeans: MutableList<SuggestedSalesOrderChildItemBean> = ArrayList()

    /**
     * Returns true at the first child with isAutoGenerate set; an empty child list yields false.
     */
    fun isHasAutoGenerateChild(): Boolean {
        if (!suggestedSaleOrderChildItemBeans.isEmpty()) {
            for (suggestedSalesOrderChildItemBean in suggestedSaleOrderChildItemBeans) {
                if (suggestedSalesOrderChildItemBean.isAutoGenerate) {
                    return true
                }
            }
        }

        return false
    }


    companion object {
        @JvmStatic
        fun setNewSuggestedSalesOrderItemBean(productObj: ProductObj, unitOfMeasuresMap: Map<Int, UnitOfMeasureObj>?): SuggestedSalesOrderItemBean {
            val suggestedSalesOrderItemBean = SuggestedSalesOrderItemBean()
            suggestedSalesOrderItemBean.id = productObj.getId()
            suggestedSalesOrderItemBean.name = productObj.getName()
            suggestedSalesOrderItemBean.altName = productObj.getAltname()
            suggestedSalesOrderItemBean.code = productObj.getCode()
            suggestedSalesOrderItemBean.companyCode = productObj.getCompanyCode()

            val unitOfMeasureObjList: MutableList<UnitOfMeasureObj> = ArrayList()
            // The unit list stays empty rather than null when the product has no item units or the
            // map is null, and units missing from the map are skipped, so the list can be shorter
            // than the product's item units.
            if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size > 0) {
                if (unitOfMeasuresMap != null) {
                    for (itemUnitMobileBean in productObj.getItemUnitMobileBeans()) {
                        val unitOfMeasureObj = unitOfMeasuresMap[itemUnitMobileBean.getUnitId()];
                        if (unitOfMeasureObj != null) {
                            // Cloning keeps the product-specific base-unit flag and rate off the
                            // map's own UnitOfMeasureObj, which other products may also look up.
                            val unitOfMeasureObjTemp = unitOfMeasureObj.clone()
                            unitOfMeasureObjTemp.isBaseUnit = itemUnitMobileBean.getIsBaseUnit()
                            unitOfMeasureObjTemp.baseUnitRate = itemUnitMobileBean.getBaseUnitRate()
                            unitOfMeasureObjList.add(unitOfMeasureObjTemp)
                        }
                    }
                }
            }
            suggestedSalesOrderItemBean.unitOfMeasures = unitOfMeasureObjList

            return suggestedSalesOrderItemBean
        }
    }
}
