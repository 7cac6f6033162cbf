/*
 * Groups return lines under one product, holding the product's units of measure and a list of
 * ReturnChildItemBean lines. Two factories build it, one from a delivery item and one from a
 * ProductObj plus a lookup map of units.
 */
package com.ixrivex.fieldForce.objects.returns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnItemBean extends ItemBean implements Serializable {
    private List<UnitOfMeasureObj> unitOfMeasures = new ArrayList<>();
    private List<ReturnChildItemBean> returnChildItemBeans = new ArrayList<>();

    /**
     * Copies the identity fields and the delivery item's unit list, and sets an empty child list
     * so the new bean starts with no return lines.
     */
    public static ReturnItemBean setNewReturnBean(DeliveryItemBean deliveryItemBean) {
        ReturnItemBean returnItemBean = new ReturnItemBean();
        returnItemBean.setId(deliveryItemBean.getId());
        returnItemBean.setName(deliveryItemBean.getName());
        returnItemBean.setAltName(deliveryItemBean.getAltName());
        returnItemBean.setCode(deliveryItemBean.getCode());
        returnItemBean.setCompanyCode(deliveryItemBean.getCompanyCode());
        returnItemBean.setUnitOfMeasures(deliveryItemBean.getUnitOfMeasures());
        returnItemBean.setReturnChildItemBeans(new ArrayList<>());
        return returnItemBean;
    }

    /**
     * Rebuilds the unit list from the lookup map rather than from the product. Each item unit's
     * unitId is looked up and the map's object is added, in item-unit order, and units missing
     * from the map are dropped. For example, item units 1, 2 and 5 with map keys 1 and 2 give a
     * list of two entries. A null or empty item-unit list, or a null map, gives an empty list,
     * never null, and the child list keeps its initial empty list.
     */
    public static ReturnItemBean setNewReturnBean(ProductObj productObj, Map<Integer, UnitOfMeasureObj> unitOfMeasureObjMap) {
        ReturnItemBean returnItemBean = new ReturnItemBean();
        returnItemBean.setId(productObj.getId());
        returnItemBean.setName(productObj.getName());
        returnItemBean.setAltName(productObj.getAltname());
        returnItemBean.setCode(productObj.getCode());
        returnItemBean.setCompanyCode(productObj.getCompanyCode());
        List<UnitOfMeasureObj> objList = new ArrayList<>();
        if(productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0){
            if(unitOfMeasureObjMap != null){
                for(UnitOfMeasureObj uomObj: productObj.getItemUnitMobileBeans()){
                    if(unitOfMeasureObjMap.get(uomObj.getUnitId())!= null){
                        objList.add(unitOfMeasureObjMap.get(uomObj.getUnitId()));
                    }
                }
            }
        }
        returnItemBean.setUnitOfMeasures(objList);
        return returnItemBean;
    }

    public List<UnitOfMeasureObj> getUnitOfMeasures() {
        return unitOfMeasures;
    }

    public void setUnitOfMeasures(List<UnitOfMeasureObj> unitOfMeasures) {
        this.unitOfMeasures = unitOfMeasures;
    }

    public List<ReturnChildItemBean> getReturnChildItemBeans() {
        return returnChildItemBeans;
    }

    public void setReturnChildItemBeans(List<ReturnChildItemBean> returnChildItemBeans) {
        this.returnChildItemBeans = returnChildItemBeans;
    }
}
