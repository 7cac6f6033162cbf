/*
 * Models one store visit as it is saved on the device and sent to the server, and builds it from a
 * scheduled Store or from an in-progress StoreVisitBean. The factory copies shared visit data and
 * then exactly one outcome: a skip reason, a cancellation, or the full set of per-module results.
 * fromJSON reads a stored copy back. getSubmittedVisitParams and getSyncDataParam clone the bean,
 * clear its ids for new-store visits, and wrap the single clone in a SyncDataParam together with
 * the employee bean. Serialization and clone failures are written to the log tasks rather than
 * thrown, so callers get an empty string or null instead.
 */
package com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.GeneralBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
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
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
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
import com.ixrivex.fieldForce.params.SyncDataParam;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.tasks.logs.SubmittedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped when reading, and null fields are left out of the output by
 * any mapper that applies these annotations. Fields that start as empty lists are still written as
 * [] unless they are set to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSync extends GeneralBean implements Serializable, Cloneable {

    /**
     * Any failure from the superclass clone is wrapped in a RuntimeException, so callers never see
     * a checked CloneNotSupportedException even though the signature declares one. The submission
     * helpers below catch Exception, and RuntimeException falls under that.
     */
    public Object clone() throws CloneNotSupportedException {
        StoreVisitBeanSync storeVisitBeanSync;
        try {
            // The copy comes from the superclass clone, so nested lists and beans are not
            // duplicated here. Reassigning a field on the copy, as the submission helpers do with
            // id and scheduleId, leaves the source bean's field as it was.
            storeVisitBeanSync = (StoreVisitBeanSync) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return storeVisitBeanSync;
    }

    /**
     * Needed by Jackson in fromJSON and by the static factory, which fills every field through
     * setters.
     */
    public StoreVisitBeanSync() {

    }

    /**
     * Builds a bare visit record straight from a scheduled store, before any visit data exists. It
     * sets no device id, check-in or check-out times, or module results.
     */
    public StoreVisitBeanSync(Activity context, Store store) {
        // The storage key joins the submitted-visit key, the current user id and the store id with
        // dashes. For user 42 and store 1001 this gives "<key>-42-1001", so each user has one
        // submitted record per store.
        setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + store.getId());
        setId(store.getId());
        // The schedule id is always set to the same value as id. The submission helpers clear both
        // together for new-store visits.
        setScheduleId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
        setTargetUserId(store.getTargetUserId());
        setVisitTypeId(store.getVisitTypeId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        // The visit date is taken from the store's check-in visit date.
        setVisitDate(store.getCheckInTimeVisitDate());
        // The canceled date is also seeded from the check-in visit date here. cancelVisit replaces
        // it with the real cancellation time.
        setCanceledDate(store.getCheckInTimeVisitDate());
        // The offset comes from the device clock at construction time, not from a stored value, as
        // the StoreVisitBean constructor does.
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
        setUserName(store.getUserName());
        setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
        setDistributorId(store.getDistributorId());
    }

    /**
     * Copies the identity, timing, location and observation data of an in-progress visit. Unlike
     * getStoreVisitBeanSync, it also copies check-in images, but it copies no access codes, skip
     * or cancel state, or module results.
     */
    public StoreVisitBeanSync(Context context, StoreVisitBean storeVisitBean) {
        setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeVisitBean.getId());
        setAppVersionCode(storeVisitBean.getAppVersionCode());
        setId(storeVisitBean.getId());
        setScheduleId(storeVisitBean.getId());
        setBranchId(storeVisitBean.getBranchId());
        setBranchCompanyId(storeVisitBean.getBranchCompanyId());
        setTargetUserId(storeVisitBean.getTargetUserId());
        setVisitTypeId(storeVisitBean.getVisitTypeId());
        // A null or empty device id on the source visit falls back to the application's unique id,
        // so the record always has a device id.
        if (storeVisitBean.getDeviceId() != null && !storeVisitBean.getDeviceId().equals("")) {
            setDeviceId(storeVisitBean.getDeviceId());
        } else {
            setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        }
        setScheduleDate(storeVisitBean.getScheduleDate());
        setCheckinTime(storeVisitBean.getCheckinTime());
        setCheckoutTime(storeVisitBean.getCheckoutTime());
        // Check-in images are copied only by this constructor. The static factory leaves the
        // default empty list.
        setCheckInImages(storeVisitBean.getCheckInImages());
        setVisitDate(storeVisitBean.getVisitDate());
        setCanceledDate(storeVisitBean.getCanceledDate());
        setReference(storeVisitBean.getReference());
        setTimeOffset(storeVisitBean.getTimeOffset());
        setLocation(storeVisitBean.getLocation());
        setOutLocation(storeVisitBean.getOutLocation());
        setMockLocation(storeVisitBean.getMockLocation());
        setOutMockLocation(storeVisitBean.getOutMockLocation());
        setBranchName(storeVisitBean.getBranchName());
        setUserName(storeVisitBean.getUserName());
        setObservations(storeVisitBean.getObservations());
        setObservationImages(storeVisitBean.getObservationImages());
        setIsNewStore(storeVisitBean.getIsNewStore());
        setIsAddedOffline(storeVisitBean.getIsAddedOffline());
        setIsOffsiteVisit(storeVisitBean.getIsOffsiteVisit());
        setDistributorId(storeVisitBean.getDistributorId());
        setDynamicCustomFormInfoBean(storeVisitBean.getDynamicCustomFormInfoBean());
        setBranchSurveyBean(storeVisitBean.getBranchSurveyBean());
    }

    /**
     * Main way to turn a finished visit into its submittable form. It copies the common fields and
     * then exactly one outcome branch, chosen in this order: skip reason first, then cancellation,
     * then full visit data.
     */
    public static StoreVisitBeanSync getStoreVisitBeanSync(Context context, StoreVisitBean storeVisitBean) {
        StoreVisitBeanSync storeVisitBeanSync = new StoreVisitBeanSync();
        storeVisitBeanSync.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeVisitBean.getId());
        storeVisitBeanSync.setAppVersionCode(storeVisitBean.getAppVersionCode());
        storeVisitBeanSync.setId(storeVisitBean.getId());
        storeVisitBeanSync.setScheduleId(storeVisitBean.getId());
        storeVisitBeanSync.setBranchId(storeVisitBean.getBranchId());
        storeVisitBeanSync.setBranchCompanyId(storeVisitBean.getBranchCompanyId());
        storeVisitBeanSync.setTargetUserId(storeVisitBean.getTargetUserId());
        storeVisitBeanSync.setVisitTypeId(storeVisitBean.getVisitTypeId());

        if (storeVisitBean.getDeviceId() != null && !storeVisitBean.getDeviceId().equals("")) {
            storeVisitBeanSync.setDeviceId(storeVisitBean.getDeviceId());
        } else {
            storeVisitBeanSync.setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        }

        storeVisitBeanSync.setScheduleDate(storeVisitBean.getScheduleDate());
        storeVisitBeanSync.setCheckinTime(storeVisitBean.getCheckinTime());
        storeVisitBeanSync.setCheckoutTime(storeVisitBean.getCheckoutTime());
        storeVisitBeanSync.setVisitDate(storeVisitBean.getVisitDate());
        storeVisitBeanSync.setCanceledDate(storeVisitBean.getCanceledDate());
        storeVisitBeanSync.setReference(storeVisitBean.getReference());
        storeVisitBeanSync.setTimeOffset(storeVisitBean.getTimeOffset());
        storeVisitBeanSync.setLocation(storeVisitBean.getLocation());
        storeVisitBeanSync.setOutLocation(storeVisitBean.getOutLocation());
        storeVisitBeanSync.setMockLocation(storeVisitBean.getMockLocation());
        storeVisitBeanSync.setOutMockLocation(storeVisitBean.getOutMockLocation());
        storeVisitBeanSync.setBranchName(storeVisitBean.getBranchName());
        storeVisitBeanSync.setUserName(storeVisitBean.getUserName());
        storeVisitBeanSync.setObservations(storeVisitBean.getObservations());
        storeVisitBeanSync.setObservationImages(storeVisitBean.getObservationImages());
        storeVisitBeanSync.setIsNewStore(storeVisitBean.getIsNewStore());
        storeVisitBeanSync.setIsAddedOffline(storeVisitBean.getIsAddedOffline());
        storeVisitBeanSync.setIsOffsiteVisit(storeVisitBean.getIsOffsiteVisit());
        // An empty access-code list becomes null, so the NON_NULL rule drops it from the output.
        // For example, [] is omitted, while [7, 9] is sent as it is.
        storeVisitBeanSync.setAccessCodeIds((storeVisitBean.getAccessCodeIds() != null && storeVisitBean.getAccessCodeIds().size() > 0) ? storeVisitBean.getAccessCodeIds() : null);
        storeVisitBeanSync.setUsedCheckInAccessCode(storeVisitBean.getUsedCheckInAccessCode());
        storeVisitBeanSync.setUsedCheckOutAccessCode(storeVisitBean.getUsedCheckOutAccessCode());
        storeVisitBeanSync.setDistributorId(storeVisitBean.getDistributorId());
        storeVisitBeanSync.setDynamicCustomFormInfoBean(storeVisitBean.getDynamicCustomFormInfoBean());
        storeVisitBeanSync.setBranchSurveyBean(storeVisitBean.getBranchSurveyBean());

        // A skipped visit carries only its skip reason. Cancel fields and all module results are
        // left unset, even if the source has them.
        if (storeVisitBean.getSkipReasonId() != null) {
            storeVisitBeanSync.setSkipReasonId(storeVisitBean.getSkipReasonId());
        } else if (storeVisitBean.getIsCanceled() != null && storeVisitBean.getIsCanceled()) {
            storeVisitBeanSync.setScheduleReasonId(storeVisitBean.getScheduleReasonId());
            storeVisitBeanSync.setCanceledDate(storeVisitBean.getCanceledDate());
            storeVisitBeanSync.setIsCanceled(storeVisitBean.getIsCanceled());
        } else {
            storeVisitBeanSync.setAddAudit(storeVisitBean.getAddAudit());
            storeVisitBeanSync.setProductAudits(storeVisitBean.getProductAudits());
            storeVisitBeanSync.setProductAuditPlacementIds(storeVisitBean.getProductAuditPlacementIds());
            storeVisitBeanSync.setProductAuditFilterParams(storeVisitBean.getProductAuditFilterParams());
            storeVisitBeanSync.setProductPreAudits(storeVisitBean.getProductPreAudits());
            storeVisitBeanSync.setStockMovements(storeVisitBean.getStockMovements());
            storeVisitBeanSync.setProductsToList(storeVisitBean.getProductsToList());
            storeVisitBeanSync.setVisitShelfCapacityBeans(storeVisitBean.getVisitShelfCapacityBeans());
            storeVisitBeanSync.setVisitImages(storeVisitBean.getVisitImages());
            storeVisitBeanSync.setBarcodeAudits(storeVisitBean.getBarcodeAudits());
            storeVisitBeanSync.setPlanogramStoreVisits(storeVisitBean.getPlanogramStoreVisits());
            storeVisitBeanSync.setBdaAgreementMobileParams(storeVisitBean.getBdaAgreementMobileParams());
            storeVisitBeanSync.setVisitShareOfShelfList(storeVisitBean.getVisitShareOfShelfList());
            storeVisitBeanSync.setVisitObjectRecognitions(storeVisitBean.getVisitObjectRecognitions());
            storeVisitBeanSync.setCompanyPromotionBeans(storeVisitBean.getCompanyPromotionBeans());
            storeVisitBeanSync.setCompetitors(storeVisitBean.getCompetitors());
            storeVisitBeanSync.setVisitExpiryTrackingMobileParams(storeVisitBean.getVisitExpiryTrackingMobileParams());
            storeVisitBeanSync.setVisitLeafletMobileBeans(storeVisitBean.getVisitLeafletMobileBeans());
            storeVisitBeanSync.setVisitStockList(storeVisitBean.getVisitStockList());
            storeVisitBeanSync.setVisitDeliveries(storeVisitBean.getVisitDeliveries());
            storeVisitBeanSync.setVisitReturns(storeVisitBean.getVisitReturns());
            storeVisitBeanSync.setPriceFishingArray(storeVisitBean.getPriceFishingArray());
            storeVisitBeanSync.setPriceCollectionMobileParams(storeVisitBean.getPriceCollectionMobileParams());
            storeVisitBeanSync.setSellOutItems(storeVisitBean.getSellOutItems());
            storeVisitBeanSync.setVisitSurveyBean(storeVisitBean.getVisitSurveyBean());
            storeVisitBeanSync.setCheckListVisitBeans(storeVisitBean.getCheckListVisitBeans());
            storeVisitBeanSync.setSaleOrders(storeVisitBean.getSaleOrders());
            storeVisitBeanSync.setReceipts(storeVisitBean.getReceipts());
            // The campaign visit bean is filled from the source's promoter visit bean; the two
            // names refer to the same data.
            storeVisitBeanSync.setCampaignVisitBean(storeVisitBean.getPromoterVisitBean());
            storeVisitBeanSync.setVisitActivationSellOuts(storeVisitBean.getVisitActivationSellOuts());
            storeVisitBeanSync.setInvoiceCollections(storeVisitBean.getInvoiceCollections());
            storeVisitBeanSync.setPosVisitMobileParams(storeVisitBean.getPosVisitMobileParams());
            storeVisitBeanSync.setPosMaterialsMobileParam(storeVisitBean.getPosMaterialsMobileParam());
            storeVisitBeanSync.setAssetMaintenanceRequests(storeVisitBean.getAssetMaintenanceRequests());
            storeVisitBeanSync.setMysteryShopperVisitParams(storeVisitBean.getMysteryShopperVisitParams());
            storeVisitBeanSync.setPeVisitParams(storeVisitBean.getPeVisitParams());
            storeVisitBeanSync.setOnScreenTimeParams(storeVisitBean.getOnScreenTimeParams());
        }

        return storeVisitBeanSync;
    }

    /**
     * Marks the visit as canceled and replaces the date, reason, images and observations with the
     * given values. It does not touch skipReasonId or any module results already present.
     */
    public void cancelVisit(Calendar canceledDate, Integer scheduleReasonId, List<String> cancelImages, String observations) {
        setIsCanceled(true);
        setCanceledDate(canceledDate);
        setScheduleReasonId(scheduleReasonId);
        setCancelImages(cancelImages);
        setObservations(observations);
    }

    /**
     * Returns true for visits to stores that have no server schedule id yet. A visit qualifies
     * when it is new, offsite, or added offline, or when its custom form has the customer-info
     * form name. A null Boolean flag counts as false, and a null bean returns false.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBeanSync storeVisitBeanSync) {
        return (storeVisitBeanSync != null && ((storeVisitBeanSync.getIsNewStore() != null && storeVisitBeanSync.getIsNewStore())
                || (storeVisitBeanSync.getIsOffsiteVisit() != null && storeVisitBeanSync.getIsOffsiteVisit())
                || (storeVisitBeanSync.getIsAddedOffline() != null && storeVisitBeanSync.getIsAddedOffline())
                || (storeVisitBeanSync.getDynamicCustomFormInfoBean() != null && storeVisitBeanSync.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName()))));
    }

    private Integer appVersionCode;

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Holds the store or schedule id. It is nulled on the outgoing clone when checkIfNewStoreVisit
     * is true.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private Integer branchId;

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    private Integer branchCompanyId;

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    private Integer targetUserId;

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    private Integer visitTypeId;

    public Integer getVisitTypeId() {
        return visitTypeId;
    }

    public void setVisitTypeId(Integer visitTypeId) {
        this.visitTypeId = visitTypeId;
    }

    /**
     * Always assigned the same value as id by the constructors and factory in this class.
     */
    private Long scheduleId;

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Filled by the StoreVisitBean paths, with a fallback to the application's unique id. The
     * Store constructor leaves it null.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Only the Store constructor sets this field.
     */
    private Integer dayNumber;

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    private Date scheduleDate;

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    private Calendar checkinTime;

    public Calendar getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(Calendar checkinTime) {
        this.checkinTime = checkinTime;
    }

    private Calendar checkoutTime;

    public Calendar getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(Calendar checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    private Calendar visitDate;

    public Calendar getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(Calendar visitDate) {
        this.visitDate = visitDate;
    }

    private String reference;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    private Long timeOffset;

    public Long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(Long timeOffset) {
        this.timeOffset = timeOffset;
    }

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private String outLocation;

    public String getOutLocation() {
        return outLocation;
    }

    public void setOutLocation(String outLocation) {
        this.outLocation = outLocation;
    }

    /**
     * A primitive that defaults to false, so it is always written to JSON, even under NON_NULL.
     */
    private boolean mockLocation = false;

    public boolean isMockLocation() {
        return mockLocation;
    }

    public void setMockLocation(boolean mockLocation) {
        this.mockLocation = mockLocation;
    }

    private boolean outMockLocation = false;

    public boolean isOutMockLocation() {
        return outMockLocation;
    }

    public void setOutMockLocation(boolean outMockLocation) {
        this.outMockLocation = outMockLocation;
    }

    private String branchName;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Only the Store constructor sets this field; the StoreVisitBean paths leave it null.
     */
    private String altBranchName;

    public String getAltBranchName() {
        return altBranchName;
    }

    public void setAltBranchName(String altBranchName) {
        this.altBranchName = altBranchName;
    }

    /**
     * Starts as an empty list, so it is serialized as [] unless it is replaced with null.
     */
    private List<ImageRef> checkInImages = new ArrayList<>();

    public List<ImageRef> getCheckInImages() {
        return checkInImages;
    }

    public void setCheckInImages(List<ImageRef> checkInImages) {
        this.checkInImages = checkInImages;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A Boolean, so null, false and true are three distinct states. checkIfNewStoreVisit and the
     * factory treat null as false.
     */
    private Boolean isCanceled;

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean canceled) {
        isCanceled = canceled;
    }

    private Calendar canceledDate;

    public Calendar getCanceledDate() {
        return canceledDate;
    }

    public void setCanceledDate(Calendar canceledDate) {
        this.canceledDate = canceledDate;
    }

    /**
     * Starts empty and is replaced by cancelVisit.
     */
    private List<String> cancelImages = new ArrayList<>();

    public List<String> getCancelImages() {
        return cancelImages;
    }

    public void setCancelImages(List<String> cancelImages) {
        this.cancelImages = cancelImages;
    }

    private Integer scheduleReasonId;

    public Integer getScheduleReasonId() {
        return scheduleReasonId;
    }

    public void setScheduleReasonId(Integer scheduleReasonId) {
        this.scheduleReasonId = scheduleReasonId;
    }

    private String observations;

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    private List<String> observationImages;

    public List<String> getObservationImages() {
        return observationImages;
    }

    public void setObservationImages(List<String> observationImages) {
        this.observationImages = observationImages;
    }

    private Calendar nextVisitDate;

    public Calendar getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(Calendar nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    /**
     * When non-null on the source visit, this field decides the factory's skip branch and excludes
     * all other outcome data.
     */
    private Integer skipReasonId;

    public Integer getSkipReasonId() {
        return skipReasonId;
    }

    public void setSkipReasonId(Integer skipReasonId) {
        this.skipReasonId = skipReasonId;
    }

    /**
     * This flag and the two below feed checkIfNewStoreVisit, which decides whether ids are
     * stripped before submission.
     */
    private Boolean isNewStore;

    public Boolean getIsNewStore() {
        return isNewStore;
    }

    public void setIsNewStore(Boolean newStore) {
        isNewStore = newStore;
    }

    private Boolean isOffsiteVisit;

    public Boolean getIsOffsiteVisit() {
        return isOffsiteVisit;
    }

    public void setIsOffsiteVisit(Boolean offsiteVisit) {
        isOffsiteVisit = offsiteVisit;
    }

    private Boolean isAddedOffline;

    public Boolean getIsAddedOffline() {
        return isAddedOffline;
    }

    public void setIsAddedOffline(Boolean addedOffline) {
        isAddedOffline = addedOffline;
    }

    /**
     * Starts as an empty list, but the factory replaces an empty source list with null.
     */
    private List<Long> accessCodeIds = new ArrayList<>();

    public List<Long> getAccessCodeIds() {
        return accessCodeIds;
    }

    public void setAccessCodeIds(List<Long> accessCodeIds) {
        this.accessCodeIds = accessCodeIds;
    }

    /**
     * A primitive that defaults to false, so it is always serialized, even under NON_NULL.
     */
    private boolean usedCheckInAccessCode = false;

    public boolean isUsedCheckInAccessCode() {
        return usedCheckInAccessCode;
    }

    public void setUsedCheckInAccessCode(boolean usedCheckInAccessCode) {
        this.usedCheckInAccessCode = usedCheckInAccessCode;
    }

    private boolean usedCheckOutAccessCode = false;

    public boolean isUsedCheckOutAccessCode() {
        return usedCheckOutAccessCode;
    }

    public void setUsedCheckOutAccessCode(boolean usedCheckOutAccessCode) {
        this.usedCheckOutAccessCode = usedCheckOutAccessCode;
    }

    /**
     * checkIfNewStoreVisit compares this bean's form name with the customer-info form name.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;

    public DynamicCustomFormInfoBean getDynamicCustomFormInfoBean() {
        return dynamicCustomFormInfoBean;
    }

    public void setDynamicCustomFormInfoBean(DynamicCustomFormInfoBean dynamicCustomFormInfoBean) {
        this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
    }

    private SurveyVisitBean branchSurveyBean;

    public SurveyVisitBean getBranchSurveyBean() {
        return branchSurveyBean;
    }

    public void setBranchSurveyBean(SurveyVisitBean branchSurveyBean) {
        this.branchSurveyBean = branchSurveyBean;
    }

    private Integer distributorId;

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    /**
     * This field and the module lists that follow are filled by the factory only in its full-visit
     * branch.
     */
    private Boolean addAudit;

    public Boolean getAddAudit() {
        return addAudit;
    }

    public void setAddAudit(Boolean addAudit) {
        this.addAudit = addAudit;
    }

    private List<Long> productAuditPlacementIds;

    public List<Long> getProductAuditPlacementIds() {
        return productAuditPlacementIds;
    }

    public void setProductAuditPlacementIds(List<Long> productAuditPlacementIds) {
        this.productAuditPlacementIds = productAuditPlacementIds;
    }

    private List<ProductAuditBean> productAudits;

    public List<ProductAuditBean> getProductAudits() {
        return productAudits;
    }

    public void setProductAudits(List<ProductAuditBean> productAudits) {
        this.productAudits = productAudits;
    }

    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;

    public List<VisitPlacementConfirmedFirstLevelBean> getProductAuditFilterParams() {
        return productAuditFilterParams;
    }

    public void setProductAuditFilterParams(List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams) {
        this.productAuditFilterParams = productAuditFilterParams;
    }

    private List<VisitShelfCapacityBean> visitShelfCapacityBeans;

    public List<VisitShelfCapacityBean> getVisitShelfCapacityBeans() {
        return visitShelfCapacityBeans;
    }

    public void setVisitShelfCapacityBeans(List<VisitShelfCapacityBean> visitShelfCapacityBeans) {
        this.visitShelfCapacityBeans = visitShelfCapacityBeans;
    }

    private List<ProductPreAuditBean> productPreAudits;

    public List<ProductPreAuditBean> getProductPreAudits() {
        return productPreAudits;
    }

    public void setProductPreAudits(List<ProductPreAuditBean> productPreAudits) {
        this.productPreAudits = productPreAudits;
    }

    private List<StockMovementAuditBean> stockMovements;

    public List<StockMovementAuditBean> getStockMovements() {
        return stockMovements;
    }

    public void setStockMovements(List<StockMovementAuditBean> stockMovements) {
        this.stockMovements = stockMovements;
    }

    /**
     * The factory does not fill this list. It is populated only through its setter or by JSON read
     * in fromJSON.
     */
    private List<VisitSuggestedSalesOrderBean> suggestedSalesOrder;

    public List<VisitSuggestedSalesOrderBean> getSuggestedSalesOrder() {
        return suggestedSalesOrder;
    }

    public void setSuggestedSalesOrder(List<VisitSuggestedSalesOrderBean> suggestedSalesOrder) {
        this.suggestedSalesOrder = suggestedSalesOrder;
    }

    private List<ProductAuditBean> productsToList;

    public List<ProductAuditBean> getProductsToList() {
        return productsToList;
    }

    public void setProductsToList(List<ProductAuditBean> productsToList) {
        this.productsToList = productsToList;
    }

    private List<VisitImageBean> visitImages;

    public List<VisitImageBean> getVisitImages() {
        return visitImages;
    }

    public void setVisitImages(List<VisitImageBean> visitImages) {
        this.visitImages = visitImages;
    }

    private List<PlacementBarcodesAudit> barcodeAudits;

    public List<PlacementBarcodesAudit> getBarcodeAudits() {
        return barcodeAudits;
    }

    public void setBarcodeAudits(List<PlacementBarcodesAudit> barcodeAudits) {
        this.barcodeAudits = barcodeAudits;
    }

    private List<VisitPlanogram> planogramStoreVisits;

    public List<VisitPlanogram> getPlanogramStoreVisits() {
        return planogramStoreVisits;
    }

    public void setPlanogramStoreVisits(List<VisitPlanogram> planogramStoreVisits) {
        this.planogramStoreVisits = planogramStoreVisits;
    }

    private List<VisitBDABean> bdaAgreementMobileParams;

    public List<VisitBDABean> getBdaAgreementMobileParams() {
        return bdaAgreementMobileParams;
    }

    public void setBdaAgreementMobileParams(List<VisitBDABean> bdaAgreementMobileParams) {
        this.bdaAgreementMobileParams = bdaAgreementMobileParams;
    }

    private List<VisitShareOfShelf> visitShareOfShelfList;

    public List<VisitShareOfShelf> getVisitShareOfShelfList() {
        return visitShareOfShelfList;
    }

    public void setVisitShareOfShelfList(List<VisitShareOfShelf> visitShareOfShelfList) {
        this.visitShareOfShelfList = visitShareOfShelfList;
    }

    /**
     * Declared as ArrayList rather than List, so values passed to the setter must be ArrayList
     * instances.
     */
    private ArrayList<VisitImageSet> visitObjectRecognitions;

    public ArrayList<VisitImageSet> getVisitObjectRecognitions() {
        return visitObjectRecognitions;
    }

    public void setVisitObjectRecognitions(ArrayList<VisitImageSet> visitObjectRecognitions) {
        this.visitObjectRecognitions = visitObjectRecognitions;
    }

    private List<VisitPromotionBean> companyPromotionBeans;

    public List<VisitPromotionBean> getCompanyPromotionBeans() {
        return companyPromotionBeans;
    }

    public void setCompanyPromotionBeans(List<VisitPromotionBean> companyPromotionBeans) {
        this.companyPromotionBeans = companyPromotionBeans;
    }

    private List<CompetitorPromotionBean> competitors;

    public List<CompetitorPromotionBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<CompetitorPromotionBean> competitors) {
        this.competitors = competitors;
    }

    /**
     * The factory does not fill this list; only the setter or fromJSON sets it.
     */
    private List<VisitCompetitorBean> visitCompetitorsMobileParams;

    public List<VisitCompetitorBean> getVisitCompetitorsMobileParams() {
        return visitCompetitorsMobileParams;
    }

    public void setVisitCompetitorsMobileParams(List<VisitCompetitorBean> visitCompetitorsMobileParams) {
        this.visitCompetitorsMobileParams = visitCompetitorsMobileParams;
    }

    private List<ExpiryParam> visitExpiryTrackingMobileParams;

    public List<ExpiryParam> getVisitExpiryTrackingMobileParams() {
        return visitExpiryTrackingMobileParams;
    }

    public void setVisitExpiryTrackingMobileParams(List<ExpiryParam> visitExpiryTrackingMobileParams) {
        this.visitExpiryTrackingMobileParams = visitExpiryTrackingMobileParams;
    }

    private List<LeafletBean> visitLeafletMobileBeans;

    public List<LeafletBean> getVisitLeafletMobileBeans() {
        return visitLeafletMobileBeans;
    }

    public void setVisitLeafletMobileBeans(List<LeafletBean> visitLeafletMobileBeans) {
        this.visitLeafletMobileBeans = visitLeafletMobileBeans;
    }

    private List<VisitStockBean> visitStockList;

    public List<VisitStockBean> getVisitStockList() {
        return visitStockList;
    }

    public void setVisitStockList(List<VisitStockBean> visitStockList) {
        this.visitStockList = visitStockList;
    }

    private List<ReturnBean> visitReturns;

    public List<ReturnBean> getVisitReturns() {
        return visitReturns;
    }

    public void setVisitReturns(List<ReturnBean> visitReturns) {
        this.visitReturns = visitReturns;
    }

    private List<DeliveryBean> visitDeliveries;

    public List<DeliveryBean> getVisitDeliveries() {
        return visitDeliveries;
    }

    public void setVisitDeliveries(List<DeliveryBean> visitDeliveries) {
        this.visitDeliveries = visitDeliveries;
    }

    private List<PriceFishingItemBean> priceFishingArray;

    public List<PriceFishingItemBean> getPriceFishingArray() {
        return priceFishingArray;
    }

    public void setPriceFishingArray(List<PriceFishingItemBean> priceFishingArray) {
        this.priceFishingArray = priceFishingArray;
    }

    private List<PriceCollectionItemBean> priceCollectionMobileParams;

    public List<PriceCollectionItemBean> getPriceCollectionMobileParams() {
        return priceCollectionMobileParams;
    }

    public void setPriceCollectionMobileParams(List<PriceCollectionItemBean> priceCollectionMobileParams) {
        this.priceCollectionMobileParams = priceCollectionMobileParams;
    }

    /**
     * Declared as ArrayList rather than List, matching the source visit's getter type.
     */
    private ArrayList<SellOutItemBean> sellOutItems;

    public ArrayList<SellOutItemBean> getSellOutItems() {
        return sellOutItems;
    }

    public void setSellOutItems(ArrayList<SellOutItemBean> sellOutItems) {
        this.sellOutItems = sellOutItems;
    }

    private List<SurveyVisitBean> visitSurveyBean;

    public List<SurveyVisitBean> getVisitSurveyBean() {
        return visitSurveyBean;
    }

    public void setVisitSurveyBean(List<SurveyVisitBean> visitSurveyBean) {
        this.visitSurveyBean = visitSurveyBean;
    }

    private List<InvoiceCollectionBean> invoiceCollections;

    public List<InvoiceCollectionBean> getInvoiceCollections() {
        return invoiceCollections;
    }

    public void setInvoiceCollections(List<InvoiceCollectionBean> invoiceCollections) {
        this.invoiceCollections = invoiceCollections;
    }

    private List<POSVisitElementBean> posVisitMobileParams;

    public List<POSVisitElementBean> getPosVisitMobileParams() {
        return posVisitMobileParams;
    }

    public void setPosVisitMobileParams(List<POSVisitElementBean> posVisitMobileParams) {
        this.posVisitMobileParams = posVisitMobileParams;
    }

    private List<VisitPOSMaterials> posMaterialsMobileParam;

    public List<VisitPOSMaterials> getPosMaterialsMobileParam() {
        return posMaterialsMobileParam;
    }

    public void setPosMaterialsMobileParam(List<VisitPOSMaterials> posMaterialsMobileParam) {
        this.posMaterialsMobileParam = posMaterialsMobileParam;
    }

    private List<VisitAssetMaintenances> assetMaintenanceRequests;

    public List<VisitAssetMaintenances> getAssetMaintenanceRequests() {
        return assetMaintenanceRequests;
    }

    public void setAssetMaintenanceRequests(List<VisitAssetMaintenances> assetMaintenanceRequests) {
        this.assetMaintenanceRequests = assetMaintenanceRequests;
    }

    private List<SurveyVisitBean> mysteryShopperVisitParams;

    public List<SurveyVisitBean> getMysteryShopperVisitParams() {
        return mysteryShopperVisitParams;
    }

    public void setMysteryShopperVisitParams(List<SurveyVisitBean> mysteryShopperVisitParams) {
        this.mysteryShopperVisitParams = mysteryShopperVisitParams;
    }

    private List<PEVisitBean> peVisitParams;

    public List<PEVisitBean> getPeVisitParams() {
        return peVisitParams;
    }

    public void setPeVisitParams(List<PEVisitBean> peVisitParams) {
        this.peVisitParams = peVisitParams;
    }

    private List<LifeCycle> onScreenTimeParams;

    public List<LifeCycle> getOnScreenTimeParams() {
        return onScreenTimeParams;
    }

    public void setOnScreenTimeParams(List<LifeCycle> onScreenTimeParams) {
        this.onScreenTimeParams = onScreenTimeParams;
    }

    private List<CheckListVisitBean> checkListVisitBeans;

    public List<CheckListVisitBean> getCheckListVisitBeans() {
        return checkListVisitBeans;
    }

    public void setCheckListVisitBeans(List<CheckListVisitBean> checkListVisitBeans) {
        this.checkListVisitBeans = checkListVisitBeans;
    }

    private List<SaleOrder> saleOrders;

    public List<SaleOrder> getSaleOrders() {
        return saleOrders;
    }

    public void setSaleOrders(List<SaleOrder> saleOrders) {
        this.saleOrders = saleOrders;
    }

    private List<ReceiptBean> receipts;

    public List<ReceiptBean> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptBean> receipts) {
        this.receipts = receipts;
    }

    /**
     * Receives the promoter visit bean in the factory's full-visit branch.
     */
    private PromoterVisitBean campaignVisitBean;

    public PromoterVisitBean getCampaignVisitBean() {
        return campaignVisitBean;
    }

    public void setCampaignVisitBean(PromoterVisitBean campaignVisitBean) {
        this.campaignVisitBean = campaignVisitBean;
    }

    private List<ActivationSellOutVisitBean> visitActivationSellOuts;

    public List<ActivationSellOutVisitBean> getVisitActivationSellOuts() {
        return visitActivationSellOuts;
    }

    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }

    /**
     * Rebuilds a visit from its stored JSON. It returns null for null or empty input, and for any
     * parse failure or out-of-memory error, after logging the error.
     */
    public static StoreVisitBeanSync fromJSON(String jsonInString){
        StoreVisitBeanSync retVal = null;
        try{
            // An empty or null string skips parsing entirely, so retVal stays null.
            if(jsonInString != null && !jsonInString.equals("")) {
                // A new mapper is built on every call. It turns off both the unknown-property
                // failure and annotation processing, so the class annotations have no effect on
                // this read.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                // The anonymous TypeReference supplies the target type for deserialization.
                retVal = objectMapper.readValue(jsonInString, new TypeReference<StoreVisitBeanSync>() {});
            }
        }catch (Exception | OutOfMemoryError e){
            // Logs only the top stack frame's line and class plus the message, and attaches the
            // raw JSON that failed.
            LogsObject logsObject = new LogsObject("StoreVisitBeanSync fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonInString);
            new JsonLogs(logsObject);
        }
        return retVal;
    }

    /**
     * Passes this class's name as the label to the inherited toJSON.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanSync");
    }

    /**
     * Renders the visit as JSON for logging. On a serialization failure, it returns a short text
     * with the visit id, branch name and error message instead, and records a submitted-log entry.
     */
    public static String getSubmittedVisitLogs(StoreVisitBeanSync storeVisitBeanSync){
        String param = "";
        try {
            param = AppHelper.getObjectMapper().writeValueAsString(storeVisitBeanSync);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // The fallback text replaces the JSON entirely, so readers of the result must not
            // assume it parses.
            param = "getSubmittedVisitLogs exception -> visitId: " + storeVisitBeanSync.getId() + ", " + storeVisitBeanSync.getBranchName() + " -> message :" + e.getMessage();
            LogsObject logsObject = new LogsObject("submit visitId: " + storeVisitBeanSync.getId() + ", " + storeVisitBeanSync.getBranchName(), "getSubmittedVisitLogs exception :" + e.getMessage());
            new SubmittedLogs(logsObject);
        }
        return param;
    }

    /**
     * Builds the request body string for submitting one visit, as a SyncDataParam holding the
     * employee bean and a one-item visit list. It returns an empty string if cloning or
     * serialization fails, and logs each failure separately.
     */
    public static String getSubmittedVisitParams(Context context, StoreVisitBeanSync storeVisitBeanSync) {
        String param = "";
        SyncDataParam syncDataParam = new SyncDataParam();
        // The employee bean is set before cloning, but it is serialized only if the clone
        // succeeds.
        syncDataParam.setEmployeeBean(DataModel.getInstance().getEmployeeBean(context));

        StoreVisitBeanSync storeVisitBeanSyncClone = null;
        try {
            // Works on a copy, so the id clearing below does not change the stored bean.
            storeVisitBeanSyncClone = (StoreVisitBeanSync) storeVisitBeanSync.clone();
            // The check reads the original bean's flags. For a new store, the server receives null
            // id and scheduleId, while the local record keeps them.
            if (checkIfNewStoreVisit(storeVisitBeanSync)) {
                storeVisitBeanSyncClone.setId(null);
                storeVisitBeanSyncClone.setScheduleId(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogsObject logsObject = new LogsObject("submit visitId: " + storeVisitBeanSync.getId() + ", " + storeVisitBeanSync.getBranchName(), "getSubmittedVisitParams, storeVisitBeanSync.clone() exception :" + e.getMessage());
            new SubmittedLogs(logsObject);
        }
        // A failed clone leaves the clone null, so serialization is skipped and the empty string
        // from the start is returned.
        if (storeVisitBeanSyncClone != null) {
            List<StoreVisitBeanSync> storeVisitBeans = new ArrayList<>();
            storeVisitBeans.add(storeVisitBeanSyncClone);
            syncDataParam.setStoreVisitBeans(storeVisitBeans);
            try {
                // Uses the shared mapper from AppHelper, not the annotation-free mapper built in
                // fromJSON.
                param = AppHelper.getObjectMapper().writeValueAsString(syncDataParam);
            } catch (Exception e) {
                LogsObject logsObject = new LogsObject("submit visitId: " + storeVisitBeanSync.getId() + ", " + storeVisitBeanSync.getBranchName(), "getSubmittedVisitParams, writeValueAsString(syncDataParam) exception :" + e.getMessage());
                new SubmittedLogs(logsObject);
            }
        }
        return param;
    }

    /**
     * Returns the same payload as getSubmittedVisitParams but as an object, not a string. It
     * returns null when the visit is null or when any step throws.
     */
    public static SyncDataParam getSyncDataParam(Context context, StoreVisitBeanSync storeVisitBeanSync){
        SyncDataParam syncDataParam = null;
        // A null visit returns null without looking up the employee.
        if(storeVisitBeanSync != null) {
            StoreVisitBeanSync storeVisitBeanSyncClone = null;
            try {
                storeVisitBeanSyncClone = (StoreVisitBeanSync) storeVisitBeanSync.clone();
                // Ids are cleared on the clone only, using the original bean's new-store check,
                // just as in getSubmittedVisitParams.
                if (checkIfNewStoreVisit(storeVisitBeanSync)) {
                    storeVisitBeanSyncClone.setId(null);
                    storeVisitBeanSyncClone.setScheduleId(null);
                }
                List<StoreVisitBeanSync> storeVisitBeans = new ArrayList<>();
                storeVisitBeans.add(storeVisitBeanSyncClone);

                syncDataParam = new SyncDataParam();
                syncDataParam.setEmployeeBean(DataModel.getInstance().getEmployeeBean(context));
                syncDataParam.setStoreVisitBeans(storeVisitBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return syncDataParam;
    }
}
