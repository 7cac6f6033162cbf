package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown JSON properties are skipped instead of failing deserialization. Null fields are left out
 * of the output, but the collections created in the constructor are non-null, so they are still
 * written as empty arrays or objects.
 */
@JsonIgnoreProperties(ignoreUnknown = true) 
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable{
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
	/**
	 * Deprecated flags are still initialized in the constructor, so they read as false rather than
	 * being left unset.
	 */
	@Deprecated
	@JsonIgnore
	private boolean disableDefaultSelectedPreAudit;
	@JsonIgnore
	private boolean hasStockMovementAuditModule;
	@JsonIgnore
	private boolean hasAuditModule;
	@Deprecated
	@JsonIgnore
	private boolean hasProductsAuditMandatory;
	@Deprecated
	@JsonIgnore
	private boolean hasUnavailabilityReason;
	@Deprecated
	@JsonIgnore
	private boolean getLatestProductsAudit;
	@Deprecated
	@JsonIgnore
	private boolean showShelfCapacity;
	@Deprecated
	@JsonIgnore
	private boolean showSkuImageInAudit;
	@JsonIgnore
	@Deprecated
	private boolean hasBulkAuditAction;
	@Deprecated
	@JsonIgnore
	private boolean disableDefaultSelected;
	@Deprecated
	@JsonIgnore
	private boolean hasYesQtyAudit;
	@Deprecated
	@JsonIgnore
	private boolean hasOverStockAudit;
	@Deprecated
	@JsonIgnore
	private boolean removeLowAudit;
	@Deprecated
	@JsonIgnore
	private boolean removeNLAudit;
	@JsonIgnore
	@Deprecated
	private boolean showSellingPriceAudit;
	@Deprecated
	@JsonIgnore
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

	/**
	 * Java already defaults boolean fields to false and int fields to 0. The assignments that
	 * matter are the ones setting true and the collection allocations, which let callers add
	 * entries without null checks.
	 */
	public StoreVisitBean() {
		this.cancelVisitRequiredImages = false;
		this.canSkipVisit = false;
		this.skipVisitRequiredImages = false;
		this.hasCameraScanBarcode = false;
		this.hasPreAuditModule = false;
		this.disableDefaultSelectedPreAudit = false;
		this.hasStockMovementAuditModule = false;
		this.hasAuditModule = false;
		this.hasProductsAuditMandatory = false;
		this.hasUnavailabilityReason = false;
		this.getLatestProductsAudit = false;
		this.showShelfCapacity = false;
		this.showSkuImageInAudit = false;
		this.hasBulkAuditAction = false;
		this.disableDefaultSelected = false;
		this.hasYesQtyAudit = false;
		this.hasOverStockAudit = false;
		this.removeLowAudit = false;
		this.removeNLAudit = false;
		this.showSellingPriceAudit = false;
		this.hasAuditByBarcodeScanning = false;
		this.hasBarcodesAuditModule = false;
		this.hasItemToListModule = false;
		this.hasTakeBeforeImages = false;
		this.hasTakeAfterImages = false;
		this.hasTakeImagesWithIR = false;
		this.hasTakeBeforeImagesForAllCategories = false;
		this.hasTakeAfterImagesForAllCategories = false;
		this.hasTakeBeforeImagesForAllBrands = false;
		this.hasTakeAfterImagesForAllBrands = false;
		this.hasPlanogramAuditModule = false;
		this.hasImageSetModule = false;
		this.hasSuggestedSalesModuleModule = false;
		this.hasPromotionsModule = false;
		// Unlike every other module flag, both competitor-promotion flags start as true, so they
		// stay on unless cleared. The two names differ only by one "s" and are set independently.
		this.hasCompetitorsPromotionsModule = true;
		this.hasCompetitorPromotionsModule = true;
		this.hasShareOfShelfModule = false;
		this.hasBDAModule = false;
		this.hasStockModule = false;
		this.hasSysStockAudit = false;
		this.hasStockExpiry = false;
		this.hasDeliveryModule = false;
		this.hasReturnModule = false;
		this.hasPriceFishingModule = false;
		this.hasPriceCollectionModule = false;
		this.hasCheckListModule = false;
		this.hasOffSiteVisitCheckList = false;
		this.hasAlertNearestExpiries = false;
		this.hasTrackingExpiresModule = false;
		this.hasLeafletModule = false;
		this.hasInvoiceCollectionModule = false;
		this.hasPictureOfSuccess = false;
		this.hasPOSMaterialModule = false;
		this.hasAssetManagementModule = false;
		this.hasMysteryShopper = false;
		this.hasPerformanceEvaluation = false;
		this.hasSaleOrderModule = false;
		this.hasInPromoterModule = false;
		this.hasOutPromoterModule = false;
		this.hasSurveyModule = false;
		this.hasDistributorList = false;
		this.hasDistributorRequired = false;
		this.hasSellOutModule = false;
		this.hasRewardsModule = false;
		this.hasEarningRulesModule = false;
		this.hasTransactionsModule = false;
		
		// Sell-out inputs all start hidden and not required, with a serial number length of 0.
		this.sellOut_SHOW_ITEM_DROPDOWN = false;
		this.sellOut_SHOW_QUANTITY_INPUT = false;
		this.sellOut_SHOW_SERIAL_NUMBER_INPUT = false;
		this.sellOut_SERIAL_NUMBER_LENGTH = 0;
		this.sellOut_REQUIRED_SERIAL_NUMBER_INPUT = false;
		
		this.skuAudit_SHOW_COMPETITORS = false;
		this.imagesAudit_SHOW_COMPETITORS = false;
		this.productAudit_hasFirstLevelAudit = false;
		this.hasOnScreenTimeTracking = false;
		
		// Store Visit General Data
		this.planned = true;
		this.byPassRestrictions = false;
		this.mockLocation = false;
		this.outMockLocation = false;
		// Each visit starts with its own empty lists, so two beans never share a collection.
		this.checkInImages = new ArrayList<ImageRef>();
		this.cancelImages = new ArrayList<String>();
		this.observationImages = new ArrayList<String>();
		this.accessCodeIds = new ArrayList<Long>();
		this.usedCheckInAccessCode = false;
		this.usedCheckOutAccessCode = false;
		// finishAdditionalInfo starts as true, like planned above, while the other visit-state
		// booleans start as false.
		this.finishAdditionalInfo = true;
		this.enableSkipLogic = false;
		
		// placement map
		this.placementMap = new LinkedHashMap<Integer, ItemType>();
		
		// Audit
		this.hasBranchAuditItems = false;
		this.hasAuditItems = false;
		this.auditObjects = new ArrayList<GridBean>();
		this.imagesAuditObjects = new ArrayList<GridBean>();
		
		// Product Audit
		this.isGotProductAudit=false;
		// TreeMap keys with String type sort lexicographically, so "10" comes before "9". The
		// LinkedHashMaps elsewhere in this constructor keep insertion order instead, so swapping
		// one map type for the other changes the iteration order callers see.
		this.productAuditMap = new TreeMap<String, ProductBean>();
		this.productAuditPlacementIds = new ArrayList<Long>();
		this.productAudits = new ArrayList<ProductAuditBean>();
		// These TreeMaps are keyed by Long, so they iterate in numeric order. The List values are
		// not created here; each one must be added per key before use.
		this.selectedSectionFirstLevelIds = new TreeMap<Long, List<Long>>();
        this.confirmedSectionFirstLevelIds = new TreeMap<Long, List<Long>>();
        this.productAuditFilterParams = new ArrayList<VisitPlacementConfirmedFirstLevelBean>();
        this.visitShelfCapacityBeans = new ArrayList<VisitShelfCapacityBean>();
		
		// Pre-Product Audit
		this.productPreAuditMap = new TreeMap<String, ProductBean>();
		this.productPreAudits = new ArrayList<ProductPreAuditBean>();
		this.auditStockMap = new TreeMap<Long, ProductObj>();
		this.stockMovements = new ArrayList<StockMovementAuditBean>();
		
		// Items to List
		this.productsToListMap = new LinkedHashMap<String, ProductBean>();
		this.productsToList = new ArrayList<ProductAuditBean>();
		
		// Before Visit Images
		this.beforeVisitImages = new ArrayList<VisitImageBean>();
		this.beforeVisitCatImagesMap = new LinkedHashMap<String, Long>();
		this.beforeVisitBrandImagesMap = new LinkedHashMap<String, Long>();

		// After Visit Images
		this.afterVisitImages = new ArrayList<VisitImageBean>();
		this.afterVisitCatImagesMap = new LinkedHashMap<String, Long>();
		this.afterVisitBrandImagesMap = new LinkedHashMap<String, Long>();

		// visit images
		this.visitImages = new ArrayList<VisitImageBean>();

		// Barcode audit
		this.barcodeAuditMap = new LinkedHashMap<Long, List<String>>();
		this.barcodeAudits = new ArrayList<PlacementBarcodesAudit>();


		// visit planogram
		this.planogramStoreVisits = new ArrayList<VisitPlanogram>();


		
		// BDA Voucher
		this.bdaAgreementMobileParams = new ArrayList<VisitBDABean>();

		// Share of Shelf
		this.sosHierarchyTypes = new ArrayList<HierarchyType>();
		// Only the outer map is created. Each inner Map<Long, HierarchyType> is absent until a
		// caller puts one, so a get on a new key returns null.
		this.sosUnitMap = new LinkedHashMap<String, Map<Long, HierarchyType>>();
		this.sosMap = new LinkedHashMap<String, List<Integer>>();
		this.visitSOSMap = new LinkedHashMap<Integer, VisitShareOfShelf>();
		this.visitShareOfShelfList = new ArrayList<VisitShareOfShelf>();

		// Promotion Audit
		this.companyPromotionBeans = new ArrayList<VisitPromotionBean>();

		// Competitor Promotion Audit
		this.competitors = new ArrayList<CompetitorPromotionBean>();

		// Stock
		this.visitStockList = new ArrayList<VisitStockBean>();

		// Returns
		this.visitReturns = new ArrayList<ReturnBean>();

		// Delivery
		this.visitDeliveries = new ArrayList<DeliveryBean>();

		// Price Fishing
		this.priceFishingArray = new ArrayList<PriceFishingItemBean>();

		// Price Collection
		this.priceCollectionMobileParams = new ArrayList<PriceCollectionItemBean>();
	}

}
