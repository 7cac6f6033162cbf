package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.PriceFishingDB;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown JSON properties are ignored on read, and null fields are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean  implements Serializable {
	/**
	 * Not serialized. It is filled from stored price fishing data when that module is on.
	 */
	@JsonIgnore private List<PriceFishingResultBean> priceFishingList;

	@JsonIgnore private boolean cancelVisitRequiredImages ;

    @JsonIgnore private boolean hasCameraScanBarcode;
    @JsonIgnore private boolean hasPreAuditModule;
    /**@Deprecated setting*/@Deprecated @JsonIgnore private boolean disableDefaultSelectedPreAudit;
    @JsonIgnore private boolean hasStockMovementAuditModule;
	@JsonIgnore private boolean hasAuditModule;

	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasProductsAuditMandatory;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasUnavailabilityReason;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean getLatestProductsAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean showShelfCapacity;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean showSkuImageInAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasBulkAuditAction;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean disableDefaultSelected;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasYesQtyAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasOverStockAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean removeLowAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean removeNLAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean showSellingPriceAudit;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasAuditByBarcodeScanning;

    @JsonIgnore private boolean hasBarcodesAuditModule;
    @JsonIgnore private boolean hasItemToListModule;
	@JsonIgnore private boolean hasTakeBeforeImages;
	@JsonIgnore private boolean hasTakeAfterImages;
    @JsonIgnore private boolean hasTakeImagesWithIR;
    /**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeBeforeImagesForAllCategories;
    /**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeAfterImagesForAllCategories;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeBeforeImagesForAllBrands;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeAfterImagesForAllBrands;
	@JsonIgnore private boolean hasPlanogramAuditModule;
	@JsonIgnore private boolean hasImageSetModule;
	@JsonIgnore private boolean hasSuggestedSalesModuleModule;
	@JsonIgnore private boolean hasPromotionsModule;
	@JsonIgnore private boolean hasCompetitorsPromotionsModule;
    @JsonIgnore private boolean hasCompetitorPromotionsModule;
    @JsonIgnore private boolean hasShareOfShelfModule;
	@JsonIgnore private boolean hasBDAModule;
	@JsonIgnore private boolean hasStockModule;
	@JsonIgnore private boolean hasSysStockAudit;
	@JsonIgnore private boolean hasStockExpiry;
    @JsonIgnore private boolean hasDeliveryModule;
    @JsonIgnore private boolean hasReturnModule;
	@JsonIgnore private boolean hasPriceFishingModule;
	@JsonIgnore private boolean hasPriceCollectionModule;
	@JsonIgnore private boolean hasCheckListModule;
	@JsonIgnore private boolean hasOffSiteVisitCheckList;
	@JsonIgnore private boolean hasAlertNearestExpiries;
	@JsonIgnore private boolean hasTrackingExpiresModule;
	@JsonIgnore private boolean hasLeafletModule;
	@JsonIgnore private boolean hasInvoiceCollectionModule;
	@JsonIgnore private boolean hasPictureOfSuccess;
    @JsonIgnore private boolean hasPOSMaterialModule;
    @JsonIgnore private boolean hasAssetManagementModule;
    @JsonIgnore private boolean hasMysteryShopper;
    @JsonIgnore private boolean hasPerformanceEvaluation;
	@JsonIgnore private boolean hasSaleOrderModule;
	@JsonIgnore private boolean hasInPromoterModule;
	@JsonIgnore private boolean hasOutPromoterModule;
	@JsonIgnore private boolean hasSurveyModule;
	@JsonIgnore private boolean hasDistributorList;
	@JsonIgnore private boolean hasDistributorRequired;
	@JsonIgnore private boolean hasSellOutModule;
	@JsonIgnore private boolean hasRewardsModule;
	@JsonIgnore private boolean hasEarningRulesModule;

    private boolean planned, byPassRestrictions;

    @JsonIgnore private boolean canSkipVisit;
    @JsonIgnore private boolean skipVisitRequiredImages;

	/**
	 * Builds a visit for one store. Module flags come from AppPreferences and widget settings, and
	 * visit fields come from the store. The audit hierarchies come from the branch's brand and
	 * section lists when the branch has brands, or otherwise from the whole product catalogue
	 * grouped by placementMap. The result is stored as the current audit data in DataModel.
	 */
	public StoreVisitBean(final Activity mContext, final Store store, final BranchBean branchBean, Map<Integer, ItemType> placementMap) {
		final DataModel dataModel = DataModel.getInstance();
        
		// Defaults first. The setters below overwrite most of these, but the deprecated flags are
		// never set again and stay false.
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
		// Both competitor promotion flags start true but are replaced from AppPreferences below.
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
		// 0 is the serial number length until the widget setting is read.
		sellOut_SERIAL_NUMBER_LENGTH = 0;
		sellOut_REQUIRED_SERIAL_NUMBER_INPUT = false;
		skuAudit_SHOW_COMPETITORS = false;
		imagesAudit_SHOW_COMPETITORS = false;
		productAudit_hasFirstLevelAudit = false;
		hasOnScreenTimeTracking = false;
        planned = true;
        byPassRestrictions = false;

		mockLocation = false;
		outMockLocation = false;

		checkInImages = new ArrayList<>();
        cancelImages = new ArrayList<>();
        observationImages = new ArrayList<>();
		accessCodeIds = new ArrayList<>();
		usedCheckInAccessCode = false;
		usedCheckOutAccessCode = false;

		finishAdditionalInfo = true;
		enableSkipLogic = false;

		this.placementMap = new LinkedHashMap<>();
		hasBranchAuditItems = false;
		hasAuditItems = false;

		auditObjects = new ArrayList<>();
		imagesAuditObjects = new ArrayList<>();
		isGotProductAudit = false;

		productAuditMap = new TreeMap<>();
		productAuditPlacementIds = new ArrayList<>();
		productAudits = new ArrayList<>();

		selectedSectionFirstLevelIds = new TreeMap<>();
		confirmedSectionFirstLevelIds = new TreeMap<>();
		productAuditFilterParams = new ArrayList<>();
		visitShelfCapacityBeans = new ArrayList<>();

		productPreAuditMap = new TreeMap<>();
		productPreAudits = new ArrayList<>();

		auditStockMap = new TreeMap<>();
		stockMovements = new ArrayList<>();

		productsToListMap = new LinkedHashMap<>();
		productsToList = new ArrayList<>();

        beforeVisitImages = new ArrayList<>();
        beforeVisitCatImagesMap = new LinkedHashMap<>();
        beforeVisitBrandImagesMap = new LinkedHashMap<>();
        afterVisitImages = new ArrayList<>();
        afterVisitCatImagesMap = new LinkedHashMap<>();
		afterVisitBrandImagesMap = new LinkedHashMap<>();
		visitImages = new ArrayList<>();

        barcodeAuditMap = new LinkedHashMap<>();
        barcodeAudits = new ArrayList<>();

		planogramStoreVisits = new ArrayList<>();

		bdaAgreementMobileParams = new ArrayList<>();

		sosHierarchyTypes = new ArrayList<>();
        sosUnitMap = new LinkedHashMap<>();
        sosMap = new LinkedHashMap<>();
        visitSOSMap = new LinkedHashMap<>();
        visitShareOfShelfList = new ArrayList<>();

        companyPromotionBeans = new ArrayList<>();
        competitors = new ArrayList<>();
		visitStockList = new ArrayList<>();
        visitReturns = new ArrayList<>();
        visitDeliveries = new ArrayList<>();
        priceFishingArray = new ArrayList<>();
		priceCollectionMobileParams = new ArrayList<>();

		// Clears the global out-of-memory flag at the start of each visit.
		AppHelper.OUT_OF_MEMORY = false;
        setCanSkipVisit(AppPreferences.getInstance(mContext).getCanSkipVisit());
        setSkipVisitRequiredImages(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.SKIP_VISIT_IMAGES_REQUIRED.getName()));
		setHasCameraScanBarcode(AppPreferences.getInstance(mContext).getHasCameraScanBarcode());
        setHasPreAuditModule(AppPreferences.getInstance(mContext).getHasPreAuditModule());
        setHasStockMovementAuditModule(AppPreferences.getInstance(mContext).getHasStockMovementAuditModule());
        setHasAuditModule(AppPreferences.getInstance(mContext).getHasAuditModule());
		setHasBarcodesAuditModule(AppPreferences.getInstance(mContext).getHasBarcodesAuditModule());
		setHasItemToListModule(AppPreferences.getInstance(mContext).getHasItemToListModule());
		setHasTakeBeforeImages(AppPreferences.getInstance(mContext).getHasTakeBeforeImages());
		setHasTakeAfterImages(AppPreferences.getInstance(mContext).getHasTakeAfterImages());
		setHasTakeImagesWithIR(AppPreferences.getInstance(mContext).getHasTakeImagesWithIR());
		setHasPlanogramAuditModule(AppPreferences.getInstance(mContext).getHasPlanogramAuditModule());
		setHasImageSetModule(AppPreferences.getInstance(mContext).getHasImageSet());
		setHasSuggestedSalesModuleModule(AppPreferences.getInstance(mContext).getHasSuggestedSalesOrderModule());
		setHasPromotionsModule(AppPreferences.getInstance(mContext).getHasPromotionsModule());
		setHasCompetitorsPromotionsModule(AppPreferences.getInstance(mContext).getHasCompetitorsPromotionsModule());
        setHasCompetitorPromotionsModule(AppPreferences.getInstance(mContext).getHasCompetitorPromotionsModule());
        setHasShareOfShelfModule(AppPreferences.getInstance(mContext).getHasShareOfShelfModule());
		setHasBDAModule(AppPreferences.getInstance(mContext).getHasBDAModule());
		setHasStockModule(AppPreferences.getInstance(mContext).getHasStockModule());
		setHasSysStockAudit(AppPreferences.getInstance(mContext).getHasSysStockAudit());
		setHasStockExpiry(AppPreferences.getInstance(mContext).getHasStockExpiry());
        setHasDeliveryModule(AppPreferences.getInstance(mContext).getHasDeliveryModule());
        setHasReturnModule(AppPreferences.getInstance(mContext).getHasReturnModule());
        setHasPriceFishingModule(AppPreferences.getInstance(mContext).getHasPriceFishingModule());
		setHasPriceCollectionModule(AppPreferences.getInstance(mContext).getHasPriceCollectionModule());
		setHasCheckListModule(AppPreferences.getInstance(mContext).getHasCheckListModule());
		setHasOffSiteVisitCheckList(AppPreferences.getInstance(mContext).getHasOffSiteVisitCheckList());
		setHasTrackingExpiresModule(AppPreferences.getInstance(mContext).getHasTrackingExpiresModule());
		setHasAlertNearestExpiries(AppPreferences.getInstance(mContext).getHasAlertNearestExpiries());
		setHasLeafletModule(AppPreferences.getInstance(mContext).getHasLeafletModule());
		setHasInvoiceCollectionModule(AppPreferences.getInstance(mContext).getHasInvoiceCollectionModule());
		setHasPictureOfSuccess(AppPreferences.getInstance(mContext).getHasPictureOfSuccessModule());
		setHasPOSMaterialModule(AppPreferences.getInstance(mContext).getHasPOSMaterialsModule());
		setHasAssetManagementModule(AppPreferences.getInstance(mContext).getHasAssetManagementModule());
		setHasMysteryShopper(AppPreferences.getInstance(mContext).getHasMysteryShopperModule());
		setHasPerformanceEvaluation(AppPreferences.getInstance(mContext).getHasPerformanceEvaluationModule());
		setHasSaleOrderModule(AppPreferences.getInstance(mContext).getHasSalesOrderModule());
        // The in-promoter module is on if any one of these four promoter options is on.
        setHasInPromoterModule(AppPreferences.getInstance(mContext).getHasStockAuditPromoter() || AppPreferences.getInstance(mContext).getHasTakeImagesPromoter() || AppPreferences.getInstance(mContext).getHasStockMovementPromoter() || AppPreferences.getInstance(mContext).getHasVisitorsModule());
        setHasOutPromoterModule(AppPreferences.getInstance(mContext).getHasOutPromoterModule());
		setHasSurveyModule(AppPreferences.getInstance(mContext).getHasSurveyModuleInsideVisit());
		setHasDistributorList(AppPreferences.getInstance(mContext).getHasDistributorList());
		setHasDistributorRequired(AppPreferences.getInstance(mContext).getHasDistributorRequired());
		setHasSellOutModule(AppPreferences.getInstance(mContext).getHasSellOutModule());
		setHasRewardsModule(AppPreferences.getInstance(mContext).getHasRewardsModule());
		setHasEarningRulesModule(AppPreferences.getInstance(mContext).getHasEarningRulesModule());

		setHasTransactionsModule(AppPreferences.getInstance(mContext).getHasTransactionsModule());
		setSellOut_SHOW_ITEM_DROPDOWN(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.SELL_OUT_SHOW_ITEM_DROPDOWN.getName()));
		setSellOut_SHOW_QUANTITY_INPUT(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.SELL_OUT_SHOW_QUANTITY_INPUT.getName()));
		setSellOut_SHOW_SERIAL_NUMBER_INPUT(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.SELL_OUT_SHOW_SERIAL_NUMBER_INPUT.getName()));
		setSellOut_SERIAL_NUMBER_LENGTH(dataModel.getSettingBeanMap(mContext, WidgetSetting.SELL_OUT_SERIAL_NUMBER_LENGTH.getName()));
		setSkuAudit_SHOW_COMPETITORS(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.PRODUCT_AUDIT_SHOW_COMPETITORS.getName()));
		setImagesAudit_SHOW_COMPETITORS(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.IMAGES_AUDIT_SHOW_COMPETITORS.getName()));
		setProductAudit_hasFirstLevelAudit(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.PRODUCT_AUDIT_HAS_FIRST_LEVEL_AUDIT.getName()));
		setSellOut_REQUIRED_SERIAL_NUMBER_INPUT(AppPreferences.getInstance(mContext).getHasSNRequiredInSellOutModule());
		setHasOnScreenTimeTracking(AppPreferences.getInstance(mContext).getHasOnScreenTimeTracking());
		// A null stored structure type falls back to category-brand-item.
		Integer structureTypeId = dataModel.getItemsStructureType();
		if(structureTypeId == null){
			structureTypeId = StructureType.catBrandItem.getId();
		}
		// The visit keeps the stored structure type. The audit may use another one, chosen below
		// and saved at setAuditStructureType.
		setStructureType(structureTypeId);

		// Without the category filter the audit is built by brand and item only
		final int itemStructureType;
		if (!AppPreferences.getInstance(mContext).getHasCategoryFilter()){
			itemStructureType = StructureType.brandItem.getId();
		}else{
			itemStructureType = structureTypeId;
		}
		setAppVersionCode(AppHelper.getVersionCode(mContext));

        setId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
		setTargetUserId(store.getTargetUserId());
		setVisitTypeId(store.getVisitTypeId());
        // The schedule id and the visit id both take the store's id.
        setScheduleId(store.getId());
		setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        setPlanned(store.isPlanned());
		setByPassRestrictions(store.isByPassRestrictions());
        // Check-in time and visit date come from the same store value.
        setCheckinTime(store.getCheckInTimeVisitDate());
        setVisitDate(store.getCheckInTimeVisitDate());
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
		setStoreLocation(store.getLatLong());
        // A new visit starts with no captured check-in or check-out location and with both mock
        // flags off.
        setLocation(null);
        setOutLocation(null);
		setMockLocation(false);
		setOutMockLocation(false);

		setUserName(store.getUserName());
		setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
		setBranchReferenceNumber(store.getBranchReferenceNumber());
		setMinTimePerVisit(store.getMinTimePerVisit());

		// Both distributor fields take the store's distributor id.
		setS_distributorId(store.getDistributorId());
		setDistributorId(store.getDistributorId());
		setDistributorList(dataModel.getDistributorsList(mContext));

		setSkipReasonId(null);
        setDynamicCustomFormInfoBean(store.getDynamicCustomFormInfoBean());

		// A null map becomes an empty map, so the catalogue path below then includes no section.
		if (placementMap == null){
			setPlacementMap(new LinkedHashMap<>());
		}else {
			setPlacementMap(placementMap);
		}

		setAddAudit(false);

		final List<HierarchyType> hierarchyTypes = new ArrayList<>(),
								  hierarchyTypesImages = new ArrayList<>(),
								  hierarchyTypesByItemToList = new ArrayList<>();
		List<HierarchyType> hierarchyTypesByCategory = new ArrayList<>();
		Map<Long, ItemType> categoryMap = new LinkedHashMap<>(),
							brandsMap = new LinkedHashMap<>();

		final Map<Long, ProductObj> productsMap = new LinkedHashMap<>();
		if (dataModel.getProducts(mContext) != null) {
			// Competitors are added after products, so a competitor sharing an id with a product
			// replaces it.
			productsMap.putAll(dataModel.getProducts(mContext));
		}
		if (dataModel.getCompetitors(mContext) != null) {
			productsMap.putAll(dataModel.getCompetitors(mContext));
		}

		final UnitOfMeasuresDB unitOfMeasuresDb = (UnitOfMeasuresDB) NoSqlManager.getObject(mContext, DatabaseData.unitOfMeasures.getKey());
		final Map<Long, UnitOfMeasureObj> unitOfMeasureMap;
		// A missing or empty unit table becomes an empty map, so units are dropped rather than
		// causing a failure.
		if (unitOfMeasuresDb == null || unitOfMeasuresDb.getUnitOfMeasures() == null || unitOfMeasuresDb.getUnitOfMeasures().size() == 0){
			unitOfMeasureMap = new LinkedHashMap<>();
		}else{
			unitOfMeasureMap = unitOfMeasuresDb.getUnitOfMeasures();
		}

		final Map<Integer, List<ProductObj>> sectionProductsOnBranch = new LinkedHashMap<>(),
											 sectionProductsByItemToList = new LinkedHashMap<>(),
											 sectionProductsOnBranchImages = new LinkedHashMap<>();
		final Map<Integer, ItemType> sectionTypesOnBranch = new LinkedHashMap<>(),
									 sectionTypesByItemToList = new LinkedHashMap<>();

		setHasBranchAuditItems(false);
		setHasAuditItems(false);

		// branchTemp stays null without a branch bean, which sends construction to the catalogue
		// path.
		BranchBean branchTemp = null;
		if (branchBean != null){
			branchTemp = setNewBranchBean(mContext, branchBean);
		}

		List<Long> filteredItems = null;
		FilteredItemsDB filteredItemsDB = (FilteredItemsDB) NoSqlManager.getObject(mContext, DatabaseData.filteredItems.getKey());
		// Only a stored record with privileges turns filtering on. A missing record means no
		// filtering at all.
		if (filteredItemsDB != null && filteredItemsDB.isHasPrivileges()) {
			filteredItems = new ArrayList<>();
			if (filteredItemsDB.getFilteredItems() != null && filteredItemsDB.getFilteredItems().size() > 0) {
				filteredItems = filteredItemsDB.getFilteredItems();
			}
		}

		// A branch with at least one brand uses the branch path. Otherwise products are placed by
		// their own section ids.
		if (branchTemp != null && branchTemp.getBrands() != null && branchTemp.getBrands().size() > 0) {
			final List<BrandBranchBean> brands = branchTemp.getBrands();

			// Hierarchies are built only when one of these modules is on. Otherwise the lists stay
			// empty.
			if (AppPreferences.getInstance(mContext).getHasPreAuditModule()
					|| AppPreferences.getInstance(mContext).getHasAuditModule()
					|| AppPreferences.getInstance(mContext).getHasTakeBeforeImages()
					|| AppPreferences.getInstance(mContext).getHasTakeAfterImages()
					|| AppPreferences.getInstance(mContext).getHasItemToListModule()) {

				if (brands != null && brands.size() > 0) {
					for (BrandBranchBean brand : brands) {
						final List<BrandBranchSectionBean> sections = brand.getSections();

						if (sections != null && sections.size() > 0) {
							for (BrandBranchSectionBean section : sections) {
								if (section.getProductsIds() != null && section.getProductsIds().size() > 0) {
									// The section type is recorded even if no product survives
									// filtering. Such a section has no product list, so it never
									// becomes a hierarchy node.
									sectionTypesOnBranch.put(section.getSectionId(), new ItemType(new Long(section.getSectionId()), section.getSectionName(), section.getAltsectionName()));
									// This local map shadows the field of the same name. It is
									// keyed by product id, so a product listed twice in one
									// section keeps one entry in its first position.
									final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();
									final Map<Long, ProductObj> productImagesMap = new LinkedHashMap<>();

									for (Long productId : section.getProductsIds()) {
										// filteredItems is null when there are no item privileges,
										// and then every product passes. With privileges but an
										// empty list it is an empty list, so no product passes and
										// the audit stays empty.
										if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {

											ProductObj productObjTemp = productsMap.get(productId);

											if (productObjTemp != null && productObjTemp.getId() != null) {

												// Items always enter the SKU audit. Competitors
												// enter it only when skuAudit_SHOW_COMPETITORS is
												// on.
												if (
														(isSkuAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) ||
														(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId())))
												{
													ProductObj newProduct = ProductObj.createNewProduct(productObjTemp);

													// In this path the product bean takes its section
													// and brand names from the branch data, not from the
													// product.
													newProduct.setProductBean(
															setNewProductBean(newProduct,
																	section.getSectionId(),
																	section.getSectionName(),
																	section.getAltsectionName(),
																	brand.getBrandName(),
																	brand.getAltbrandName(),
																	false));

													List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<>();

													// unitOfMeasureMap is never null here. Units whose
													// id is missing from it are dropped, so an empty map
													// leaves the product with an empty unit list.
													if (unitOfMeasureMap != null) {
														for (UnitOfMeasureObj uom : productObjTemp.getItemUnitMobileBeans()) {
															UnitOfMeasureObj uomPattern = unitOfMeasureMap.get(uom.getUnitId());
															if (uomPattern != null) {
																UnitOfMeasureObj uomObj = UnitOfMeasureObj.updateWithUOMItemLevel(uom, uomPattern);
																itemUnitMobileBeans.add(uomObj);
															}
														}
													}

													newProduct.setUpdated_itemUnitMobileBeans(itemUnitMobileBeans);

													productAuditMap.put(newProduct.getId(), newProduct);
												}

												if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {

													// images audit gets its own products only when its competitor setting differs from the SKU audit
													if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0) {

														// A product is kept for images if it is an item, or
														// a competitor when imagesAudit_SHOW_COMPETITORS is
														// on.
														if (!(isImagesAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) &&
																!(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId()))) {
															// Skips only the images copy of this product. The
															// SKU audit copy was already added above.
															continue;
														}

														ProductObj newProduct = ProductObj.createNewProduct(productObjTemp);

														newProduct.setProductBean(
																setNewProductBean(newProduct,
																		section.getSectionId(),
																		section.getSectionName(),
																		section.getAltsectionName(),
																		brand.getBrandName(),
																		brand.getAltbrandName(),
																		false));

														productImagesMap.put(newProduct.getId(), newProduct);
													}
												}
											}
										}
									}

									if (productAuditMap.size() > 0) {
										// The same section id can appear under several brands. Its
										// products are appended into one list, and its ItemType
										// carries the names from whichever brand came last.
										if (sectionProductsOnBranch.get(section.getSectionId()) == null) {
											sectionProductsOnBranch.put(section.getSectionId(), new ArrayList<>());
										}
										sectionProductsOnBranch.get(section.getSectionId()).addAll(productAuditMap.values());
									}

									if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {
										if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0 && productImagesMap.size() > 0) {
											if (sectionProductsOnBranchImages.get(section.getSectionId()) == null) {
												sectionProductsOnBranchImages.put(section.getSectionId(), new ArrayList<>());
											}
											sectionProductsOnBranchImages.get(section.getSectionId()).addAll(productImagesMap.values());
										}
									}
								}

								if (AppPreferences.getInstance(mContext).getHasItemToListModule()) {
									if (section.getProductsIdsToList() != null && section.getProductsIdsToList().size() > 0) {
										sectionTypesByItemToList.put(section.getSectionId(), new ItemType(new Long(section.getSectionId()), section.getSectionName(), section.getAltsectionName()));
										final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();

										for (Long productId : section.getProductsIdsToList()) {
											if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {

												ProductObj productObjTemp = productsMap.get(productId);

												if (productObjTemp != null && productObjTemp.getId() != null) {
													if (
															(isSkuAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) ||
															(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId()))) {
														ProductObj newProduct = ProductObj.createNewProduct(productObjTemp);

														newProduct.setProductBean(
																setNewProductBean(newProduct,
																		section.getSectionId(),
																		section.getSectionName(),
																		section.getAltsectionName(),
																		brand.getBrandName(),
																		brand.getAltbrandName(),
																		false));

														productAuditMap.put(newProduct.getId(), newProduct);
													}
												}
											}
										}

										if (productAuditMap.size() > 0) {
											if (sectionProductsByItemToList.get(section.getSectionId()) == null) {
												sectionProductsByItemToList.put(section.getSectionId(), new ArrayList<>());
											}
											sectionProductsByItemToList.get(section.getSectionId()).addAll(new ArrayList<>(productAuditMap.values()));
										}
									}
								}
							}
						}
					}

					try {
						final AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(itemStructureType);

						List<ProductObj> products = new ArrayList<>();
						if (sectionProductsOnBranch.size() > 0) {

							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranch.entrySet()) {

								final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									products.addAll(iterator.getValue());

									// The builder is reused for every section. Its category and
									// brand maps must be read right after each build, before the
									// next initialize replaces them.
									builder.initialize(iterator.getValue());

									List<HierarchyType> hierarchyOnBranch = builder.build();

									if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
										HierarchyType hierarchy = new HierarchyType(sectionItemType);
										hierarchy.setChildHierarchyType(hierarchyOnBranch);

										// The required flag is taken from the constructor
										// argument. Only SKU audit nodes get it; images audit
										// nodes do not.
										if (placementMap != null && placementMap.get(iterator.getKey()) != null) {
											hierarchy.setRequiredInSKUAudit(placementMap.get(iterator.getKey()).isRequiredInSKUAudit());
										}

										hierarchyTypes.add(hierarchy);

										if (builder.getCategoryMap() != null && builder.getCategoryMap().size() > 0) {
											categoryMap.putAll(builder.getCategoryMap());
										}

										if (builder.getBrandsMap() != null && builder.getBrandsMap().size() > 0) {
											brandsMap.putAll(builder.getBrandsMap());
										}
									}
								}
							}

						}

						if (AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages()) {
							if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0) {
								// When the two competitor settings differ, the category and brand
								// lists and the category hierarchy are rebuilt from the images
								// products alone. For example, with skuAudit_SHOW_COMPETITORS off
								// and imagesAudit_SHOW_COMPETITORS on, the filters include
								// competitor brands.
								categoryMap = new LinkedHashMap<>();
								brandsMap = new LinkedHashMap<>();
								products = new ArrayList<>();

								if (sectionProductsOnBranchImages.size() > 0) {
									Map<Integer, List<ProductObj>> sectionProductsOnBranch_W = sectionProductsOnBranchImages;

									for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranch_W.entrySet()) {

										products.addAll(iterator.getValue());

										final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

										if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
											builder.initialize(iterator.getValue());

											List<HierarchyType> hierarchyOnBranch = builder.build();

											if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
												HierarchyType hierarchy = new HierarchyType(sectionItemType);
												hierarchy.setChildHierarchyType(hierarchyOnBranch);
												hierarchyTypesImages.add(hierarchy);

												if (builder.getCategoryMap() != null && builder.getCategoryMap().size() > 0) {
													categoryMap.putAll(builder.getCategoryMap());
												}

												if (builder.getBrandsMap() != null && builder.getBrandsMap().size() > 0) {
													brandsMap.putAll(builder.getBrandsMap());
												}
											}
										}

									}
								}
							}
						}

						// products holds the SKU audit products, or the images products when the
						// competitor settings differ.
						final AbstractBuilderClass finalBuilder = ItemBuilderFactory.createCatBrandBuilder(itemStructureType);
						finalBuilder.initialize(products);
						hierarchyTypesByCategory = finalBuilder.build();

						// Item-to-list nodes reuse the builder after all other builds. Their
						// categories and brands are not merged into the filter lists.
						if (AppPreferences.getInstance(mContext).getHasItemToListModule() && sectionProductsByItemToList.size() > 0) {
							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsByItemToList.entrySet()) {

								final ItemType sectionItemType = sectionTypesByItemToList.get(iterator.getKey());

								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									builder.initialize(iterator.getValue());

									List<HierarchyType> hierarchyTypesByItemToListTemp = builder.build();

									if (hierarchyTypesByItemToListTemp != null && hierarchyTypesByItemToListTemp.size() > 0) {
										HierarchyType hierarchy = new HierarchyType(sectionItemType);
										hierarchy.setChildHierarchyType(hierarchyTypesByItemToListTemp);
										hierarchyTypesByItemToList.add(hierarchy);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Set whenever the branch has brands, even if none of the five modules is on or every
			// product was filtered out.
			setHasBranchAuditItems(true);
			setHasAuditItems(true);
		} else {
			// Catalogue path. It runs for a real branch id, or for branch id 0 only when the
			// new-client product audit is on. A null branch id skips it.
			if ((getBranchId() != null && getBranchId() != 0)
					|| (getBranchId() != null && getBranchId() == 0 && AppPreferences.getInstance(mContext).getHasProductAuditNewClient())) {
				for (ProductObj product : productsMap.values()) {
					Long productId = product.getId();
					if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {
						if ((product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())
								|| (product.getFamilyType().equals(FamilyItemType.ITEM.getId())))){
							if(product.getSectionTypeIds() != null && product.getSectionTypeIds().size() > 0){
								for(Integer sectionId : product.getSectionTypeIds()){

									// Uses the stored placement map, which is empty when no map
									// was passed, so then no section is included.
									ItemType item = getPlacementMap().get(sectionId);

									if(item != null && item.isIncludeInSKUAudit()){
										sectionTypesOnBranch.put(sectionId, item);

										// These maps hold at most this one product. A product in
										// several sections gets a separate copy per section.
										final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();
										final Map<Long, ProductObj> productImagesMap = new LinkedHashMap<>();

										ProductObj newProduct = ProductObj.createNewProduct(product);

										newProduct.setProductBean(
												setNewProductBean(newProduct,
														sectionId,
														item.getName(),
														item.getAltName(),
														newProduct.getBrandName(),
														newProduct.getAltbrandName(),
														false));

										List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<>();

										if (unitOfMeasureMap != null) {
											for (UnitOfMeasureObj uom : product.getItemUnitMobileBeans()) {
												UnitOfMeasureObj uomPattern = unitOfMeasureMap.get(uom.getUnitId());
												if (uomPattern != null) {
													UnitOfMeasureObj uomObj = UnitOfMeasureObj.updateWithUOMItemLevel(uom, uomPattern);
													itemUnitMobileBeans.add(uomObj);
												}
											}
										}

										newProduct.setUpdated_itemUnitMobileBeans(itemUnitMobileBeans);

										// Both families reach this point, but a competitor enters
										// the SKU audit only when skuAudit_SHOW_COMPETITORS is on.
										if (isSkuAudit_SHOW_COMPETITORS() && product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) {
											productAuditMap.put(newProduct.getId(), newProduct);
										} else if (product.getFamilyType().equals(FamilyItemType.ITEM.getId())) {
											productAuditMap.put(newProduct.getId(), newProduct);
										}

										if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {

											if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0) {

												if ((isImagesAudit_SHOW_COMPETITORS() && product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) ||
														(product.getFamilyType().equals(FamilyItemType.ITEM.getId())))
												{
													// The images list shares this same copy with the SKU
													// audit list. A change made through one list shows
													// in the other.
													productImagesMap.put(newProduct.getId(), newProduct);
												}
											}
										}

										if (productAuditMap.size() > 0) {
											if (sectionProductsOnBranch.get(sectionId) == null) {
												sectionProductsOnBranch.put(sectionId, new ArrayList<>());
											}
											sectionProductsOnBranch.get(sectionId).addAll(new ArrayList<>(productAuditMap.values()));
										}

										if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {
											// Operands are swapped compared with the check above,
											// but a nonzero Boolean.compare means the same thing:
											// the two settings differ.
											if (Boolean.compare(isImagesAudit_SHOW_COMPETITORS(), isSkuAudit_SHOW_COMPETITORS()) != 0 && productImagesMap.size() > 0) {
												if (sectionProductsOnBranchImages.get(sectionId) == null) {
													sectionProductsOnBranchImages.put(sectionId, new ArrayList<>());
												}
												sectionProductsOnBranchImages.get(sectionId).addAll(productImagesMap.values());
											}
										}
									}
								}
							}
						}
					}
				}

				// The builder is created only when at least one list has products.
				if (sectionProductsOnBranch.size() > 0 || sectionProductsOnBranchImages.size() > 0) {
					final AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(itemStructureType);

					List<ProductObj> products = new ArrayList<>();

					if (sectionProductsOnBranch.size() > 0) {
						try {
							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranch.entrySet()) {

								final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									products.addAll(iterator.getValue());

									builder.initialize(iterator.getValue());

									List<HierarchyType> hierarchyOnBranch = builder.build();

									if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
										HierarchyType hierarchy = new HierarchyType(sectionItemType);
										hierarchy.setChildHierarchyType(hierarchyOnBranch);

										if (placementMap != null && placementMap.get(iterator.getKey()) != null) {
											hierarchy.setRequiredInSKUAudit(placementMap.get(iterator.getKey()).isRequiredInSKUAudit());
										}

										hierarchyTypes.add(hierarchy);

										if (builder.getCategoryMap() != null && builder.getCategoryMap().size() > 0) {
											categoryMap.putAll(builder.getCategoryMap());
										}

										if (builder.getBrandsMap() != null && builder.getBrandsMap().size() > 0) {
											brandsMap.putAll(builder.getBrandsMap());
										}
									}
								}
							}

							// In this path the category hierarchy is built from the SKU audit
							// products only, even when images products exist.
							if (hierarchyTypes.size() > 0) {
								final AbstractBuilderClass finalBuilder = ItemBuilderFactory.createCatBrandBuilder(itemStructureType);
								finalBuilder.initialize(products);
								hierarchyTypesByCategory = finalBuilder.build();

								setHasAuditItems(true);
							} else {
								LogsObject log = new LogsObject("hierarchyTypes.size() = 0", "hierarchyTypes.size() = 0");
								new JsonLogs(log);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogsObject logs = new LogsObject("Exception hierarchyTypes.size() = 0", "Exception " + e.getMessage());
							new JsonLogs(logs);
						}
					}

					if (sectionProductsOnBranchImages.size() > 0) {
						try {
							// The category and brand filter lists are rebuilt from the images
							// products, replacing those collected for the SKU audit.
							categoryMap = new LinkedHashMap<>();
							brandsMap = new LinkedHashMap<>();

							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranchImages.entrySet()) {

								final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									builder.initialize(iterator.getValue());

									List<HierarchyType> hierarchyOnBranch = builder.build();

									if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
										HierarchyType hierarchy = new HierarchyType(sectionItemType);
										hierarchy.setChildHierarchyType(hierarchyOnBranch);
										hierarchyTypesImages.add(hierarchy);

										if (builder.getCategoryMap() != null && builder.getCategoryMap().size() > 0) {
											categoryMap.putAll(builder.getCategoryMap());
										}

										if (builder.getBrandsMap() != null && builder.getBrandsMap().size() > 0) {
											brandsMap.putAll(builder.getBrandsMap());
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogsObject logs = new LogsObject("Exception hierarchyTypesImages.size() = 0", "Exception " + e.getMessage());
							new JsonLogs(logs);
						}
					}

					// hasAuditItems becomes true if either the SKU audit or the images audit
					// produced a node.
					if (hierarchyTypes.size() <= 0 && hierarchyTypesImages.size() <= 0) {
						LogsObject logs = new LogsObject("hierarchyTypes.size() = 0  && hierarchyTypesImages.size() = 0", "hierarchyTypes.size() = 0  && hierarchyTypesImages.size() = 0");
						new JsonLogs(logs);
					} else {
						setHasAuditItems(true);
					}
				}
			}
		}

		// branchTemp can be null here when no branch bean was given.
		if(AppPreferences.getInstance(mContext).getHasShareOfShelfModule()) {
			setNewShelfBrands(mContext, branchTemp);
		}

		// The list is empty, never null, when the price fishing module is off or nothing is
		// stored.
		setPriceFishingList(new ArrayList<>());
		if (AppPreferences.getInstance(mContext).getHasPriceFishingModule()){
			List<PriceFishingResultBean> priceFishingList = new ArrayList<>();
			PriceFishingDB priceFishingDB = (PriceFishingDB) NoSqlManager.getObject(mContext, DatabaseData.priceFishing.getKey());
			if (priceFishingDB != null){
				List<PriceFishingResultBean> priceFishingListDB = priceFishingDB.getPriceFishingList();
				if (priceFishingListDB != null){
					for (PriceFishingResultBean pfResultBean : priceFishingListDB) {
						priceFishingList.add(setNewPriceFishingResultBean(pfResultBean));
					}
				}
			}

			setPriceFishingList(priceFishingList);
		}

		// This replaces the current audit data held by the DataModel singleton.
		final StoreVisitAuditData storeVisitAuditData = new StoreVisitAuditData(mContext);

		storeVisitAuditData.setAuditHierarchyTypes(hierarchyTypes);
		storeVisitAuditData.setImagesAuditHierarchyTypes(hierarchyTypesImages);
		storeVisitAuditData.setItemToListHierarchyTypes(hierarchyTypesByItemToList);
		storeVisitAuditData.setAuditStructureType(itemStructureType);

		// The category filter hierarchy is set only when both the all-categories and all-brands
		// options are on, for either before or after images.
		if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllCategories()
				&& AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllBrands())
				||
				(AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllCategories()
						&& AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllBrands())) {
			storeVisitAuditData.setFilterHierarchyTypes(hierarchyTypesByCategory);
		}
		if (AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllCategories()
				|| AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllCategories()){
			// categoryMap and brandsMap hold whatever the last pass collected, which may be the
			// images pass.
			storeVisitAuditData.setAuditCategoriesTypes(new ArrayList<>(categoryMap.values()));
		}
		if (AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllBrands()
				|| AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllBrands()){
			storeVisitAuditData.setAuditBrandTypes(new ArrayList<>(brandsMap.values()));
		}
		dataModel.setCurrentStoreAuditData(storeVisitAuditData);

		setCurrenciesList(dataModel.getCurrenciesList(mContext));
		setPaymentTypeList(dataModel.getPaymentTypeList(mContext));

		// The record is keyed by the additional-info key plus the store id. When none exists,
		// finishAdditionalInfo stays true and enableSkipLogic stays false.
		final StoreVisitAdditionalInfoBean additionalInfo = (StoreVisitAdditionalInfoBean) NoSqlManager.getOpenAdditionalInfoObject(mContext, DatabaseData.AI.getKey() + store.getId());
		if (additionalInfo != null){
			setBranchSurveyBean(additionalInfo.getAdditionalInfoNewClient());
			setFinishAdditionalInfo(additionalInfo.isFinishAdditionalInfo());
			setEnableSkipLogic(additionalInfo.isEnableSkipLogic());
		}
	}
}
