/*
 * Builds a brand, then category, then subcategory tree for planogram audits, with the audits'
 * planogram ids attached to each subcategory node. While the base class collects items,
 * buildParentIdsOfTheBrands records each brand as a parent of its category and stores the allowed
 * subcategories under "brand##category" keys. build() then lays the brands down as roots, hangs
 * categories under brands whose id is in their parent ids, and adds subcategories through
 * addLastLevel and addLastLevelItems.
 */
package com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>PlanogramBrandCatSubItemBuilder</code> is a builder used to build hierarchy types for the Planogram Audit Items for Planograms
 * that are configured with the <i>Brand-> Cat  -> SubCat -> Item</i> configuration
 */
public class PlanogramBrandCatSubItemBuilder extends PlanogramAbstractBuilderClass{

	@Override
	protected void buildParentIdsOfTheBrands(PlanogramAuditBean pPlanogramAuditBean) {
		
		// An unknown category is moved to id 0, the "N/A" bucket that buildCategory creates, so
		// the keys match buildItems.
		Long category = pPlanogramAuditBean.getCategoryId();
		
		ItemType categoryItem = categoryMap.get(category);
		if(categoryItem == null)
			category = 0L;
		
		List<Long> subCategories = pPlanogramAuditBean.getSubCategoryIds();
		List<Long> brands = pPlanogramAuditBean.getBrandsIds();
		
		// Looked up again so that an unknown category's brand links go to the id 0 entry.
		categoryItem = categoryMap.get(category);
		if(categoryItem != null){
			for(Long brand: brands){
				// A null brand or one not in brandsMap counts as brand 0, the same rule buildItems
				// uses.
				if(brand == null || brandsMap.get(brand) == null)
					brand = 0l;
				
				if(!categoryItem.getParentIds().contains(brand))
					categoryItem.getParentIds().add(brand);
			}
		}
		
		for(Long subcategory: subCategories){
			if(subcategory == null || subCategoryMap.get(subcategory) == null)
				subcategory = 0l;
			
			for(Long brand: brands){
				if(brand == null || brandsMap.get(brand) == null)
					brand = 0l;
				
				// Example: category 5, subcategories [7], brands [3] gives key "3##5" holding [7].
				// Repeats are not filtered because addLastLevel only tests membership.
				if(lastLevelParentMap.get(brand + "##" + category) == null){
					lastLevelParentMap.put(brand + "##" + category, new ArrayList<Long>());
				}
				
				lastLevelParentMap.get(brand + "##" + category).add(subcategory);
			}
		}
	}

	@Override
	public List<HierarchyType> build() {
		List<HierarchyType> hierarchyTypes = new ArrayList<HierarchyType>();
		super.build(hierarchyTypes, new ArrayList<ItemType>(brandsMap.values()));
		super.build(hierarchyTypes, new ArrayList<ItemType>(categoryMap.values()));
		super.buildLastLevel(hierarchyTypes, new ArrayList<ItemType>(subCategoryMap.values()));
		return hierarchyTypes;
	}

	@Override
	protected boolean addLastLevel(HierarchyType pHierarchyType, Long pId) {
		// Here pHierarchyType is a category node and its parent is the brand root, so the key is
		// brand first, matching the keys built above.
		HierarchyType parent = pHierarchyType.getParentHierarchyType();
		
		Long cat = pHierarchyType.getId();
		Long brand = parent.getId();
		
		return lastLevelParentMap.get(brand + "##" + cat) != null && lastLevelParentMap.get(brand + "##" + cat).contains(pId);
	}

	@Override
	protected void addLastLevelItems(HierarchyType pHierarchyType) {
		// Here pHierarchyType is a subcategory node, its parent a category and the grandparent a
		// brand. All three ids are read before the links are cleared, because the brand can only
		// be reached through them.
		HierarchyType parent = pHierarchyType.getParentHierarchyType();
		HierarchyType subParent = parent.getParentHierarchyType();
		
		
		Long subCat = pHierarchyType.getId();
		Long cat = parent.getId();
		Long brand = subParent.getId();
		
		parent.setParentHierarchyType(null);
		pHierarchyType.setParentHierarchyType(null);
		// The key order is category##subcategory##brand, as in the base class's buildItems. For
		// the example above, the key is "5##7##3".
		pHierarchyType.setItems(itemTypeMap.get(cat + "##" + subCat + "##" + brand));
	}

}
