/*
 * Holds the record of one store visit that is saved locally and serialized with Jackson, and is
 * built either from a scheduled Store or from an in-progress StoreVisitBean. Both constructors
 * derive the storage key from a fixed prefix, the current user id read from AppPreferences and the
 * visit id, and copy the header fields. They leave every per-module result list null, so those
 * lists must be filled through their setters afterwards. Because null fields are left out of the
 * JSON, modules that were never filled do not appear in the payload at all. checkIfNewStoreVisit
 * reads four of the header fields to decide whether a visit concerns a store that is new or was
 * added outside the normal schedule.
 */
package com.ixrivex.fieldForce.objects.syncedVisit.v1_77_5;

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
 * Unknown JSON properties are skipped on reading rather than failing, and null fields are dropped
 * on writing. Primitive booleans such as mockLocation can never be null, so they are always
 * written, false by default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSync extends GeneralBean implements Serializable, Cloneable {

    /**
     * Only the StoreVisitBean constructor sets this. A visit built from a Store keeps it null, so
     * it is left out of the JSON.
     */
    private Integer appVersionCode;
    /**
     * Both constructors set id and scheduleId to the same source id. The id also forms the last
     * segment of the storage key.
     */
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    private Integer targetUserId;
    private Integer visitTypeId;
    private Long scheduleId;
    /**
     * Never left null or empty by the StoreVisitBean constructor, which falls back to the
     * application's unique id. The Store constructor does not set it.
     */
    private String deviceId;
    /**
     * The check-in and check-out location strings, each paired with a mock flag. Only the
     * StoreVisitBean constructor copies them.
     */
    private String location;
    private String outLocation;
    private boolean mockLocation = false;
    private boolean outMockLocation = false;
    private String reference;
    /**
     * When built from a Store, this is the device's current offset in minutes at construction
     * time. When built from a StoreVisitBean, it is the value already stored there.
     */
    private Long timeOffset;
    /**
     * Set only by the Store constructor.
     */
    private Integer dayNumber;
    private Date scheduleDate;
    private Calendar checkinTime;
    private Calendar checkoutTime;
    private Calendar visitDate;
    private String branchName;
    private String altBranchName;
    private String userName;
    /**
     * No constructor sets this, so it stays null and is omitted until setIsCanceled is called.
     */
    private Boolean isCanceled;
    /**
     * The Store constructor fills this with the same check-in visit date it uses for visitDate, so
     * both fields start out equal.
     */
    private Calendar canceledDate;
    private String observations;
    private List<String> observationImages;
    private Boolean addAudit;
    private Calendar nextVisitDate;
    /**
     * These three nullable flags are read by checkIfNewStoreVisit, where null counts the same as
     * false.
     */
    private Boolean isNewStore;
    private Boolean isOffsiteVisit;
    private Boolean isAddedOffline;
    private Integer distributorId;

    /**
     * checkIfNewStoreVisit compares this form's name with the customer info form name.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;

    private SurveyVisitBean branchSurveyBean;
    /**
     * From here down, no constructor assigns these per-module results. They stay null until a
     * setter is called, and null ones are omitted from the serialized visit.
     */
    private List<Long> productAuditPlacementIds;
    private List<ProductAuditBean> productAudits;
    private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;
    private List<VisitShelfCapacityBean> visitShelfCapacityBeans;
    private List<ProductPreAuditBean> productPreAudits;
    private List<StockMovementAuditBean> stockMovements;
    private List<VisitSuggestedSalesOrderBean> suggestedSalesOrder;
    /**
     * Uses the same element type as productAudits but is a separate list with its own setter.
     */
    private List<ProductAuditBean> productsToList;
    private Integer scheduleReasonId;
    private Integer skipReasonId;
    private List<VisitImageBean> visitImages;
    private List<PlacementBarcodesAudit> barcodeAudits;
    private List<VisitPlanogram> planogramStoreVisits;
    private List<VisitBDABean> bdaAgreementMobileParams;
    private List<VisitShareOfShelf> visitShareOfShelfList;
    /**
     * Declared as ArrayList rather than List, so the setter only accepts an ArrayList.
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
     * Also declared as ArrayList, so its getter and setter use ArrayList, unlike most other lists
     * here.
     */
    private ArrayList<SellOutItemBean> sellOutItems;
    private List<SurveyVisitBean> visitSurveyBean;
    private List<InvoiceCollectionBean> invoiceCollections;
    private List<POSVisitElementBean> posVisitMobileParams;
    private List<VisitPOSMaterials> posMaterialsMobileParam;
    private List<VisitAssetMaintenances> assetMaintenanceRequests;
    private List<SurveyVisitBean> mysteryShopperVisitParams;
    private List<PEVisitBean> peVisitParams;
    private List<LifeCycle> onScreenTimeParams;
    private List<CheckListVisitBean> checkListVisitBeans;
    private List<SaleOrder> saleOrders;
    private List<ReceiptBean> receipts;
    private PromoterVisitBean campaignVisitBean;
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;
    /**
     * Starts as an empty list, so it is written as an empty array even when no access code was
     * used. It is omitted only if a caller sets it to null.
     */
    private List<Long> accessCodeIds = new ArrayList<>();
    /**
     * Primitive flags that default to false and are written in every serialized visit.
     */
    private boolean usedCheckInAccessCode = false;
    private boolean usedCheckOutAccessCode = false;
    /**
     * Any exception from super.clone is wrapped in a RuntimeException, so callers get an unchecked
     * error and the declared CloneNotSupportedException is never thrown from this body. The cast
     * assumes super.clone returns an object of this class.
     */
    @Override
    public Object clone()throws CloneNotSupportedException{
        try {
            return (StoreVisitBeanSync) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Jackson uses this no-argument constructor when deserializing, because no other constructor
     * is annotated for it. All fields then come from JSON through the setters.
     */
    public StoreVisitBeanSync() {
    }

    /**
     * Builds a visit from a scheduled Store before any check-in data exists. Device id, locations,
     * check-in and check-out times, and every module list are left unset. For example, user 7 and
     * store 42 give the key prefix followed by "-7-42", with id and scheduleId both set to 42.
     */
    public StoreVisitBeanSync(Activity activity, Store store) {
        // The key joins the SUBMITTED_VISIT prefix, the user id and the store id with hyphens.
        // Another visit for the same user and store id therefore gets the same key.
        setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(activity).getUserId() + "-" + store.getId());
        setId(store.getId());
        setScheduleId(store.getId());
        setBranchId(store.getBranchId());
        setBranchCompanyId(store.getBranchCompanyId());
        setTargetUserId(store.getTargetUserId());
        setVisitTypeId(store.getVisitTypeId());
        setDayNumber(store.getDayNumber());
        setScheduleDate(store.getScheduleDate());
        // visitDate and canceledDate both come from the store's check-in visit date. The visit
        // date is the start-of-visit date until something changes it.
        setVisitDate(store.getCheckInTimeVisitDate());
        setCanceledDate(store.getCheckInTimeVisitDate());
        // The offset is taken from the device at construction, not from the Store.
        setTimeOffset(DateTimeHelper.getOffSetMinutes());
        setUserName(store.getUserName());
        setBranchName(store.getBranchName());
        setAltBranchName(store.getAltbranchName());
        setDistributorId(store.getDistributorId());
    }

    /**
     * Builds a visit from a StoreVisitBean, copying its header, timing, location, observation and
     * form fields. The key is built the same way as in the Store constructor, from that bean's id.
     * dayNumber, altBranchName, isCanceled and all module lists are not copied here, so they are
     * null unless set afterwards.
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
        // A null or empty device id in the source is treated as missing. For example, "" falls
        // through to MerchandiserApplication's unique id, while "abc" is copied unchanged.
        if (storeVisitBean.getDeviceId() != null && !storeVisitBean.getDeviceId().equals("")) {
            setDeviceId(storeVisitBean.getDeviceId());
        } else {
            setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        }
        setScheduleDate(storeVisitBean.getScheduleDate());
        setCheckinTime(storeVisitBean.getCheckinTime());
        setCheckoutTime(storeVisitBean.getCheckoutTime());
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
        // The list reference is assigned as it stands, so this bean and the source bean refer to
        // the same list object.
        setObservationImages(storeVisitBean.getObservationImages());
        setIsNewStore(storeVisitBean.getIsNewStore());
        setIsAddedOffline(storeVisitBean.getIsAddedOffline());
        setIsOffsiteVisit(storeVisitBean.getIsOffsiteVisit());
        setDistributorId(storeVisitBean.getDistributorId());
        // The form bean and branch survey are assigned by reference, not rebuilt.
        setDynamicCustomFormInfoBean(storeVisitBean.getDynamicCustomFormInfoBean());
        setBranchSurveyBean(storeVisitBean.getBranchSurveyBean());
    }

    /**
     * Returns false for a null visit. Otherwise it returns true as soon as one of these checks
     * passes, in order: isNewStore is true, isOffsiteVisit is true, isAddedOffline is true, or a
     * form bean is present whose name equals the customer info form name. A null flag fails its
     * own check. For example, isNewStore null, isOffsiteVisit false and isAddedOffline true gives
     * true without reading the form.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBeanSync svb){
        return svb!=null && ((svb.getIsNewStore()!=null && svb.getIsNewStore()) ||
                (svb.getIsOffsiteVisit()!=null && svb.getIsOffsiteVisit()) ||
                (svb.getIsAddedOffline()!=null && svb.getIsAddedOffline()) ||
                (svb.getDynamicCustomFormInfoBean()!=null && svb.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName())));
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
     * Follows the boolean "is" naming, so Jackson maps it to the property mockLocation.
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

    /**
     * Jackson derives the property name from the getter, so this reads and writes "isCanceled",
     * matching the field.
     */
    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     * Starts equal to visitDate when built from a Store. When built from a StoreVisitBean, it is
     * copied from that bean.
     */
    public Calendar getCanceledDate() {
        return canceledDate;
    }

    public void setCanceledDate(Calendar canceledDate) {
        this.canceledDate = canceledDate;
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

    /**
     * The JSON property is "isNewStore", taken from this getter and setIsNewStore, whatever the
     * setter's parameter is called.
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
     * Returns the live list, so adding ids through the returned reference changes this visit
     * directly.
     */
    public List<Long> getAccessCodeIds() {
        return accessCodeIds;
    }

    /**
     * Replacing the list with null drops accessCodeIds from the JSON, because null fields are
     * excluded.
     */
    public void setAccessCodeIds(List<Long> accessCodeIds) {
        this.accessCodeIds = accessCodeIds;
    }

    /**
     * The check-in and check-out access code flags are independent of accessCodeIds. Nothing here
     * keeps them consistent with that list.
     */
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
     * May be null. checkIfNewStoreVisit reads the form name only when this is non-null.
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

    /**
     * Like the other module getters below, this returns null until its setter has been called,
     * because no constructor fills it.
     */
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
     * Returns the concrete ArrayList type to match the field declaration.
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
     * Returns the concrete ArrayList type to match the field declaration.
     */
    public ArrayList<SellOutItemBean> getSellOutItems() {
        return sellOutItems;
    }

    public void setSellOutItems(ArrayList<SellOutItemBean> sellOutItems) {
        this.sellOutItems = sellOutItems;
    }

    /**
     * Holds the per-visit survey answers, separate from the single branchSurveyBean copied in the
     * StoreVisitBean constructor.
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
     * Uses the same element type as visitSurveyBean but is serialized under its own property name.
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

    public void setSaleOrders(List<SaleOrder> saleOrders) {
        this.saleOrders = saleOrders;
    }

    public List<ReceiptBean> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptBean> receipts) {
        this.receipts = receipts;
    }

    /**
     * Unlike most module results here, this holds a single bean rather than a list. It stays null
     * until set.
     */
    public PromoterVisitBean getCampaignVisitBean() {
        return campaignVisitBean;
    }

    public void setCampaignVisitBean(PromoterVisitBean campaignVisitBean) {
        this.campaignVisitBean = campaignVisitBean;
    }

    /**
     * Follows the same rule as the other module lists: null until set, and omitted from the JSON
     * while null.
     */
    public List<ActivationSellOutVisitBean> getVisitActivationSellOuts() {
        return visitActivationSellOuts;
    }

    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }
}
