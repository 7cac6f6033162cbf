package com.ixrivex.fieldForce.objects.hybrid.planogramHierarchyTypeBuilders;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <code>PlanogramAbstractBuilderClass</code> is an abstract class that is used for building the hierarchy
 * for planogram items
 */
public abstract class PlanogramAbstractBuilderClass{

	/**
	 * The lookups of all known entries are filled from clones at initialize. The TreeMaps below
	 * hold only what the audits reference, and their values() come out in ascending id order,
	 * which sets the sibling order of the built tree.
	 */
	private Map<Long, ItemType> allCategories, allSubCategories, allBrands;
	protected Map<Long, ItemType> categoryMap = new TreeMap<Long, ItemType>();
	protected Map<Long, ItemType> subCategoryMap = new TreeMap<Long, ItemType>();
	protected Map<Long, ItemType> brandsMap = new TreeMap<Long, ItemType>();
	/**
	 * Keys are "category##subCategory##brand", for example "5##12##3". Each key holds one
	 * ProductIds per audit that lists that combination.
	 */
	protected Map<String, List<ProductIds>> itemTypeMap = new TreeMap<String, List<ProductIds>>();
	/**
	 * The key layout depends on the subclass. The values are the ids allowed at the last level
	 * under that key.
	 */
	protected Map<String, List<Long>> lastLevelParentMap = new TreeMap<String, List<Long>>();
		
