/*
 * Builds a single level of category nodes from categoryMap, with no brands, items or last-level
 * step.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class CatBuilder extends AbstractBuilderClass {
    @Override
    protected boolean addLastLevel(HierarchyType h) {
        // build() here never calls buildLastLevel, so this result is never consulted.
        return false;
    }

    @Override
    protected void buildItems(ProductObj product) {

    }

    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

    }

    @Override
    public List<HierarchyType> build() {
        List<HierarchyType> result = new ArrayList<HierarchyType>();

        super.build(result, new ArrayList<ItemType>(categoryMap.values()));

        return result;
    }

}
