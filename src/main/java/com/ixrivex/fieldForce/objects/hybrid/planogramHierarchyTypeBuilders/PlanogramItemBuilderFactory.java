/*
 * Picks the brand-first planogram builder for brand-led structures, and the category-first builder
 * otherwise.
 */
package com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders;

import com.ixrivex.fieldForce.enums.StructureType;

public class PlanogramItemBuilderFactory {

	public static PlanogramAbstractBuilderClass createItemBuilder(long pStructureId) {		
		// brandItem also gets the brand, category, subcategory builder; every id that is not
		// brand-led falls through to the category-first builder.
		if( pStructureId == StructureType.brandCatSubCatItem.getId().intValue() || pStructureId == StructureType.brandItem.getId().intValue() )
			return new PlanogramBrandCatSubItemBuilder();
		else		
			return new PlanogramCatSubBrandItemBuilder();
	}

}
