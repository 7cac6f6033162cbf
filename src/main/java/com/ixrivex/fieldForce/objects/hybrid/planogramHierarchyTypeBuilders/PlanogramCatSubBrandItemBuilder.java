/*
 * Builds a category, then subcategory, then brand tree for planogram audits, with the audits'
 * planogram ids attached to each brand node. Subcategories hang under categories through the
 * parent ids that the base class adds. The allowed brands for each subcategory are stored here
 * under "category##subcategory" keys, which addLastLevel checks when build() adds the brand level.
 */
package com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>PlanogramCatSubBrandItemBuilder</code> is a builder used to build hierarchy types for the Planogram Audit Items for Planograms
 * that are configured with the <i>Cat  -> SubCat -> Brand -> Item</i> configuration
 */
public class PlanogramCatSubBrandItemBuilder extends PlanogramAbstractBuilderClass{

	@Override
	protected void buildParentIdsOfTheBrands(PlanogramAuditBean pPlanogramAuditBean){
		// An unknown category is moved to id 0, the "N/A" bucket, so the keys agree with the base
		// class's buildItems.
		Long category = pPlanogramAuditBean.getCategoryId();
		
		ItemType categoryItem = categoryMap.get(category);
		if(categoryItem == null)
			category = 0L;
		
		List<Long> subCategories = pPlanogramAuditBean.getSubCategoryIds();
		List<Long> brands = pPlanogramAuditBean.getBrandsIds();
		
		for(Long subcategory: subCategories){
			// Null or unmapped subcategories and brands fall back to 0, so each combination lands
			// in an "N/A" slot rather than being dropped.
			if(subcategory == null || subCategoryMap.get(subcategory) == null)
				subcategory = 0l;
			
			for(Long brand: brands){
				if(brand == null || brandsMap.get(brand) == null)
					brand = 0l;
				
				// Example: category 5, subcategories [7, 8], brands [3] gives "5##7" and "5##8",
				// each holding [3]. Duplicates are skipped, so repeated audits add nothing.
				if(lastLevelParentMap.get(category + "##" + subcategory) == null){
					lastLevelParentMap.put(category + "##" + subcategory, new ArrayList<Long>());
				}
				
				if(!lastLevelParentMap.get(category + "##" + subcategory).contains(brand))
					lastLevelParentMap.get(category + "##" + subcategory).add(brand);
			}
		}
	}

	@Override
	public List<HierarchyType> build() {
		List<HierarchyType> hierarchyTypes = new ArrayList<HierarchyType>();
		super.build(hierarchyTypes, new ArrayList<ItemType>(categoryMap.values()));
		super.build(hierarchyTypes, new ArrayList<ItemType>(subCategoryMap.values()));
		super.buildLastLevel(hierarchyTypes, new ArrayList<ItemType>(brandsMap.values()));
		return hierarchyTypes;
	}

	@Override
	protected boolean addLastLevel(HierarchyType pHierarchyType, Long pId) {
		// Here pHierarchyType is a subcategory node and its parent is the category, giving the
		// "category##subcategory" key used above.
		HierarchyType parent = pHierarchyType.getParentHierarchyType();
		
		Long subCat = pHierarchyType.getId();
		Long cat = parent.getId();
		
		return lastLevelParentMap.get(cat + "##" + subCat) != null && lastLevelParentMap.get(cat + "##" + subCat).contains(pId);
	}

	@Override
	protected void addLastLevelItems(HierarchyType pHierarchyType) {
		// Here pHierarchyType is a brand node, its parent a subcategory and the grandparent a
		// category. The ids are read before the links are cleared.
		HierarchyType parent = pHierarchyType.getParentHierarchyType();
		HierarchyType subParent = parent.getParentHierarchyType();
		
		Long brand = pHierarchyType.getId();
		Long subCat = parent.getId();
		Long cat = subParent.getId();
		
		parent.setParentHierarchyType(null);
		pHierarchyType.setParentHierarchyType(null);
		// Reordered to category##subcategory##brand to match buildItems; for the example,
		// "5##7##3".
		pHierarchyType.setItems(itemTypeMap.get(cat + "##" + subCat + "##" + brand));
	}
}
