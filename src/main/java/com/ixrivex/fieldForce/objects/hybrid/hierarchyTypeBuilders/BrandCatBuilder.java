/*
 * Builds a two-level tree, brands with their categories beneath, and attaches no product lists.
 * For each product, the hook adds the brand id to the parentIds of the category reached through
 * the product's subcategory, which lets buildLevel place that category under the brand.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class BrandCatBuilder extends AbstractBuilderClass {


    /**
     * Example: parentItem 12, subcategory 12 with parent 5, and 5 in allCategories: category 5
     * gains the brand id. Unknown ids resolve to 0, the "N/A" placeholder. With fewer than two
     * levels subCategoryMap is empty, so no category is linked.
     */
    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

        long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;
        if (subCatId == 0 || allSubCategories.get(subCatId) == null) {
            subCatId = 0l;
        }

        ItemType subCat = subCategoryMap.get(subCatId);

        if (subCat != null) {

            long catId = 0l;
            if (subCat.getParentItem() != null) {
                catId = subCat.getParentItem();
            }

            if (catId == 0 || allCategories.get(catId) == null) {
                catId = 0l;
            }
            ItemType cat = categoryMap.get(catId);
            if (cat != null) {
                if (!cat.getParentIds().contains(brandId)) {
                    cat.getParentIds().add(brandId);
                }
            }
        }
    }

    @Override
    public List<HierarchyType> build() {
        List<HierarchyType> result = new ArrayList<HierarchyType>();

        super.build(result, new ArrayList<ItemType>(brandsMap.values()));

        super.buildLastLevel(result, new ArrayList<ItemType>(categoryMap.values()));

        return result;
    }

    @Override
    protected boolean addLastLevel(HierarchyType h) {


        // Detaches the category node and the brand node above it from their parents, and keeps
        // every category.
        HierarchyType temp = h.getParentHierarchyType();

        h.setParentHierarchyType(null);
        temp.setParentHierarchyType(null);

        return true;
    }

    @Override
    protected void buildItems(ProductObj product) {

    }
}
