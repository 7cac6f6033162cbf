package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfDB;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {
    @JsonIgnore
    private boolean cancelVisitRequiredImages;
    @JsonIgnore
    private boolean canSkipVisit;
    @JsonIgnore
    private boolean skipVisitRequiredImages;
    //Pre audit setup
    @JsonIgnore
    private boolean hasCameraScanBarcode;
    @JsonIgnore
    private boolean hasPreAuditModule;
    /**
     * Deprecated flags keep their fields and accessors, so Java-serialized instances still carry
     * them.
     */
    @JsonIgnore
    @Deprecated
    private boolean disableDefaultSelectedPreAudit;
    @JsonIgnore
    private boolean hasStockMovementAuditModule;
    @JsonIgnore
    private boolean hasAuditModule;
    @JsonIgnore
    @Deprecated
    private boolean hasProductsAuditMandatory;
    @JsonIgnore
    @Deprecated
    private boolean hasUnavailabilityReason;
    @JsonIgnore
    @Deprecated
    private boolean getLatestProductsAudit;
    @JsonIgnore
    @Deprecated
    private boolean showShelfCapacity;
    @JsonIgnore
    @Deprecated
    private boolean showSkuImageInAudit;
    @JsonIgnore
    @Deprecated
    private boolean hasBulkAuditAction;
    @JsonIgnore
    @Deprecated
    private boolean disableDefaultSelected;
    @JsonIgnore
    @Deprecated
    private boolean hasYesQtyAudit;
    @JsonIgnore
    @Deprecated
    private boolean hasOverStockAudit;
    @JsonIgnore
    @Deprecated
    private boolean removeLowAudit;
    @JsonIgnore
    @Deprecated
    private boolean removeNLAudit;
    @JsonIgnore
    @Deprecated
    private boolean showSellingPriceAudit;
    @JsonIgnore
    @Deprecated
    private boolean hasAuditByBarcodeScanning;
    @JsonIgnore
    private boolean hasBarcodesAuditModule;
    @JsonIgnore
    private boolean hasItemToListModule;
    @JsonIgnore
    private boolean hasTakeBeforeImages;
    @JsonIgnore
    private boolean hasTakeAfterImages;

    /**
     * Builds a new ProductCatBean from the fields listed here. A null or empty product list gives
     * an empty list, never null.
     */
    @SuppressWarnings("unchecked")
    private ProductCatBean setNewProductCatBean(ProductCatBean oldProductCatBean){
        ProductCatBean newProductCatBean = new ProductCatBean();
        newProductCatBean.setProductId(oldProductCatBean.getProductId());
        newProductCatBean.setProductName(oldProductCatBean.getProductName());
        newProductCatBean.setAltproductName(oldProductCatBean.getAltproductName());
        newProductCatBean.setSort(oldProductCatBean.getSort());

        ArrayList<PriceFishingItemBean> priceFishingItemBeans = new ArrayList<>();
        List<PriceFishingItemBean> oldPriceFishingItemBeans = oldProductCatBean.getProductsList();
        if(oldPriceFishingItemBeans != null && oldPriceFishingItemBeans.size() > 0){
            // Each item is rebuilt, not shared, so changing a price in the copy leaves the old
            // category's items unchanged.
            for(PriceFishingItemBean oldPriceFishingItemBean: oldPriceFishingItemBeans){
                priceFishingItemBeans.add(setNewPriceFishingItemBean(oldPriceFishingItemBean));
            }
        }
        newProductCatBean.setProductsList(priceFishingItemBeans);
        return newProductCatBean;
    }

    /**
     * Copies only the fields set below; every other field of the new item keeps its default.
     */
    private PriceFishingItemBean setNewPriceFishingItemBean(PriceFishingItemBean oldPriceFishingItemBean){
        PriceFishingItemBean newPriceFishingItemBean = new PriceFishingItemBean();
        newPriceFishingItemBean.setId(oldPriceFishingItemBean.getId());
        newPriceFishingItemBean.setDescription(oldPriceFishingItemBean.getDescription());
        newPriceFishingItemBean.setAltdescription(oldPriceFishingItemBean.getAltdescription());
        newPriceFishingItemBean.setSort(oldPriceFishingItemBean.getSort());
        newPriceFishingItemBean.setShelfPrice(oldPriceFishingItemBean.getShelfPrice());
        // The initial price is taken from the old shelf price, not the old initial price. The copy
        // therefore starts with both prices equal.
        newPriceFishingItemBean.setInitialPrice(oldPriceFishingItemBean.getShelfPrice());
        newPriceFishingItemBean.setUnit(oldPriceFishingItemBean.getUnit());
        return newPriceFishingItemBean;
    }

    /**
     * Rebuilds the share-of-shelf data for one branch: units, reasons, related categories, the
     * placement/category/subcategory tree and the per-unit id groups. It does nothing when the
     * branch is null or the module preference is off.
     */
    @SuppressWarnings("unchecked")
    private void setNewShelfBrands(Activity activity, BranchBean branchBean){
        if(branchBean != null && AppPreferences.getInstance(activity).getHasShareOfShelfModule()){
            // When the stored object is null, sosUnits, sosReasons and the related-category map
            // are not touched and keep their earlier values.
            ShareOfShelfDB shareOfShelfDB = (ShareOfShelfDB) NoSqlManager.getObject(activity, DatabaseData.shareOfShelf.getKey());
            Map<Integer,ShareOfShelfUnitBean> unitBeanMap = new LinkedHashMap<>();
            Map<Integer,List<List<Integer>>> shareOfShelfCategory = new LinkedHashMap<>();
            List<ShareOfShelfUnitBean> sosUnits ;
            if(shareOfShelfDB != null){
                sosUnits = shareOfShelfDB.getShareOfShelfUnitList();
                // This may pass null when the stored object has no unit list.
                setSosUnits(sosUnits);
                if(shareOfShelfDB.getShareOfShelfUnitList() != null && shareOfShelfDB.getShareOfShelfUnitList().size() > 0){
                    for(ShareOfShelfUnitBean unitBean : shareOfShelfDB.getShareOfShelfUnitList()){
                        unitBeanMap.put(unitBean.getId(), unitBean);
                    }
                }
                setSosReasons(shareOfShelfDB.getShareOfShelfReasonList());

                // Related categories for this branch are preferred. The entry under key 0 is used
                // only when the branch has none or an empty one. The setter is not called when
                // neither is non-empty.
                if(shareOfShelfDB.getShareOfShelfRelatedCategory() != null && shareOfShelfDB.getShareOfShelfRelatedCategory().size() > 0){
                    if(shareOfShelfDB.getShareOfShelfRelatedCategory().get(branchBean.getBranchId()) != null && shareOfShelfDB.getShareOfShelfRelatedCategory().get(branchBean.getBranchId()).size() > 0){
                        shareOfShelfCategory = shareOfShelfDB.getShareOfShelfRelatedCategory().get(branchBean.getBranchId());
                        setShareOfShelfRelatedCategory(shareOfShelfDB.getShareOfShelfRelatedCategory().get(branchBean.getBranchId()));
                    } else if(shareOfShelfDB.getShareOfShelfRelatedCategory().get(0) != null && shareOfShelfDB.getShareOfShelfRelatedCategory().get(0).size() > 0){
                        shareOfShelfCategory = shareOfShelfDB.getShareOfShelfRelatedCategory().get(0);
                        setShareOfShelfRelatedCategory(shareOfShelfDB.getShareOfShelfRelatedCategory().get(0));
                    }

                }
            }

            // The maps are LinkedHashMaps, so every list built from them keeps the order in which
            // entries first appear in the branch list.
            List<ShareOfShelfBean> shareOfShelfBeans = branchBean.getShareOfShelfList();
            Map<Long,HierarchyType> placementMap = new LinkedHashMap<>();
            Map<Long,Map<Long,HierarchyType>> placementCatMap = new LinkedHashMap<>();
            Map<String,Map<Long,HierarchyType>> placementParentSubCatMap = new LinkedHashMap<>();
            List<HierarchyType> sosPlacements = new ArrayList<>();
            Map<String,Map<Long,HierarchyType>> sosUnitMap = new LinkedHashMap<>();
            Map<String,List<Integer>> sosMap = new LinkedHashMap<>();
            Map<Integer,ShareOfShelfBean> sosMapping = new LinkedHashMap<>();
            if(shareOfShelfBeans != null && shareOfShelfBeans.size() > 0){
                Map<Long,ItemType> categories = DataModel.getInstance().getCategories(activity);
                Map<Long,ItemType> subCategories = DataModel.getInstance().getSubcategories(activity);
                // Declared outside the loop and reassigned only for entries that have a unit id.
                // It is read only inside the unit-id blocks, so it always holds the current
                // entry's lookup. It is null when the unit is not in the stored unit list.
                ShareOfShelfUnitBean unitBean = null;
                for(ShareOfShelfBean shareOfShelfBean: shareOfShelfBeans) {
                    // Entries missing a placement or category id are left out of every map below.
                    // They still reach sosMapping.
                    if(shareOfShelfBean.getPlacementId() != null && shareOfShelfBean.getCategoryId() != null) {
                        // Id groups are collected even when the category maps fail to load, unlike
                        // sosUnitMap below.
                        if(shareOfShelfBean.getUnitId() != null){
                            unitBean = unitBeanMap.get(shareOfShelfBean.getUnitId());
                            // Key is placement-category-unit. For example, entries 41 and 42 with
                            // placement 3, category 12 and unit 5 both land in "3-12-5" as [41,
                            // 42].
                            if(sosMap.get(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId() + "-"+ shareOfShelfBean.getUnitId())  == null){
                                sosMap.put(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId() + "-"+ shareOfShelfBean.getUnitId(), new ArrayList<Integer>());
                            }
                            List<Integer> prev = sosMap.get(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId() + "-"+ shareOfShelfBean.getUnitId());
                            if(prev == null) {
                                prev = new ArrayList<>();
                            }
                            prev.add(shareOfShelfBean.getId());
                            sosMap.put(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId() + "-"+ shareOfShelfBean.getUnitId(), prev);
                        }
                        // Map keys are Long while the bean ids are Integer. A get with an
                        // unconverted Integer would never match, hence the longValue() calls and
                        // (long) casts throughout.
                        if(placementMap.get(shareOfShelfBean.getPlacementId().longValue()) == null) {
                            // Only the first entry seen for a placement records it. Placement
                            // names are copied onto that entry only, not onto later entries with
                            // the same placement.
                            ItemType placement = getPlacementMap().get(shareOfShelfBean.getPlacementId());
                            if(placement != null) {
                                placementMap.put(placement.getId(), new HierarchyType(placement.getId(), placement.getName(), placement.getAltName()));
                                shareOfShelfBean.setPlacementName(placement.getName());
                                shareOfShelfBean.setPlacementAltName(placement.getAltName());
                                sosPlacements.add(new HierarchyType(placement.getId(), placement.getName(), placement.getAltName()));
                            } else {
                                // placementMap serves only to mark placements as seen; its values
                                // are never read here. The fallback name comes from the entry
                                // itself.
                                placementMap.put(shareOfShelfBean.getPlacementId().longValue(), new HierarchyType(shareOfShelfBean.getPlacementId().longValue(), shareOfShelfBean.getPlacementName(), null));
                                sosPlacements.add(new HierarchyType(shareOfShelfBean.getPlacementId().longValue(), shareOfShelfBean.getPlacementName(), shareOfShelfBean.getPlacementAltName()));
                            }
                        }
                        // The category tree and unit map are built only when both lookup maps are
                        // available.
                        if(categories != null && subCategories != null){
                            if (placementCatMap.get(shareOfShelfBean.getPlacementId().longValue()) == null) {
                                placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), new LinkedHashMap<Long, HierarchyType>());
                            }
                            // The same id is looked up as a category and as a subcategory. A
                            // subcategory match wins.
                            ItemType cat = categories.get((long)shareOfShelfBean.getCategoryId());
                            ItemType subCategory = subCategories.get((long)shareOfShelfBean.getCategoryId());
                            if(subCategory != null){
                                shareOfShelfBean.setCategoryName(subCategory.getName());
                                shareOfShelfBean.setCategoryAltName(subCategory.getAltName());
                                // With a known parent, the parent goes under the placement and the
                                // subcategory under key "placement-parent". For example, placement
                                // 3 and subcategory 12 with parent 7 give placementCatMap[3][7]
                                // and placementParentSubCatMap["3-7"][12].
                                if(subCategory.getParentItem() != null){
                                    Long parentCat = subCategory.getParentItem();
                                    ItemType parent = categories.get(parentCat);
                                    if(parent != null){
                                        Map<Long, HierarchyType> parentMap = placementCatMap.get(shareOfShelfBean.getPlacementId().longValue());
                                        if(parentMap == null){
                                            parentMap = new LinkedHashMap<>();
                                        }
                                        if(parentMap.get(parent.getId()) == null) {
                                            parentMap.put(parent.getId(),new HierarchyType(parent.getId(),parent.getName(),parent.getAltName()));
                                            placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), parentMap);
                                        }
                                        if(placementParentSubCatMap.get(shareOfShelfBean.getPlacementId() + "-" + parentCat) == null){
                                            placementParentSubCatMap.put(shareOfShelfBean.getPlacementId() + "-" + parentCat, new LinkedHashMap<Long, HierarchyType>());
                                        }
                                        Map<Long, HierarchyType> childMap = placementParentSubCatMap.get(shareOfShelfBean.getPlacementId() + "-" + parentCat);
                                        if(childMap == null) {
                                            childMap = new LinkedHashMap<>();
                                        }
                                        if(childMap.get((long)shareOfShelfBean.getCategoryId()) == null){
                                            childMap.put((long) shareOfShelfBean.getCategoryId(), new HierarchyType(subCategory.getId(), subCategory.getName(), subCategory.getAltName()));
                                            placementParentSubCatMap.put(shareOfShelfBean.getPlacementId() + "-" + parentCat, childMap);
                                        }

                                    } else {
                                        // The parent id is not found among categories, so the
                                        // subcategory is listed directly under the placement.
                                        Map<Long, HierarchyType> parentMap = placementCatMap.get(shareOfShelfBean.getPlacementId().longValue());
                                        if(parentMap == null){
                                            parentMap = new LinkedHashMap<>();
                                        }
                                        if(parentMap.get((long)shareOfShelfBean.getCategoryId()) == null){
                                            parentMap.put((long) shareOfShelfBean.getCategoryId(), new HierarchyType(subCategory.getId(), subCategory.getName(), subCategory.getAltName()));
                                            placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), parentMap);
                                        }
                                    }
                                } else {
                                    // A subcategory with no parent is likewise listed directly
                                    // under the placement.
                                    Map<Long, HierarchyType> parentMap = placementCatMap.get(shareOfShelfBean.getPlacementId().longValue());
                                    if(parentMap == null){
                                        parentMap = new LinkedHashMap<>();
                                    }
                                    if(parentMap.get((long)shareOfShelfBean.getCategoryId()) == null){
                                        parentMap.put((long) shareOfShelfBean.getCategoryId(), new HierarchyType(subCategory.getId(), subCategory.getName(), subCategory.getAltName()));
                                        placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), parentMap);
                                    }
                                }
                            } else if(cat != null){
                                // A plain category sits directly under its placement and gets no
                                // subcategory map.
                                shareOfShelfBean.setCategoryName(cat.getName());
                                shareOfShelfBean.setCategoryAltName(cat.getAltName());
                                Map<Long, HierarchyType> parentMap = placementCatMap.get(shareOfShelfBean.getPlacementId().longValue());
                                if(parentMap == null){
                                    parentMap = new LinkedHashMap<>();
                                }
                                if(parentMap.get((long)shareOfShelfBean.getCategoryId()) == null){
                                    parentMap.put((long) shareOfShelfBean.getCategoryId(), new HierarchyType(cat.getId(), cat.getName(), cat.getAltName()));
                                    placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), parentMap);
                                }
                            }
                            // set related flag
                            if(shareOfShelfBean.getCategoryId() != null && shareOfShelfCategory != null &&
                                    shareOfShelfCategory.get(shareOfShelfBean.getPlacementId()) != null && shareOfShelfCategory.get(shareOfShelfBean.getPlacementId()).size() > 0) {
                                // Each inner list is a group of related category ids for this
                                // placement. The first group containing the entry's category marks
                                // it as related and becomes its relatedIds.
                                List<List<Integer>> shareOfShelfRelatedCats = null;
                                shareOfShelfRelatedCats = shareOfShelfCategory.get(shareOfShelfBean.getPlacementId());
                                if(shareOfShelfRelatedCats != null) {
                                    for (int j = 0; j < shareOfShelfRelatedCats.size(); j++) {
                                        if (shareOfShelfRelatedCats.get(j).contains(shareOfShelfBean.getCategoryId())) {
                                            shareOfShelfBean.setIsRelated(true);
                                            shareOfShelfBean.setRelatedIds(shareOfShelfRelatedCats.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                            // set unit
                            if(shareOfShelfBean.getUnitId() != null) {
                                // Key is placement-category. The first entry seen for a unit fixes
                                // its name. It uses the stored unit when found, otherwise the
                                // names carried on the entry.
                                if(sosUnitMap.get(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId()) == null){
                                    sosUnitMap.put(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId(), new LinkedHashMap<Long, HierarchyType>());
                                }

                                Map<Long, HierarchyType> unitsMap = sosUnitMap.get(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId());
                                if (unitsMap == null) {
                                    unitsMap = new LinkedHashMap<>();
                                }
                                if(unitsMap.get((long)shareOfShelfBean.getUnitId()) == null) {
                                    if(unitBean != null) {
                                        unitsMap.put(shareOfShelfBean.getUnitId().longValue(), new HierarchyType(unitBean.getId().longValue(), unitBean.getName(), unitBean.getAltName()));
                                    } else {
                                        unitsMap.put(shareOfShelfBean.getUnitId().longValue(), new HierarchyType(shareOfShelfBean.getUnitId().longValue(), shareOfShelfBean.getUnitName(), shareOfShelfBean.getUnitAltName()));
                                    }
                                    sosUnitMap.put(shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId(), unitsMap);
                                }
                            }


                        }
                    }
                    // Every entry is mapped by id, including ones skipped above. A later entry
                    // with the same id replaces an earlier one.
                    sosMapping.put(shareOfShelfBean.getId(), shareOfShelfBean);
                }

                // The tree is assembled only after the loop, because one placement's categories
                // and subcategories can come from many entries. For a string key to match, the
                // "placement-parent" text must be built the same way as above.
                for(HierarchyType placement: sosPlacements){
                    Map<Long, HierarchyType> categoryMap = placementCatMap.get(placement.getId());
                    if(categoryMap != null) {
                        // The child lists are snapshots of the map values in insertion order. A
                        // placement with no categories gets no children.
                        placement.setChildHierarchyType(new ArrayList<>(categoryMap.values()));
                        for (HierarchyType category : placement.getChildHierarchyType()) {
                            Map<Long, HierarchyType> subCatMap = placementParentSubCatMap.get(placement.getId() + "-" + category.getId());
                            if(subCatMap != null) {
                                category.setChildHierarchyType(new ArrayList<>(subCatMap.values()));
                            }
                        }
                    }
                }
            }
            // These are set whenever the method gets past its first check, even with an empty
            // branch list. In that case earlier values are replaced with empty collections.
            setShareOfShelfMap(sosMapping);
            setSosHierarchyTypes(sosPlacements);
            setSosUnitMap(sosUnitMap);
            setSosMap(sosMap);
        }
    }

    public boolean isCancelVisitRequiredImages() {
        return cancelVisitRequiredImages;
    }

    public void setCancelVisitRequiredImages(boolean cancelVisitRequiredImages) {
        this.cancelVisitRequiredImages = cancelVisitRequiredImages;
    }

    public boolean isCanSkipVisit() {
        return canSkipVisit;
    }

    public void setCanSkipVisit(boolean canSkipVisit) {
        this.canSkipVisit = canSkipVisit;
    }

    public boolean isSkipVisitRequiredImages() {
        return skipVisitRequiredImages;
    }

    public void setSkipVisitRequiredImages(boolean skipVisitRequiredImages) {
        this.skipVisitRequiredImages = skipVisitRequiredImages;
    }

    public boolean isHasCameraScanBarcode() {
        return hasCameraScanBarcode;
    }

    public void setHasCameraScanBarcode(boolean hasCameraScanBarcode) {
        this.hasCameraScanBarcode = hasCameraScanBarcode;
    }

    public boolean isHasPreAuditModule() {
        return hasPreAuditModule;
    }

    public void setHasPreAuditModule(boolean hasPreAuditModule) {
        this.hasPreAuditModule = hasPreAuditModule;
    }

    public boolean isDisableDefaultSelectedPreAudit() {
        return disableDefaultSelectedPreAudit;
    }

    public void setDisableDefaultSelectedPreAudit(boolean disableDefaultSelectedPreAudit) {
        this.disableDefaultSelectedPreAudit = disableDefaultSelectedPreAudit;
    }

    public boolean isHasStockMovementAuditModule() {
        return hasStockMovementAuditModule;
    }

    public void setHasStockMovementAuditModule(boolean hasStockMovementAuditModule) {
        this.hasStockMovementAuditModule = hasStockMovementAuditModule;
    }

    public boolean isHasAuditModule() {
        return hasAuditModule;
    }

    public void setHasAuditModule(boolean hasAuditModule) {
        this.hasAuditModule = hasAuditModule;
    }

    public boolean isHasProductsAuditMandatory() {
        return hasProductsAuditMandatory;
    }

    public void setHasProductsAuditMandatory(boolean hasProductsAuditMandatory) {
        this.hasProductsAuditMandatory = hasProductsAuditMandatory;
    }

    public boolean isHasUnavailabilityReason() {
        return hasUnavailabilityReason;
    }

    public void setHasUnavailabilityReason(boolean hasUnavailabilityReason) {
        this.hasUnavailabilityReason = hasUnavailabilityReason;
    }

    public boolean isGetLatestProductsAudit() {
        return getLatestProductsAudit;
    }

    public void setGetLatestProductsAudit(boolean getLatestProductsAudit) {
        this.getLatestProductsAudit = getLatestProductsAudit;
    }

    public boolean isShowShelfCapacity() {
        return showShelfCapacity;
    }

    public void setShowShelfCapacity(boolean showShelfCapacity) {
        this.showShelfCapacity = showShelfCapacity;
    }

    public boolean isShowSkuImageInAudit() {
        return showSkuImageInAudit;
    }

    public void setShowSkuImageInAudit(boolean showSkuImageInAudit) {
        this.showSkuImageInAudit = showSkuImageInAudit;
    }

    public boolean isHasBulkAuditAction() {
        return hasBulkAuditAction;
    }

    public void setHasBulkAuditAction(boolean hasBulkAuditAction) {
        this.hasBulkAuditAction = hasBulkAuditAction;
    }

    public boolean isDisableDefaultSelected() {
        return disableDefaultSelected;
    }

    public void setDisableDefaultSelected(boolean disableDefaultSelected) {
        this.disableDefaultSelected = disableDefaultSelected;
    }

    public boolean isHasYesQtyAudit() {
        return hasYesQtyAudit;
    }

    public void setHasYesQtyAudit(boolean hasYesQtyAudit) {
        this.hasYesQtyAudit = hasYesQtyAudit;
    }

    public boolean isHasOverStockAudit() {
        return hasOverStockAudit;
    }

    public void setHasOverStockAudit(boolean hasOverStockAudit) {
        this.hasOverStockAudit = hasOverStockAudit;
    }

    public boolean isRemoveLowAudit() {
        return removeLowAudit;
    }

    public void setRemoveLowAudit(boolean removeLowAudit) {
        this.removeLowAudit = removeLowAudit;
    }

    public boolean isRemoveNLAudit() {
        return removeNLAudit;
    }

    public void setRemoveNLAudit(boolean removeNLAudit) {
        this.removeNLAudit = removeNLAudit;
    }

    public boolean isShowSellingPriceAudit() {
        return showSellingPriceAudit;
    }

    public void setShowSellingPriceAudit(boolean showSellingPriceAudit) {
        this.showSellingPriceAudit = showSellingPriceAudit;
    }

    public boolean isHasAuditByBarcodeScanning() {
        return hasAuditByBarcodeScanning;
    }

    public void setHasAuditByBarcodeScanning(boolean hasAuditByBarcodeScanning) {
        this.hasAuditByBarcodeScanning = hasAuditByBarcodeScanning;
    }

    public boolean isHasBarcodesAuditModule() {
        return hasBarcodesAuditModule;
    }

    public void setHasBarcodesAuditModule(boolean hasBarcodesAuditModule) {
        this.hasBarcodesAuditModule = hasBarcodesAuditModule;
    }

    public boolean isHasItemToListModule() {
        return hasItemToListModule;
    }

    public void setHasItemToListModule(boolean hasItemToListModule) {
        this.hasItemToListModule = hasItemToListModule;
    }

    public boolean isHasTakeBeforeImages() {
        return hasTakeBeforeImages;
    }

    public void setHasTakeBeforeImages(boolean hasTakeBeforeImages) {
        this.hasTakeBeforeImages = hasTakeBeforeImages;
    }

    public boolean isHasTakeAfterImages() {
        return hasTakeAfterImages;
    }
}
