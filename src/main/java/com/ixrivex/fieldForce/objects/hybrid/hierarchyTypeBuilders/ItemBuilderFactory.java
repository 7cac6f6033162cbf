/*
 * Turns a numeric structure id into the builder for that hierarchy shape, with separate factory
 * methods for item, level and category-brand trees.
 */
package com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders;

import com.ixrivex.fieldForce.enums.StructureType;

public class ItemBuilderFactory {

	/**
	 * Checks the four known structures in turn; any other id falls back to CatSubBrandItemBuilder,
	 * the same builder as catSubCatBrandItem.
	 */
	public static AbstractBuilderClass createItemBuilder(long structureId) {
		// The enum id is narrowed with intValue() and then widened back to long for the
		// comparison.
		if(structureId == StructureType.catSubCatBrandItem.getId().intValue())
			return new CatSubBrandItemBuilder();
		
		if(structureId == StructureType.catBrandItem.getId().intValue())
			return new CatBrandItemBuilder();
		
		if(structureId == StructureType.brandCatSubCatItem.getId().intValue())
			return new BrandCatSubItemBuilder();
		
		if(structureId == StructureType.brandItem.getId().intValue())
			return new BrandItemBuilder();
		
		return new CatSubBrandItemBuilder();
	}
	
	/**
	 * Both structures with a subcategory level share CatSubBuilder, brandItem reuses
	 * BrandItemBuilder, and every other id gets CatBuilder.
	 */
	public static AbstractBuilderClass createLevelBuilder(long structureId) {
		if( (structureId == StructureType.catSubCatBrandItem.getId().intValue()) || (structureId == StructureType.brandCatSubCatItem.getId().intValue()) )
			return new CatSubBuilder();
		
		if(structureId == StructureType.brandItem.getId().intValue())
			return new BrandItemBuilder();
		
		return new CatBuilder();
	}
	
	/**
	 * Only brandCatSubCatItem gets BrandCatBuilder; every other id gets CatBrandBuilder.
	 */
	public static AbstractBuilderClass createCatBrandBuilder(long structureId) {
		if(structureId == StructureType.brandCatSubCatItem.getId().intValue())
			return new BrandCatBuilder();
		
		return new CatBrandBuilder();
	}
}
