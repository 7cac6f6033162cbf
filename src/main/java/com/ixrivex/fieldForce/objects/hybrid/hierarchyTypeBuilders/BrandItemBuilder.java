/*
 * Builds a flat list of brand nodes, each holding that brand's products. Products are grouped
 * under "##" plus the brand id; no parent links are needed because brands form the only level.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class BrandItemBuilder extends AbstractBuilderClass {


    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

    }

    @Override
    protected void buildItems(ProductObj product) {

        Long brandId = product.getBrand();

        // Example: brand 7 gives key "##7"; a product with no brand is grouped under "##null".
        List<ProductIds> items = itemTypeMap.get("##" + brandId);

        if (items == null) {
            items = new ArrayList<ProductIds>();
        }
        items.add(new ProductIds(product));

        itemTypeMap.put("##" + brandId, items);

    }

    @Override
    public List<HierarchyType> build() {

        List<HierarchyType> result = new ArrayList<HierarchyType>();
        super.buildLastLevel(result, new ArrayList<ItemType>(brandsMap.values()));
        return result;
    }

    /**
     * Brands are top-level here. A brand with no products of its own gets null and is dropped
     * unless showCompetitorsBrands keeps every node.
     */
    @Override
    protected boolean addLastLevel(HierarchyType h) {

        h.setParentHierarchyType(null);

        Long brandId = h.getId();

        List<ProductIds> items = itemTypeMap.get("##" + brandId);

        h.setItems(items);

        return items == null ? false : (items.size() > 0 ? true : false);
    }
}
