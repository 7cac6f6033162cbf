package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, and null fields are left
 * out when serializing.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {
    /*Parameters*/
    @JsonIgnore
    private boolean cancelVisitRequiredImages;
    @JsonIgnore
    private boolean canSkipVisit;
    @JsonIgnore
    private boolean skipVisitRequiredImages;
    @JsonIgnore
    private boolean hasCameraScanBarcode;
    @JsonIgnore
    private boolean hasPreAuditModule;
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
    @JsonIgnore
    private boolean hasTakeImagesWithIR;
    @JsonIgnore
    @Deprecated
    private boolean hasTakeBeforeImagesForAllCategories;
    @JsonIgnore
    @Deprecated
    private boolean hasTakeAfterImagesForAllCategories;
    @JsonIgnore
    @Deprecated
    private boolean hasTakeBeforeImagesForAllBrands;
    @JsonIgnore
    @Deprecated
    private boolean hasTakeAfterImagesForAllBrands;
    @JsonIgnore
    private boolean hasPlanogramAuditModule;
    @JsonIgnore
    private boolean hasImageSetModule;
    @JsonIgnore
    private boolean hasSuggestedSalesModuleModule;
    @JsonIgnore
    private boolean hasPromotionsModule;
    @JsonIgnore
    private boolean hasCompetitorsPromotionsModule;
    @JsonIgnore
    private boolean hasCompetitorPromotionsModule;
    @JsonIgnore
    private boolean hasShareOfShelfModule;
    @JsonIgnore
    private boolean hasBDAModule;
    @JsonIgnore
    private boolean hasStockModule;
    @JsonIgnore
    private boolean hasSysStockAudit;
    @JsonIgnore
    private boolean hasStockExpiry;
    @JsonIgnore
    private boolean hasDeliveryModule;
    @JsonIgnore
    private boolean hasReturnModule;
    @JsonIgnore
    private boolean hasPriceFishingModule;
    @JsonIgnore
    private boolean hasPriceCollectionModule;
    @JsonIgnore
    private boolean hasCheckListModule;
    @JsonIgnore
    private boolean hasOffSiteVisitCheckList;
    @JsonIgnore
    private boolean hasAlertNearestExpiries;
    @JsonIgnore
    private boolean hasTrackingExpiresModule;
    @JsonIgnore
    private boolean hasLeafletModule;
    @JsonIgnore
    private boolean hasInvoiceCollectionModule;
    @JsonIgnore
    private boolean hasPictureOfSuccess;
    @JsonIgnore
    private boolean hasPOSMaterialModule;
    @JsonIgnore
    private boolean hasAssetManagementModule;
    @JsonIgnore
    private boolean hasMysteryShopper;
    @JsonIgnore
    private boolean hasPerformanceEvaluation;
    @JsonIgnore
    private boolean hasSaleOrderModule;
    @JsonIgnore
    private boolean hasInPromoterModule;
    @JsonIgnore
    private boolean hasOutPromoterModule;
    @JsonIgnore
    private boolean hasSurveyModule;
    /*By Distributor*/
    @JsonIgnore
    private boolean hasDistributorList;
    @JsonIgnore
    private boolean hasDistributorRequired;
    @JsonIgnore
    private boolean hasSellOutModule;
    @JsonIgnore
    private boolean hasRewardsModule;
    @JsonIgnore
    private boolean hasEarningRulesModule;
    @JsonIgnore
    private boolean hasTransactionsModule;
    @JsonIgnore
    private boolean hasOnScreenTimeTracking;

    public StoreVisitBean(Store store){
        cancelVisitRequiredImages = false;
        canSkipVisit = false;
        skipVisitRequiredImages = false;
        hasCameraScanBarcode = false;
        hasPreAuditModule = false;
        disableDefaultSelectedPreAudit = false;
        hasStockMovementAuditModule = false;
        hasAuditModule = false;
        hasProductsAuditMandatory = false;
        hasUnavailabilityReason = false;
        getLatestProductsAudit = false;
        showShelfCapacity = false;
        showSkuImageInAudit = false;
        hasBulkAuditAction = false;
        disableDefaultSelected = false;
        hasYesQtyAudit = false;
        hasOverStockAudit = false;
        removeLowAudit = false;
        removeNLAudit = false;
        showSellingPriceAudit = false;
        hasAuditByBarcodeScanning = false;
        hasBarcodesAuditModule = false;
        hasItemToListModule = false;
        hasTakeBeforeImages = false;
        hasTakeAfterImages = false;
        hasTakeImagesWithIR = false;
        hasTakeBeforeImagesForAllCategories = false;
        hasTakeAfterImagesForAllCategories = false;
        hasTakeBeforeImagesForAllBrands = false;
        hasTakeAfterImagesForAllBrands = false;
        hasPlanogramAuditModule = false;
        hasImageSetModule = false;
        hasSuggestedSalesModuleModule = false;
        hasPromotionsModule = false;
        // Competitor promotion flags are the only module flags that start true; every other module
        // starts off.
        hasCompetitorsPromotionsModule = true;
        hasCompetitorPromotionsModule = true;
        hasShareOfShelfModule = false;
        hasBDAModule = false;
        hasStockModule = false;
        hasSysStockAudit = false;
        hasStockExpiry = false;
        hasDeliveryModule = false;
        hasReturnModule = false;
        hasPriceFishingModule = false;
        hasPriceCollectionModule = false;
        hasCheckListModule = false;
        hasOffSiteVisitCheckList = false;
        hasAlertNearestExpiries = false;
        hasTrackingExpiresModule = false;
        hasLeafletModule = false;
        hasInvoiceCollectionModule = false;
        hasPictureOfSuccess = false;
        hasPOSMaterialModule = false;
        hasAssetManagementModule = false;
        hasMysteryShopper = false;
        hasPerformanceEvaluation = false;
        hasSaleOrderModule = false;
        hasInPromoterModule = false;
        hasOutPromoterModule = false;
        hasSurveyModule = false;
        hasDistributorList = false;
        hasDistributorRequired = false;
        hasSellOutModule = false;
        hasRewardsModule = false;
        hasEarningRulesModule = false;
        hasTransactionsModule = false;
        sellOut_SHOW_ITEM_DROPDOWN = false;
        sellOut_SHOW_QUANTITY_INPUT = false;
        sellOut_SHOW_SERIAL_NUMBER_INPUT = false;
        sellOut_SERIAL_NUMBER_LENGTH = 0;
        sellOut_REQUIRED_SERIAL_NUMBER_INPUT = false;
        skuAudit_SHOW_COMPETITORS = false;
        imagesAudit_SHOW_COMPETITORS = false;
        productAudit_hasFirstLevelAudit = false;
        hasOnScreenTimeTracking = false;
        //Visit
        planned = true;
        this.byPassRestrictions = false;
        this.mockLocation = false;
        this.outMockLocation = false;
        this.checkInImages = new ArrayList<>();
        cancelImages = new ArrayList<>();
        observationImages = new ArrayList<>();
        accessCodeIds = new ArrayList<>();
        usedCheckInAccessCode = false;
        usedCheckOutAccessCode = false;
        this.finishAdditionalInfo = true;
        this.enableSkipLogic = false;
        this.placementMap = new LinkedHashMap<>();
        this.hasBranchAuditItems = false;
        this.hasAuditItems = false;
        this.auditObjects = new ArrayList<>();
        this.imagesAuditObjects = new ArrayList<>();
        //Product Audit
        this.isGotProductAudit = false;
        this.productAuditMap = new TreeMap();
        this.productAuditPlacementIds = new ArrayList();
        this.productAudits = new ArrayList();
        this.selectedSectionFirstLevelIds = new TreeMap();
        this.confirmedSectionFirstLevelIds = new TreeMap<>();
        this.productAuditFilterParams = new ArrayList<>();
        this.visitShelfCapacityBeans = new ArrayList();
        this.productPreAuditMap = new TreeMap();
        this.productPreAudits = new ArrayList();
        this.auditStockMap = new TreeMap();
        this.stockMovements = new ArrayList<>();
        this.productsToListMap = new LinkedHashMap<>();
        this.productsToList = new ArrayList<>();
        //Images Audit
        this.beforeVisitImages = new ArrayList<>();
        this.beforeVisitCatImagesMap = new LinkedHashMap<>();
        this.beforeVisitBrandImagesMap = new LinkedHashMap<>();
        this.afterVisitImages = new ArrayList<>();
        this.afterVisitCatImagesMap = new LinkedHashMap<>();
        this.afterVisitBrandImagesMap = new LinkedHashMap<>();
        this.visitImages = new ArrayList<>();
        //Barcode Audit
        this.barcodeAuditMap = new LinkedHashMap<>();
        this.barcodeAudits = new ArrayList<>();
        //Planogram
        this.planogramStoreVisits = new ArrayList<>();
        //BDA
        this.bdaAgreementMobileParams = new ArrayList<>();
        //Share of Shelf
        this.sosHierarchyTypes = new ArrayList<>();
        this.sosUnitMap = new LinkedHashMap<>();
        this.sosMap = new LinkedHashMap<>();
        this.visitSOSMap = new LinkedHashMap<>();
        this.visitShareOfShelfList = new ArrayList<>();
        //Promotions
        this.companyPromotionBeans = new ArrayList<>();
        this.competitors = new ArrayList<>();
        //Delivery
        this.visitStockList = new ArrayList<>();
        this.visitReturns = new ArrayList<>();
        this.visitDeliveries = new ArrayList<>();
        //Price Fishing
        this.priceFishingArray = new ArrayList<>();
        //Price Collection
        this.priceCollectionMobileParams = new ArrayList<>();

        setId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
        setTargetUserId(store.getTargetUserId());
        setVisitTypeId(store.getVisitTypeId());
        // The schedule id is filled from the store id.
        setScheduleId(store.getId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        // Both the canceled date and the visit date start from the store's check-in time.
        setCanceledDate(store.getCheckInTimeVisitDate());
        setVisitDate(store.getCheckInTimeVisitDate());
        // The offset comes from the device's current time zone when the bean is built.
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
        setUserName(store.getUserName());
        setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
        setDistributorId(store.getDistributorId());
    }

    // Builds a new branch bean for the visit. Scalar fields are copied and each brand is rebuilt,
    // so the sections get fresh product id lists.
    private BranchBean setNewBranchBean(Activity context, BranchBean branchBean){
        BranchBean branchBeanVisit = new BranchBean();
        branchBeanVisit.setBranchCompanyId(branchBean.getBranchCompanyId());
        branchBeanVisit.setBranchId(branchBean.getBranchId());
        branchBeanVisit.setBranchName(branchBean.getBranchName());
        branchBeanVisit.setBranchAltName(branchBean.getBranchAltName());
        branchBeanVisit.setStoreId(branchBean.getStoreId());
        ArrayList<BrandBranchBean> brands = new ArrayList<>();
        // getBrands() must not return null, since the for-each would throw on it.
        for(BrandBranchBean brand : branchBean.getBrands()) {
            brands.add(setNewBrandBranchBean(context,brand));
        }
        branchBeanVisit.setBrands(brands);
        // The share-of-shelf list is passed as the getter returns it and is not rebuilt here.
        branchBeanVisit.setShareOfShelfList(branchBean.getShareOfShelfList());
        return branchBeanVisit;
    }

    // Rebuilds one brand with new section beans, each filtered against the current product and
    // competitor data.
    private BrandBranchBean setNewBrandBranchBean(Activity context,BrandBranchBean brandBranchBean){
        BrandBranchBean brandBranchBeanVisit = new BrandBranchBean();
        brandBranchBeanVisit.setBrandId(brandBranchBean.getBrandId());
        brandBranchBeanVisit.setBrandName(brandBranchBean.getBrandName());
        brandBranchBeanVisit.setAltbrandName(brandBranchBean.getAltbrandName());
        ArrayList<BrandBranchSectionBean> sections = new ArrayList<>();
        for(BrandBranchSectionBean section : brandBranchBean.getSections()) {
            // Sections carry no brand of their own, so the parent brand's id and names are passed
            // down for filtering.
            sections.add(setNewBrandBranchSectionBean(context,section,brandBranchBean.getBrandId(),brandBranchBean.getBrandName(),brandBranchBean.getAltbrandName()));
        }
        brandBranchBeanVisit.setSections(sections);
        return brandBranchBeanVisit;
    }

    // Builds a visit section whose products ids list the items to audit and whose products ids
    // to-list list the items offered for adding. Both depend on doInclude, productIds and the
    // modules turned on.
    private BrandBranchSectionBean setNewBrandBranchSectionBean(Activity context,BrandBranchSectionBean brandBranchSectionBean,
                                                                Long brandId, String brandName, String altbrandName){
        BrandBranchSectionBean brandBranchSectionBeanVisit = new BrandBranchSectionBean();
        brandBranchSectionBeanVisit.setSectionId(brandBranchSectionBean.getSectionId());
        brandBranchSectionBeanVisit.setSectionName(brandBranchSectionBean.getSectionName());
        brandBranchSectionBeanVisit.setAltsectionName(brandBranchSectionBean.getAltsectionName());
        brandBranchSectionBeanVisit.setIsMain(brandBranchSectionBean.getIsMain());
        // Products go in first, then competitors. If both share an id, the competitor's value
        // replaces the product's, but the entry keeps its original position because LinkedHashMap
        // keeps first-insertion order. This map is rebuilt for every section.
        Map<Long, ProductObj> itemMap = new LinkedHashMap<>();
        if (DataModel.getInstance().getProducts(context) != null) {
            itemMap.putAll(DataModel.getInstance().getProducts(context));
        }
        if (DataModel.getInstance().getCompetitors(context) != null) {
            itemMap.putAll(DataModel.getInstance().getCompetitors(context));
        }
        ArrayList<Long> brandBranchSectionProductIds = new ArrayList<>();
        ArrayList<Long> productsIdsToList = new ArrayList<>();
        // If both the products and the competitors are null or empty, the section gets two empty
        // id lists.
        if(itemMap.size() > 0){
            if(brandBranchSectionBean.getHasProducts()){
                boolean doInclude = brandBranchSectionBean.getDoInclude();
                List<Long> productIds = brandBranchSectionBean.getProductIds();
                // Include and exclude modes are mirror images. Take brand items {1,2,3} with
                // productIds [2]. Include mode gives the audit list [2] and the to-list [1,3].
                // Exclude mode gives the audit list [1,3], if those are in this section, and the
                // to-list [2].
                if(doInclude){
                    //PreAudit //Audit //Before //After
                    if(AppPreferences.getInstance(context).getHasPreAuditModule() || AppPreferences.getInstance(context).getHasAuditModule()
                            || AppPreferences.getInstance(context).getHasTakeBeforeImages() || AppPreferences.getInstance(context).getHasTakeAfterImages()){
                        // In include mode a null or empty productIds includes nothing, so the
                        // audit list stays empty.
                        if(productIds != null && productIds.size() > 0) {
                            for(Long productId : productIds){
                                ProductObj item = itemMap.get(productId);
                                // Ids missing from itemMap, or whose product has a null id, are
                                // dropped. The product's own id is stored, and contains() keeps
                                // each id once in first-seen order.
                                if(item != null && item.getId() != null) {
                                    if(!brandBranchSectionProductIds.contains(item.getId()))
                                        brandBranchSectionProductIds.add(item.getId());
                                }
                            }
                        }
                    }
                    //ItemToList
                    if(AppPreferences.getInstance(context).getHasItemToListModule()) {
                        // Only ITEM-family products of this brand that are not in the include list
                        // are offered for listing. Competitors are never listed here.
                        if(productIds != null && productIds.size() > 0) {
                            for (Map.Entry element : itemMap.entrySet()) {
                                Long productId = (Long) element.getKey();
                                ProductObj product = (ProductObj) element.getValue();
                                if (!productIds.contains(productId) && product.getFamilyType().equals(FamilyItemType.ITEM.getId())
                                        && product.getBrand() != null && brandId != null && brandId.equals(product.getBrand())){
                                    if(!productsIdsToList.contains(product.getId()))
                                        productsIdsToList.add(product.getId());
                                }
                            }
                        } else {
                            for (Map.Entry element : itemMap.entrySet()) {
                                ProductObj product = (ProductObj) element.getValue();
                                // Products with a null family type are skipped in this branch.
                                if (product.getFamilyType() != null && product.getFamilyType().equals(FamilyItemType.ITEM.getId()) &&
                                        product.getBrand() != null && brandId != null && brandId.equals(product.getBrand())){
                                    if(!productsIdsToList.contains(product.getId()))
                                        productsIdsToList.add(product.getId());
                                }
                            }
                        }
                    }
                } else {
                    //PreAudit //Audit //Before //After
                    if(AppPreferences.getInstance(context).getHasPreAuditModule() || AppPreferences.getInstance(context).getHasAuditModule()
                            || AppPreferences.getInstance(context).getHasTakeBeforeImages() || AppPreferences.getInstance(context).getHasTakeAfterImages()){
                        // In exclude mode an audit product must belong to this brand, be ITEM or
                        // COMPETITOR family, list this section in its sectionTypeIds, and not
                        // appear in productIds.
                        if(productIds != null && productIds.size() > 0) {
                            for (Map.Entry element : itemMap.entrySet()) {
                                Long productId = (Long) element.getKey();
                                ProductObj product = (ProductObj) element.getValue();
                                if (!productIds.contains(productId) && (product.getFamilyType().equals(FamilyItemType.ITEM.getId()) || product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) &&
                                        product.getBrand() != null && brandId != null && brandId.equals(product.getBrand()) &&
                                        product.getSectionTypeIds() != null && product.getSectionTypeIds().contains(brandBranchSectionBean.getSectionId())) {
                                    if(!brandBranchSectionProductIds.contains(product.getId()))
                                        brandBranchSectionProductIds.add(product.getId());
                                }
                            }
                        } else {
                            for (Map.Entry element : itemMap.entrySet()) {
                                ProductObj product = (ProductObj) element.getValue();
                                if (product.getFamilyType() != null && (product.getFamilyType().equals(FamilyItemType.ITEM.getId()) || product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) &&
                                        product.getBrand() != null && brandId != null && brandId.equals(product.getBrand()) &&
                                        product.getSectionTypeIds() != null && product.getSectionTypeIds().contains(brandBranchSectionBean.getSectionId())) {
                                    if(!brandBranchSectionProductIds.contains(product.getId()))
                                        brandBranchSectionProductIds.add(product.getId());
                                }
                            }
                        }
                    }
                    //ItemToList
                    if (AppPreferences.getInstance(context).getHasItemToListModule() && productIds != null) {
                        if(productIds.size() > 0) {
                            for(Long productId : productIds){
                                ProductObj item = itemMap.get(productId);
                                if(item != null && item.getId() != null) {
                                    if(!productsIdsToList.contains(item.getId()))
                                        productsIdsToList.add(item.getId());
                                }
                            }
                        }
                    }
                }
            } else {
                //ItemToList
                if(AppPreferences.getInstance(context).getHasItemToListModule()) {
                    for (Map.Entry element : itemMap.entrySet()) {
                        ProductObj product = (ProductObj) element.getValue();
                        if (product.getFamilyType().equals(FamilyItemType.ITEM.getId()) && product.getBrand() != null && brandId != null && brandId.equals(product.getBrand())){
                            if(!productsIdsToList.contains(product.getId()))
                                productsIdsToList.add(product.getId());
                        }
                    }
                }
            }
        }
        brandBranchSectionBeanVisit.setProductsIds(brandBranchSectionProductIds);
        brandBranchSectionBeanVisit.setProductsIdsToList(productsIdsToList);
        return brandBranchSectionBeanVisit;
    }

    // Maps a catalog product to a visit product under the given section and brand names.
    private ProductBean setNewProductBean(ProductObj productObj, Integer sectionId, String sectionName, String sectionAltName,
                                          String brandName, String brandAltName, boolean hasBrandBrachSectionsHasYesNo){
        ProductBean productBean = new ProductBean();
        productBean.setId(productObj.getId());
        productBean.setName(productObj.getName());
        productBean.setAltName(productObj.getAltname());
        productBean.setCode(productObj.getCode());
        productBean.setCompanyCode(productObj.getCompanyCode());
        productBean.setThumbnailUrl(productObj.getThumbnailUrl());
        productBean.setImgUrl(productObj.getImageUrl());
        productBean.setSectionId(sectionId);
        productBean.setSectionName(sectionName);
        productBean.setAltSectionName(sectionAltName);
        productBean.setBrandName(brandName);
        productBean.setAltBrandName(brandAltName);
        productBean.setPrice(productObj.getPrice());
        productBean.setCurrency(productObj.getCurrency());
        // When yes/no answers apply, each product starts answered No.
        if(hasBrandBrachSectionsHasYesNo){
            productBean.setYes(false);
            productBean.setNo(true);
        }
        return productBean;
    }

    // Rebuilds a price fishing result with new category beans for this visit.
    private PriceFishingResultBean setNewPriceFishingResultBean(PriceFishingResultBean priceFishingResuleBean){
        PriceFishingResultBean priceFishingResultBeanVisit = new PriceFishingResultBean();
        priceFishingResultBeanVisit.setBrandId(priceFishingResuleBean.getBrandId());
        priceFishingResultBeanVisit.setBrandName(priceFishingResuleBean.getBrandName());
        priceFishingResultBeanVisit.setAltbrandName(priceFishingResuleBean.getAltbrandName());
        priceFishingResultBeanVisit.setSort(priceFishingResuleBean.getSort());
        ArrayList<ProductCatBean> productCats = new ArrayList<>();
        for(ProductCatBean productCat : priceFishingResuleBean.getProductCats()) {
            productCats.add(setNewProductCatBean(productCat));
        }
        priceFishingResultBeanVisit.setProductCats(productCats);
        // The visit copy always starts unedited, whatever the source's state.
        priceFishingResultBeanVisit.setEdited(false);
        return priceFishingResultBeanVisit;
    }
}
