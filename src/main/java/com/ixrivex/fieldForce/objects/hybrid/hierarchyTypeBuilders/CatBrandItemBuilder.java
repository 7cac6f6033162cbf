/*
 * Builds a category → brand tree whose brand leaves carry the products for that category and
 * brand. getCategoryId is used both by the hook, which adds the category id to the brand's
 * parentIds, and by buildItems, which groups products under "catId##brandId". At the last level, a
 * brand node is kept only when its pair with the category above has products.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class CatBrandItemBuilder extends AbstractBuilderClass {


    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

        // Links nothing when the category id is null or when the brand or category entry is
        // missing.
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

    @Override
    protected void buildItems(ProductObj product) {

        // A product whose category is null or not in categoryMap is not grouped and so appears in
        // no leaf. Example: category 5 and brand 7 give key "5##7".
        Long catId = getCategoryId(product);

        if (catId != null) {

            ItemType cat = categoryMap.get(catId);

            Long brandId = product.getBrand();

            if (cat != null) {
                List<ProductIds> products = itemTypeMap.get(catId + "##" + brandId);
                if (products == null) {
                    products = new ArrayList<ProductIds>();
                }
                products.add(new ProductIds(product));

                itemTypeMap.put(catId + "##" + brandId, products);
            }
        }
    }

    /**
     * This method will return the category id depending on the current number of levels
     */
    private Long getCategoryId(ProductObj product) {
        Long catId;
        // With two levels, the category is the parent of the product's subCategoryMap entry (an
        // unknown subcategory becomes 0), or null when there is no entry. Otherwise parentItem is
        // the category id, with 0 when unknown.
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
        // temp is the category node above the brand; the brand must have that parent.
        HierarchyType temp = h.getParentHierarchyType();

        Long catId = temp.getId();
        Long brandId = h.getId();

        h.setParentHierarchyType(null);
        temp.setParentHierarchyType(null);

        List<ProductIds> items = itemTypeMap.get(catId + "##" + brandId);

        h.setItems(items);


        // A competitor brand linked by the hook but without products in this category is dropped
        // here, unless showCompetitorsBrands keeps every node.
        return items == null ? false : (items.size() > 0 ? true : false);
    }
}
