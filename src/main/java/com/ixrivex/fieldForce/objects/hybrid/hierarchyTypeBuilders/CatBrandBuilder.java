/*
 * Builds a two-level tree, categories with brands beneath, and attaches no product lists. The hook
 * finds the product's category and adds its id to the brand's parentIds, including for competitor
 * brands, so buildLevel places each brand under every category it was linked to.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class CatBrandBuilder extends AbstractBuilderClass {


    /**
     * Links nothing when the category id is null or when the brand or category is missing from its
     * map, for example a competitor id absent from allCompetitorsBrands.
     */
    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

        Long catId = getCategoryId(product);

        if (catId != null) {
            ItemType cat = categoryMap.get(catId);
            ItemType brand = brandsMap.get(brandId);
            if (brand != null && cat != null) {
                if (!brand.getParentIds().contains(cat.getId())) {
                    brand.getParentIds().add(cat.getId());
                }
            }
        }
    }

    /**
     * This method will return the category id depending on the current number of levels
     */
    private Long getCategoryId(ProductObj product) {
        Long catId;
        // With two levels, parentItem is checked against allSubCategories (unknown gives 0), and
        // the category is the parent of the matching subCategoryMap entry. Example: subcategory 12
        // stored with parent 5 gives 5; placeholder 0 gives 0. The result is null only when no
        // subCategoryMap entry exists.
        if (nbrOfLevels > 1) {

            long subcatId = product.getParentItem() != null ? product.getParentItem() : 0l;

            ItemType subCat = allSubCategories.get(subcatId);
            if (subCat != null) {
                subcatId = subCat.getId();
            } else {
                subcatId = 0l;
            }
            subCat = subCategoryMap.get(subcatId);

            if (subCat != null) {
                catId = subCat.getParentItem() != null ? subCat.getParentItem() : 0l;
            } else {
                catId = null;
            }

        } else {
            // With one level or none, parentItem is itself the category id, and an id not in
            // categoryMap becomes 0.
            catId = product.getParentItem() != null ? product.getParentItem() : 0l;
            if (catId == 0 || categoryMap.get(catId) == null) {
                catId = 0l;
            }

        }

        return catId;
    }

    @Override
    public List<HierarchyType> build() {
        List<HierarchyType> result = new ArrayList<HierarchyType>();

        super.build(result, new ArrayList<ItemType>(categoryMap.values()));

        super.buildLastLevel(result, new ArrayList<ItemType>(brandsMap.values()));

        return result;
    }

    @Override
    protected boolean addLastLevel(HierarchyType h) {

        // Detaches the brand node and its category node from their parents, and keeps every brand.
        HierarchyType temp = h.getParentHierarchyType();

        h.setParentHierarchyType(null);
        temp.setParentHierarchyType(null);

        return true;
    }

    @Override
    protected void buildItems(ProductObj product) {

    }
}
