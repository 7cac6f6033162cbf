/*
 * Builds a product row for delivery from a ProductObj, holding the product's unit choices, the
 * selected unit ids and its child delivery lines. The factory copies the identity fields from the
 * product and narrows its units to those found in a supplied unit map.
 */
package com.ixrivex.fieldForce.objects.proofOfDelivery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class DeliveryItemBean extends ItemBean implements Serializable {

    private List<UnitOfMeasureObj> unitOfMeasures;
    private List<Integer> unitIdSelected = new ArrayList<>();
    private List<DeliveryChildItemBean> deliveryChildItemBeans = new ArrayList<>();

    public static DeliveryItemBean setNewDeliveryBean(ProductObj productObj, Map<Integer, UnitOfMeasureObj> unitOfMeasureMap) {
        DeliveryItemBean deliveryItemBean = new DeliveryItemBean();
        deliveryItemBean.setId(productObj.getId());
        deliveryItemBean.setName(productObj.getName());
        deliveryItemBean.setAltName(productObj.getAltname());
        deliveryItemBean.setCode(productObj.getCode());
        deliveryItemBean.setCompanyCode(productObj.getCompanyCode());

        // Keep only the product's units that exist in the given unit map
        List<UnitOfMeasureObj> unitOfMeasureObjList = new ArrayList<>();
        // A null or empty unit list on the product, or a null map, leaves the list empty, so
        // unitOfMeasures is never null after this factory.
        if (productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0 && unitOfMeasureMap != null) {
            for (UnitOfMeasureObj itemUnitMobileBean : productObj.getItemUnitMobileBeans()) {
                // The entry added is the map's object, not the product's, and entries keep product
                // order: product units 1, 2 and 5 with map keys 1 and 5 give [map(1), map(5)].
                if (unitOfMeasureMap.get(itemUnitMobileBean.getUnitId()) != null)
                    unitOfMeasureObjList.add(unitOfMeasureMap.get(itemUnitMobileBean.getUnitId()));
            }
        }
        deliveryItemBean.setUnitOfMeasures(unitOfMeasureObjList);
        return deliveryItemBean;
    }
}
