/*
 * Holds one store visit in a form that is keyed by a submitted-visit database key and annotated
 * for Jackson JSON, with scalar visit data plus one list per visit activity. A no-argument
 * constructor leaves every field at its default. The Store constructor fills identity, schedule
 * and branch data before any visit has happened. The StoreVisitBean constructor copies a recorded
 * visit with its times, locations, observations and custom form. Both build the key from the user
 * id in AppPreferences and the store or visit id, and neither sets any activity list, so those
 * lists are filled later through their setters. checkIfNewStoreVisit reads three flags and the
 * custom form to classify a visit.
 */
package com.ixrivex.fieldForce.objects.syncedVisit.v1_77_6;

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
 * Unknown JSON properties are skipped when reading, so payloads with extra fields still
 * deserialize. With NON_NULL, fields left null are omitted when writing. That is why most fields
 * here are boxed or start null, while the primitive flags and the two pre-built lists are always
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSync extends GeneralBean implements Serializable, Cloneable {
    /**
     * Boxed so that an unset value stays null and is dropped from the JSON instead of being
     * written as zero; only the StoreVisitBean constructor fills it.
     */
    private Integer appVersionCode;
    /**
     * Both constructors set this and scheduleId from the same store or visit id, and that id is
     * also the last part of the dbKey.
     */
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    private Integer targetUserId;
    private Integer visitTypeId;
    private Long scheduleId;
    /**
     * Set only by the StoreVisitBean constructor, from the visit or else from the application's
     * unique id; the Store constructor leaves it null.
     */
    private String deviceId;
    private Integer dayNumber;
    /**
     * A Date, unlike the Calendar fields that follow; both constructors copy it straight from
     * their source.
     */
    private Date scheduleDate;
    private Calendar checkinTime;
    private Calendar checkoutTime;
    private Calendar visitDate;
    private String reference;
    /**
     * Comes from DateTimeHelper.getOffSetMinutes() when built from a Store, and is copied from the
     * recorded visit otherwise.
     */
    private Long timeOffset;
    private String location;
    private String outLocation;
    /**
     * A primitive with a false default, so it is written to the JSON even when never set, unlike
     * the boxed flags below.
     */
    private boolean mockLocation = false;
    private boolean outMockLocation = false;
    private String branchName;
    private String altBranchName;
    private String userName;
    /**
     * No constructor sets this, so it stays null, and absent from the JSON, until setIsCanceled is
     * called.
     */
    private Boolean isCanceled;
    private Calendar canceledDate;
    /**
     * Starts as an empty list, so it is written as an empty array rather than left out;
     * observationImages, by contrast, starts null and is omitted until set.
     */
    private List<String> cancelImages = new ArrayList<>();
    private Integer scheduleReasonId;
    //observations
    private String observations;
    private List<String> observationImages;
    private Calendar nextVisitDate;
    private Integer skipReasonId;
    /**
     * These three boxed flags feed checkIfNewStoreVisit, where null counts the same as false.
     */
    private Boolean isNewStore;
    private Boolean isOffsiteVisit;
    private Boolean isAddedOffline;
    /**
     * Non-null from the start, so callers can add ids through getAccessCodeIds() without a null
     * check.
     */
    private List<Long> accessCodeIds = new ArrayList<>();
    private boolean usedCheckInAccessCode = false;
    private boolean usedCheckOutAccessCode = false;
    private Boolean addAudit;
    /**
     * Each activity list from here on starts null and is set by no constructor. It stays out of
     * the JSON until its setter stores a list, empty or not.
     */
    private List<Long> productAuditPlacementIds;
    private List<ProductAuditBean> productAudits;
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;
    private List<VisitShelfCapacityBean> visitShelfCapacityBeans;
    private List<ProductPreAuditBean> productPreAudits;
    private List<StockMovementAuditBean> stockMovements;
    private List<VisitSuggestedSalesOrderBean> suggestedSalesOrder;
    private List<ProductAuditBean> productsToList;
    private List<VisitImageBean> visitImages;
    private List<PlacementBarcodesAudit> barcodeAudits;
    private List<VisitPlanogram> planogramStoreVisits;
    private List<VisitBDABean> bdaAgreementMobileParams;
    private List<VisitShareOfShelf> visitShareOfShelfList;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList;
     * sellOutItems below is the same.
     */
    private ArrayList<VisitImageSet> visitObjectRecognitions;
    private List<PEVisitBean> peVisitParams;
    private List<LifeCycle> onScreenTimeParams;
    /**
     * Holds the same element type as visitSurveyBean; only the field name tells the two lists
     * apart.
     */
    private List<SurveyVisitBean> mysteryShopperVisitParams;
    private List<CheckListVisitBean> checkListVisitBeans;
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
    private ArrayList<SellOutItemBean> sellOutItems;
    private List<SurveyVisitBean> visitSurveyBean;
    private List<InvoiceCollectionBean> invoiceCollections;
    private List<POSVisitElementBean> posVisitMobileParams;
    private List<VisitPOSMaterials> posMaterialsMobileParam;
    private List<VisitAssetMaintenances> assetMaintenanceRequests;
    /**
     * Copied by the StoreVisitBean constructor only when present; checkIfNewStoreVisit compares
     * its form name with the customer info form's name.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    /**
     * A single survey, unlike the survey lists above; the StoreVisitBean constructor copies it
     * whether it is null or not.
     */
    private SurveyVisitBean branchSurveyBean;
    private Integer distributorId;
    private PromoterVisitBean campaignVisitBean;
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;
    private List<SaleOrder> saleOrders;
    private List<ReceiptBean> receipts;


    /**
     * Leaves every field at its declared default: nulls for boxed values and most lists, false for
     * the primitive flags, and empty lists for cancelImages and accessCodeIds.
     */
    public StoreVisitBeanSync(){
        super();
    }

    /**
     * Builds the record for a scheduled store before any visit data exists. Identity, schedule and
     * branch fields come from the Store, while check-in and check-out times, locations, device id
     * and observations stay unset.
     */
    public StoreVisitBeanSync(Activity activity, Store store){
        super();
        // The key joins the submitted-visit prefix, the current user id and the store id with
        // dashes, so user 7 and store 42 give a key ending in -7-42. A null id would appear as the
        // text null.
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey()+"-"+ AppPreferences.getInstance(activity).getUserId()+"-"+store.getId());
        this.setId(store.getId());
        // The schedule id is the store id itself, not a separate value from the Store.
        this.setScheduleId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setBranchCompanyId(store.getBranchCompanyId());
        this.setTargetUserId(store.getTargetUserId());
        this.setVisitTypeId(store.getVisitTypeId());
        // dayNumber, like altBranchName below, is filled only by this constructor.
        this.setDayNumber(store.getDayNumber());
        this.setScheduleDate(store.getScheduleDate());
        this.setVisitDate(store.getCheckInTimeVisitDate());
        // The cancel date starts as the check-in visit date, so a visit canceled from this record
        // already carries a date.
        this.setCanceledDate(store.getCheckInTimeVisitDate());
        // The offset is taken when this record is built, not copied from the Store.
        this.setTimeOffset(DateTimeHelper.getOffSetMinutes());
        this.setUserName(store.getUserName());
        this.setBranchName(store.getBranchName());
        this.setAltBranchName(store.getAltbranchName());
        this.setDistributorId(store.getDistributorId());

    }

    /**
     * Copies a recorded visit into sync form. dayNumber, altBranchName, the cancel flag and
     * images, nextVisitDate, the reason ids and every activity list are not copied and keep their
     * defaults.
     */
    public StoreVisitBeanSync(Context context, StoreVisitBean storeVisitBean) {
        // Uses the same key pattern as the Store constructor, so a Store and a StoreVisitBean with
        // the same id, built for the same user, give equal keys.
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey()+"-"+ AppPreferences.getInstance(context).getUserId()+"-"+storeVisitBean.getId());
        this.setAppVersionCode(storeVisitBean.getAppVersionCode());
        this.setId(storeVisitBean.getId());
        // As in the Store constructor, scheduleId mirrors the id.
        this.setScheduleId(storeVisitBean.getId());
        this.setBranchId(storeVisitBean.getBranchId());
        this.setBranchCompanyId(storeVisitBean.getBranchCompanyId());
        this.setTargetUserId(storeVisitBean.getTargetUserId());
        this.setVisitTypeId(storeVisitBean.getVisitTypeId());
        // Fall back to this device's id when the visit has none
        if(storeVisitBean.getDeviceId()!=null && !storeVisitBean.getDeviceId().equals(""))
            this.setDeviceId(storeVisitBean.getDeviceId());
        else
            this.setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        this.setScheduleDate(storeVisitBean.getScheduleDate());

        // Check-in, check-out and visit date are taken as the source holds them; any that are null
        // are left out of the JSON.
        this.setCheckinTime(storeVisitBean.getCheckinTime());
        this.setCheckoutTime(storeVisitBean.getCheckoutTime());
        this.setVisitDate(storeVisitBean.getVisitDate());

        // Unlike the Store constructor, this uses the visit's own cancel date, not its visit date.
        this.setCanceledDate(storeVisitBean.getCanceledDate());

        this.setReference(storeVisitBean.getReference());
        this.setTimeOffset(storeVisitBean.getTimeOffset());
        this.setLocation(storeVisitBean.getLocation());
        this.setOutLocation(storeVisitBean.getOutLocation());
        // The primitive flags receive the source values, and a false value is still serialized.
        this.setMockLocation(storeVisitBean.getMockLocation());
        this.setOutMockLocation(storeVisitBean.getOutMockLocation());
        this.setBranchName(storeVisitBean.getBranchName());
        this.setUserName(storeVisitBean.getUserName());
        this.setObservations(storeVisitBean.getObservations());
        this.setObservationImages(storeVisitBean.getObservationImages());
        // The three flags read by checkIfNewStoreVisit come across unchanged, nulls included.
        this.setIsNewStore(storeVisitBean.getIsNewStore());
        this.setIsAddedOffline(storeVisitBean.getIsAddedOffline());
        this.setIsOffsiteVisit(storeVisitBean.getIsOffsiteVisit());
        this.setDistributorId(storeVisitBean.getDistributorId());
        // Guarded so the field stays null, and is omitted, when the visit has no custom form.
        if(storeVisitBean.getDynamicCustomFormInfoBean()!=null)
            this.setDynamicCustomFormInfoBean(storeVisitBean.getDynamicCustomFormInfoBean());
        this.setBranchSurveyBean(storeVisitBean.getBranchSurveyBean());
    }

    /**
     * Returns true when isNewStore, isOffsiteVisit or isAddedOffline is true, or when the custom
     * form's name equals the customer info form's name; a null argument gives false. Each Boolean
     * counts only when non-null and true, and the tests run in order and stop at the first match.
     * With isNewStore null, isOffsiteVisit false and isAddedOffline true, the result is true and
     * the form is never read.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBeanSync toCheck){
        if(toCheck!=null)
            return  (toCheck.getIsNewStore()!=null && toCheck.getIsNewStore()) ||
                (toCheck.getIsOffsiteVisit()!=null && toCheck.getIsOffsiteVisit()) ||
                (toCheck.getIsAddedOffline()!=null && toCheck.getIsAddedOffline()) ||
                (toCheck.getDynamicCustomFormInfoBean()!=null &&
                        toCheck.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName()));
        else
            return false;
    }

    /**
     * Delegates to the superclass clone and wraps any exception, CloneNotSupportedException
     * included, in a RuntimeException. The checked exception in the signature is therefore never
     * thrown from here, though callers must still catch or declare it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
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
     * An is-prefixed getter on a primitive boolean, which Jackson maps to the property
     * mockLocation.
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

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

    /**
     * Returns the stored list itself, so changes made through it alter this visit's cancel images.
     */
    public List<String> getCancelImages() {
        return cancelImages;
    }

    /**
     * Passing null drops the field from the JSON and replaces the empty-list default.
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

    /**
     * May return null, unlike getCancelImages, because observationImages has no initial list.
     */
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

    /**
     * Jackson derives the property name isNewStore from this getter, which matches the field name.
     */
    public Boolean getIsNewStore() {
        return isNewStore;
    }

    public void setIsNewStore(Boolean newStore) {
        isNewStore = newStore;
    }

    public Boolean getIsOffsiteVisit() {
        return isOffsiteVisit;
    }

    public void setIsOffsiteVisit(Boolean offsiteVisit) {
        isOffsiteVisit = offsiteVisit;
    }

    public Boolean getIsAddedOffline() {
        return isAddedOffline;
    }

    public void setIsAddedOffline(Boolean addedOffline) {
        isAddedOffline = addedOffline;
    }

    /**
     * Returns the live list, so ids added through it go straight into this visit.
     */
    public List<Long> getAccessCodeIds() {
        return accessCodeIds;
    }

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
     * Read by checkIfNewStoreVisit, where a null value just skips the form test.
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

    /**
     * A Boolean, so the JSON carries it only once it has been set to true or false.
     */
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
     * Typed as ArrayList, so code holding a plain List must copy it into an ArrayList before
     * calling the setter.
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

    /**
     * Returns the ArrayList type, matching setSellOutItems below.
     */
    public ArrayList<SellOutItemBean> getSellOutItems() {
        return sellOutItems;
    }

    public void setSellOutItems(ArrayList<SellOutItemBean> sellOutItems) {
        this.sellOutItems = sellOutItems;
    }

    /**
     * Despite the singular name, this returns a list of surveys; the single branch survey is in
     * branchSurveyBean.
     */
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

    /**
     * Shares its element type with getVisitSurveyBean, so the two are told apart only by property
     * name in the JSON.
     */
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

    /**
     * Keeps the caller's list reference, and passing null removes sale orders from the JSON.
     */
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

    /**
     * Like the other activity setters, this keeps the caller's list reference, so later edits to
     * that list show up here.
     */
    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }
}
