/*
 * Holds one store visit: identity, timing and location fields plus per-module result lists that
 * are written as JSON, alongside many @JsonIgnore module flags, lookup maps and hierarchies used
 * while the visit is open. The full constructor loads module switches from AppPreferences and
 * DataModel settings, then copies identity from the Store. It rebuilds the branch's brand and
 * section product lists, groups products into per-section hierarchies for the SKU audit, the image
 * audit and item-to-list, and publishes them as a StoreVisitAuditData on the DataModel singleton.
 * It also builds share-of-shelf trees and lookups and a fresh price-fishing list from locally
 * stored NoSQL records. The no-arg constructor serves fromJSON, the Store-only constructor fills
 * identity fields without reading any settings, and setVisitReference relies on the new, offsite
 * and offline tags being set first.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.audit.ProductAuditBean;
import com.ixrivex.fieldForce.objects.audit.ProductPreAuditBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementAuditBean;
import com.ixrivex.fieldForce.objects.audit.VisitPlacementConfirmedFirstLevelBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.barcodeAudits.PlacementBarcodesAudit;
import com.ixrivex.fieldForce.objects.bda.VisitBDABean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.PriceFishingDB;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfDB;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.promoter.PromoterVisitBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.VisitShelfCapacityBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown keys in incoming JSON are dropped rather than failing the parse. Null fields are left
 * out of outgoing JSON. Primitive boolean fields are never null, so they are always written, as
 * false when unset.
 *
 * These class-level rules hold only for mappers that honour annotations. fromJSON builds one that
 * does not, so on that path only the explicit mapper features apply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {

    /**
     * Branch the visit belongs to. When the copied branch has no brands, the full constructor
     * builds the catalog-based audit for any non-zero id, for id 0 only when product audit for new
     * clients is enabled, and never for a null id.
     */
    private Integer branchId;
    /**
     * Copied from the store by both Store-based constructors and, unlike the branch copy's own
     * company id, serialized with the visit.
     */
    private Integer branchCompanyId;
    /**
     * Serialized distributor id. Both Store-based constructors take it from
     * store.getDistributorId(); the full one also stores the same value in the ignored
     * s_distributorId, and the two can drift apart afterwards only through their separate setters.
     */
    private Integer distributorId;
    private String branchName;
    /**
     * Alternative-language branch name that is not written to JSON; getDisplayBranchName returns
     * it when it is non-empty and the default name is not asked for.
     */
    @JsonIgnore
    private String altBranchName;
    /**
     * Both Store-based constructors fill this from store.getCheckInTimeVisitDate(), so after the
     * full constructor it matches checkinTime and after the Store-only constructor it matches
     * canceledDate.
     */
    private Calendar visitDate;
	/**
	 * Set only by the full constructor, from the same store value as visitDate; the Store-only and
	 * no-arg constructors leave it null.
	 */
	private Calendar checkinTime;
    /**
     * No constructor sets this, so it stays null until setCheckoutTime is called.
     */
    private Calendar checkoutTime;
    /**
     * Nullable tag read by checkIfNewStoreVisit, where null counts as false; together with
     * isOffsiteVisit, isAddedOffline and the dynamic form name it decides which suffix
     * setVisitReference uses.
     */
    private Boolean isNewStore;
    /**
     * Check-in location as a string. The full constructor resets it to null and keeps the store's
     * own coordinates separately in storeLocation, so the two never share a value at construction.
     */
    private String location;
    /**
     * Coordinates of the store itself, taken from store.getLatLong() by the full constructor; not
     * serialized, unlike location and outLocation.
     */
    @JsonIgnore
    private String storeLocation;
    /**
     * Name copied from the store by both Store-based constructors; not serialized.
     */
    @JsonIgnore
    private String userName;
    private String observations;
    /**
     * Both Store-based constructors set this to store.getId(), the same value as id.
     * setVisitReference uses it as the reference suffix for every visit that checkIfNewStoreVisit
     * does not flag as new.
     */
    private Long scheduleId;

	/**
	 * Visit id. Store-based constructors take it from store.getId(), and the full constructor
	 * opens the stored additional-info record under a key built from that same store id.
	 */
	private Long id;
    /**
     * Serialized price-fishing results; every constructor starts it as an empty list. It is
     * separate from the ignored priceFishingList, which the full constructor rebuilds from the
     * stored price-fishing record.
     */
    private List<PriceFishingItemBean> priceFishingArray;
    /**
     * Declared as ArrayList rather than List; no constructor allocates it, so it is null until
     * set.
     */
    private ArrayList<SellOutItemBean> sellOutItems;
	/**
	 * Copied from the store by both Store-based constructors.
	 */
	private Date scheduleDate;
    /**
     * Nullable cancellation flag; no constructor sets it.
     */
    private Boolean isCanceled;
    /**
     * Set by the Store-only constructor from the store's check-in time; the full constructor
     * leaves it null.
     */
    private Calendar canceledDate;
    /**
     * Started as an empty list by every constructor, like stock, deliveries and the other list
     * fields set up in the constructors.
     */
    private List<ReturnBean> visitReturns;
    private List<DeliveryBean> visitDeliveries;
    private List<VisitStockBean> visitStockList;
    private List<PEVisitBean> peVisitParams;

    // Mystery Shopper (Survey) fields
    private List<SurveyVisitBean> mysteryShopperVisitParams;

    /**
     * Survey results of the visit; no constructor allocates this list, so it reads as null until
     * its setter runs.
     */
    private List<SurveyVisitBean> visitSurveyBean;
    private List<CompetitorPromotionBean> competitors;
    private List<VisitPromotionBean> companyPromotionBeans;
    /**
     * Like the survey, invoice, leaflet, POS, asset, sale-order and receipt lists, this list is
     * not allocated by any constructor and reads as null until its setter runs.
     */
    private ArrayList<VisitImageSet> visitObjectRecognitions;
    
    /**
     * Serialized share-of-shelf results, started empty by every constructor; the ignored
     * visitSOSMap is also started empty and is not filled anywhere in this class.
     */
    private List<VisitShareOfShelf> visitShareOfShelfList;
    private List<InvoiceCollectionBean> invoiceCollections;
    /**
     * Deprecated and not serialized, yet every constructor still allocates an empty list, so code
     * reading it never meets null on a freshly built bean.
     */
    @JsonIgnore
    @Deprecated
    private List<VisitImageBean> beforeVisitImages;
    /**
     * Deprecated counterpart of beforeVisitImages, also allocated empty by every constructor.
     */
    @JsonIgnore
    @Deprecated
    private List<VisitImageBean> afterVisitImages;
    /**
     * Current image list of the visit, started empty by every constructor and serialized.
     */
    private List<VisitImageBean> visitImages;
    /**
     * BDA agreement results, started empty by every constructor.
     */
    private List<VisitBDABean> bdaAgreementMobileParams;
    private List<PriceCollectionItemBean> priceCollectionMobileParams;
    private List<LeafletBean> visitLeafletMobileBeans;
    /**
     * Visit type copied from the store by both Store-based constructors.
     */
    private Integer visitTypeId;
    private String reference;
    /**
     * Not set by any constructor.
     */
    private Integer scheduleReasonId;

 /**
  * Offset in minutes from DateTimeHelper.getOffSetMinutes(), captured when a Store-based
  * constructor runs rather than when the visit is sent.
  */
 private Long timeOffset;
    /**
     * Set only by the full constructor, from MerchandiserApplication's unique id; the Store-only
     * constructor leaves it null.
     */
    private String deviceId;
    /**
     * Copied from the store by both Store-based constructors.
     */
    private Integer targetUserId;
    /**
     * Filled at the end of the full constructor from the stored additional-info record for this
     * store, if one exists; otherwise it stays null.
     */
    private SurveyVisitBean branchSurveyBean;
    private PromoterVisitBean promoterVisitBean;
 /**
  * Nullable; the full constructor sets it to false, while the other constructors leave it null.
  */
 private Boolean addAudit;
    /**
     * Not set by any constructor.
     */
    private Calendar nextVisitDate;

    //Screen time
    private List<LifeCycle> onScreenTimeParams;
    /**
     * Expiry tracking results; null until set.
     */
    private List<ExpiryParam> visitExpiryTrackingMobileParams;
    private List<POSVisitElementBean> posVisitMobileParams;
    private List<VisitPOSMaterials> posMaterialsMobileParam;
    /**
     * Taken from the store by the full constructor. checkIfNewStoreVisit treats the visit as new
     * when this bean's form name equals the customer-info form name.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    private List<VisitAssetMaintenances> assetMaintenanceRequests;
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;
    /**
     * Nullable tag; a TRUE value makes checkIfNewStoreVisit report a new visit, which switches
     * setVisitReference to a random suffix.
     */
    private Boolean isOffsiteVisit;
    /**
     * Receipts of the visit; null until set.
     */
    private List<ReceiptBean> receipts;
    private List<SaleOrder> saleOrders;
    /**
     * Cleared to null by the full constructor; no other constructor touches it.
     */
    private Integer skipReasonId;
    /**
     * Nullable tag, also read by checkIfNewStoreVisit with null counting as false.
     */
    private Boolean isAddedOffline;
    /**
     * Day number copied from the store by both Store-based constructors.
     */
    private Integer dayNumber;
    /**
     * Check-out location; the full constructor resets it to null, alongside outMockLocation set to
     * false.
     */
    private String outLocation;
    /**
     * Not allocated by any constructor, unlike the checkInImages list, so it is null until
     * setCheckInImageMap is called.
     */
    @JsonIgnore
    private Map<String, ImageObj> checkInImageMap;
    /**
     * Planogram results, started empty by every constructor.
     */
    private List<VisitPlanogram> planogramStoreVisits;
    /**
     * Every constructor sets this to false and none reads a preference for it, so only
     * setCancelVisitRequiredImages can turn it on.
     */
    @JsonIgnore
    private boolean cancelVisitRequiredImages;
    /**
     * Loaded from AppPreferences.getCanSkipVisit() by the full constructor; false otherwise.
     */
    @JsonIgnore
    private boolean canSkipVisit;
    /**
     * Loaded by the full constructor from the SKIP_VISIT_IMAGES_REQUIRED widget setting through
     * DataModel.checkingSettingBeanMap.
     */
    @JsonIgnore
    private boolean skipVisitRequiredImages;
    //Pre audit setup
    @JsonIgnore
    private boolean hasCameraScanBarcode;
    /**
     * Loaded from preferences by the full constructor. The audit building in that constructor
     * tests the preference itself, not this field, so changing the field later leaves the built
     * hierarchies as they are.
     */
    @JsonIgnore
    private boolean hasPreAuditModule;
	/**
	 * Deprecated; every constructor sets it to false and none loads it.
	 */
	@Deprecated
	@JsonIgnore
	private boolean disableDefaultSelectedPreAudit;
    /**
     * Loaded from preferences by the full constructor; the audit building in this class does not
     * use it.
     */
    @JsonIgnore
    private boolean hasStockMovementAuditModule;
    /**
     * Loaded from preferences. If any of the pre-audit, audit, before-image, after-image or
     * item-to-list preferences is on, the full constructor builds hierarchies from the branch's
     * brands.
     */
    @JsonIgnore
    private boolean hasAuditModule;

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
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasBarcodesAuditModule;
    /**
     * Mirrors the item-to-list preference; that preference, not this field, decides whether
     * section item-to-list lists and their hierarchy are built.
     */
    @JsonIgnore
    private boolean hasItemToListModule;
    /**
     * Mirrors the before-images preference. If this or the after-images preference is on and the
     * two competitor settings differ, a separate image-audit product set is built.
     */
    @JsonIgnore
    private boolean hasTakeBeforeImages;
    /**
     * Mirrors the after-images preference; it affects the image-audit build in the same way as the
     * before-images flag.
     */
    @JsonIgnore
    private boolean hasTakeAfterImages;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasTakeImagesWithIR;
    /**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeBeforeImagesForAllCategories;
    /**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeAfterImagesForAllCategories;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeBeforeImagesForAllBrands;
	/**@Deprecated setting*/@Deprecated @JsonIgnore private boolean hasTakeAfterImagesForAllBrands;

	/**
	 * Loaded from preferences by the full constructor.
	 */
	@JsonIgnore
	private boolean hasPlanogramAuditModule;
    /**
     * Loaded from AppPreferences.getHasImageSet().
     */
    @JsonIgnore
    private boolean hasImageSetModule;
    /**
     * Loaded from the suggested sales order preference.
     */
    @JsonIgnore
    private boolean hasSuggestedSalesModuleModule;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasPromotionsModule;

	/**
	 * Unlike the other module flags, this one and hasCompetitorPromotionsModule start true in
	 * every constructor; the full constructor then overwrites both from two separate preferences.
	 */
	@JsonIgnore
	private boolean hasCompetitorsPromotionsModule;
    /**
     * Second competitor-promotions flag with its own preference getter; it also starts true.
     */
    @JsonIgnore
    private boolean hasCompetitorPromotionsModule;
    /**
     * Mirrors the share-of-shelf preference; setNewShelfBrands checks that preference again before
     * building share-of-shelf data.
     */
    @JsonIgnore
    private boolean hasShareOfShelfModule;
    @JsonIgnore
    private boolean hasBDAModule;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasStockModule;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasSysStockAudit;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasStockExpiry;
    @JsonIgnore
    private boolean hasDeliveryModule;
    @JsonIgnore
    private boolean hasReturnModule;
    /**
     * Mirrors the price-fishing preference; that preference decides whether the full constructor
     * rebuilds priceFishingList from the stored record.
     */
    @JsonIgnore
    private boolean hasPriceFishingModule;
    @JsonIgnore
    private boolean hasPriceCollectionModule;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasCheckListModule;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasOffSiteVisitCheckList;
    @JsonIgnore
    private boolean hasAlertNearestExpiries;
    /**
     * Loaded from preferences; the alert flag above is loaded just after it.
     */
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
    /**
     * Set true by the full constructor when any of the stock-audit promoter, take-images promoter,
     * stock-movement promoter or visitors preferences is on.
     */
    @JsonIgnore
    private boolean hasInPromoterModule;
    @JsonIgnore
    private boolean hasOutPromoterModule;
    /**
     * Loaded from the survey-inside-visit preference.
     */
    @JsonIgnore
    private boolean hasSurveyModule;
    /*By Distributor*/
    @JsonIgnore
    private boolean hasDistributorList;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasDistributorRequired;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasSellOutModule;
    @JsonIgnore
    private boolean hasRewardsModule;
    @JsonIgnore
    private boolean hasEarningRulesModule;
    @JsonIgnore
    private boolean hasTransactionsModule;
    /**
     * Sell-out options come from widget settings through DataModel, except
     * sellOut_REQUIRED_SERIAL_NUMBER_INPUT, which comes from AppPreferences.
     */
    @JsonIgnore
    private boolean sellOut_SHOW_ITEM_DROPDOWN;
    @JsonIgnore
    private boolean sellOut_SHOW_QUANTITY_INPUT;
    @JsonIgnore
    private boolean sellOut_SHOW_SERIAL_NUMBER_INPUT;
    /**
     * Serial number length from the SELL_OUT_SERIAL_NUMBER_LENGTH setting via
     * DataModel.getSettingBeanMap; 0 in every constructor until loaded.
     */
    @JsonIgnore
    private int sellOut_SERIAL_NUMBER_LENGTH;
    /**
     * Loaded from AppPreferences.getHasSNRequiredInSellOutModule().
     */
    @JsonIgnore
    private boolean sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
    /**
     * When true, competitor products join the SKU audit along with ordinary items. The full
     * constructor reads this field during the hierarchy build, so it has to be loaded before that
     * build, as it is.
     */
    @JsonIgnore
    private boolean skuAudit_SHOW_COMPETITORS;
    /**
     * When it differs from skuAudit_SHOW_COMPETITORS and before or after images are on,
     * image-audit products are chosen separately: items always, competitors only when this is
     * true.
     */
    @JsonIgnore
    private boolean imagesAudit_SHOW_COMPETITORS;
    /**
     * Deprecated, but the full constructor still loads it from the
     * PRODUCT_AUDIT_HAS_FIRST_LEVEL_AUDIT setting.
     */
    @Deprecated
    @JsonIgnore
    private boolean productAudit_hasFirstLevelAudit;
    /**
     * Loaded from preferences by the full constructor.
     */
    @JsonIgnore
    private boolean hasOnScreenTimeTracking;
    /**
     * Defaults to true; the full constructor copies store.isPlanned(), while the Store-only
     * constructor keeps the default.
     */
    private boolean planned;
    /**
     * Copied from the store by the full constructor; false otherwise.
     */
    private boolean byPassRestrictions;
 /**
  * Mock-location flag for check-in; outMockLocation holds the check-out one. Both start false in
  * every constructor.
  */
 private boolean mockLocation;
    private boolean outMockLocation;
    /**
     * Check-in image references, started empty; the ignored checkInImageMap is not allocated.
     */
    private List<ImageRef> checkInImages;
    /**
     * Cancel image identifiers as strings, started empty; cancelImagesMap holds ImageObj values
     * and starts null.
     */
    private List<String> cancelImages;
    /**
     * Observation image identifiers, started empty; observationImagesMap starts null.
     */
    private List<String> observationImages;
    /**
     * Access code ids, started as an empty list in every constructor.
     */
    private List<Long> accessCodeIds;
 /**
  * Whether an access code was used at check-in; usedCheckOutAccessCode is the check-out
  * counterpart. Both start false.
  */
 private boolean usedCheckInAccessCode;
    private boolean usedCheckOutAccessCode;
    /**
     * Defaults to true and is overwritten from the stored additional-info record when the full
     * constructor finds one.
     */
    @JsonIgnore
    private boolean finishAdditionalInfo;





 /**
  * False by default; the full constructor overwrites it from the stored additional-info record
  * when present.
  */
 @JsonIgnore private boolean enableSkipLogic;
    /**
     * Check-list results; null until set.
     */
    private List<CheckListVisitBean> checkListVisitBeans;
    /**
     * Deprecated and never allocated, so it is null until set.
     */
    @JsonIgnore
    @Deprecated
    private Map<String, String> latestProductAudit;

 /**
  * Minimum time per visit, copied from the store by the full constructor; null otherwise.
  */
 @JsonIgnore private Integer minTimePerVisit;
    /**
     * Null until setCancelImagesMap is called.
     */
    @JsonIgnore
    private Map<String, ImageObj> cancelImagesMap;

 /**
  * Null until setObservationImagesMap is called.
  */
 @JsonIgnore private Map<String, ImageObj> observationImagesMap;
    /**
     * The full constructor sets this true whenever the copied branch has at least one brand, even
     * when no audit hierarchy could be built.
     */
    @JsonIgnore
    private boolean hasBranchAuditItems;
    /**
     * True after the branch-brand path whenever the branch has brands; on the catalog path only
     * when at least one SKU or image hierarchy was built.
     */
    @JsonIgnore
    private boolean hasAuditItems;
    /**
     * Starts empty; nothing in this class fills it.
     */
    @JsonIgnore
    private List<GridBean> auditObjects;
    /**
     * Starts empty; nothing in this class fills it.
     */
    @JsonIgnore
    private List<GridBean> imagesAuditObjects;

 /**
  * Deprecated Boolean set to false by every constructor.
  */
 @JsonIgnore @Deprecated private Boolean isGotProductAudit;
    /**
     * Section and placement items keyed by their Integer id, in insertion order. The full
     * constructor reads it for SKU-audit inclusion and share-of-shelf placement names, and never
     * leaves it null.
     */
    @JsonIgnore
    private Map<Integer, ItemType> placementMap;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> selectedSectionProductMap;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> selectedSectionPreAuditMap;
    /**
     * Deprecated map still allocated by every constructor; as a TreeMap its String keys iterate in
     * text order.
     */
    @Deprecated
    @JsonIgnore
    private TreeMap<String, ProductBean> productAuditMap;
    /**
     * Serialized product audit results, started empty.
     */
    private List<ProductAuditBean> productAudits;
    /**
     * Placement ids of the product audit, started empty.
     */
    private List<Long> productAuditPlacementIds;
    /**
     * Started empty by every constructor.
     */
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;
    /**
     * Started empty by every constructor.
     */
    private List<VisitShelfCapacityBean> visitShelfCapacityBeans;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> selectedSectionFirstLevelIds;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds;
    @Deprecated
    @JsonIgnore
    private TreeMap<String, ProductBean> productPreAuditMap;
    /**
     * Serialized pre-audit results, started empty.
     */
    private List<ProductPreAuditBean> productPreAudits;

 /**
  * Deprecated stock map, still allocated empty by every constructor.
  */
 @JsonIgnore
 @Deprecated
 private TreeMap<Long, ProductObj> auditStockMap;
    /**
     * Stock movement results, started empty.
     */
    private List<StockMovementAuditBean> stockMovements;
    /**
     * Item structure type from DataModel, falling back to catBrandItem when it is null. The audit
     * builders may use brandItem instead, so this value and the builder type can differ.
     */
    @JsonIgnore
    private Integer structureType;
    /**
     * Declared as HashMap, but constructors store a LinkedHashMap, so insertion order holds until
     * a setter replaces it.
     */
    @Deprecated
    @JsonIgnore
    private HashMap<String, ProductBean> productsToListMap;
    /**
     * Item-to-list results, started empty.
     */
    private List<ProductAuditBean> productsToList;
    /**
     * Payment types loaded from DataModel at the end of the full constructor.
     */
    @JsonIgnore
    private List<PaymentTypeBean> paymentTypeList;
    /**
     * Ignored copy of the store's distributor id; distributorId holds the same value and is the
     * serialized one.
     */
    @JsonIgnore
    private Integer s_distributorId;
    /**
     * Distributors from DataModel.getDistributorsList, loaded by the full constructor.
     */
    @JsonIgnore
    private List<DistributorBean> distributorList;

    /**
     * Not set by any constructor.
     */
    @JsonIgnore
    private Long priceFishingCurrencyId;
	/**
	 * Never null after the full constructor: it is set to an empty list first and, with the
	 * price-fishing preference on, replaced by new beans built from the stored results.
	 */
	@JsonIgnore private List<PriceFishingResultBean> priceFishingList;
    /**
     * Null until set; no constructor allocates it.
     */
    @JsonIgnore
    private List<GridBean> promotionObjects;
    /**
     * Null until set.
     */
    @JsonIgnore
    private SellOutBean sellOutBean;
    @Deprecated
    @JsonIgnore
    private List<ReasonBean> unavailabilityReasons;
    /**
     * Currencies loaded from DataModel at the end of the full constructor.
     */
    @JsonIgnore
    private List<CurrenciesObj> currenciesList;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> beforeVisitCatImagesMap;

    @JsonIgnore
    @Deprecated
    private Map<String, Long> beforeVisitBrandImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> afterVisitCatImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> afterVisitBrandImagesMap;
    
    /**
     * Deprecated barcode map, still allocated empty by every constructor.
     */
    @JsonIgnore
    @Deprecated
    private Map<Long, List<String>> barcodeAuditMap;
    /**
     * Serialized barcode audit results, started empty.
     */
    private List<PlacementBarcodesAudit> barcodeAudits;
    /**
     * Reference number copied from the store by the full constructor.
     */
    @JsonIgnore
    private String branchReferenceNumber;
    /**
     * Package-private, unlike the other fields. setNewShelfBrands replaces it with a tree of
     * placements, then categories, then subcategories.
     */
    @JsonIgnore
    List<HierarchyType> sosHierarchyTypes;
    /**
     * Keyed by "placementId-categoryId"; each value maps unit ids to unit nodes. setNewShelfBrands
     * replaces the initial empty map.
     */
    @JsonIgnore
    private Map<String, Map<Long, HierarchyType>> sosUnitMap;
    /**
     * Keyed by "placementId-categoryId-unitId"; each value lists the share-of-shelf bean ids for
     * that triple, for example "4-12-2" to [31, 32].
     */
    @JsonIgnore
    private Map<String, List<Integer>> sosMap;
    /**
     * Reasons from the stored share-of-shelf record; stays null when setNewShelfBrands does not
     * run or finds no record.
     */
    @JsonIgnore
    private List<ShareOfShelfReasonBean> sosReasons;
    /**
     * Units from the stored share-of-shelf record; null when that record is missing or has no unit
     * list.
     */
    @JsonIgnore
    private List<ShareOfShelfUnitBean> sosUnits;
    /**
     * Every share-of-shelf bean of the branch keyed by its id, including beans skipped for lacking
     * a placement or category.
     */
    @JsonIgnore
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    @JsonIgnore
    @Deprecated
    private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;
    /**
     * Per placement id, groups of category ids that are related to each other, taken from the
     * branch's own entry or the default entry under key 0.
     */
    @JsonIgnore
    private Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory;
    /**
     * Started empty by every constructor and not filled in this class.
     */
    @JsonIgnore
    private Map<Integer, VisitShareOfShelf> visitSOSMap;
    /**
     * Serialized app version code, set by the full constructor from AppHelper.getVersionCode.
     */
    private Integer appVersionCode;

	/**
	 * Leaves identity fields null and only sets defaults: module flags false except the two
	 * competitor-promotion flags, planned and finishAdditionalInfo true, and empty containers for
	 * most lists and maps. fromJSON depends on it, because Jackson creates the bean through this
	 * constructor before binding properties, so anything absent from the JSON keeps these
	 * defaults.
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
		// Both competitor-promotion flags start true here, unlike every other module flag.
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
		this.checkInImages = new ArrayList<ImageRef>();
		this.cancelImages = new ArrayList<String>();
		this.observationImages = new ArrayList<String>();
		this.accessCodeIds = new ArrayList<Long>();
		this.usedCheckInAccessCode = false;
		this.usedCheckOutAccessCode = false;
		// Starts true; only the full constructor can overwrite it from stored additional info.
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
		this.productAuditMap = new TreeMap<String, ProductBean>();
		this.productAuditPlacementIds = new ArrayList<Long>();
		this.productAudits = new ArrayList<ProductAuditBean>();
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

	/**
	 * Builds a visit ready for use on the device. Steps run in order: reset defaults, load flags
	 * and settings, copy identity from the store, build SKU, image and item-to-list hierarchies
	 * (from branch brands when present, otherwise from the catalog and placement map), build
	 * share-of-shelf data, rebuild price fishing, publish a StoreVisitAuditData to DataModel, then
	 * apply stored additional info. The competitor flags must be loaded before the hierarchy
	 * build, which reads them through their getters. A null branchBean or placementMap is
	 * tolerated.
	 */
	public StoreVisitBean(final Activity mContext, final Store store, final BranchBean branchBean, Map<Integer, ItemType> placementMap) {
		// Shared singleton that supplies products, competitors, settings and distributors and that
		// receives the finished audit data at the end.
		final DataModel dataModel = DataModel.getInstance();
        
		// Same defaults as the no-arg constructor, repeated so that every flag and container has a
		// known value before the settings below overwrite some of them.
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

		// Clears the process-wide AppHelper.OUT_OF_MEMORY flag each time a full visit is built.
		AppHelper.OUT_OF_MEMORY = false;
        // Module flags come mostly from AppPreferences and a few widget settings from
        // DataModel.checkingSettingBeanMap; they are copied once here and not refreshed
        // afterwards.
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
        // The in-promoter flag is the OR of four promoter-related preferences; for example, only
        // the visitors module being on still sets it true.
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
		// The only numeric setting here, read with getSettingBeanMap rather than
		// checkingSettingBeanMap.
		setSellOut_SERIAL_NUMBER_LENGTH(dataModel.getSettingBeanMap(mContext, WidgetSetting.SELL_OUT_SERIAL_NUMBER_LENGTH.getName()));
		setSkuAudit_SHOW_COMPETITORS(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.PRODUCT_AUDIT_SHOW_COMPETITORS.getName()));
		setImagesAudit_SHOW_COMPETITORS(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.IMAGES_AUDIT_SHOW_COMPETITORS.getName()));
		setProductAudit_hasFirstLevelAudit(dataModel.checkingSettingBeanMap(mContext, WidgetSetting.PRODUCT_AUDIT_HAS_FIRST_LEVEL_AUDIT.getName()));
		setSellOut_REQUIRED_SERIAL_NUMBER_INPUT(AppPreferences.getInstance(mContext).getHasSNRequiredInSellOutModule());
		setHasOnScreenTimeTracking(AppPreferences.getInstance(mContext).getHasOnScreenTimeTracking());
		// Falls back to catBrandItem when DataModel has no items structure type.
		Integer structureTypeId = dataModel.getItemsStructureType();
		if(structureTypeId == null){
			structureTypeId = StructureType.catBrandItem.getId();
		}
		setStructureType(structureTypeId);

		// Without the category filter the audit is built by brand and item only
		final int itemStructureType;
		// Example: with structureTypeId catBrandItem and the category filter off, the builders get
		// brandItem while the structureType field keeps catBrandItem.
		if (!AppPreferences.getInstance(mContext).getHasCategoryFilter()){
			itemStructureType = StructureType.brandItem.getId();
		}else{
			itemStructureType = structureTypeId;
		}
		// Stored with the visit so the version that built it travels in the JSON.
		setAppVersionCode(AppHelper.getVersionCode(mContext));

        // Id and scheduleId both come from store.getId().
        setId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
		setTargetUserId(store.getTargetUserId());
		setVisitTypeId(store.getVisitTypeId());
        setScheduleId(store.getId());
		// Device id comes from the application object, not from the store.
		setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        setPlanned(store.isPlanned());
		setByPassRestrictions(store.isByPassRestrictions());
        // Check-in time and visit date start as the same store value.
        setCheckinTime(store.getCheckInTimeVisitDate());
        setVisitDate(store.getCheckInTimeVisitDate());
        // Offset captured now, at construction.
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
		setStoreLocation(store.getLatLong());
        // Check-in and check-out locations start empty and unmocked; they are filled later through
        // the setters.
        setLocation(null);
        setOutLocation(null);
		setMockLocation(false);
		setOutMockLocation(false);

		setUserName(store.getUserName());
		setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
		setBranchReferenceNumber(store.getBranchReferenceNumber());
		setMinTimePerVisit(store.getMinTimePerVisit());

		// Both distributor fields receive the store's distributor id.
		setS_distributorId(store.getDistributorId());
		setDistributorId(store.getDistributorId());
		// Distributor list comes from DataModel, independent of the store.
		setDistributorList(dataModel.getDistributorsList(mContext));

		// No skip reason at the start of a visit.
		setSkipReasonId(null);
        setDynamicCustomFormInfoBean(store.getDynamicCustomFormInfoBean());

		// A null placementMap becomes an empty map because the catalog path and share-of-shelf
		// code call getPlacementMap().get without a null check. The hierarchy loops still test the
		// parameter itself, which may be null, before reading requiredInSKUAudit.
		if (placementMap == null){
			setPlacementMap(new LinkedHashMap<>());
		}else {
			setPlacementMap(placementMap);
		}

		// addAudit becomes false only here; the other constructors leave it null.
		setAddAudit(false);

		// Result lists for the SKU audit, the image audit and item-to-list, each holding one node
		// per section with the builder output as children.
		final List<HierarchyType> hierarchyTypes = new ArrayList<>(),
								  hierarchyTypesImages = new ArrayList<>(),
								  hierarchyTypesByItemToList = new ArrayList<>();
		// Filter hierarchy from the category-brand builder; it reaches the audit data only when
		// the "for all categories" and "for all brands" options are both on for before images or
		// both on for after images.
		List<HierarchyType> hierarchyTypesByCategory = new ArrayList<>();
		// Category and brand nodes merged from the item builder after each section; whichever set
		// was built last, SKU or image, is what gets published.
		Map<Long, ItemType> categoryMap = new LinkedHashMap<>(),
							brandsMap = new LinkedHashMap<>();

		// Products first, then competitors; putAll means a competitor with the same id as a
		// product replaces it.
		final Map<Long, ProductObj> productsMap = new LinkedHashMap<>();
		if (dataModel.getProducts(mContext) != null) {
			productsMap.putAll(dataModel.getProducts(mContext));
		}
		if (dataModel.getCompetitors(mContext) != null) {
			productsMap.putAll(dataModel.getCompetitors(mContext));
		}

		// Unit-of-measure patterns by unit id; an absent or empty record gives an empty map, so
		// every product unit is then dropped from the updated unit list.
		final UnitOfMeasuresDB unitOfMeasuresDb = (UnitOfMeasuresDB) NoSqlManager.getObject(mContext, DatabaseData.unitOfMeasures.getKey());
		final Map<Integer, UnitOfMeasureObj> unitOfMeasureMap;
		if (unitOfMeasuresDb == null || unitOfMeasuresDb.getUnitOfMeasures() == null || unitOfMeasuresDb.getUnitOfMeasures().size() == 0){
			unitOfMeasureMap = new LinkedHashMap<>();
		}else{
			unitOfMeasureMap = unitOfMeasuresDb.getUnitOfMeasures();
		}

		// Products per section id for the SKU audit, item-to-list and the image audit. Keys are
		// section ids, so the same section under two brands collects both brands' products in one
		// list.
		final Map<Integer, List<ProductObj>> sectionProductsOnBranch = new LinkedHashMap<>(),
											 sectionProductsByItemToList = new LinkedHashMap<>(),
											 sectionProductsOnBranchImages = new LinkedHashMap<>();
		// Section nodes by id; a later brand with the same section id overwrites the earlier node.
		final Map<Integer, ItemType> sectionTypesOnBranch = new LinkedHashMap<>(),
									 sectionTypesByItemToList = new LinkedHashMap<>();

		// Both audit-item flags restart false; the paths below decide whether they become true.
		setHasBranchAuditItems(false);
		setHasAuditItems(false);

		// A new branch bean whose section lists are recomputed by setNewBranchBean; it stays null
		// when no branchBean is given, which also makes share-of-shelf building skip.
		BranchBean branchTemp = null;
		if (branchBean != null){
			branchTemp = setNewBranchBean(mContext, branchBean);
		}

		// Null means no product filtering. With privileges on, the list starts empty and takes the
		// stored items only if there are some, so privileges on with no items filters out every
		// product.
		List<Long> filteredItems = null;
		FilteredItemsDB filteredItemsDB = (FilteredItemsDB) NoSqlManager.getObject(mContext, DatabaseData.filteredItems.getKey());
		if (filteredItemsDB != null && filteredItemsDB.isHasPrivileges()) {
			filteredItems = new ArrayList<>();
			if (filteredItemsDB.getFilteredItems() != null && filteredItemsDB.getFilteredItems().size() > 0) {
				filteredItems = filteredItemsDB.getFilteredItems();
			}
		}

		// Branch path, taken only when the copied branch has at least one brand. It sets both
		// audit-item flags true at the end, whether or not any hierarchy was built.
		if (branchTemp != null && branchTemp.getBrands() != null && branchTemp.getBrands().size() > 0) {
			final List<BrandBranchBean> brands = branchTemp.getBrands();

			// Hierarchies are built only if at least one module that uses them is on.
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
								// Sections without audit product ids skip the audit and image part
								// but still reach the item-to-list step below.
								if (section.getProductsIds() != null && section.getProductsIds().size() > 0) {
									// Registers the section node; ItemType takes the section id
									// widened to Long.
									sectionTypesOnBranch.put(section.getSectionId(), new ItemType(new Long(section.getSectionId()), section.getSectionName(), section.getAltsectionName()));
									// Per-section maps keyed by product id, so a product listed
									// twice in one section appears once.
									final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();
									final Map<Long, ProductObj> productImagesMap = new LinkedHashMap<>();

									for (Long productId : section.getProductsIds()) {
										// A null filteredItems lets every product through;
										// otherwise only listed ids pass.
										if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {

											ProductObj productObjTemp = productsMap.get(productId);

											// Ids missing from the merged catalog, or entries
											// without an id, are skipped.
											if (productObjTemp != null && productObjTemp.getId() != null) {

												// Items always join the SKU audit; competitors only
												// when skuAudit_SHOW_COMPETITORS is true. Other
												// family types never join.
												if (
														(isSkuAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) ||
														(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId())))
												{
													// A new ProductObj is made from the catalog entry
													// and given a ProductBean carrying this section and
													// brand, so the same product in two sections gets
													// two separate beans.
													ProductObj newProduct = ProductObj.createNewProduct(productObjTemp);

													newProduct.setProductBean(
															setNewProductBean(newProduct,
																	section.getSectionId(),
																	section.getSectionName(),
																	section.getAltsectionName(),
																	brand.getBrandName(),
																	brand.getAltbrandName(),
																	false));

													// Keeps only units whose id has a pattern in
													// unitOfMeasureMap, merged at item level by
													// updateWithUOMItemLevel. Example: product units 1
													// and 3 with a pattern only for 1 give one updated
													// unit.
													List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<>();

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

												// This image step runs for every known product,
												// including ones the SKU test above rejected.
												if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {

													// images audit gets its own products only when its competitor setting differs from the SKU audit
													if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0) {

														// Skips to the next product id unless the product is
														// an item, or a competitor while
														// imagesAudit_SHOW_COMPETITORS is true. Example: SKU
														// flag true, image flag false: a competitor joins
														// the SKU audit above but is skipped here.
														if (!(isImagesAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) &&
																!(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId()))) {
															continue;
														}

														// The image-audit product gets its own ProductObj
														// and bean but no updated unit list.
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

									// Sections whose products were all filtered out get no SKU
									// entry.
									if (productAuditMap.size() > 0) {
										if (sectionProductsOnBranch.get(section.getSectionId()) == null) {
											sectionProductsOnBranch.put(section.getSectionId(), new ArrayList<>());
										}
										sectionProductsOnBranch.get(section.getSectionId()).addAll(productAuditMap.values());
									}

									if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {
										// Image lists exist only when the two competitor settings
										// differ and at least one product passed.
										if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0 && productImagesMap.size() > 0) {
											if (sectionProductsOnBranchImages.get(section.getSectionId()) == null) {
												sectionProductsOnBranchImages.put(section.getSectionId(), new ArrayList<>());
											}
											sectionProductsOnBranchImages.get(section.getSectionId()).addAll(productImagesMap.values());
										}
									}
								}

								// Item-to-list is checked for every section, whatever its audit
								// product ids.
								if (AppPreferences.getInstance(mContext).getHasItemToListModule()) {
									if (section.getProductsIdsToList() != null && section.getProductsIdsToList().size() > 0) {
										// The item-to-list section map is separate from the SKU
										// one, so a section can appear in either or both.
										sectionTypesByItemToList.put(section.getSectionId(), new ItemType(new Long(section.getSectionId()), section.getSectionName(), section.getAltsectionName()));
										final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();

										for (Long productId : section.getProductsIdsToList()) {
											if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {

												ProductObj productObjTemp = productsMap.get(productId);

												if (productObjTemp != null && productObjTemp.getId() != null) {
													if (
															(isSkuAudit_SHOW_COMPETITORS() && productObjTemp.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())) ||
															(productObjTemp.getFamilyType().equals(FamilyItemType.ITEM.getId()))) {
														// Same family rule as the SKU audit; these products
														// get no updated unit list.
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
											// Appends a new list of the section's values, so the
											// same section from another brand adds to it.
											sectionProductsByItemToList.get(section.getSectionId()).addAll(new ArrayList<>(productAuditMap.values()));
										}
									}
								}
							}
						}
					}

					// One item builder is reused for every section through initialize then build;
					// after each build its category and brand maps are merged before the next
					// initialize replaces them.
					try {
						final AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(itemStructureType);

						// Gathers the products of every section that got a node, for the
						// category-brand builder below.
						List<ProductObj> products = new ArrayList<>();
						if (sectionProductsOnBranch.size() > 0) {

							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranch.entrySet()) {

								final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

								// Sections with no registered node or no products are skipped.
								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									products.addAll(iterator.getValue());

									builder.initialize(iterator.getValue());

									List<HierarchyType> hierarchyOnBranch = builder.build();

									if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
										// Wraps the builder output in a node for the section.
										HierarchyType hierarchy = new HierarchyType(sectionItemType);
										hierarchy.setChildHierarchyType(hierarchyOnBranch);

										// requiredInSKUAudit comes from the placement map passed
										// in and is left at its default when that map is null or
										// lacks the section.
										if (placementMap != null && placementMap.get(iterator.getKey()) != null) {
											hierarchy.setRequiredInSKUAudit(placementMap.get(iterator.getKey()).isRequiredInSKUAudit());
										}

										hierarchyTypes.add(hierarchy);

										// Merged after every section, so a category shared by two
										// sections keeps one entry with the later value.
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

						// When the two competitor settings differ, categories, brands and the
						// product list restart from the image-audit products, so the filter
						// hierarchy and the published category and brand lists come from the image
						// audit, not the SKU audit.
						if (AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages()) {
							if (Boolean.compare(isSkuAudit_SHOW_COMPETITORS(), isImagesAudit_SHOW_COMPETITORS()) != 0) {
								categoryMap = new LinkedHashMap<>();
								brandsMap = new LinkedHashMap<>();
								products = new ArrayList<>();

								if (sectionProductsOnBranchImages.size() > 0) {
									for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranchImages.entrySet()) {

										products.addAll(iterator.getValue());

										final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

										if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
											builder.initialize(iterator.getValue());

											List<HierarchyType> hierarchyOnBranch = builder.build();

											if (hierarchyOnBranch != null && hierarchyOnBranch.size() > 0) {
												HierarchyType hierarchy = new HierarchyType(sectionItemType);
												hierarchy.setChildHierarchyType(hierarchyOnBranch);
												// Image nodes carry no requiredInSKUAudit mark.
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

						// Builds the category-brand hierarchy from whichever product list is
						// current; an empty list still goes to the builder.
						final AbstractBuilderClass finalBuilder = ItemBuilderFactory.createCatBrandBuilder(itemStructureType);
						finalBuilder.initialize(products);
						hierarchyTypesByCategory = finalBuilder.build();

						// Item-to-list nodes reuse the same item builder and take no
						// requiredInSKUAudit mark.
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
						// Any failure stops the remaining building; lists filled so far are kept
						// and still published.
						e.printStackTrace();
					}
				}
			}

			// Set even when the modules were off or the build failed, as long as the branch had
			// brands.
			setHasBranchAuditItems(true);
			setHasAuditItems(true);
		} else {
			// Catalog path. Example: branchId 0 runs only with product audit for new clients on;
			// branchId 12 always runs; a null branchId builds nothing.
			if ((getBranchId() != null && getBranchId() != 0)
					|| (getBranchId() != null && getBranchId() == 0 && AppPreferences.getInstance(mContext).getHasProductAuditNewClient())) {
				// Walks every product and competitor in the merged catalog instead of branch
				// lists.
				for (ProductObj product : productsMap.values()) {
					Long productId = product.getId();
					if (filteredItems == null || (filteredItems != null && filteredItems.contains(productId))) {
						// Both items and competitors enter here; the SKU competitor setting is
						// applied further down.
						if ((product.getFamilyType().equals(FamilyItemType.COMPETITOR.getId())
								|| (product.getFamilyType().equals(FamilyItemType.ITEM.getId())))){
							// Products without section type ids never reach any section.
							if(product.getSectionTypeIds() != null && product.getSectionTypeIds().size() > 0){
								for(Integer sectionId : product.getSectionTypeIds()){

									// Section comes from the field placement map, which is never
									// null here.
									ItemType item = getPlacementMap().get(sectionId);

									// Only sections marked includeInSKUAudit take the product; a
									// product with section types 3 and 8, where only 8 is
									// included, joins section 8 alone.
									if(item != null && item.isIncludeInSKUAudit()){
										sectionTypesOnBranch.put(sectionId, item);

										// These maps are created per product and section, so each
										// holds at most one product.
										final Map<Long, ProductObj> productAuditMap = new LinkedHashMap<>();
										final Map<Long, ProductObj> productImagesMap = new LinkedHashMap<>();

										// Brand names come from the product itself, since there is
										// no branch brand here.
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

										// A competitor is created and given units even when it
										// will not join the SKU audit, because the image step
										// below may still take it.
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
													productImagesMap.put(newProduct.getId(), newProduct);
												}
											}
										}

										// Appends to the section's list, so products keep the
										// catalog's iteration order within each section.
										if (productAuditMap.size() > 0) {
											if (sectionProductsOnBranch.get(sectionId) == null) {
												sectionProductsOnBranch.put(sectionId, new ArrayList<>());
											}
											sectionProductsOnBranch.get(sectionId).addAll(new ArrayList<>(productAuditMap.values()));
										}

										if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImages() || AppPreferences.getInstance(mContext).getHasTakeAfterImages())) {
											// Same inequality as the earlier check, with the
											// arguments swapped.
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

				// Building starts only if some section got SKU or image products.
				if (sectionProductsOnBranch.size() > 0 || sectionProductsOnBranchImages.size() > 0) {
					final AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(itemStructureType);

					List<ProductObj> products = new ArrayList<>();

					if (sectionProductsOnBranch.size() > 0) {
						try {
							for (Map.Entry<Integer, List<ProductObj>> iterator : sectionProductsOnBranch.entrySet()) {

								final ItemType sectionItemType = sectionTypesOnBranch.get(iterator.getKey());

								if (sectionItemType != null && iterator.getValue() != null && iterator.getValue().size() > 0) {
									// Products are gathered only from sections that have a node.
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

							// hasAuditItems becomes true here only when at least one SKU node was
							// built; otherwise a log entry is written.
							if (hierarchyTypes.size() > 0) {
								final AbstractBuilderClass finalBuilder = ItemBuilderFactory.createCatBrandBuilder(itemStructureType);
								finalBuilder.initialize(products);
								hierarchyTypesByCategory = finalBuilder.build();

								setHasAuditItems(true);
							} else {
								// Logged through JsonLogs with the same text as title and body.
								LogsObject log = new LogsObject("hierarchyTypes.size() = 0", "hierarchyTypes.size() = 0");
								new JsonLogs(log);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The exception message is logged after printing the stack trace;
							// image building below still runs.
							LogsObject logs = new LogsObject("Exception hierarchyTypes.size() = 0", "Exception " + e.getMessage());
							new JsonLogs(logs);
						}
					}

					// Image nodes are built with the same builder. Categories and brands restart
					// so the published lists come from the image-audit products, while the
					// category-brand hierarchy already built from SKU products is kept.
					if (sectionProductsOnBranchImages.size() > 0) {
						try {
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

					// Either an SKU node or an image node is enough to mark audit items available;
					// with neither, only a log entry is written.
					if (hierarchyTypes.size() <= 0 && hierarchyTypesImages.size() <= 0) {
						LogsObject logs = new LogsObject("hierarchyTypes.size() = 0  && hierarchyTypesImages.size() = 0", "hierarchyTypes.size() = 0  && hierarchyTypesImages.size() = 0");
						new JsonLogs(logs);
					} else {
						setHasAuditItems(true);
					}
				}
			}
		}

		// Share-of-shelf data needs the module preference and, inside setNewShelfBrands, a
		// non-null branch copy, which exists whenever a branchBean was passed, with or without
		// brands.
		if(AppPreferences.getInstance(mContext).getHasShareOfShelfModule()) {
			setNewShelfBrands(mContext, branchTemp);
		}

		// Starts empty so the list is non-null even with the module off or the record missing.
		setPriceFishingList(new ArrayList<>());
		if (AppPreferences.getInstance(mContext).getHasPriceFishingModule()){
			List<PriceFishingResultBean> priceFishingList = new ArrayList<>();
			PriceFishingDB priceFishingDB = (PriceFishingDB) NoSqlManager.getObject(mContext, DatabaseData.priceFishing.getKey());
			if (priceFishingDB != null){
				List<PriceFishingResultBean> priceFishingListDB = priceFishingDB.getPriceFishingList();
				if (priceFishingListDB != null){
					// Each stored result is rebuilt through setNewPriceFishingResultBean, so the
					// visit holds new result, category and item beans rather than the stored ones.
					for (PriceFishingResultBean pfResultBean : priceFishingListDB) {
						priceFishingList.add(setNewPriceFishingResultBean(pfResultBean));
					}
				}
			}

			setPriceFishingList(priceFishingList);
		}

		// Collects the built hierarchies and lists into one object for DataModel.
		final StoreVisitAuditData storeVisitAuditData = new StoreVisitAuditData(mContext);

		storeVisitAuditData.setAuditHierarchyTypes(hierarchyTypes);
		storeVisitAuditData.setImagesAuditHierarchyTypes(hierarchyTypesImages);
		storeVisitAuditData.setItemToListHierarchyTypes(hierarchyTypesByItemToList);
		// Records the structure type the builders actually used, which may be brandItem.
		storeVisitAuditData.setAuditStructureType(itemStructureType);

		// The filter hierarchy is published only when both "all" options are on for the same image
		// kind. Example: before-all-categories on, before-all-brands off, after options off:
		// categories are published, while the filter hierarchy and brands are not.
		if ((AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllCategories()
				&& AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllBrands())
				||
				(AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllCategories()
						&& AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllBrands())) {
			storeVisitAuditData.setFilterHierarchyTypes(hierarchyTypesByCategory);
		}
		// Categories need only one "all categories" option, before or after.
		if (AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllCategories()
				|| AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllCategories()){
			storeVisitAuditData.setAuditCategoriesTypes(new ArrayList<>(categoryMap.values()));
		}
		// Brands need only one "all brands" option, before or after.
		if (AppPreferences.getInstance(mContext).getHasTakeBeforeImagesForAllBrands()
				|| AppPreferences.getInstance(mContext).getHasTakeAfterImagesForAllBrands()){
			storeVisitAuditData.setAuditBrandTypes(new ArrayList<>(brandsMap.values()));
		}
		// Stores the audit data on the DataModel singleton as the current one, so each full
		// construction sets it again.
		dataModel.setCurrentStoreAuditData(storeVisitAuditData);

		// Currencies and payment types come from DataModel.
		setCurrenciesList(dataModel.getCurrenciesList(mContext));
		setPaymentTypeList(dataModel.getPaymentTypeList(mContext));

		// Opens the additional-info record stored under the AI key plus the store id; when none
		// exists, the survey bean stays null, finishAdditionalInfo stays true and skip logic stays
		// off.
		final StoreVisitAdditionalInfoBean additionalInfo = (StoreVisitAdditionalInfoBean) NoSqlManager.getOpenAdditionalInfoObject(mContext, DatabaseData.AI.getKey() + store.getId());
		if (additionalInfo != null){
			setBranchSurveyBean(additionalInfo.getAdditionalInfoNewClient());
			setFinishAdditionalInfo(additionalInfo.isFinishAdditionalInfo());
			setEnableSkipLogic(additionalInfo.isEnableSkipLogic());
		}
	}

    /**
     * Lightweight constructor: same defaults, then identity, schedule and naming fields from the
     * store. It reads no preferences or settings, builds no audit data, does not touch DataModel,
     * and sets canceledDate rather than checkinTime from the store's check-in time.
     */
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

        // Identity fields follow the same mapping as the full constructor, including scheduleId
        // equal to id.
        setId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
        setTargetUserId(store.getTargetUserId());
        setVisitTypeId(store.getVisitTypeId());
        setScheduleId(store.getId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        // Cancellation date and visit date share the store's check-in time.
        setCanceledDate(store.getCheckInTimeVisitDate());
        setVisitDate(store.getCheckInTimeVisitDate());
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
        setUserName(store.getUserName());
        setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
        setDistributorId(store.getDistributorId());
    }

    /**
     * Makes a new BranchBean with the identity fields and a rebuilt brand list; the share-of-shelf
     * list is passed over as returned by the source bean. The source's brand list is iterated
     * directly, so it must not be null.
     */
    private BranchBean setNewBranchBean(Activity context, BranchBean branchBean){
        BranchBean branchBeanVisit = new BranchBean();
        branchBeanVisit.setBranchCompanyId(branchBean.getBranchCompanyId());
        branchBeanVisit.setBranchId(branchBean.getBranchId());
        branchBeanVisit.setBranchName(branchBean.getBranchName());
        branchBeanVisit.setBranchAltName(branchBean.getBranchAltName());
        branchBeanVisit.setStoreId(branchBean.getStoreId());
        ArrayList<BrandBranchBean> brands = new ArrayList<>();
        // Each brand goes through setNewBrandBranchBean, which recomputes its sections' product
        // lists against the current catalog and preferences.
        for(BrandBranchBean brand : branchBean.getBrands()) {
            brands.add(setNewBrandBranchBean(context,brand));
        }
        branchBeanVisit.setBrands(brands);
        branchBeanVisit.setShareOfShelfList(branchBean.getShareOfShelfList());
        return branchBeanVisit;
    }

    /**
     * Copies brand id and names and rebuilds each section with the brand's id and names passed
     * down; the brand's section list must not be null.
     */
    private BrandBranchBean setNewBrandBranchBean(Activity context,BrandBranchBean brandBranchBean){
        BrandBranchBean brandBranchBeanVisit = new BrandBranchBean();
        brandBranchBeanVisit.setBrandId(brandBranchBean.getBrandId());
        brandBranchBeanVisit.setBrandName(brandBranchBean.getBrandName());
        brandBranchBeanVisit.setAltbrandName(brandBranchBean.getAltbrandName());
        ArrayList<BrandBranchSectionBean> sections = new ArrayList<>();
        for(BrandBranchSectionBean section : brandBranchBean.getSections()) {
            sections.add(setNewBrandBranchSectionBean(context,section,brandBranchBean.getBrandId(),brandBranchBean.getBrandName(),brandBranchBean.getAltbrandName()));
        }
        brandBranchBeanVisit.setSections(sections);
        return brandBranchBeanVisit;
    }

    /**
     * Recomputes two id lists for a section: productsIds for the audit and image modules and
     * productsIdsToList for item-to-list. The source section's doInclude decides whether its
     * product ids are the ones to audit (include) or the ones left out of the audit (exclude).
     * Lists keep first-seen order with no duplicates, and an empty catalog gives two empty lists.
     */
    private BrandBranchSectionBean setNewBrandBranchSectionBean(Activity context,BrandBranchSectionBean brandBranchSectionBean,
                                                                Long brandId, String brandName, String altbrandName){
        BrandBranchSectionBean brandBranchSectionBeanVisit = new BrandBranchSectionBean();
        brandBranchSectionBeanVisit.setSectionId(brandBranchSectionBean.getSectionId());
        brandBranchSectionBeanVisit.setSectionName(brandBranchSectionBean.getSectionName());
        brandBranchSectionBeanVisit.setAltsectionName(brandBranchSectionBean.getAltsectionName());
        brandBranchSectionBeanVisit.setIsMain(brandBranchSectionBean.getIsMain());
        // The merged catalog is fetched again for every section, with competitors replacing
        // products of the same id.
        Map<Long, ProductObj> itemMap = new LinkedHashMap<>();
        if (DataModel.getInstance().getProducts(context) != null) {
            itemMap.putAll(DataModel.getInstance().getProducts(context));
        }
        if (DataModel.getInstance().getCompetitors(context) != null) {
            itemMap.putAll(DataModel.getInstance().getCompetitors(context));
        }
        ArrayList<Long> brandBranchSectionProductIds = new ArrayList<>();
        ArrayList<Long> productsIdsToList = new ArrayList<>();
        if(itemMap.size() > 0){
            // Sections without products get no audit ids; with item-to-list on, they list every
            // item of the brand.
            if(brandBranchSectionBean.getHasProducts()){
                boolean doInclude = brandBranchSectionBean.getDoInclude();
                List<Long> productIds = brandBranchSectionBean.getProductIds();
                // Include mode. Example: ids [101, 999] with 101 and 102 as items of this brand:
                // audit ids [101], since 999 is unknown; item-to-list [102], the brand's items not
                // among the given ids.
                if(doInclude){
                    //PreAudit //Audit //Before //After
                    if(AppPreferences.getInstance(context).getHasPreAuditModule() || AppPreferences.getInstance(context).getHasAuditModule()
                            || AppPreferences.getInstance(context).getHasTakeBeforeImages() || AppPreferences.getInstance(context).getHasTakeAfterImages()){
                        // Given ids are kept without brand, section or family checks, as long as
                        // they exist in the catalog.
                        if(productIds != null && productIds.size() > 0) {
                            for(Long productId : productIds){
                                ProductObj item = itemMap.get(productId);
                                if(item != null && item.getId() != null) {
                                    if(!brandBranchSectionProductIds.contains(item.getId()))
                                        brandBranchSectionProductIds.add(item.getId());
                                }
                            }
                        }
                    }
                    //ItemToList
                    if(AppPreferences.getInstance(context).getHasItemToListModule()) {
                        if(productIds != null && productIds.size() > 0) {
                            // Item-to-list takes the brand's items that are not among the given
                            // ids; competitors never enter.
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
                            // With no given ids, every item of the brand is listed.
                            for (Map.Entry element : itemMap.entrySet()) {
                                ProductObj product = (ProductObj) element.getValue();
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
                        // Exclude mode. Example: brand 7, section 3, ids [101]; 101 and 102 are
                        // brand-7 items in section 3 and 103 a brand-7 competitor in section 4:
                        // audit ids [102], with 103 failing the section test; item-to-list [101].
                        if(productIds != null && productIds.size() > 0) {
                            // Items and competitors of the brand whose section types contain this
                            // section, and that are not among the given ids, become audit ids.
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
                            // With no given ids, every item or competitor of the brand in this
                            // section qualifies.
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
                        // In exclude mode the given ids that exist in the catalog become the
                        // item-to-list ids.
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
                    // A null brandId matches nothing in any of these brand tests, leaving the list
                    // empty.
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
        // Both lists are always set, empty when nothing qualified or the modules were off.
        brandBranchSectionBeanVisit.setProductsIds(brandBranchSectionProductIds);
        brandBranchSectionBeanVisit.setProductsIdsToList(productsIdsToList);
        return brandBranchSectionBeanVisit;
    }

    /**
     * Builds the ProductBean for a product in one section: identity, images, price and currency
     * from the product, section and brand names from the caller. Only a true last argument presets
     * the bean to No.
     */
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
        if(hasBrandBrachSectionsHasYesNo){
            productBean.setYes(false);
            productBean.setNo(true);
        }
        return productBean;
    }

    /**
     * Makes a new result bean with the brand fields and sort order, new category beans and edited
     * reset to false. The source's category list is iterated directly, so it must not be null.
     */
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
        priceFishingResultBeanVisit.setEdited(false);
        return priceFishingResultBeanVisit;
    }

    /**
     * Rebuilds a category bean; a null or empty item list becomes an empty list.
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
            for(PriceFishingItemBean oldPriceFishingItemBean: oldPriceFishingItemBeans){
                priceFishingItemBeans.add(setNewPriceFishingItemBean(oldPriceFishingItemBean));
            }
        }
        newProductCatBean.setProductsList(priceFishingItemBeans);
        return newProductCatBean;
    }

    /**
     * New item bean whose initialPrice is set from the stored shelfPrice, so both start equal;
     * other fields are copied one by one.
     */
    private PriceFishingItemBean setNewPriceFishingItemBean(PriceFishingItemBean oldPriceFishingItemBean){
        PriceFishingItemBean newPriceFishingItemBean = new PriceFishingItemBean();
        newPriceFishingItemBean.setId(oldPriceFishingItemBean.getId());
        newPriceFishingItemBean.setDescription(oldPriceFishingItemBean.getDescription());
        newPriceFishingItemBean.setAltdescription(oldPriceFishingItemBean.getAltdescription());
        newPriceFishingItemBean.setSort(oldPriceFishingItemBean.getSort());
        newPriceFishingItemBean.setShelfPrice(oldPriceFishingItemBean.getShelfPrice());
        newPriceFishingItemBean.setInitialPrice(oldPriceFishingItemBean.getShelfPrice());
        newPriceFishingItemBean.setUnit(oldPriceFishingItemBean.getUnit());
        return newPriceFishingItemBean;
    }

    /**
     * Fills the share-of-shelf fields: units, reasons and related categories from the stored
     * record, then, from the branch's beans, a placement-category-subcategory tree, a unit lookup
     * per placement and category, an id list per placement, category and unit, and a map of every
     * bean by id. It writes category names, related flags and some placement names onto the beans.
     * Runs only with a branch and the module preference on; the four map and tree fields are
     * replaced even when the branch has no beans.
     */
    @SuppressWarnings("unchecked")
    private void setNewShelfBrands(Activity activity, BranchBean branchBean){
        if(branchBean != null && AppPreferences.getInstance(activity).getHasShareOfShelfModule()){
            ShareOfShelfDB shareOfShelfDB = (ShareOfShelfDB) NoSqlManager.getObject(activity, DatabaseData.shareOfShelf.getKey());
            // Unit definitions by id, used to name unit nodes.
            Map<Integer,ShareOfShelfUnitBean> unitBeanMap = new LinkedHashMap<>();
            // Placement id to groups of related category ids.
            Map<Integer,List<List<Integer>>> shareOfShelfCategory = new LinkedHashMap<>();
            List<ShareOfShelfUnitBean> sosUnits ;
            if(shareOfShelfDB != null){
                // sosUnits becomes null when the record has no unit list.
                sosUnits = shareOfShelfDB.getShareOfShelfUnitList();
                setSosUnits(sosUnits);
                if(shareOfShelfDB.getShareOfShelfUnitList() != null && shareOfShelfDB.getShareOfShelfUnitList().size() > 0){
                    for(ShareOfShelfUnitBean unitBean : shareOfShelfDB.getShareOfShelfUnitList()){
                        unitBeanMap.put(unitBean.getId(), unitBean);
                    }
                }
                // Reasons are taken as they are, possibly null.
                setSosReasons(shareOfShelfDB.getShareOfShelfReasonList());

                // The branch's own entry is used when non-empty; otherwise the entry under key 0
                // serves as the default. Example: no entry for branch 55 but one under 0 means
                // branch 55 uses the default groups.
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

            List<ShareOfShelfBean> shareOfShelfBeans = branchBean.getShareOfShelfList();
            // Local placement nodes keyed by Long id, used only to remember which placements
            // already have a node; distinct from the placementMap field.
            Map<Long,HierarchyType> placementMap = new LinkedHashMap<>();
            // Placement id to category nodes under that placement.
            Map<Long,Map<Long,HierarchyType>> placementCatMap = new LinkedHashMap<>();
            // "placementId-parentCategoryId" to subcategory nodes under that parent.
            Map<String,Map<Long,HierarchyType>> placementParentSubCatMap = new LinkedHashMap<>();
            List<HierarchyType> sosPlacements = new ArrayList<>();
            Map<String,Map<Long,HierarchyType>> sosUnitMap = new LinkedHashMap<>();
            Map<String,List<Integer>> sosMap = new LinkedHashMap<>();
            Map<Integer,ShareOfShelfBean> sosMapping = new LinkedHashMap<>();
            if(shareOfShelfBeans != null && shareOfShelfBeans.size() > 0){
                // Category and subcategory lookups from DataModel; the category tree is built only
                // when both are non-null.
                Map<Long,ItemType> categories = DataModel.getInstance().getCategories(activity);
                Map<Long,ItemType> subCategories = DataModel.getInstance().getSubcategories(activity);
                ShareOfShelfUnitBean unitBean = null;
                for(ShareOfShelfBean shareOfShelfBean: shareOfShelfBeans) {
                    // Beans lacking a placement or a category get no tree, unit or sosMap entry
                    // but still land in shareOfShelfMap.
                    if(shareOfShelfBean.getPlacementId() != null && shareOfShelfBean.getCategoryId() != null) {
                        if(shareOfShelfBean.getUnitId() != null){
                            // unitBean is reassigned only when a bean has a unit id, and it is
                            // used only inside that case below.
                            unitBean = unitBeanMap.get(shareOfShelfBean.getUnitId());
                            // Groups bean ids by placement, category and unit; for example, beans
                            // 31 and 32 for placement 4, category 12 and unit 2 give "4-12-2" to
                            // [31, 32].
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
                        // A placement node is made once per placement id, on its first bean.
                        if(placementMap.get(shareOfShelfBean.getPlacementId().longValue()) == null) {
                            // Name and alt name come from the placement map and are written onto
                            // that first bean; without a map entry, the bean's own placement name
                            // is used.
                            ItemType placement = getPlacementMap().get(shareOfShelfBean.getPlacementId());
                            if(placement != null) {
                                placementMap.put(placement.getId(), new HierarchyType(placement.getId(), placement.getName(), placement.getAltName()));
                                shareOfShelfBean.setPlacementName(placement.getName());
                                shareOfShelfBean.setPlacementAltName(placement.getAltName());
                                sosPlacements.add(new HierarchyType(placement.getId(), placement.getName(), placement.getAltName()));
                            } else {
                                placementMap.put(shareOfShelfBean.getPlacementId().longValue(), new HierarchyType(shareOfShelfBean.getPlacementId().longValue(), shareOfShelfBean.getPlacementName(), null));
                                sosPlacements.add(new HierarchyType(shareOfShelfBean.getPlacementId().longValue(), shareOfShelfBean.getPlacementName(), shareOfShelfBean.getPlacementAltName()));
                            }
                        }
                        if(categories != null && subCategories != null){
                            if (placementCatMap.get(shareOfShelfBean.getPlacementId().longValue()) == null) {
                                placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), new LinkedHashMap<Long, HierarchyType>());
                            }
                            // The id is looked up as both a category and a subcategory; a
                            // subcategory match wins.
                            ItemType cat = categories.get((long)shareOfShelfBean.getCategoryId());
                            ItemType subCategory = subCategories.get((long)shareOfShelfBean.getCategoryId());
                            // Subcategory: its name goes on the bean. If its parent exists among
                            // categories, the parent sits under the placement and the subcategory
                            // under the parent; otherwise the subcategory sits directly under the
                            // placement.
                            if(subCategory != null){
                                shareOfShelfBean.setCategoryName(subCategory.getName());
                                shareOfShelfBean.setCategoryAltName(subCategory.getAltName());
                                if(subCategory.getParentItem() != null){
                                    Long parentCat = subCategory.getParentItem();
                                    ItemType parent = categories.get(parentCat);
                                    if(parent != null){
                                        Map<Long, HierarchyType> parentMap = placementCatMap.get(shareOfShelfBean.getPlacementId().longValue());
                                        if(parentMap == null){
                                            parentMap = new LinkedHashMap<>();
                                        }
                                        // A parent node is added once per placement and parent.
                                        if(parentMap.get(parent.getId()) == null) {
                                            parentMap.put(parent.getId(),new HierarchyType(parent.getId(),parent.getName(),parent.getAltName()));
                                            placementCatMap.put(shareOfShelfBean.getPlacementId().longValue(), parentMap);
                                        }
                                        // Example key "4-9" holds subcategories of parent 9 under
                                        // placement 4; the assembly loop reads it back with the
                                        // placement node's Long id, which prints the same digits.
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
                                // Plain category: name on the bean and a node directly under the
                                // placement.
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
                                // Marks the bean related if its category falls in one of the
                                // placement's groups, taking the first group that contains it.
                                // Example: groups [[12, 13], [20]] and category 13 give isRelated
                                // true and relatedIds [12, 13].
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
                                // Unit nodes per "placementId-categoryId", named from the unit
                                // definition when known and otherwise from the bean's own unit
                                // names; one node per unit id.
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
                    // Every bean is keyed by its id; a later bean with the same id replaces the
                    // earlier one.
                    sosMapping.put(shareOfShelfBean.getId(), shareOfShelfBean);
                }

                // Assembles the tree: each placement gets its categories in first-seen order, and
                // each category gets the subcategories stored under "placementId-categoryId".
                for(HierarchyType placement: sosPlacements){
                    Map<Long, HierarchyType> categoryMap = placementCatMap.get(placement.getId());
                    if(categoryMap != null) {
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
            // Replaces the fields even when nothing was built, so they then hold empty maps and an
            // empty list.
            setShareOfShelfMap(sosMapping);
            setSosHierarchyTypes(sosPlacements);
            setSosUnitMap(sosUnitMap);
            setSosMap(sosMap);
        }
    }

    /**
     * Only the setter can make this true; every constructor sets false.
     */
    public boolean isCancelVisitRequiredImages() {
        return cancelVisitRequiredImages;
    }

    public void setCancelVisitRequiredImages(boolean cancelVisitRequiredImages) {
        this.cancelVisitRequiredImages = cancelVisitRequiredImages;
    }

    /**
     * True only when the full constructor found it enabled in AppPreferences, or after the setter.
     */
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

    /**
     * Deprecated flag that no constructor loads, so it reads false unless set.
     */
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

    /**
     * Deprecated setting; no constructor loads it, so it reads false unless set here.
     */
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

    /**
     * Reflects the preference at construction; changing it does not rebuild the item-to-list
     * hierarchy.
     */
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

	public void setHasTakeAfterImages(boolean hasTakeAfterImages)
	{
		this.hasTakeAfterImages = hasTakeAfterImages;
	}

	public boolean isHasTakeImagesWithIR()
	{
		return hasTakeImagesWithIR;
	}

	public void setHasTakeImagesWithIR(boolean hasTakeImagesWithIR)
	{
		this.hasTakeImagesWithIR = hasTakeImagesWithIR;
	}

	/**
	 * Deprecated; the full constructor reads the preference directly to decide which audit data to
	 * publish, not this field.
	 */
	public boolean isHasTakeBeforeImagesForAllCategories()
	{
		return hasTakeBeforeImagesForAllCategories;
	}

	public void setHasTakeBeforeImagesForAllCategories(boolean hasTakeBeforeImagesForAllCategories)
	{
		this.hasTakeBeforeImagesForAllCategories = hasTakeBeforeImagesForAllCategories;
	}

	public boolean isHasTakeAfterImagesForAllCategories()
	{
		return hasTakeAfterImagesForAllCategories;
	}

	public void setHasTakeAfterImagesForAllCategories(boolean hasTakeAfterImagesForAllCategories)
	{
		this.hasTakeAfterImagesForAllCategories = hasTakeAfterImagesForAllCategories;
	}

	public boolean isHasTakeBeforeImagesForAllBrands()
	{
		return hasTakeBeforeImagesForAllBrands;
	}

	public void setHasTakeBeforeImagesForAllBrands(boolean hasTakeBeforeImagesForAllBrands)
	{
		this.hasTakeBeforeImagesForAllBrands = hasTakeBeforeImagesForAllBrands;
	}

	public boolean isHasTakeAfterImagesForAllBrands()
	{
		return hasTakeAfterImagesForAllBrands;
	}

	public void setHasTakeAfterImagesForAllBrands(boolean hasTakeAfterImagesForAllBrands)
	{
		this.hasTakeAfterImagesForAllBrands = hasTakeAfterImagesForAllBrands;
	}

	public boolean isHasPlanogramAuditModule()
	{
		return hasPlanogramAuditModule;
	}

	public void setHasPlanogramAuditModule(boolean hasPlanogramAuditModule)
	{
		this.hasPlanogramAuditModule = hasPlanogramAuditModule;
	}

	public boolean isHasImageSetModule()
	{
		return hasImageSetModule;
	}

	public void setHasImageSetModule(boolean hasImageSetModule)
	{
		this.hasImageSetModule = hasImageSetModule;
	}

	public boolean isHasSuggestedSalesModuleModule()
	{
		return hasSuggestedSalesModuleModule;
	}

	public void setHasSuggestedSalesModuleModule(boolean hasSuggestedSalesModuleModule)
	{
		this.hasSuggestedSalesModuleModule = hasSuggestedSalesModuleModule;
	}

	public boolean isHasPromotionsModule()
	{
		return hasPromotionsModule;
	}

	public void setHasPromotionsModule(boolean hasPromotionsModule)
	{
		this.hasPromotionsModule = hasPromotionsModule;
	}

	/**
	 * Starts true in every constructor.
	 */
	public boolean isHasCompetitorsPromotionsModule()
	{
		return hasCompetitorsPromotionsModule;
	}

	public void setHasCompetitorsPromotionsModule(boolean hasCompetitorsPromotionsModule)
	{
		this.hasCompetitorsPromotionsModule = hasCompetitorsPromotionsModule;
	}

	/**
	 * Separate from isHasCompetitorsPromotionsModule and loaded from its own preference; it also
	 * starts true.
	 */
	public boolean isHasCompetitorPromotionsModule()
	{
		return hasCompetitorPromotionsModule;
	}

	public void setHasCompetitorPromotionsModule(boolean hasCompetitorPromotionsModule)
	{
		this.hasCompetitorPromotionsModule = hasCompetitorPromotionsModule;
	}

	public boolean isHasShareOfShelfModule()
	{
		return hasShareOfShelfModule;
	}

	public void setHasShareOfShelfModule(boolean hasShareOfShelfModule)
	{
		this.hasShareOfShelfModule = hasShareOfShelfModule;
	}

	public boolean isHasBDAModule()
	{
		return hasBDAModule;
	}

	public void setHasBDAModule(boolean hasBDAModule)
	{
		this.hasBDAModule = hasBDAModule;
	}

	public boolean isHasStockModule()
	{
		return hasStockModule;
	}

	public void setHasStockModule(boolean hasStockModule)
	{
		this.hasStockModule = hasStockModule;
	}

	public boolean isHasSysStockAudit()
	{
		return hasSysStockAudit;
	}

	public void setHasSysStockAudit(boolean hasSysStockAudit)
	{
		this.hasSysStockAudit = hasSysStockAudit;
	}

	public boolean isHasStockExpiry()
	{
		return hasStockExpiry;
	}

	public void setHasStockExpiry(boolean hasStockExpiry)
	{
		this.hasStockExpiry = hasStockExpiry;
	}

	public boolean isHasDeliveryModule()
	{
		return hasDeliveryModule;
	}

	public void setHasDeliveryModule(boolean hasDeliveryModule)
	{
		this.hasDeliveryModule = hasDeliveryModule;
	}

	public boolean isHasReturnModule()
	{
		return hasReturnModule;
	}

	public void setHasReturnModule(boolean hasReturnModule)
	{
		this.hasReturnModule = hasReturnModule;
	}

	public boolean isHasPriceFishingModule()
	{
		return hasPriceFishingModule;
	}

	public void setHasPriceFishingModule(boolean hasPriceFishingModule)
	{
		this.hasPriceFishingModule = hasPriceFishingModule;
	}

	public boolean isHasPriceCollectionModule()
	{
		return hasPriceCollectionModule;
	}

	public void setHasPriceCollectionModule(boolean hasPriceCollectionModule)
	{
		this.hasPriceCollectionModule = hasPriceCollectionModule;
	}

	public boolean isHasCheckListModule()
	{
		return hasCheckListModule;
	}

	public void setHasCheckListModule(boolean hasCheckListModule)
	{
		this.hasCheckListModule = hasCheckListModule;
	}

	public boolean isHasOffSiteVisitCheckList()
	{
		return hasOffSiteVisitCheckList;
	}

	public void setHasOffSiteVisitCheckList(boolean hasOffSiteVisitCheckList)
	{
		this.hasOffSiteVisitCheckList = hasOffSiteVisitCheckList;
	}

	public boolean isHasAlertNearestExpiries()
	{
		return hasAlertNearestExpiries;
	}

	public void setHasAlertNearestExpiries(boolean hasAlertNearestExpiries)
	{
		this.hasAlertNearestExpiries = hasAlertNearestExpiries;
	}

	public boolean isHasTrackingExpiresModule()
	{
		return hasTrackingExpiresModule;
	}

	public void setHasTrackingExpiresModule(boolean hasTrackingExpiresModule)
	{
		this.hasTrackingExpiresModule = hasTrackingExpiresModule;
	}

	public boolean isHasLeafletModule()
	{
		return hasLeafletModule;
	}

	public void setHasLeafletModule(boolean hasLeafletModule)
	{
		this.hasLeafletModule = hasLeafletModule;
	}

	public boolean isHasInvoiceCollectionModule()
	{
		return hasInvoiceCollectionModule;
	}

	public void setHasInvoiceCollectionModule(boolean hasInvoiceCollectionModule)
	{
		this.hasInvoiceCollectionModule = hasInvoiceCollectionModule;
	}

	public boolean isHasPictureOfSuccess()
	{
		return hasPictureOfSuccess;
	}

	public void setHasPictureOfSuccess(boolean hasPictureOfSuccess)
	{
		this.hasPictureOfSuccess = hasPictureOfSuccess;
	}

	public boolean isHasPOSMaterialModule()
	{
		return hasPOSMaterialModule;
	}

	public void setHasPOSMaterialModule(boolean hasPOSMaterialModule)
	{
		this.hasPOSMaterialModule = hasPOSMaterialModule;
	}

	public boolean isHasAssetManagementModule()
	{
		return hasAssetManagementModule;
	}

	public void setHasAssetManagementModule(boolean hasAssetManagementModule)
	{
		this.hasAssetManagementModule = hasAssetManagementModule;
	}

	public boolean isHasMysteryShopper()
	{
		return hasMysteryShopper;
	}

	public void setHasMysteryShopper(boolean hasMysteryShopper)
	{
		this.hasMysteryShopper = hasMysteryShopper;
	}

	
	public boolean isHasPerformanceEvaluation()
	{
		return hasPerformanceEvaluation;
	}

	
	public void setHasPerformanceEvaluation(boolean hasPerformanceEvaluation)
	{
		this.hasPerformanceEvaluation = hasPerformanceEvaluation;
	}

	public boolean isHasSaleOrderModule()
	{
		return hasSaleOrderModule;
	}

	public void setHasSaleOrderModule(boolean hasSaleOrderModule)
	{
		this.hasSaleOrderModule = hasSaleOrderModule;
	}

	/**
	 * True when any of the four promoter-related preferences was on at construction.
	 */
	public boolean isHasInPromoterModule()
	{
		return hasInPromoterModule;
	}

	public void setHasInPromoterModule(boolean hasInPromoterModule)
	{
		this.hasInPromoterModule = hasInPromoterModule;
	}

	public boolean isHasOutPromoterModule()
	{
		return hasOutPromoterModule;
	}

	public void setHasOutPromoterModule(boolean hasOutPromoterModule)
	{
		this.hasOutPromoterModule = hasOutPromoterModule;
	}

	public boolean isHasSurveyModule()
	{
		return hasSurveyModule;
	}

	public void setHasSurveyModule(boolean hasSurveyModule)
	{
		this.hasSurveyModule = hasSurveyModule;
	}

	public boolean isHasDistributorList()
	{
		return hasDistributorList;
	}

	public void setHasDistributorList(boolean hasDistributorList)
	{
		this.hasDistributorList = hasDistributorList;
	}

	public boolean isHasDistributorRequired()
	{
		return hasDistributorRequired;
	}

	public void setHasDistributorRequired(boolean hasDistributorRequired)
	{
		this.hasDistributorRequired = hasDistributorRequired;
	}

	public boolean isHasSellOutModule()
	{
		return hasSellOutModule;
	}

	public void setHasSellOutModule(boolean hasSellOutModule)
	{
		this.hasSellOutModule = hasSellOutModule;
	}

	public boolean isHasRewardsModule()
	{
		return hasRewardsModule;
	}

	public void setHasRewardsModule(boolean hasRewardsModule)
	{
		this.hasRewardsModule = hasRewardsModule;
	}

	public boolean isHasEarningRulesModule()
	{
		return hasEarningRulesModule;
	}

	public void setHasEarningRulesModule(boolean hasEarningRulesModule)
	{
		this.hasEarningRulesModule = hasEarningRulesModule;
	}

	public boolean isHasTransactionsModule()
	{
		return hasTransactionsModule;
	}

	public void setHasTransactionsModule(boolean hasTransactionsModule)
	{
		this.hasTransactionsModule = hasTransactionsModule;
	}

	public boolean isSellOut_SHOW_ITEM_DROPDOWN()
	{
		return sellOut_SHOW_ITEM_DROPDOWN;
	}

	public void setSellOut_SHOW_ITEM_DROPDOWN(boolean sellOut_SHOW_ITEM_DROPDOWN)
	{
		this.sellOut_SHOW_ITEM_DROPDOWN = sellOut_SHOW_ITEM_DROPDOWN;
	}

	public boolean isSellOut_SHOW_QUANTITY_INPUT()
	{
		return sellOut_SHOW_QUANTITY_INPUT;
	}

	public void setSellOut_SHOW_QUANTITY_INPUT(boolean sellOut_SHOW_QUANTITY_INPUT)
	{
		this.sellOut_SHOW_QUANTITY_INPUT = sellOut_SHOW_QUANTITY_INPUT;
	}

	public boolean isSellOut_SHOW_SERIAL_NUMBER_INPUT()
	{
		return sellOut_SHOW_SERIAL_NUMBER_INPUT;
	}

	public void setSellOut_SHOW_SERIAL_NUMBER_INPUT(boolean sellOut_SHOW_SERIAL_NUMBER_INPUT)
	{
		this.sellOut_SHOW_SERIAL_NUMBER_INPUT = sellOut_SHOW_SERIAL_NUMBER_INPUT;
	}

	/**
	 * 0 until the full constructor loads the setting.
	 */
	public int getSellOut_SERIAL_NUMBER_LENGTH()
	{
		return sellOut_SERIAL_NUMBER_LENGTH;
	}

	public void setSellOut_SERIAL_NUMBER_LENGTH(int sellOut_SERIAL_NUMBER_LENGTH)
	{
		this.sellOut_SERIAL_NUMBER_LENGTH = sellOut_SERIAL_NUMBER_LENGTH;
	}

	public boolean isSellOut_REQUIRED_SERIAL_NUMBER_INPUT()
	{
		return sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
	}

	public void setSellOut_REQUIRED_SERIAL_NUMBER_INPUT(boolean sellOut_REQUIRED_SERIAL_NUMBER_INPUT)
	{
		this.sellOut_REQUIRED_SERIAL_NUMBER_INPUT = sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
	}

	/**
	 * Read during the full constructor's hierarchy build; setting it afterwards does not change
	 * built hierarchies.
	 */
	public boolean isSkuAudit_SHOW_COMPETITORS()
	{
		return skuAudit_SHOW_COMPETITORS;
	}

	public void setSkuAudit_SHOW_COMPETITORS(boolean skuAudit_SHOW_COMPETITORS)
	{
		this.skuAudit_SHOW_COMPETITORS = skuAudit_SHOW_COMPETITORS;
	}

	/**
	 * Compared with the SKU competitor flag during construction; only a difference between the two
	 * produces separate image-audit products.
	 */
	public boolean isImagesAudit_SHOW_COMPETITORS()
	{
		return imagesAudit_SHOW_COMPETITORS;
	}

	public void setImagesAudit_SHOW_COMPETITORS(boolean imagesAudit_SHOW_COMPETITORS)
	{
		this.imagesAudit_SHOW_COMPETITORS = imagesAudit_SHOW_COMPETITORS;
	}

	public boolean isProductAudit_hasFirstLevelAudit()
	{
		return productAudit_hasFirstLevelAudit;
	}

	public void setProductAudit_hasFirstLevelAudit(boolean productAudit_hasFirstLevelAudit)
	{
		this.productAudit_hasFirstLevelAudit = productAudit_hasFirstLevelAudit;
	}

	public boolean isHasOnScreenTimeTracking()
	{
		return hasOnScreenTimeTracking;
	}

	public void setHasOnScreenTimeTracking(boolean hasOnScreenTimeTracking)
	{
		this.hasOnScreenTimeTracking = hasOnScreenTimeTracking;
	}

	/**
	 * May differ from the type the audit builders used, which is stored on the audit data instead.
	 */
	public Integer getStructureType()
	{
		return structureType;
	}

	public void setStructureType(Integer structureType)
	{
		this.structureType = structureType;
	}

	public Integer getAppVersionCode()
	{
		return appVersionCode;
	}

	public void setAppVersionCode(Integer appVersionCode)
	{
		this.appVersionCode = appVersionCode;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Integer getBranchId()
	{
		return branchId;
	}

	public void setBranchId(Integer branchId)
	{
		this.branchId = branchId;
	}

	public Integer getBranchCompanyId()
	{
		return branchCompanyId;
	}

	public void setBranchCompanyId(Integer branchCompanyId)
	{
		this.branchCompanyId = branchCompanyId;
	}

	public Integer getTargetUserId()
	{
		return targetUserId;
	}

	public void setTargetUserId(Integer targetUserId)
	{
		this.targetUserId = targetUserId;
	}

	public Integer getVisitTypeId()
	{
		return visitTypeId;
	}

	public void setVisitTypeId(Integer visitTypeId)
	{
		this.visitTypeId = visitTypeId;
	}

	/**
	 * Equals getId() for visits built from a Store.
	 */
	public Long getScheduleId()
	{
		return scheduleId;
	}

	public void setScheduleId(Long scheduleId)
	{
		this.scheduleId = scheduleId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public Integer getDayNumber()
	{
		return dayNumber;
	}

	public void setDayNumber(Integer dayNumber)
	{
		this.dayNumber = dayNumber;
	}

	public Date getScheduleDate()
	{
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate)
	{
		this.scheduleDate = scheduleDate;
	}

	/**
	 * True unless the full constructor copied false from the store or the setter changed it.
	 */
	public boolean isPlanned()
	{
		return planned;
	}

	public void setPlanned(boolean planned)
	{
		this.planned = planned;
	}

	public boolean isByPassRestrictions()
	{
		return byPassRestrictions;
	}

	public void setByPassRestrictions(boolean byPassRestrictions)
	{
		this.byPassRestrictions = byPassRestrictions;
	}

	public Calendar getCheckinTime()
	{
		return checkinTime;
	}

	public void setCheckinTime(Calendar checkinTime)
	{
		this.checkinTime = checkinTime;
	}

	public Calendar getCheckoutTime()
	{
		return checkoutTime;
	}

	public void setCheckoutTime(Calendar checkoutTime)
	{
		this.checkoutTime = checkoutTime;
	}

	public Calendar getVisitDate()
	{
		return visitDate;
	}

 public void setVisitDate(Calendar visitDate) {
  this.visitDate = visitDate;
 }

 public String getReference() {
  return reference;
 }

 public void setReference(String reference) {
  this.reference = reference;
 }

 /**
  * Builds the reference as userId-branchId-suffix, where the suffix is a random
  * reference for a new store visit and the schedule id otherwise.
  */
 public void setVisitReference() {
  // New, offsite, offline-added or customer-info-form visits get a random reference; others use
  // the schedule id, which must then be non-null.
  String ref = ( (checkIfNewStoreVisit(this))? AppHelper.getRandomRef() : this.scheduleId.toString());
  // Example: user id 15, branch 230 and schedule 9001 give "15-230-9001". The user id is read from
  // AppPreferences through the application context, so no Activity is needed.
  this.reference = AppPreferences.getInstance(MerchandiserApplication.getInstance().getApplicationContext()).getUserId() + "-" + this.branchId + "-" + ref;
 }


 public Long getTimeOffset() {
  return timeOffset;
 }

 public void setTimeOffset(Long timeOffset) {
  this.timeOffset = timeOffset;
 }

 /**
  * Store coordinates from construction, distinct from the visit's check-in location.
  */
 public String getStoreLocation() { return this.storeLocation; }

 public void setStoreLocation(String storeLocation) {
  this.storeLocation = storeLocation;
 }

 public String getLocation() {
  return this.location;
 }

 public void setLocation(String location) {
  this.location = location;
 }

 public String getOutLocation() {
  return this.outLocation;
 }

 public void setOutLocation(final String outLocation) {
  this.outLocation = outLocation;
 }

 /**
  * Check-in mock flag; getOutMockLocation returns the check-out one.
  */
 public boolean getMockLocation() {
  return this.mockLocation;
 }

 public void setMockLocation(final boolean isMockLocation) {
  this.mockLocation = isMockLocation;
 }

 public boolean getOutMockLocation() {
  return this.outMockLocation;
 }

 public void setOutMockLocation(final boolean isMockLocation) {
  this.outMockLocation = isMockLocation;
 }

 /**
  * Returns the stored list itself, started empty by every constructor.
  */
 public List<ImageRef> getCheckInImages() { return this.checkInImages; }

 public void setCheckInImages(List<ImageRef> imageList) {
  this.checkInImages = imageList;
 }

 /**
  * Null until set.
  */
 public Map<String, ImageObj> getCheckInImageMap() {
  return this.checkInImageMap;
 }

 public void setCheckInImageMap(Map<String, ImageObj> checkInImageMap) {
  this.checkInImageMap = checkInImageMap;
 }

 public String getUserName() {
  return userName;
 }

 public void setUserName(String userName) {
  this.userName = userName;
 }

 public String getBranchName() {
  return branchName;
 }

 public void setBranchName(String branchName) {
  this.branchName = branchName;
 }

 /**
  * May be null or empty; getDisplayBranchName then falls back to branchName.
  */
 public String getAltBranchName() {
  return this.altBranchName;
 }

 public void setAltBranchName(String altBranchName) { this.altBranchName = altBranchName; }

 public String getBranchReferenceNumber() {
  return branchReferenceNumber;
 }

 public void setBranchReferenceNumber(String branchReferenceNumber) {
  this.branchReferenceNumber = branchReferenceNumber;
 }

 public Integer getMinTimePerVisit() {
  return minTimePerVisit;
 }

 public void setMinTimePerVisit(Integer minTimePerVisit) {
  this.minTimePerVisit = minTimePerVisit;
 }

 /**
  * Nullable; null when cancellation was never recorded.
  */
 public Boolean getIsCanceled() {
  return isCanceled;
 }

 public void setIsCanceled(Boolean isCanceled) {
  this.isCanceled = isCanceled;
 }

 public Calendar getCanceledDate() {
  return canceledDate;
 }

 public void setCanceledDate(Calendar canceledDate) {
  this.canceledDate = canceledDate;
 }

 public Map<String, ImageObj> getCancelImagesMap() {
  return cancelImagesMap;
 }

 public void setCancelImagesMap(Map<String, ImageObj> cancelImagesMap) {
  this.cancelImagesMap = cancelImagesMap;
 }

 public List<String> getCancelImages() {
  return cancelImages;
 }

 public void setCancelImages(List<String> cancelImages) {
  this.cancelImages = cancelImages;
 }

 public Integer getScheduleReasonId() {
  return scheduleReasonId;
 }

 public void setScheduleReasonId(Integer scheduleReasonId) {
  this.scheduleReasonId = scheduleReasonId;
 }

 public String getObservations() {
  return observations;
 }

 public void setObservations(String observations) {
  this.observations = observations;
 }

 public Map<String, ImageObj> getObservationImagesMap() {
  return this.observationImagesMap;
 }

 public void setObservationImagesMap(Map<String, ImageObj> observationImagesMap) {
  this.observationImagesMap = observationImagesMap;
 }

 public List<String> getObservationImages() {
  return this.observationImages;
 }

 public void setObservationImages(List<String> observationImages) { this.observationImages = observationImages; }

 public Calendar getNextVisitDate() {
  return nextVisitDate;
 }

 public void setNextVisitDate(Calendar nextVisitDate) {
  this.nextVisitDate = nextVisitDate;
 }

 /**
  * Null after the full constructor until a skip reason is set.
  */
 public Integer getSkipReasonId() {
  return this.skipReasonId;
 }

 public void setSkipReasonId(Integer skipReasonId) {
  this.skipReasonId = skipReasonId;
 }

 /**
  * Null, true or false; checkIfNewStoreVisit treats null as false.
  */
 public Boolean getIsNewStore() {
  return isNewStore;
 }

 public void setIsNewStore(Boolean isNewStore) {
  this.isNewStore = isNewStore;
 }

 public Boolean getIsOffsiteVisit() {
  return isOffsiteVisit;
 }

 public void setIsOffsiteVisit(Boolean isOffsiteVisit) {
  this.isOffsiteVisit = isOffsiteVisit;
 }

 public Boolean getIsAddedOffline() {
  return isAddedOffline;
 }

 public void setIsAddedOffline(Boolean isAddedOffline) {
  this.isAddedOffline = isAddedOffline;
 }




 public List<Long> getAccessCodeIds() {
  return this.accessCodeIds;
 }

 public void setAccessCodeIds(List<Long> accessCodeIds) { this.accessCodeIds = accessCodeIds; }

 public boolean getUsedCheckInAccessCode() {
  return this.usedCheckInAccessCode;
 }

 public void setUsedCheckInAccessCode(boolean usedCheckInAccessCode) {
  this.usedCheckInAccessCode = usedCheckInAccessCode;
 }

 public boolean getUsedCheckOutAccessCode() {
  return this.usedCheckOutAccessCode;
 }

 public void setUsedCheckOutAccessCode(boolean usedCheckOutAccessCode) {
  this.usedCheckOutAccessCode = usedCheckOutAccessCode;
 }

 public DynamicCustomFormInfoBean getDynamicCustomFormInfoBean() {
  return dynamicCustomFormInfoBean;
 }

 public void setDynamicCustomFormInfoBean(DynamicCustomFormInfoBean dynamicCustomFormInfoBean) {
  this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
 }

 public SurveyVisitBean getBranchSurveyBean() {
  return branchSurveyBean;
 }

 public void setBranchSurveyBean(SurveyVisitBean branchSurveyBean) { this.branchSurveyBean = branchSurveyBean; }

 public boolean isFinishAdditionalInfo() {
  return finishAdditionalInfo;
 }

 public void setFinishAdditionalInfo(boolean finishAdditionalInfo) {
  this.finishAdditionalInfo = finishAdditionalInfo;
 }

 public boolean isEnableSkipLogic() {
  return enableSkipLogic;
 }

 public void setEnableSkipLogic(boolean enableSkipLogic) {
  this.enableSkipLogic = enableSkipLogic;
 }

 /**
  * Same value as getDistributorId() right after the full constructor; the two are set separately
  * afterwards.
  */
 public Integer getS_distributorId() {
  return s_distributorId;
 }

 public void setS_distributorId(Integer s_distributorId) {
  this.s_distributorId = s_distributorId;
 }

 public Integer getDistributorId() {
  return distributorId;
 }

 public void setDistributorId(Integer distributorId) {
  this.distributorId = distributorId;
 }

 public List<DistributorBean> getDistributorList() {
  return distributorList;
 }

 public void setDistributorList(List<DistributorBean> distributorList) { this.distributorList = distributorList; }

 /**
  * Returns the stored map itself; the full constructor always stores a non-null one.
  */
 public Map<Integer, ItemType> getPlacementMap() {
  return placementMap;
 }

 /**
  * setNewShelfBrands and the catalog path read this map, and the full constructor sets it before
  * either runs.
  */
 public void setPlacementMap(Map<Integer, ItemType> placementMap) { this.placementMap = placementMap; }

 public List<CurrenciesObj> getCurrenciesList() {
  return currenciesList;
 }

 public void setCurrenciesList(List<CurrenciesObj> currenciesList) {
  this.currenciesList = currenciesList;
 }

 public List<PaymentTypeBean> getPaymentTypeList() { return this.paymentTypeList; }

 public void setPaymentTypeList(List<PaymentTypeBean> list) { this.paymentTypeList = list; }

 /**
  * True on the branch-brand path even with nothing built.
  */
 public boolean getHasBranchAuditItems() {
  return hasBranchAuditItems;
 }

 public void setHasBranchAuditItems(boolean hasBranchAuditItems) {
  this.hasBranchAuditItems = hasBranchAuditItems;
 }

 /**
  * On the catalog path this is true only when a SKU or image hierarchy was built.
  */
 public boolean getHasAuditItems() {
  return hasAuditItems;
 }

 public void setHasAuditItems(boolean hasAuditItems) {
  this.hasAuditItems = hasAuditItems;
 }


 public List<GridBean> getAuditObjects() { return this.auditObjects; }

 public void setAuditObjects(List<GridBean> auditObjects) {
  this.auditObjects = auditObjects;
 }

 public List<GridBean> getImagesAuditObjects() { return this.imagesAuditObjects; }

 public void setImagesAuditObjects(List<GridBean> imagesAuditObjects) { this.imagesAuditObjects = imagesAuditObjects; }


 /**
  * Boolean; null unless the full constructor or the setter assigned it.
  */
 public Boolean getAddAudit() {
  return this.addAudit;
 }

 public void setAddAudit(Boolean addAudit) {
  this.addAudit = addAudit;
 }

 public Boolean getIsGotProductAudit() {
  return this.isGotProductAudit;
 }

 public void setIsGotProductAudit(Boolean isGotProductAudit) {
  this.isGotProductAudit = isGotProductAudit;
 }

 public Map<String, String> getLatestProductAudit() {
  return latestProductAudit;
 }

 public void setLatestProductAudit(Map<String, String> lastProductAudit) {
  this.latestProductAudit = lastProductAudit;
 }

 /**
  * TreeMap, so entries iterate in String key order, for example "10" before "9".
  */
 public TreeMap<String, ProductBean> getProductAuditMap() {
  return productAuditMap;
 }

 public void setProductAuditMap(TreeMap<String, ProductBean> productAuditMap) {
  this.productAuditMap = productAuditMap;
 }

 public TreeMap<Long, List<Long>> getSelectedSectionProductMap() {
  return selectedSectionProductMap;
 }

 public void setSelectedSectionProductMap(TreeMap<Long, List<Long>> selectedSectionProductMap) {
  this.selectedSectionProductMap = selectedSectionProductMap;
 }

 public List<Long> getProductAuditPlacementIds() {
  return productAuditPlacementIds;
 }

 public void setProductAuditPlacementIds(List<Long> productAuditPlacementIds) {
  this.productAuditPlacementIds = productAuditPlacementIds;
 }

 public List<ProductAuditBean> getProductAudits() {
  return productAudits;
 }

 public void setProductAudits(List<ProductAuditBean> productAudits) {
  this.productAudits = productAudits;
 }

 public TreeMap<Long, List<Long>> getSelectedSectionFirstLevelIds() {
  return selectedSectionFirstLevelIds;
 }

 public void setSelectedSectionFirstLevelIds(TreeMap<Long, List<Long>> selectedSectionFirstLevelIds) {
  this.selectedSectionFirstLevelIds = selectedSectionFirstLevelIds;
 }

 public TreeMap<Long, List<Long>> getConfirmedSectionFirstLevelIds() {
  return confirmedSectionFirstLevelIds;
 }

 public void setConfirmedSectionFirstLevelIds(TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds) {
  this.confirmedSectionFirstLevelIds = confirmedSectionFirstLevelIds;
 }

 public List<VisitPlacementConfirmedFirstLevelBean> getProductAuditFilterParams() {
  return productAuditFilterParams;
 }

 public void setProductAuditFilterParams(List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams) {
  this.productAuditFilterParams = productAuditFilterParams;
 }

 public List<ReasonBean> getUnavailabilityReasons() {
  return unavailabilityReasons;
 }

 public void setUnavailabilityReasons(List<ReasonBean> unavailabilityReasons) {
  this.unavailabilityReasons = unavailabilityReasons;
 }

 public Map<Long, Map<Long, ShelfCapacityBean>> getShelfCapacityMap() {
  return shelfCapacityMap;
 }

 public void setShelfCapacityMap(Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap) {
  this.shelfCapacityMap = shelfCapacityMap;
 }

 public List<VisitShelfCapacityBean> getVisitShelfCapacityBeans() {
  return visitShelfCapacityBeans;
 }

 public void setVisitShelfCapacityBeans(List<VisitShelfCapacityBean> visitShelfCapacityBeans) {
  this.visitShelfCapacityBeans = visitShelfCapacityBeans;
 }

 public TreeMap<Long, List<Long>> getSelectedSectionPreAuditMap() {
  return selectedSectionPreAuditMap;
 }

 public void setSelectedSectionPreAuditMap(TreeMap<Long, List<Long>> selectedSectionPreAuditMap) {
  this.selectedSectionPreAuditMap = selectedSectionPreAuditMap;
 }

 public TreeMap<String, ProductBean> getProductPreAuditMap() {
  return productPreAuditMap;
 }

 public void setProductPreAuditMap(TreeMap<String, ProductBean> productPreAuditMap) {
  this.productPreAuditMap = productPreAuditMap;
 }

 public List<ProductPreAuditBean> getProductPreAudits() {
  return productPreAudits;
 }

 public void setProductPreAudits(List<ProductPreAuditBean> productPreAudits) {
  this.productPreAudits = productPreAudits;
 }

 public TreeMap<Long, ProductObj> getAuditStockMap() {
  return auditStockMap;
 }

 public void setAuditStockMap(TreeMap<Long, ProductObj> auditStockMap) {
  this.auditStockMap = auditStockMap;
 }

 public List<StockMovementAuditBean> getStockMovements() {
  return stockMovements;
 }

 public void setStockMovements(List<StockMovementAuditBean> stockMovements) {
  this.stockMovements = stockMovements;
 }

 /**
  * Declared HashMap, but holds a LinkedHashMap from the constructors, keeping insertion order
  * until replaced.
  */
 public HashMap<String, ProductBean> getProductsToListMap() {
  return productsToListMap;
 }

 public void setProductsToListMap(HashMap<String, ProductBean> productsToListMap) {
  this.productsToListMap = productsToListMap;
 }

 public List<ProductAuditBean> getProductsToList() {
  return productsToList;
 }

 public void setProductsToList(List<ProductAuditBean> productsToList) {
  this.productsToList = productsToList;
 }

 public List<VisitImageBean> getBeforeVisitImages() { return this.beforeVisitImages; }

 public void setBeforeVisitImages(List<VisitImageBean> beforeVisitImages) { this.beforeVisitImages = beforeVisitImages; }

 public Map<String, Long> getBeforeVisitCatImagesMap() { return beforeVisitCatImagesMap; }

 public void setBeforeVisitCatImagesMap(Map<String, Long> beforeVisitCatImagesMap) { this.beforeVisitCatImagesMap = beforeVisitCatImagesMap; }

    public Map<String, Long> getBeforeVisitBrandImagesMap() {
        return beforeVisitBrandImagesMap;
    }

    public void setBeforeVisitBrandImagesMap(Map<String, Long> beforeVisitBrandImagesMap) {
        this.beforeVisitBrandImagesMap = beforeVisitBrandImagesMap;
    }

    public List<VisitImageBean> getAfterVisitImages() {
        return afterVisitImages;
    }

    public void setAfterVisitImages(List<VisitImageBean> afterVisitImages) {
        this.afterVisitImages = afterVisitImages;
    }

    public Map<String, Long> getAfterVisitCatImagesMap() {
        return afterVisitCatImagesMap;
    }

    public void setAfterVisitCatImagesMap(Map<String, Long> afterVisitCatImagesMap) {
        this.afterVisitCatImagesMap = afterVisitCatImagesMap;
    }

    public Map<String, Long> getAfterVisitBrandImagesMap() {
        return afterVisitBrandImagesMap;
    }

    public void setAfterVisitBrandImagesMap(Map<String, Long> afterVisitBrandImagesMap) {
        this.afterVisitBrandImagesMap = afterVisitBrandImagesMap;
    }

    public List<VisitImageBean> getVisitImages() {
        return visitImages;
    }

    public void setVisitImages(List<VisitImageBean> visitImages) {
        this.visitImages = visitImages;
    }

    public List<PlacementBarcodesAudit> getBarcodeAudits() {
        return barcodeAudits;
    }

    public void setBarcodeAudits(List<PlacementBarcodesAudit> barcodeAudits) {
        this.barcodeAudits = barcodeAudits;
    }

    public Map<Long, List<String>> getBarcodeAuditMap() {
        return barcodeAuditMap;
    }

    public void setBarcodeAuditMap(Map<Long, List<String>> barcodeAuditMap) {
        this.barcodeAuditMap = barcodeAuditMap;
    }

    public List<VisitPlanogram> getPlanogramStoreVisits() {
        return planogramStoreVisits;
    }

    public void setPlanogramStoreVisits(List<VisitPlanogram> planogramStoreVisits) {
        this.planogramStoreVisits = planogramStoreVisits;
    }

    public List<VisitBDABean> getBdaAgreementMobileParams() {
        return bdaAgreementMobileParams;
    }

    public void setBdaAgreementMobileParams(List<VisitBDABean> bdaAgreementMobileParams) {
        this.bdaAgreementMobileParams = bdaAgreementMobileParams;
    }

    /**
     * Null until setNewShelfBrands has run.
     */
    public Map<Integer, ShareOfShelfBean> getShareOfShelfMap() {
        return shareOfShelfMap;
    }

    public void setShareOfShelfMap(Map<Integer, ShareOfShelfBean> shareOfShelfMap) {
        this.shareOfShelfMap = shareOfShelfMap;
    }

    /**
     * Top-level nodes are placements, in first-seen order.
     */
    public List<HierarchyType> getSosHierarchyTypes() {
        return sosHierarchyTypes;
    }

    public void setSosHierarchyTypes(List<HierarchyType> sosHierarchyTypes) {
        this.sosHierarchyTypes = sosHierarchyTypes;
    }

    /**
     * Keyed by "placementId-categoryId".
     */
    public Map<String, Map<Long, HierarchyType>> getSosUnitMap() {
        return sosUnitMap;
    }

    public void setSosUnitMap(Map<String, Map<Long, HierarchyType>> sosUnitMap) {
        this.sosUnitMap = sosUnitMap;
    }

    /**
     * Keyed by "placementId-categoryId-unitId".
     */
    public Map<String, List<Integer>> getSosMap() {
        return sosMap;
    }

    public void setSosMap(Map<String, List<Integer>> sosMap) {
        this.sosMap = sosMap;
    }

    /**
     * May be null when the stored record lacks units.
     */
    public List<ShareOfShelfUnitBean> getSosUnits() {
        return sosUnits;
    }

    public void setSosUnits(List<ShareOfShelfUnitBean> sosUnits) {
        this.sosUnits = sosUnits;
    }

    public List<ShareOfShelfReasonBean> getSosReasons() {
        return sosReasons;
    }

    public void setSosReasons(List<ShareOfShelfReasonBean> sosReasons) {
        this.sosReasons = sosReasons;
    }

    /**
     * Null unless a branch or default entry was found.
     */
    public Map<Integer, List<List<Integer>>> getShareOfShelfRelatedCategory() {
        return shareOfShelfRelatedCategory;
    }

    public void setShareOfShelfRelatedCategory(Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory) {
        this.shareOfShelfRelatedCategory = shareOfShelfRelatedCategory;
    }

    /**
     * Started empty; nothing in this class fills it.
     */
    public Map<Integer, VisitShareOfShelf> getVisitSOSMap() {
        return visitSOSMap;
    }

    public void setVisitSOSMap(Map<Integer, VisitShareOfShelf> visitSOSMap) {
        this.visitSOSMap = visitSOSMap;
    }

    public List<VisitShareOfShelf> getVisitShareOfShelfList() {
        return visitShareOfShelfList;
    }

    public void setVisitShareOfShelfList(List<VisitShareOfShelf> visitShareOfShelfList) {
        this.visitShareOfShelfList = visitShareOfShelfList;
    }

    /**
     * Null until set; no constructor allocates it.
     */
    public ArrayList<VisitImageSet> getVisitObjectRecognitions() {
        return visitObjectRecognitions;
    }

    public void setVisitObjectRecognitions(ArrayList<VisitImageSet> visitObjectRecognitions) {
        this.visitObjectRecognitions = visitObjectRecognitions;
    }

    public List<GridBean> getPromotionObjects() {
        return promotionObjects;
    }

    public void setPromotionObjects(List<GridBean> promotionObjects) {
        this.promotionObjects = promotionObjects;
    }

    public List<VisitPromotionBean> getCompanyPromotionBeans() {
        return companyPromotionBeans;
    }

    public void setCompanyPromotionBeans(List<VisitPromotionBean> companyPromotionBeans) {
        this.companyPromotionBeans = companyPromotionBeans;
    }

    public List<CompetitorPromotionBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<CompetitorPromotionBean> competitors) {
        this.competitors = competitors;
    }

    public List<VisitStockBean> getVisitStockList() {
        return visitStockList;
    }

    public void setVisitStockList(List<VisitStockBean> visitStockList) {
        this.visitStockList = visitStockList;
    }

    public List<ReturnBean> getVisitReturns() {
        return visitReturns;
    }

    public void setVisitReturns(List<ReturnBean> visitReturns) {
        this.visitReturns = visitReturns;
    }

    public List<DeliveryBean> getVisitDeliveries() {
        return visitDeliveries;
    }

    public void setVisitDeliveries(List<DeliveryBean> visitDeliveries) {
        this.visitDeliveries = visitDeliveries;
    }

    public Long getPriceFishingCurrencyId() {
        return priceFishingCurrencyId;
    }

    public void setPriceFishingCurrencyId(Long priceFishingCurrencyId) {
        this.priceFishingCurrencyId = priceFishingCurrencyId;
    }

    /**
     * New beans built by the full constructor; an empty list when the module is off.
     */
    public List<PriceFishingResultBean> getPriceFishingList() {
        return priceFishingList;
    }

    public void setPriceFishingList(List<PriceFishingResultBean> priceFishingList) {
        this.priceFishingList = priceFishingList;
    }

    /**
     * Serialized list, distinct from getPriceFishingList.
     */
    public List<PriceFishingItemBean> getPriceFishingArray() {
        return priceFishingArray;
    }

    public void setPriceFishingArray(List<PriceFishingItemBean> priceFishingArray) {
        this.priceFishingArray = priceFishingArray;
    }

    public List<PriceCollectionItemBean> getPriceCollectionMobileParams() {
        return priceCollectionMobileParams;
    }

    public void setPriceCollectionMobileParams(List<PriceCollectionItemBean> priceCollectionMobileParams) {
        this.priceCollectionMobileParams = priceCollectionMobileParams;
    }

    public SellOutBean getSellOutBean() {
        return sellOutBean;
    }

    public void setSellOutBean(SellOutBean sellOutBean) {
        this.sellOutBean = sellOutBean;
    }

    public ArrayList<SellOutItemBean> getSellOutItems() {
        return sellOutItems;
    }

    public void setSellOutItems(ArrayList<SellOutItemBean> sellOutItems) {
        this.sellOutItems = sellOutItems;
    }

    public List<SurveyVisitBean> getVisitSurveyBean() {
        return visitSurveyBean;
    }

    public void setVisitSurveyBean(List<SurveyVisitBean> visitSurveyBean) {
        this.visitSurveyBean = visitSurveyBean;
    }

    public List<InvoiceCollectionBean> getInvoiceCollections() {
        return invoiceCollections;
    }

    public void setInvoiceCollections(List<InvoiceCollectionBean> invoiceCollections) {
        this.invoiceCollections = invoiceCollections;
    }

    public List<POSVisitElementBean> getPosVisitMobileParams() {
        return posVisitMobileParams;
    }

    public void setPosVisitMobileParams(List<POSVisitElementBean> posVisitMobileParams) {
        this.posVisitMobileParams = posVisitMobileParams;
    }

    public List<VisitPOSMaterials> getPosMaterialsMobileParam() {
        return posMaterialsMobileParam;
    }

    public void setPosMaterialsMobileParam(List<VisitPOSMaterials> posMaterialsMobileParam) {
        this.posMaterialsMobileParam = posMaterialsMobileParam;
    }

    public List<VisitAssetMaintenances> getAssetMaintenanceRequests() {
        return assetMaintenanceRequests;
    }

    public void setAssetMaintenanceRequests(List<VisitAssetMaintenances> assetMaintenanceRequests) {
        this.assetMaintenanceRequests = assetMaintenanceRequests;
    }

    public List<SurveyVisitBean> getMysteryShopperVisitParams() {
        return mysteryShopperVisitParams;
    }

    public void setMysteryShopperVisitParams(List<SurveyVisitBean> mysteryShopperVisitParams) {
        this.mysteryShopperVisitParams = mysteryShopperVisitParams;
    }

    public List<PEVisitBean> getPeVisitParams() {
        return peVisitParams;
    }

    public void setPeVisitParams(List<PEVisitBean> peVisitParams) {
        this.peVisitParams = peVisitParams;
    }

    public List<LifeCycle> getOnScreenTimeParams() {
        return onScreenTimeParams;
    }

    public void setOnScreenTimeParams(List<LifeCycle> onScreenTimeParams) {
        this.onScreenTimeParams = onScreenTimeParams;
    }

    public List<CheckListVisitBean> getCheckListVisitBeans() {
        return checkListVisitBeans;
    }

    public void setCheckListVisitBeans(List<CheckListVisitBean> checkListVisitBeans) {
        this.checkListVisitBeans = checkListVisitBeans;
    }

    public List<SaleOrder> getSaleOrders() {
        return saleOrders;
    }

    public void setSaleOrders(List<SaleOrder> saleOrders) {
        this.saleOrders = saleOrders;
    }

    public List<ReceiptBean> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptBean> receipts) {
        this.receipts = receipts;
    }

    public PromoterVisitBean getPromoterVisitBean() {
        return promoterVisitBean;
    }

    public void setPromoterVisitBean(PromoterVisitBean promoterVisitBean) {
        this.promoterVisitBean = promoterVisitBean;
    }

    public List<ExpiryParam> getVisitExpiryTrackingMobileParams() {
        return visitExpiryTrackingMobileParams;
    }

    public void setVisitExpiryTrackingMobileParams(List<ExpiryParam> visitExpiryTrackingMobileParams) {
        this.visitExpiryTrackingMobileParams = visitExpiryTrackingMobileParams;
    }

    public List<LeafletBean> getVisitLeafletMobileBeans() {
        return visitLeafletMobileBeans;
    }

    public void setVisitLeafletMobileBeans(List<LeafletBean> visitLeafletMobileBeans) {
        this.visitLeafletMobileBeans = visitLeafletMobileBeans;
    }

    public List<ActivationSellOutVisitBean> getVisitActivationSellOuts() {
        return visitActivationSellOuts;
    }

    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }

    //Returns the alternative branch name when it is set, unless the default branch name is requested
    public String getDisplayBranchName(Boolean useDefaultBranch) {
        // The argument is unboxed, so null throws NullPointerException; an empty alt name counts
        // as unset.
        if(useDefaultBranch) return this.branchName;
        else if(this.altBranchName != null && !this.altBranchName.isEmpty()) return this.altBranchName;
        else return this.branchName;
    }

    /**
     * Parses a full visit from JSON; returns null for null or empty input and for any parse
     * failure.
     */
    public static StoreVisitBean fromJSON(String jOverall) {
        if(jOverall != null && !jOverall.equals("")) {
            try {
                // With annotations off, FAIL_ON_UNKNOWN_PROPERTIES is what keeps unknown keys from
                // failing, and @JsonIgnore fields are bound like any other property when present
                // in the input.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                // The anonymous TypeReference names the target type; Jackson creates it with the
                // no-arg constructor, so omitted fields keep that constructor's defaults.
                return objectMapper.readValue(jOverall, new TypeReference<StoreVisitBean>(){});
            } catch (Exception | OutOfMemoryError e) {
                // OutOfMemoryError is caught too. The log entry holds the line and class of the
                // first stack frame, the message and the whole input string.
                LogsObject error = new LogsObject("StoreVisitBean fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: " +e.getStackTrace()[0].getClassName()+ " , Message: "+e.getMessage(), jOverall);
                new JsonLogs(error);
            }
        } return null;
    }

    /**
     * Delegates to the inherited toJSON with the class name as label.
     */
    public String toJSON() {
        return toJSON("StoreVisitBean");
    }

    /**
     * True for a non-null visit whose isNewStore, isOffsiteVisit or isAddedOffline is TRUE, or
     * whose dynamic form info names the customer-info form; null tags count as false.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBean storeVisitBean) {
        // Example: isNewStore null and isOffsiteVisit TRUE give true; all three tags null with no
        // form info give false, and a null visit gives false.
        return (storeVisitBean != null) && ((storeVisitBean.getIsNewStore() != null && storeVisitBean.getIsNewStore()) || (storeVisitBean.getIsOffsiteVisit() != null && storeVisitBean.getIsOffsiteVisit()) || (storeVisitBean.getIsAddedOffline() != null && storeVisitBean.getIsAddedOffline()) || (storeVisitBean.getDynamicCustomFormInfoBean() != null && storeVisitBean.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName())));
    }

    /**
     * Sets the three tags read by checkIfNewStoreVisit; call it before setVisitReference so the
     * reference suffix matches them.
     */
    public void setStoreVisitBeanTags(Boolean isNewStore, Boolean isOffsiteVisit, Boolean isAddedOffline) {
        setIsNewStore(isNewStore);
        setIsOffsiteVisit(isOffsiteVisit);
        setIsAddedOffline(isAddedOffline);
    }
}
