package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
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
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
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
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.VisitShelfCapacityBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {

    /**
     * Boxed Integer ids are omitted from JSON while null, so the receiver cannot tell "unset"
     * apart from "not sent". A primitive int here would always be written, with 0 as its default.
     */
    private Integer branchId;
    private Integer branchCompanyId;
    private Integer distributorId;
    private String branchName;
    @JsonIgnore
    private String altBranchName;
    private Calendar visitDate;
    private Calendar checkinTime;
    private Calendar checkoutTime;
    /**
     * Boxed Boolean, so it is left out while null. Changing it to boolean would make it always
     * appear, with false as the default.
     */
    private Boolean isNewStore;
    private String location;
    @JsonIgnore
    private String storeLocation;
    @JsonIgnore
    private String userName;
    private String observations;
    private Long scheduleId;
    private Long id;
    private List<PriceFishingItemBean> priceFishingArray;
    private ArrayList<SellOutItemBean> sellOutItems;
    private Date scheduleDate;
    private Boolean isCanceled;
    private Calendar canceledDate;
    private List<ReturnBean> visitReturns;
    private List<DeliveryBean> visitDeliveries;
    private List<VisitStockBean> visitStockList;
    private List<PEVisitBean> peVisitParams;
    private List<SurveyVisitBean> mysteryShopperVisitParams;
    private List<SurveyVisitBean> visitSurveyBean;
    private List<CompetitorPromotionBean> competitors;
    private List<VisitPromotionBean> companyPromotionBeans;
    private ArrayList<VisitImageSet> visitObjectRecognitions;
    private List<VisitShareOfShelf> visitShareOfShelfList;
    private List<InvoiceCollectionBean> invoiceCollections;
    /**
     * The deprecated before and after image lists are excluded from JSON. Of the three image
     * lists, only visitImages is sent.
     */
    @JsonIgnore
    @Deprecated
    private List<VisitImageBean> beforeVisitImages;
    @JsonIgnore
    @Deprecated
    private List<VisitImageBean> afterVisitImages;
    private List<VisitImageBean> visitImages;
    private List<VisitBDABean> bdaAgreementMobileParams;
    private List<PriceCollectionItemBean> priceCollectionMobileParams;
    private List<LeafletBean> visitLeafletMobileBeans;
    private Integer visitTypeId;
    private String reference;
    private Integer scheduleReasonId;
    private Long timeOffset;
    private String deviceId;
    private Integer targetUserId;
    private SurveyVisitBean branchSurveyBean;
    private PromoterVisitBean promoterVisitBean;
    private Boolean addAudit;
    private Calendar nextVisitDate;
    private List<LifeCycle> onScreenTimeParams;
    private List<ExpiryParam> visitExpiryTrackingMobileParams;
    private List<POSVisitElementBean> posVisitMobileParams;
    private List<VisitPOSMaterials> posMaterialsMobileParam;
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    private List<VisitAssetMaintenances> assetMaintenanceRequests;
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;
    private Boolean isOffsiteVisit;
    private List<ReceiptBean> receipts;
    private List<SaleOrder> saleOrders;
    private Integer skipReasonId;
    private Boolean isAddedOffline;
    private Integer dayNumber;
    private String outLocation;
    /**
     * Local map only. Of the check-in image fields, only the checkInImages list is part of the
     * JSON.
     */
    @JsonIgnore
    private Map<String, ImageObj> checkInImageMap;
    private List<VisitPlanogram> planogramStoreVisits;
    /**
     * The primitive flags from here on are all excluded from JSON. Each defaults to false until
     * set.
     */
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
    /**
     * Differs from the previous field only by the missing "s". These are two separate flags, and
     * neither aliases the other.
     */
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
    private boolean sellOut_SHOW_ITEM_DROPDOWN;
    @JsonIgnore
    private boolean sellOut_SHOW_QUANTITY_INPUT;
    @JsonIgnore
    private boolean sellOut_SHOW_SERIAL_NUMBER_INPUT;
    /**
     * Primitive int, so it reads 0 until set. There is no separate state for "not configured".
     */
    @JsonIgnore
    private int sellOut_SERIAL_NUMBER_LENGTH;
    @JsonIgnore
    private boolean sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
    @JsonIgnore
    private boolean skuAudit_SHOW_COMPETITORS;
    @JsonIgnore
    private boolean imagesAudit_SHOW_COMPETITORS;
    @Deprecated
    @JsonIgnore
    private boolean productAudit_hasFirstLevelAudit;
    @JsonIgnore
    private boolean hasOnScreenTimeTracking;
    /**
     * Primitive and not ignored, so it is never null and is always written, false included. The
     * same holds for the next three flags and for the two access-code flags below.
     */
    private boolean planned;
    private boolean byPassRestrictions;
    private boolean mockLocation;
    private boolean outMockLocation;
    /**
     * Sent list of check-in images. The cancel and observation image lists are also sent, while
     * their maps further down stay local.
     */
    private List<ImageRef> checkInImages;
    private List<String> cancelImages;
    private List<String> observationImages;
    private List<Long> accessCodeIds;
    private boolean usedCheckInAccessCode;
    private boolean usedCheckOutAccessCode;
    @JsonIgnore
    private boolean finishAdditionalInfo;
    @JsonIgnore
    private boolean enableSkipLogic;
    private List<CheckListVisitBean> checkListVisitBeans;
    @JsonIgnore
    @Deprecated
    private Map<String, String> latestProductAudit;
    @JsonIgnore
    private Integer minTimePerVisit;
    /**
     * Local maps beside the sent cancelImages and observationImages lists.
     */
    @JsonIgnore
    private Map<String, ImageObj> cancelImagesMap;
    @JsonIgnore
    private Map<String, ImageObj> observationImagesMap;
    @JsonIgnore
    private boolean hasBranchAuditItems;
    @JsonIgnore
    private boolean hasAuditItems;
    @JsonIgnore
    private List<GridBean> auditObjects;
    @JsonIgnore
    private List<GridBean> imagesAuditObjects;
    @Deprecated
    @JsonIgnore
    private Boolean isGotProductAudit;
    @JsonIgnore
    private Map<Integer, ItemType> placementMap;
    /**
     * TreeMap keeps keys in ascending order, so iteration follows key order, not insertion order.
     * The same applies to the other TreeMap fields here.
     */
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> selectedSectionProductMap;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, List<Long>> selectedSectionPreAuditMap;
    @Deprecated
    @JsonIgnore
    private TreeMap<String, ProductBean> productAuditMap;
    /**
     * The sent audit data lives in these lists. The deprecated audit maps around them are excluded
     * from JSON.
     */
    private List<ProductAuditBean> productAudits;
    private List<Long> productAuditPlacementIds;
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;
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
    private List<ProductPreAuditBean> productPreAudits;
    @Deprecated
    @JsonIgnore
    private TreeMap<Long, ProductObj> auditStockMap;
    private List<StockMovementAuditBean> stockMovements;
    /**
     * Excluded from JSON and boxed, so it can be null locally.
     */
    @JsonIgnore
    private Integer structureType;
    @Deprecated
    @JsonIgnore
    private HashMap<String, ProductBean> productsToListMap;
    private List<ProductAuditBean> productsToList;
    @JsonIgnore
    private List<PaymentTypeBean> paymentTypeList;
    /**
     * A separate field from distributorId. This one is excluded from JSON; distributorId is sent.
     */
    @JsonIgnore
    private Integer s_distributorId;
    @JsonIgnore
    private List<DistributorBean> distributorList;
    @JsonIgnore
    private Long priceFishingCurrencyId;
    @JsonIgnore
    private List<PriceFishingResultBean> priceFishingList;
    @JsonIgnore
    private List<GridBean> promotionObjects;
    @JsonIgnore
    private SellOutBean sellOutBean;
    @Deprecated
    @JsonIgnore
    private List<ReasonBean> unavailabilityReasons;
    @JsonIgnore
    private List<CurrenciesObj> currenciesList;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> beforeVisitCatImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> beforeVisitBrandImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> afterVisitCatImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<String, Long> afterVisitBrandImagesMap;
    @Deprecated
    @JsonIgnore
    private Map<Long, List<String>> barcodeAuditMap;
    /**
     * Sent list of barcode audits. The deprecated barcodeAuditMap above it is excluded from JSON.
     */
    private List<PlacementBarcodesAudit> barcodeAudits;
    @JsonIgnore
    private String branchReferenceNumber;
    @JsonIgnore
    List<HierarchyType> sosHierarchyTypes;
    @JsonIgnore
    private Map<String, Map<Long, HierarchyType>> sosUnitMap;
    @JsonIgnore
    private Map<String, List<Integer>> sosMap;
    @JsonIgnore
    private List<ShareOfShelfReasonBean> sosReasons;
    @JsonIgnore
    private List<ShareOfShelfUnitBean> sosUnits;
    @JsonIgnore
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    @JsonIgnore
    @Deprecated
    private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;
    @JsonIgnore
    private Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory;
    @JsonIgnore
    private Map<Integer, VisitShareOfShelf> visitSOSMap;
    /**
     * Omitted from JSON while null.
     */
    private Integer appVersionCode;
}
