/*
 * Builds a category → subcategory → brand tree with product lists on the brand leaves. The hook
 * puts the product's subcategory id (0 when unknown) into the brand's parentIds, and products are
 * grouped under "subCatId##brandId". Each brand leaf therefore lists its products within that
 * subcategory.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class CatSubBrandItemBuilder extends AbstractBuilderClass {


    @Override
    protected void buildParentIdsOfTheBrands(ProductObj product, Long brandId) {

        // The category is not consulted here; the brand is linked to the subcategory only.
        long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;
        if (subCatId == 0 || allSubCategories.get(subCatId) == null) {
            subCatId = 0l;
        }

        ItemType brand = brandsMap.get(brandId);

        if (brand != null) {

            if (!brand.getParentIds().contains(subCatId)) {
                brand.getParentIds().add(subCatId);
            }
        }
    }

    @Override
    protected void buildItems(ProductObj product) {

        long catId = 0l;
        // catId serves only as the fallback 0. Example: subcategory 12 with brand 7 gives "12##7";
        // unknown subcategory 99 gives "0##7".
        long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;
        if (subCatId == 0 || allSubCategories.get(subCatId) == null) {
            subCatId = catId;
        }

        Long brandId = product.getBrand();

        List<ProductIds> items = itemTypeMap.get(subCatId + "##" + brandId);

        if (items == null) {
            items = new ArrayList<ProductIds>();
        }
        items.add(new ProductIds(product));

        itemTypeMap.put(subCatId + "##" + brandId, items);

    }

    @Override
    public List<HierarchyType> build() {
        List<HierarchyType> result = new ArrayList<HierarchyType>();

        // The call order fixes the depth: categories, then subcategories, then brands as leaves.
        super.build(result, new ArrayList<ItemType>(categoryMap.values()));

        super.build(result, new ArrayList<ItemType>(subCategoryMap.values()));

        super.buildLastLevel(result, new ArrayList<ItemType>(brandsMap.values()));

        return result;
    }

    @Override
    protected boolean addLastLevel(HierarchyType h) {
        // temp is the subcategory node. Both the brand→subcategory and subcategory→category links
        // are cleared, and the lookup key uses the subcategory id only.
        HierarchyType temp = h.getParentHierarchyType();

        Long brandId = h.getId();
        Long subCatId = temp.getId();

        h.setParentHierarchyType(null);
        temp.setParentHierarchyType(null);

        List<ProductIds> items = itemTypeMap.get(subCatId + "##" + brandId);

        h.setItems(items);


        return items == null ? false : (items.size() > 0 ? true : false);
    }


}
