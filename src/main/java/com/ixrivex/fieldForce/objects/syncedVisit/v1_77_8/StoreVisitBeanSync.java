/*
 * Holds one store visit as a flat, serializable record that Jackson writes to and reads from JSON.
 * It has scalar visit details (ids, dates, locations, flags) followed by one list per kind of
 * visit activity. It can be built from a Store, which fills schedule, branch and user fields, or
 * from a StoreVisitBean, which adds device, check-in and check-out times, locations, observations
 * and store flags. Both constructors set a storage key from the submitted-visit prefix, the
 * current user id and the source id, and every other field is filled later through setters.
 * checkIfNewStoreVisit tests the three store flags and the attached form's name, and clone returns
 * a copy made by the superclass.
 */
package com.ixrivex.fieldForce.objects.syncedVisit.v1_77_8;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.objects.GeneralBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.audit.ProductAuditBean;
import com.ixrivex.fieldForce.objects.audit.ProductPreAuditBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementAuditBean;
import com.ixrivex.fieldForce.objects.audit.VisitImageBean;
import com.ixrivex.fieldForce.objects.audit.VisitPlacementConfirmedFirstLevelBean;
import com.ixrivex.fieldForce.objects.barcodeAudits.PlacementBarcodesAudit;
import com.ixrivex.fieldForce.objects.bda.VisitBDABean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.promoter.PromoterVisitBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.shelfCapacity.VisitShelfCapacityBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.VisitSuggestedSalesOrderBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * When reading JSON, properties with no matching field are skipped rather than failing, so
 * payloads with extra keys still load. When writing, NON_NULL drops every null field, but
 * primitive booleans and lists initialised to empty are still written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSync extends GeneralBean implements Serializable, Cloneable {

    /**
     * Copied only by the StoreVisitBean constructor; the Store constructor leaves it null, so it
     * is absent from JSON until a setter fills it.
     */
    private Integer appVersionCode;
    /**
     * Both constructors copy the same source id into id and scheduleId, so the two start equal and
     * only the setters can make them differ.
     */
    private Long id;

    private Integer branchId;
    private Integer branchCompanyId;
    private Integer targetUserId;
    private Integer visitTypeId;
    private Long scheduleId;

    /**
     * The StoreVisitBean constructor never leaves this null or empty when the application supplies
     * an id, because it falls back to the application's unique id; the Store constructor does not
     * set it at all.
     */
    private String deviceId;

    /**
     * Filled only by the Store constructor; the StoreVisitBean constructor leaves it null.
     */
    private Integer dayNumber;
    /**
     * A java.util.Date, unlike the Calendar-typed time fields that follow.
     */
    private Date scheduleDate;

    /**
     * Check-in and check-out times are set only from a StoreVisitBean; the Store constructor
     * leaves both null, so they are omitted from JSON.
     */
    private Calendar checkinTime;
    private Calendar checkoutTime;
    private Calendar visitDate;

    private String reference;
    /**
     * The Store constructor reads this from DateTimeHelper at construction time, while the
     * StoreVisitBean constructor copies the value already held by the bean.
     */
    private Long timeOffset;

    /**
     * location and outLocation are set only by the StoreVisitBean constructor and stay null when
     * built from a Store.
     */
    private String location;
    private String outLocation;
    /**
     * Both mock flags are primitive, so they start false and are always serialized, even for a
     * visit built from a Store that never sets them.
     */
    private boolean mockLocation = false;
    private boolean outMockLocation = false;

    private String branchName;
    /**
     * Copied only from a Store; the StoreVisitBean constructor sets branchName but leaves this
     * null.
     */
    private String altBranchName;

    private String userName;
    /**
     * Starts as an empty list, so it serializes as an empty array unless replaced. The
     * StoreVisitBean constructor replaces it with whatever list the bean returns.
     */
    private List<ImageRef> checkInImages = new ArrayList<>();

    //isCanceled
    private Boolean isCanceled;
    /**
     * Both constructors fill this whether or not isCanceled is set: the Store constructor uses the
     * store's check-in visit date, the other uses the bean's canceled date.
     */
    private Calendar canceledDate;
    /**
     * Empty by default and set by neither constructor, so it is written as an empty array unless a
     * caller replaces it.
     */
    private List<String> cancelImages = new ArrayList<>();
    private Integer scheduleReasonId;

    //Observations Array
    private String observations;
    /**
     * Unlike cancelImages this starts null, so it is omitted from JSON when neither the bean nor a
     * setter supplies it.
     */
    private List<String> observationImages;

    //Next Visit
    private Calendar nextVisitDate;
    /**
     * Neither constructor sets nextVisitDate or skipReasonId; they are filled only through their
     * setters.
     */
    private Integer skipReasonId;


    /**
     * These three Boolean wrappers are tri-state: null is omitted from JSON and is read as false
     * by checkIfNewStoreVisit.
     */
    private Boolean isNewStore;
    private Boolean isOffsiteVisit;
    private Boolean isAddedOffline;

    /**
     * Defaults to an empty list and is set by neither constructor, so JSON carries at least an
     * empty array unless a setter passes null.
     */
    private List<Long> accessCodeIds = new ArrayList<>();
    /**
     * Both access-code flags are primitive, start false, and are always serialized.
     */
    private boolean usedCheckInAccessCode = false;
    private boolean usedCheckOutAccessCode = false;

    /**
     * Besides being copied from a StoreVisitBean, this object's form name is one of the conditions
     * checkIfNewStoreVisit tests.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    private SurveyVisitBean branchSurveyBean;
    /**
     * Set by both constructors, from the Store or from the StoreVisitBean.
     */
    private Integer distributorId;

    //Audits
    private Boolean addAudit;
    private List<Long> productAuditPlacementIds;
    private List<ProductAuditBean> productAudits;
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;

    private List<VisitShelfCapacityBean> visitShelfCapacityBeans;
    private List<ProductPreAuditBean> productPreAudits;
    private List<StockMovementAuditBean> stockMovements;
    private List<VisitSuggestedSalesOrderBean> suggestedSalesOrder;
    /**
     * Shares the ProductAuditBean element type with productAudits but is a separate list with its
     * own JSON property.
     */
    private List<ProductAuditBean> productsToList;

    //Required Images
    private List<VisitImageBean> visitImages;

    private List<PlacementBarcodesAudit> barcodeAudits;

    private List<VisitPlanogram> planogramStoreVisits;
    private List<VisitBDABean> bdaAgreementMobileParams;

    private List<VisitShareOfShelf> visitShareOfShelfList;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances.
     */
    private ArrayList<VisitImageSet> visitObjectRecognitions;
    private List<VisitPromotionBean> companyPromotionBeans;
    private List<CompetitorPromotionBean> competitors;

    private List<VisitCompetitorBean> visitCompetitorsMobileParams;
    private List<ExpiryParam> visitExpiryTrackingMobileParams;
    private List<LeafletBean> visitLeafletMobileBeans;
    private List<VisitStockBean> visitStockList;
    private List<ReturnBean> visitReturns;
    private List<DeliveryBean> visitDeliveries;
    private List<PriceFishingItemBean> priceFishingArray;
    private List<PriceCollectionItemBean> priceCollectionMobileParams;
    /**
     * Also declared as ArrayList, so its getter and setter use ArrayList rather than List.
     */
    private ArrayList<SellOutItemBean> sellOutItems;
    /**
     * Shares the SurveyVisitBean element type with branchSurveyBean and mysteryShopperVisitParams,
     * but each is a separate field with its own JSON property.
     */
    private List<SurveyVisitBean> visitSurveyBean;
    private List<InvoiceCollectionBean> invoiceCollections;
    private List<POSVisitElementBean> posVisitMobileParams;
    private List<VisitPOSMaterials> posMaterialsMobileParam;

    private List<VisitAssetMaintenances> assetMaintenanceRequests;

    private List<SurveyVisitBean> mysteryShopperVisitParams;
    private List<PEVisitBean> peVisitParams;

    //Store LifeCycle
    private List<LifeCycle> onScreenTimeParams;

    private List<CheckListVisitBean> checkListVisitBeans;
    private List<SaleOrder> saleOrders;
    private List<ReceiptBean> receipts;

    private PromoterVisitBean campaignVisitBean;

    // SELL OUT ACTIVATION
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;

    /**
     * No-argument constructor that Jackson can use to create the object before filling fields
     * during deserialization. It does not call setDbKey, so only the field initialisers apply.
     */
    public StoreVisitBeanSync() {
    }

    /**
     * Seeds a visit from a scheduled store before any visit data exists. It copies ids, schedule,
     * branch, user and distributor values from the store and takes the time offset from the device
     * now.
     */
    public StoreVisitBeanSync(Activity activity, Store store) {
        super();
        // Joins the submitted-visit prefix, the user id from AppPreferences and the store id with
        // hyphens. For user 42 and store 1001 the key ends in -42-1001, so two objects built for
        // the same user and store get the same key.
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(activity).getUserId() + "-" + store.getId());
        this.id = store.getId();
        // The store id doubles as the schedule id.
        this.scheduleId = store.getId();
        this.branchId = store.getBranchId();
        this.branchCompanyId = store.getBranchCompanyId();
        this.targetUserId = store.getTargetUserId();
        this.visitTypeId = store.getVisitTypeId();
        this.dayNumber = store.getDayNumber();
        this.scheduleDate = store.getScheduleDate();

        // visitDate and canceledDate both receive what the same store getter returns; if that is
        // one shared Calendar, changing either field changes both.
        this.visitDate = store.getCheckInTimeVisitDate();

        this.canceledDate = store.getCheckInTimeVisitDate();
        // Read at construction time from DateTimeHelper rather than taken from the store.
        this.timeOffset = DateTimeHelper.getOffSetMinutes();

        this.userName = store.getUserName();
        this.branchName = store.getBranchName();
        this.altBranchName = store.getAltbranchName();
        this.distributorId = store.getDistributorId();
    }

    /**
     * Converts a visit bean into this sync form by copying its times, locations, mock flags,
     * observations, store flags, and attached form and survey. dayNumber, altBranchName, the
     * cancel, skip and access-code fields and all activity lists are not copied, so they keep
     * their defaults.
     */
    public StoreVisitBeanSync(Context context, StoreVisitBean visitBean) {
        super();
        // Uses the same key scheme as the Store constructor but takes the visit bean's id. A visit
        // built either way for the same user and id therefore gets the same key.
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + visitBean.getId());
        this.appVersionCode = visitBean.getAppVersionCode();
        this.id = visitBean.getId();
        this.scheduleId = visitBean.getId();
        this.branchId = visitBean.getBranchId();
        this.branchCompanyId = visitBean.getBranchCompanyId();
        this.targetUserId = visitBean.getTargetUserId();
        this.visitTypeId = visitBean.getVisitTypeId();
        // The null test runs first so equals is never called on null. A null or "" device id both
        // fall through to the else branch.
        if (visitBean.getDeviceId() != null && !visitBean.getDeviceId().equals("")) {
            this.deviceId = visitBean.getDeviceId();
        } else {
            // The fallback is read from the running application at conversion time, not from the
            // bean.
            this.deviceId = MerchandiserApplication.getInstance().getUniqueId();
        }
        this.scheduleDate = visitBean.getScheduleDate();
        this.checkinTime = visitBean.getCheckinTime();
        this.checkoutTime = visitBean.getCheckoutTime();
        // The list reference from the bean is stored as returned, with no copying here.
        this.checkInImages = visitBean.getCheckInImages();

        this.visitDate = visitBean.getVisitDate();
        this.canceledDate = visitBean.getCanceledDate();
        this.reference = visitBean.getReference();

        this.timeOffset = visitBean.getTimeOffset();
        this.location = visitBean.getLocation();
        this.outLocation = visitBean.getOutLocation();
        this.mockLocation = visitBean.getMockLocation();
        this.outMockLocation = visitBean.getOutMockLocation();

        this.branchName = visitBean.getBranchName();
        this.userName = visitBean.getUserName();

        this.observations = visitBean.getObservations();
        this.observationImages = visitBean.getObservationImages();

        // These three flags are the ones checkIfNewStoreVisit inspects.
        this.isNewStore = visitBean.getIsNewStore();
        this.isAddedOffline = visitBean.getIsAddedOffline();
        this.isOffsiteVisit = visitBean.getIsOffsiteVisit();
        this.distributorId = visitBean.getDistributorId();

        this.dynamicCustomFormInfoBean = visitBean.getDynamicCustomFormInfoBean();
        this.branchSurveyBean = visitBean.getBranchSurveyBean();
    }

    /**
     * Returns false for a null bean. Otherwise it returns true when isNewStore, isOffsiteVisit or
     * isAddedOffline is TRUE, with null read as false, or when the attached form's name equals the
     * customer-info form name.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBeanSync storeVisitBean){
        // The || chain short-circuits, so the form name is compared only when all three flags are
        // null or false. For example, isNewStore null, isOffsiteVisit false and isAddedOffline
        // true returns true without reading the form.
        if( storeVisitBean != null && ((storeVisitBean.getIsNewStore() != null && storeVisitBean.getIsNewStore()) || (storeVisitBean.getIsOffsiteVisit() != null && storeVisitBean.getIsOffsiteVisit()) || (storeVisitBean.getIsAddedOffline() != null && storeVisitBean.getIsAddedOffline())
                || (storeVisitBean.getDynamicCustomFormInfoBean() != null && storeVisitBean.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName())))){
            return true;
        }
        return false;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Integer getVisitTypeId() {
        return visitTypeId;
    }

    public void setVisitTypeId(Integer visitTypeId) {
        this.visitTypeId = visitTypeId;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public Calendar getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(Calendar checkinTime) {
        this.checkinTime = checkinTime;
    }

    public Calendar getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(Calendar checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public Calendar getVisitDate() {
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

    public Long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(Long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOutLocation() {
        return outLocation;
    }

    public void setOutLocation(String outLocation) {
        this.outLocation = outLocation;
    }

    /**
     * A boolean getter named with "is", so Jackson exposes it as the mockLocation property.
     */
    public boolean isMockLocation() {
        return mockLocation;
    }

    public void setMockLocation(boolean mockLocation) {
        this.mockLocation = mockLocation;
    }

    public boolean isOutMockLocation() {
        return outMockLocation;
    }

    public void setOutMockLocation(boolean outMockLocation) {
        this.outMockLocation = outMockLocation;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAltBranchName() {
        return altBranchName;
    }

    public void setAltBranchName(String altBranchName) {
        this.altBranchName = altBranchName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this visit.
     */
    public List<ImageRef> getCheckInImages() {
        return checkInImages;
    }

    /**
     * Passing null replaces the list and makes the property disappear from JSON instead of
     * appearing as an empty array.
     */
    public void setCheckInImages(List<ImageRef> checkInImages) {
        this.checkInImages = checkInImages;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The getIsCanceled name maps to a JSON property named isCanceled, matching the field.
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

    public List<String> getCancelImages() {
        return cancelImages;
    }

    /**
     * Passing null drops the default empty list, so the property is then omitted from JSON.
     */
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

    public List<String> getObservationImages() {
        return observationImages;
    }

    public void setObservationImages(List<String> observationImages) {
        this.observationImages = observationImages;
    }

    public Calendar getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(Calendar nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    public Integer getSkipReasonId() {
        return skipReasonId;
    }

    public void setSkipReasonId(Integer skipReasonId) {
        this.skipReasonId = skipReasonId;
    }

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
        return accessCodeIds;
    }

    /**
     * As with cancelImages, null here removes the property from JSON rather than writing an empty
     * array.
     */
    public void setAccessCodeIds(List<Long> accessCodeIds) {
        this.accessCodeIds = accessCodeIds;
    }

    public boolean isUsedCheckInAccessCode() {
        return usedCheckInAccessCode;
    }

    public void setUsedCheckInAccessCode(boolean usedCheckInAccessCode) {
        this.usedCheckInAccessCode = usedCheckInAccessCode;
    }

    public boolean isUsedCheckOutAccessCode() {
        return usedCheckOutAccessCode;
    }

    public void setUsedCheckOutAccessCode(boolean usedCheckOutAccessCode) {
        this.usedCheckOutAccessCode = usedCheckOutAccessCode;
    }

    /**
     * This is the object whose form name checkIfNewStoreVisit compares with the customer-info
     * form.
     */
    public DynamicCustomFormInfoBean getDynamicCustomFormInfoBean() {
        return dynamicCustomFormInfoBean;
    }

    public void setDynamicCustomFormInfoBean(DynamicCustomFormInfoBean dynamicCustomFormInfoBean) {
        this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
    }

    public SurveyVisitBean getBranchSurveyBean() {
        return branchSurveyBean;
    }

    public void setBranchSurveyBean(SurveyVisitBean branchSurveyBean) {
        this.branchSurveyBean = branchSurveyBean;
    }

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    public Boolean getAddAudit() {
        return addAudit;
    }

    public void setAddAudit(Boolean addAudit) {
        this.addAudit = addAudit;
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

    public List<VisitPlacementConfirmedFirstLevelBean> getProductAuditFilterParams() {
        return productAuditFilterParams;
    }

    public void setProductAuditFilterParams(List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams) {
        this.productAuditFilterParams = productAuditFilterParams;
    }

    public List<VisitShelfCapacityBean> getVisitShelfCapacityBeans() {
        return visitShelfCapacityBeans;
    }

    public void setVisitShelfCapacityBeans(List<VisitShelfCapacityBean> visitShelfCapacityBeans) {
        this.visitShelfCapacityBeans = visitShelfCapacityBeans;
    }

    public List<ProductPreAuditBean> getProductPreAudits() {
        return productPreAudits;
    }

    public void setProductPreAudits(List<ProductPreAuditBean> productPreAudits) {
        this.productPreAudits = productPreAudits;
    }

    public List<StockMovementAuditBean> getStockMovements() {
        return stockMovements;
    }

    public void setStockMovements(List<StockMovementAuditBean> stockMovements) {
        this.stockMovements = stockMovements;
    }

    public List<VisitSuggestedSalesOrderBean> getSuggestedSalesOrder() {
        return suggestedSalesOrder;
    }

    public void setSuggestedSalesOrder(List<VisitSuggestedSalesOrderBean> suggestedSalesOrder) {
        this.suggestedSalesOrder = suggestedSalesOrder;
    }

    public List<ProductAuditBean> getProductsToList() {
        return productsToList;
    }

    public void setProductsToList(List<ProductAuditBean> productsToList) {
        this.productsToList = productsToList;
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

    public List<VisitShareOfShelf> getVisitShareOfShelfList() {
        return visitShareOfShelfList;
    }

    public void setVisitShareOfShelfList(List<VisitShareOfShelf> visitShareOfShelfList) {
        this.visitShareOfShelfList = visitShareOfShelfList;
    }

    /**
     * Returns the ArrayList itself, so caller changes to the recognition sets change this visit.
     */
    public ArrayList<VisitImageSet> getVisitObjectRecognitions() {
        return visitObjectRecognitions;
    }

    public void setVisitObjectRecognitions(ArrayList<VisitImageSet> visitObjectRecognitions) {
        this.visitObjectRecognitions = visitObjectRecognitions;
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

    public List<VisitCompetitorBean> getVisitCompetitorsMobileParams() {
        return visitCompetitorsMobileParams;
    }

    public void setVisitCompetitorsMobileParams(List<VisitCompetitorBean> visitCompetitorsMobileParams) {
        this.visitCompetitorsMobileParams = visitCompetitorsMobileParams;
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

    public PromoterVisitBean getCampaignVisitBean() {
        return campaignVisitBean;
    }

    public void setCampaignVisitBean(PromoterVisitBean campaignVisitBean) {
        this.campaignVisitBean = campaignVisitBean;
    }

    public List<ActivationSellOutVisitBean> getVisitActivationSellOuts() {
        return visitActivationSellOuts;
    }

    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }

    /**
     * Delegates to the superclass clone and casts the result. Any exception, including
     * CloneNotSupportedException or a failed cast, is rethrown wrapped in a RuntimeException, so
     * the declared checked exception never escapes from this body.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object result;
        try {
            // What the copy shares with this object depends on the superclass clone. This method
            // does no copying of its own, so none of the list fields are duplicated here.
            StoreVisitBeanSync copy = (StoreVisitBeanSync) super.clone();
            result = copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

}
