/*
 * Builds a brand → category → subcategory tree whose subcategory leaves carry the products of
 * their brand. Products are grouped under "brandId##subCatId". The hook gives categories brand ids
 * in their parentIds, and subcategories already hold their category ids from the base class. At
 * the last level, each subcategory looks up the brand two levels above it and is kept only when
 * that pair has products.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class BrandCatSubItemBuilder extends AbstractBuilderClass {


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
    protected void buildItems(ProductObj product) {

        // catId serves only as the fallback 0 for unknown subcategories. Example: brand 7 with
        // subcategory 12 gives "7##12"; with unknown subcategory 99 it gives "7##0", matching the
        // placeholder subcategory 0.
        long catId = 0l;
        long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;
        if (subCatId == 0 || allSubCategories.get(subCatId) == null) {
            subCatId = catId;
        }

        Long brandId = product.getBrand();

        List<ProductIds> items = itemTypeMap.get(brandId + "##" + subCatId);

        if (items == null) {
            items = new ArrayList<ProductIds>();
        }
        items.add(new ProductIds(product));

        itemTypeMap.put(brandId + "##" + subCatId, items);

    }

    @Override
    public List<HierarchyType> build() {
        List<HierarchyType> result = new ArrayList<HierarchyType>();

        // The call order fixes the depth: brands first, then categories under brands, then
        // subcategories under categories.
        super.build(result, new ArrayList<ItemType>(brandsMap.values()));

        super.build(result, new ArrayList<ItemType>(categoryMap.values()));

        super.buildLastLevel(result, new ArrayList<ItemType>(subCategoryMap.values()));

        return result;
    }

    @Override
    protected boolean addLastLevel(HierarchyType h) {

        // h is the subcategory, temp its category node and temp1 the brand node, so the full
        // three-level path must exist. The category's link to its brand is left in place.
        HierarchyType temp = h.getParentHierarchyType();

        HierarchyType temp1 = temp.getParentHierarchyType();

        Long brandId = temp1.getId();
        Long subcatId = h.getId();

        h.setParentHierarchyType(null);
        temp1.setParentHierarchyType(null);


        List<ProductIds> items = itemTypeMap.get(brandId + "##" + subcatId);

        h.setItems(items);


        // The same subcategory gets a separate lookup under each brand, so it stays only under the
        // brands that have products in it.
        return items == null ? false : (items.size() > 0 ? true : false);
    }


}