	/**
	 * A null map gives an empty map. If a clone fails, the stack trace is printed and the entries
	 * cloned so far are returned.
	 */
	private Map<Long, ItemType> clone(Map<Long, ItemType> pMap){
		
		Map<Long, ItemType> map = new HashMap<Long, ItemType>();
		
		if(pMap == null)
			return map;
		
		try{
			for(Map.Entry<Long, ItemType> pEntry : pMap.entrySet()){			
				ItemType itemType = (ItemType) pEntry.getValue().clone();
				map.put(pEntry.getKey(), itemType);			
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return map;
	}
	
	private void initialize_(Map<Long, ItemType> pAllBrands){

		allCategories = clone(DataModel.getInstance().getCategories(MerchandiserApplication.getInstance().getApplicationContext()));
		allSubCategories = clone(DataModel.getInstance().getSubcategories(MerchandiserApplication.getInstance().getApplicationContext()));
		allBrands = clone(pAllBrands);
		
		categoryMap = new TreeMap<Long, ItemType>();
		subCategoryMap = new TreeMap<Long, ItemType>();
		brandsMap = new TreeMap<Long, ItemType>();
		itemTypeMap = new TreeMap<String, List<ProductIds>>();

	}
	
	/**
	 * This method is used to initialize the abstract builder class' variables
	 * 
	 * @param pAllBrands a map of all the brands
	 * @param pList a list of Planogram Audits
	 */
	public void initialize(Map<Long, ItemType> pAllBrands, List<PlanogramAuditBean> pList){
		
		initialize_(pAllBrands);
		
		// The order per audit matters. Subcategories and items look up categoryMap, and items look
		// up brandsMap. buildBrands runs the subclass hook only after brandsMap holds this audit's
		// brands.
		for(PlanogramAuditBean planogramAuditBean: pList){
			buildCategory(planogramAuditBean);
			buildSubCategory(planogramAuditBean);
			buildBrands(planogramAuditBean);
			buildItems(planogramAuditBean);
		}					
	}
	
	private void buildCategory(PlanogramAuditBean pPlanogramAuditBean){
		
		// Unknown categories collapse into one placeholder with id 0. The first item stored for an
		// id is kept.
		Long category = pPlanogramAuditBean.getCategoryId();
		
		ItemType categoryItem = allCategories.get(category);
		if(categoryItem == null)
			categoryItem = new ItemType(0l, "N/A", "N/A");
		
		if(categoryMap.get(categoryItem.getId()) == null)
			categoryMap.put(categoryItem.getId(), categoryItem);
	}
	
	private void buildSubCategory(PlanogramAuditBean pPlanogramAuditBean){
		Long category = pPlanogramAuditBean.getCategoryId();
		
		ItemType categoryItem = categoryMap.get(category);
		if(categoryItem == null)
			category = 0L;
		
		List<Long> subCategories = pPlanogramAuditBean.getSubCategoryIds();
		// Each subcategory is resolved in this order: the entry already collected, then the full
		// list, then the stored id 0 entry, then a new "N/A" placeholder. So every unknown id
		// merges into the id 0 entry, which collects all of their categories as parents.
		for(Long subCategoryId : subCategories){
			ItemType subCategoryItem = subCategoryMap.get(subCategoryId);
			
			if(subCategoryId != 0 && subCategoryItem == null)
				subCategoryItem = allSubCategories.get(subCategoryId);
			
			if(subCategoryId != 0 && subCategoryItem == null)
				subCategoryItem = subCategoryMap.get(0l);
			
			if(subCategoryItem == null){
				subCategoryItem = new ItemType(0l, "N/A", "N/A");
			}
			
			// The category becomes a parent of the subcategory. buildLevel later attaches the
			// subcategory only under the categories recorded here.
			if(!subCategoryItem.getParentIds().contains(category))
				subCategoryItem.getParentIds().add(category);
			
			subCategoryMap.put(subCategoryItem.getId(), subCategoryItem);
		}
	}
	
	private void buildBrands(PlanogramAuditBean pPlanogramAuditBean){		
		List<Long> brands = pPlanogramAuditBean.getBrandsIds();
		
		// Brands are resolved the same way as subcategories, but they get no parent ids here. The
		// subclass hook records where they go.
		for(Long brand: brands){			
			ItemType brandItem = brandsMap.get(brand);
			
			if(brand != 0l && brandItem == null)
				brandItem = allBrands.get(brand);
			
			if(brand != 0l && brandItem == null)
				brandItem = brandsMap.get(0l);
			
			if(brandItem == null)
				brandItem = new ItemType(0l, "N/A", "N/A");
			
			if(brandsMap.get(brandItem.getId()) == null)
				brandsMap.put(brandItem.getId(), brandItem);
		}
		
		buildParentIdsOfTheBrands(pPlanogramAuditBean);
	}
	
	private void buildItems(PlanogramAuditBean pPlanogramAuditBean){
		Long category = pPlanogramAuditBean.getCategoryId();
		
		ItemType categoryItem = categoryMap.get(category);
		if(categoryItem == null)
			category = 0L;
		
		List<Long> subCategories = pPlanogramAuditBean.getSubCategoryIds();
		List<Long> brands = pPlanogramAuditBean.getBrandsIds();
		
		// Ids not found in the collected maps fall back to 0, which matches the placeholder keys
		// built above. An empty brand or subcategory list adds no item.
		for(Long brandId: brands){
			if(brandId == null || brandsMap.get(brandId) == null)
				brandId = 0L;
			
			for(Long subCategoryId : subCategories){
				if(subCategoryId == null || subCategoryMap.get(subCategoryId) == null)
					subCategoryId = 0L;
				
				if(itemTypeMap.get(category + "##" + subCategoryId + "##" + brandId) == null){
					itemTypeMap.put(category + "##" + subCategoryId + "##" + brandId, new ArrayList<ProductIds>());
				}
								
				
				// There is no duplicate check, so a planogram id met again for the same key is
				// added again.
				itemTypeMap.get(category + "##" + subCategoryId + "##" + brandId).add(new ProductIds(pPlanogramAuditBean.getPlanogramId()));
			}
		}	
	}
	
	/**
	 * Abstract method that is used to build the parent ids of the brands
	 */
	protected abstract void buildParentIdsOfTheBrands(PlanogramAuditBean pPlanogramAuditBean);
	
	/**
	 * Abstract method that is used to build the hierarchy type
	 * @return the built list of hierarchy types
	 */
	public abstract List<HierarchyType> build();
		
	/**
	 * This method is used to build the last level by providing the list of pLastLevelItems that it needs to build from
	 * 
	 * @param pHierarchyTypes the list of hierarchy types to build from
	 * @param pLastLevelItems the List of available last level items 
	 */
	protected void buildLastLevel(List<HierarchyType> pHierarchyTypes, List<ItemType> pLastLevelItems){
		buildLevel(pHierarchyTypes, pLastLevelItems, true);
	}
	
	/**
	 * This method is used to build the hierarchy types by providing the list of pItems that it needs to build from
	 * 
	 * @param pHierarchyTypes the list of hierarchy types to build from
	 * @param pItems the List of available  items 
	 */
	protected void build(List<HierarchyType> pHierarchyTypes, List<ItemType> pItems){
		buildLevel(pHierarchyTypes, pItems, false);
	}
	
	/**
	 * This method is used to build a level by providing the list of items that it needs to build from
	 * 
	 * @param pHierarchyType the list of hierarchy types to build from
	 * @param items the List of available items 
	 * @param pLastLevel true if the level to be built is the last
	 */
	protected void buildLevel(List<HierarchyType> pHierarchyType, List<ItemType> items, boolean pLastLevel){
		// An empty list gets the items as roots. Otherwise each call descends to the current
		// leaves and hangs one new level under them, so the build() calls must run from the top
		// level down.
		if(pHierarchyType.isEmpty())
			addChildTypes(pHierarchyType, null, items, pLastLevel);
		else{
			// A leaf that gets no children stays a leaf, so the following level is attached
			// directly under it.
			for(HierarchyType hierarchyType: pHierarchyType){
				if(hierarchyType.getChildHierarchyType().size() > 0)
					buildLevel(hierarchyType.getChildHierarchyType(), items, pLastLevel);
				else
					addChildTypes(pHierarchyType, hierarchyType, items, pLastLevel);
			}
		}
	}
	
	/**
	 * This abstract method is used to determine if an item is to be added as a last level child
	 * of the given hierarchy type
	 * @param pHierarchyType the hierarchy type to check if the id should be included in
	 * @param pId the id being checked to see if it will be included
	 * 
	 * @return true if the item is to be added
	 */
	protected abstract boolean addLastLevel(HierarchyType pHierarchyType, Long pId);
	
	/**
	 * This abstract method is used to add the last level items to the hierarchy type
	 * @param pHierarchyType the hierarchy type to add the items in
	 */
	protected abstract void addLastLevelItems(HierarchyType pHierarchyType);
	
	/**
	 * Children go into the parent node's own list, never into hierarchyTypes while it is being
	 * iterated. Roots are added only when hierarchyTypes was empty.
	 */
	private void addChildTypes(List<HierarchyType> hierarchyTypes, HierarchyType hierarchyType, List<ItemType> itemTypes, boolean lastLevel){
		for(ItemType itemType : itemTypes){
			HierarchyType _hierarchyType = null;
			
			if(hierarchyType == null){
				_hierarchyType = new HierarchyType(itemType);
				hierarchyTypes.add(_hierarchyType);
			}else{
				// At the last level the subclass decides placement and then fills the node's
				// items. Upper levels use the item's parent ids instead.
				if(lastLevel){
					if(addLastLevel(hierarchyType, itemType.getId())){
						_hierarchyType = new HierarchyType(itemType, hierarchyType);
						hierarchyType.getChildHierarchyType().add(_hierarchyType);
					}
				}else{
					if(itemType.getParentIds().contains(hierarchyType.getId())){
						_hierarchyType = new HierarchyType(itemType, hierarchyType);
						hierarchyType.getChildHierarchyType().add(_hierarchyType);
					}
				}
			}
			if(lastLevel && _hierarchyType != null)
				addLastLevelItems(_hierarchyType);
		}
	}
}
