/*
 * Builds a two-level category-over-subcategory tree: build() hands the collected category map to
 * the base class as the first level, then the subcategory map as the last level. Item and
 * brand-parent steps do nothing here, and addLastLevel accepts every candidate.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.ArrayList;
import java.util.List;

public class CatSubBuilder extends AbstractBuilderClass{

	@Override
	public List<HierarchyType> build() {
		List<HierarchyType> hierarchyTypes = new ArrayList<HierarchyType>();
		super.build(hierarchyTypes, new ArrayList<ItemType>(categoryMap.values()));
		super.buildLastLevel(hierarchyTypes, new ArrayList<ItemType>(subCategoryMap.values()));
		return hierarchyTypes;
	}

	/**
	 * Always returns true, so no subcategory is filtered out; before that, it clears the parent
	 * link of the given node and of that node's parent.
	 */
	@Override
	protected boolean addLastLevel(HierarchyType parent) {
		
		HierarchyType parentsParent = parent.getParentHierarchyType();
		parent.setParentHierarchyType(null);
		parentsParent.setParentHierarchyType(null);
		
		return true;
	}
	
	@Override
	protected void buildItems(ProductObj productObj) {
		//do nothing
	}

	@Override
	protected void buildParentIdsOfTheBrands(ProductObj productObj,
			Long brandId) {
		//do nothing
	}
	
	

}
