/*
 * Turns product lists, or the full category tables when no products are given, into a tree of
 * HierarchyType nodes. Subclasses choose which levels the tree has: categories, subcategories or
 * brands. Each initialize call resets the protected maps and refills them from the DataModel and
 * the products, and the subclass hooks buildItems and buildParentIdsOfTheBrands add link and
 * grouping data for each product. The subclass build() then calls build or buildLastLevel once per
 * level, top level first. A child is placed under a parent node only when the child's parentIds
 * contains the parent's id.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractBuilderClass {

    /**
     * These maps are refilled on every initialize and keyed by id. Because they are TreeMaps,
     * build() receives their values in ascending id order.
     */
    protected Map<Long, ItemType> categoryMap = new TreeMap<Long, ItemType>();
    protected Map<Long, ItemType> subCategoryMap = new TreeMap<Long, ItemType>();
    protected Map<Long, ItemType> brandsMap = new TreeMap<Long, ItemType>();
    /**
     * Product lists, keyed by a string that each subclass builds from two ids joined with "##".
     */
    protected Map<String, List<ProductIds>> itemTypeMap = new TreeMap<String, List<ProductIds>>();


    /**
     * Clones of the DataModel tables, taken on each initialize. Subclasses look ids up here to
     * tell known ids from unknown ones.
     */
    protected Map<Long, ItemType> allCategories;
    protected Map<Long, ItemType> allSubCategories;
    /**
     * Loaded only when showCompetitorsBrands is true at initialize time. Otherwise it keeps its
     * earlier value, which is null before the first such call.
     */
    private Map<Long, ItemType> allCompetitorsBrands;
    private Map<Long, List<Long>> brandCompetitors;

    /**
     * Holds 0, 1 or 2: it gains one for a non-empty subcategory table and one for a non-empty
     * category table. The code only tests it against 1, so "> 1" means both tables have entries.
     */
    protected int nbrOfLevels = 0;

    /**
     * When true, addChildTypes keeps every last-level node and does not call addLastLevel.
     */
    protected boolean showCompetitorsBrands = false;

    /**
     * Builds a new HashMap from each value's clone(), so later calls to setParentItem and changes
     * to parentIds act on these copies. A null source gives an empty map, so the all* maps are
     * never null after initialize_. If a clone throws, the stack trace is printed and the entries
     * copied so far are returned.
     */
    private Map<Long, ItemType> clone(Map<Long, ItemType> source) {
        Map<Long, ItemType> clone = new HashMap<>();
        try {
            if (source != null) {

                for (Map.Entry<Long, ItemType> categoryTypeEntry : source.entrySet()) {
                    ItemType categoryTypeClone = (ItemType) categoryTypeEntry.getValue().clone();
                    clone.put(categoryTypeEntry.getKey(), categoryTypeClone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }


    /**
     * Must run before any build step. It reloads the tables, counts the levels again from zero and
     * replaces the four result maps, so nothing carries over from an earlier call. Example: 3
     * subcategories and 0 categories give nbrOfLevels 1.
     */
    private void initialize_() {


        nbrOfLevels = 0;

        allCategories = clone(DataModel.getInstance().getCategories(
                MerchandiserApplication.getInstance().getApplicationContext()));

        allSubCategories = clone(DataModel.getInstance().getSubcategories(
                MerchandiserApplication.getInstance().getApplicationContext()));

        // The flag must be set before this point; the two-argument initialize sets it first.
        if (showCompetitorsBrands) {
            allCompetitorsBrands = clone(DataModel.getInstance().getCompetitorsBrands(
                    MerchandiserApplication.getInstance().getApplicationContext()));
            brandCompetitors = DataModel.getInstance().getBrandCompetitors(
                    MerchandiserApplication.getInstance().getApplicationContext());
        }


        if (allSubCategories != null && allSubCategories.size() > 0) {
            nbrOfLevels += 1;
        }

        if (allCategories != null && allCategories.size() > 0) {
            nbrOfLevels += 1;
        }

        categoryMap = new TreeMap<Long, ItemType>();
        subCategoryMap = new TreeMap<Long, ItemType>();
        brandsMap = new TreeMap<Long, ItemType>();
        itemTypeMap = new TreeMap<String, List<ProductIds>>();
    }

    /**
     * Fills only the category and subcategory maps from the full tables: no brands, no items and
     * no subclass hooks. When both tables have entries, each subcategory is registered and its
     * parent category is added. Otherwise categoryMap receives every category. It uses whatever
     * showCompetitorsBrands value an earlier call left.
     */
    public void initialize() {

        initialize_();

        if (nbrOfLevels > 1) {
            for (Map.Entry<Long, ItemType> subcategoryIdEntry : allSubCategories.entrySet()) {
                buildSubCategory(subcategoryIdEntry.getValue());
                buildCategory(subcategoryIdEntry.getValue());
            }
        } else {
            categoryMap.putAll(allCategories);
        }
    }


    /**
     * A missing parent becomes 0 and is also recorded in parentIds, so buildLevel can attach the
     * subcategory under the category with that id.
     */
    private void buildSubCategory(ItemType subCategory) {

        long parentId = 0l;
        if (subCategory.getParentItem() != null) {
            parentId = subCategory.getParentItem();
        }

        subCategory.setParentItem(parentId);

        if (!subCategory.getParentIds().contains(parentId)) {
            subCategory.getParentIds().add(parentId);
        }

        subCategoryMap.put(subCategory.getId(), subCategory);

    }

    /**
     * Reads back the entry that buildSubCategory has just stored. An unknown parent id gets an
     * "N/A" category that keeps the same id: parent 9 missing from the table yields category 9
     * "N/A".
     */
    private void buildCategory(ItemType subCategory) {

        ItemType subCat = subCategoryMap.get(subCategory.getId());
        if (subCat == null) {
            return;
        }

        long catId = 0l;
        if (subCat.getParentItem() != null) {
            catId = subCat.getParentItem();
        }

        ItemType cat = allCategories.get(catId);
        if (cat == null) {
            cat = new ItemType(catId, "N/A", "N/A");
        }

        categoryMap.put(cat.getId(), cat);

    }

    public void initialize(List<ProductObj> products) {
        initialize(products, false);
    }

    /**
     * The per-product order matters: the subcategory and category are registered before
     * buildBrands, so the brand hook finds them in subCategoryMap and categoryMap.
     */
    public void initialize(List<ProductObj> products, boolean showCompetitorsBrands) {

        this.showCompetitorsBrands = showCompetitorsBrands;
        initialize_();

        for (ProductObj p : products) {
            // With fewer than two levels, subCategoryMap stays empty and the product's parentItem
            // is read as a category id.
            if (nbrOfLevels > 1) {
                buildSubCategory(p);
            }
            buildCategory(p);
            buildBrands(p);
            buildItems(p);
        }
    }

    /**
     * Reads the product's parentItem as a subcategory id. An unknown id gives a new "N/A"
     * subcategory with id 0, and a parent category missing from allCategories is rewritten to 0.
     * Example: parentItem 12, subcategory 12 with parent 5, and 5 not in allCategories:
     * subcategory 12 gets parent 0 and 0 in its parentIds.
     */
    private void buildSubCategory(ProductObj product) {
        long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;

        ItemType subCat = allSubCategories.get(subCatId);

        if (subCat == null) {
            subCat = new ItemType(0l, "N/A", "N/A");
        }

        long parentId = 0l;
        if (subCat.getParentItem() != null) {
            parentId = subCat.getParentItem();
        }

        if (parentId == 0 || allCategories.get(parentId) == null) {
            parentId = 0l;
        }

        subCat.setParentItem(parentId);

        if (!subCat.getParentIds().contains(parentId)) {
            subCat.getParentIds().add(parentId);
        }

        subCategoryMap.put(subCat.getId(), subCat);
    }

    /**
     * Finds the category through the subcategory stored for this product, or directly from
     * parentItem when there is one level or none. Unknown ids fall back to an "N/A" placeholder
     * with id 0. The first entry stored for an id is kept.
     */
    private void buildCategory(ProductObj product) {

        long catId = 0l;
        if (nbrOfLevels > 1) {
            long subCatId = product.getParentItem() != null ? product.getParentItem() : 0;
            ItemType subCat = subCategoryMap.get(subCatId);
            if (subCat != null && subCat.getParentItem() != null) {
                catId = subCat.getParentItem();
            }
        } else {
            catId = product.getParentItem() != null ? product.getParentItem() : 0;
        }

        ItemType cat = allCategories.get(catId);

        if (cat == null) {
            cat = new ItemType(0l, "N/A", "N/A");
        }
        ItemType existingCategory = categoryMap.get(cat.getId());
        if (existingCategory == null) {
            categoryMap.put(cat.getId(), cat);
        }
    }


    /**
     * A product without a brand id adds no brand and skips the competitor and hook steps. A
     * brand's names come from the first product seen with that brand id.
     */
    private void buildBrands(ProductObj product) {

        if (product.getBrand() != null) {
            ItemType brand = brandsMap.get(product.getBrand());
            if (brand == null) {
                brand = new ItemType(product.getBrand(), product.getBrandName(), product.getAltbrandName());
                brandsMap.put(brand.getId(), brand);
            }

            buildCompetitorBrands(product);

            buildParentIdsOfTheBrands(product, product.getBrand());
        }
    }

    /**
     * A competitor id missing from allCompetitorsBrands is not added to brandsMap, but it is still
     * passed to the hook.
     */
    private void buildCompetitorBrands(ProductObj product) {


        if (showCompetitorsBrands) {
            List<Long> competitorsBrandsIds = brandCompetitors.get(product.getBrand());

            if (competitorsBrandsIds != null && competitorsBrandsIds.size() > 0) {

                for (Long competitorBrandId : competitorsBrandsIds) {

                    if (allCompetitorsBrands.get(competitorBrandId) != null) {
                        if (brandsMap.get(competitorBrandId) == null)
                            brandsMap.put(competitorBrandId, allCompetitorsBrands.get(competitorBrandId));
                    }

                    buildParentIdsOfTheBrands(product, competitorBrandId);
                }
            }

        }
    }


    /**
     * Adds one level. On an empty result, the items become top-level nodes. Otherwise it recurses
     * into nodes that have children and passes each childless node to addChildTypes, so a node
     * that got no children at an earlier level can still receive this level's items. New children
     * go into the parent's own list, never into the list being iterated.
     */
    protected void buildLevel(List<HierarchyType> result, List<ItemType> items, boolean lastLevel) {

        if (result.isEmpty()) {
            addChildTypes(result, null, items, lastLevel);
        } else {

            for (HierarchyType hierarchy : result) {
                if (hierarchy.getChildHierarchyType().size() > 0) {
                    this.buildLevel(hierarchy.getChildHierarchyType(), items, lastLevel);
                } else {
                    addChildTypes(result, hierarchy, items, lastLevel);
                }
            }
        }
    }

    protected void buildLastLevel(List<HierarchyType> result, List<ItemType> items) {
        this.buildLevel(result, items, true);
    }

    protected void build(List<HierarchyType> result, List<ItemType> items) {
        this.buildLevel(result, items, false);
    }

    /**
     * For last-level nodes, a true showCompetitorsBrands short-circuits the ||, so addLastLevel is
     * not called and the node is kept as it is. Otherwise the hook decides whether to keep the
     * node. An item whose parentIds holds several ids gets a separate node under each matching
     * parent.
     */
    private void addChildTypes(List<HierarchyType> result, HierarchyType parent, List<ItemType> itemTypes, boolean lastLevel) {
        for (ItemType itemType : itemTypes) {

            if (parent == null) {
                HierarchyType h = new HierarchyType(itemType);
                if (lastLevel) {
                    if (showCompetitorsBrands || addLastLevel(h)) {
                        result.add(h);
                    }
                } else {
                    result.add(h);
                }
            } else {
                if (itemType.getParentIds().contains(parent.getId())) {
                    HierarchyType h = new HierarchyType(itemType, parent);
                    if (lastLevel) {
                        if (showCompetitorsBrands || addLastLevel(h)) {
                            parent.getChildHierarchyType().add(h);
                        }
                    } else {
                        parent.getChildHierarchyType().add(h);
                    }
                }
            }
        }
    }

    public Map<Long, ItemType> getCategoryMap() {
        return categoryMap;
    }


    public Map<Long, ItemType> getBrandsMap() {
        return brandsMap;
    }

    /**
     * Called only for last-level nodes while showCompetitorsBrands is false; returning false drops
     * the node.
     */
    protected abstract boolean addLastLevel(HierarchyType hierarchy);

    public abstract List<HierarchyType> build();

    protected abstract void buildItems(ProductObj product);

    /**
     * Called once for the product's own brand and once for each of its competitor brand ids, after
     * the product's category and subcategory have been registered.
     */
    protected abstract void buildParentIdsOfTheBrands(ProductObj product, Long brandId);
}
