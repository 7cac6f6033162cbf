/*
 * Holds one store visit in the form used for sync and local storage, with Jackson annotations
 * shaping its JSON. A visit is built either from a scheduled Store entry, which fills identity,
 * schedule and branch fields, or from a StoreVisitBean, which adds check-in and check-out data,
 * locations, device id, flags, observations and attached forms. Both constructors build the
 * database key the same way, from the current user id and the visit id. Module results such as
 * audits, stock, orders and surveys are attached later through setters and stay null, so they are
 * absent from JSON, until set. The static checkIfNewStoreVisit reads the nullable flags and the
 * form info to classify a visit.
 */
package com.ixrivex.fieldForce.objects.syncedVisit.v1_76_12;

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
 * Null properties are left out when serializing, so any list, flag or date never set is absent
 * from the JSON rather than sent as null. Primitive booleans can never be null, so they are always
 * written. Unknown properties in incoming JSON are skipped instead of failing deserialization, so
 * payloads carrying extra fields still load.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreVisitBeanSync extends GeneralBean implements Serializable,Cloneable {
    /**
     * Both constructors copy the source id into this field and also into scheduleId, so the two
     * hold the same value unless a setter changes one of them later.
     */
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    private Integer targetUserId;
    private Integer visitTypeId;
    private Long scheduleId;
    private String deviceId;
    private Integer dayNumber;
    /**
     * scheduleDate is a Date while the other time fields are Calendar values. The constructors
     * copy whatever the source returns without converting between the two types.
     */
    private Date scheduleDate;
    private Calendar checkinTime;
    private Calendar checkoutTime;
    private Calendar visitDate;
    private String reference;
    /**
     * Its origin depends on the constructor. The Store constructor reads the offset from
     * DateTimeHelper.getOffSetMinutes() at construction time, while the StoreVisitBean constructor
     * copies the value already stored on the source bean.
     */
    private Long timeOffset;
    private String location;
    private String outLocation;
    private String branchName;
    private String altBranchName;
    private String userName;
    /**
     * Neither constructor sets isCanceled, scheduleReasonId, nextVisitDate or skipReasonId. They
     * stay null, and are therefore omitted from JSON, until their setters are called.
     */
    private Boolean isCanceled;
    private Calendar canceledDate;
    private Integer scheduleReasonId;
    private String observations;
    /**
     * Filled only by the StoreVisitBean constructor. It takes over the source's list reference, so
     * no copy is made here.
     */
    private List<String> observationImages;
    private Calendar nextVisitDate;
    private Integer skipReasonId;
    /**
     * These three nullable flags feed checkIfNewStoreVisit, where a null value counts the same as
     * false.
     */
    private Boolean isNewStore;
    private Boolean isOffsiteVisit;
    private Boolean isAddedOffline;
    private Integer appVersionCode;
    /**
     * A primitive with an explicit false default, so unlike the Boolean flags it always appears in
     * JSON. The StoreVisitBean constructor overwrites both mock flags from the source, while a
     * Store-built visit keeps them false.
     */
    private boolean mockLocation = false;
    private boolean outMockLocation = false;
    /**
     * Starts as an empty list rather than null, so it serializes as an empty array and callers can
     * add to it without a null check. Neither constructor touches it or the two access-code flags
     * below.
     */
    private List<Long> accessCodeIds = new ArrayList<>();
    private boolean usedCheckInAccessCode = false;
    private boolean usedCheckOutAccessCode = false;
    /**
     * checkIfNewStoreVisit compares this bean's form name against the customer info form name to
     * decide whether the visit counts as new. Only the StoreVisitBean constructor copies it in.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    private SurveyVisitBean branchSurveyBean;
    private Integer distributorId;

    /**
     * No constructor fills this field or any field below it in the list. Each is null and omitted
     * from JSON until its setter is called, so code reading them must expect null rather than an
     * empty list.
     */
    private Boolean addAudit;
    private List<Long> productAuditPlacementIds;
    /**
     * productAudits and productsToList share the element type ProductAuditBean but are separate
     * lists, each with its own setter.
     */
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
     * Declared as ArrayList rather than List, as is sellOutItems. Their setters therefore accept
     * only ArrayList instances, and a caller holding another List type must copy it into one
     * first.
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
    private ArrayList<SellOutItemBean> sellOutItems;
    /**
     * visitSurveyBean and mysteryShopperVisitParams both hold SurveyVisitBean elements but are
     * separate lists. The single branchSurveyBean above is a separate value as well.
     */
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
    /**
     * A single nested bean rather than a list, unlike the module fields around it. It is also null
     * and omitted until set.
     */
    private PromoterVisitBean promoterVisitBean;
    private List<ActivationSellOutVisitBean> visitActivationSellOuts;

    /**
     * The copy comes from super.clone(). Under the default Object.clone behaviour that is a
     * field-by-field copy, so lists and nested beans would be shared between the original and the
     * copy rather than duplicated.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (StoreVisitBeanSync) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Jackson needs this no-argument constructor to create instances when reading JSON. Every
     * field keeps its declared default: null for the wrappers and lists, false for the primitives,
     * and an empty accessCodeIds list.
     */
    public StoreVisitBeanSync() {
    }

    /**
     * Seeds a visit from a scheduled Store entry before any check-in data exists. Check-in and
     * check-out times, locations, device id, app version, observations and flags all stay null.
     * The Activity serves only as the context passed to AppPreferences.
     */
    public StoreVisitBeanSync(Activity context, Store storeParam) {
        // The key joins the submitted-visit key, the current user id and the store id with
        // hyphens. For example, user id 7 and store id 42 give a key ending in -7-42. The
        // StoreVisitBean constructor builds the key the same way, so equal ids for the same user
        // yield equal keys.
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeParam.getId());
        this.setId(storeParam.getId());
        // scheduleId takes the store's id, the same value as id.
        this.setScheduleId(storeParam.getId());
        this.setBranchId(storeParam.getBranchId());
        this.setBranchCompanyId(storeParam.getBranchCompanyId());
        this.setTargetUserId(storeParam.getTargetUserId());
        this.setVisitTypeId(storeParam.getVisitTypeId());
        this.setDayNumber(storeParam.getDayNumber());
        this.setScheduleDate(storeParam.getScheduleDate());
        // visitDate and canceledDate are both filled from the store's check-in visit date getter,
        // so a freshly seeded visit carries that date in both fields.
        this.setVisitDate(storeParam.getCheckInTimeVisitDate());
        this.setCanceledDate(storeParam.getCheckInTimeVisitDate());
        // Reads the device's offset at the moment of construction rather than any value stored
        // with the Store.
        this.setTimeOffset(DateTimeHelper.getOffSetMinutes());
        this.setUserName(storeParam.getUserName());
        this.setBranchName(storeParam.getBranchName());
        this.setAltBranchName(storeParam.getAltbranchName());
        this.setDistributorId(storeParam.getDistributorId());
    }

    /**
     * Converts a StoreVisitBean into its sync form, copying identity, times, locations, mock
     * flags, observations, flags and the attached form and survey beans. It does not copy
     * dayNumber, altBranchName, isCanceled, scheduleReasonId, nextVisitDate, skipReasonId, the
     * access-code fields or any module list, so those keep their defaults.
     */
    public StoreVisitBeanSync(Context context, StoreVisitBean vistBean) {
        this.setDbKey(DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + vistBean.getId());
        this.setAppVersionCode(vistBean.getAppVersionCode());
        this.setId(vistBean.getId());
        this.setScheduleId(vistBean.getId());
        this.setBranchId(vistBean.getBranchId());
        this.setBranchCompanyId(vistBean.getBranchCompanyId());
        this.setTargetUserId(vistBean.getTargetUserId());
        this.setVisitTypeId(vistBean.getVisitTypeId());
        // A source device id of null or "" is replaced with MerchandiserApplication's unique id.
        // Any other value, even a string of spaces, is kept as is.
        if (vistBean.getDeviceId() != null && !vistBean.getDeviceId().equals("")) {
            this.setDeviceId(vistBean.getDeviceId());
        } else {
            this.setDeviceId(MerchandiserApplication.getInstance().getUniqueId());
        }
        this.setScheduleDate(vistBean.getScheduleDate());
        this.setCheckinTime(vistBean.getCheckinTime());
        this.setCheckoutTime(vistBean.getCheckoutTime());
        this.setVisitDate(vistBean.getVisitDate());
        this.setCanceledDate(vistBean.getCanceledDate());
        this.setReference(vistBean.getReference());
        this.setTimeOffset(vistBean.getTimeOffset());
        this.setLocation(vistBean.getLocation());
        this.setOutLocation(vistBean.getOutLocation());
        this.setMockLocation(vistBean.getMockLocation());
        this.setOutMockLocation(vistBean.getOutMockLocation());
        this.setBranchName(vistBean.getBranchName());
        this.setUserName(vistBean.getUserName());
        this.setObservations(vistBean.getObservations());
        this.setObservationImages(vistBean.getObservationImages());
        this.setIsNewStore(vistBean.getIsNewStore());
        this.setIsAddedOffline(vistBean.getIsAddedOffline());
        this.setIsOffsiteVisit(vistBean.getIsOffsiteVisit());
        this.setDistributorId(vistBean.getDistributorId());
        // The form info and branch survey beans are stored by reference, so this bean and the
        // source share the same nested objects.
        this.setDynamicCustomFormInfoBean(vistBean.getDynamicCustomFormInfoBean());
        this.setBranchSurveyBean(vistBean.getBranchSurveyBean());
    }

    /**
     * Returns true when the visit is for a new store, is offsite, was added offline, or carries
     * the customer info form. Returns false for a null bean or when none of these hold. Each
     * Boolean is null-checked before unboxing, so a null flag counts as false: for example,
     * isNewStore null, isOffsiteVisit false and isAddedOffline true give true.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBeanSync vistBean) {
        if (vistBean != null) {
            if ((vistBean.getIsNewStore() != null && vistBean.getIsNewStore())
                || (vistBean.getIsOffsiteVisit() != null && vistBean.getIsOffsiteVisit()) // Offsite
                || (vistBean.getIsAddedOffline() != null && vistBean.getIsAddedOffline()) // Offline
                || (vistBean.getDynamicCustomFormInfoBean() != null &&
                 vistBean.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName()))) // Customer info
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Of the two constructors, only the StoreVisitBean one sets the version code. A Store-built
     * visit leaves it null, so it is omitted from JSON.
     */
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

    /**
     * A Store-built visit has a null device id. The StoreVisitBean constructor sets it, applying
     * the fallback to the application's unique id when the source value is null or empty.
     */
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
     * Jackson derives the property name mockLocation from this is-prefixed getter of a primitive
     * boolean, so the JSON name matches the field.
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
     * Jackson reads getIs-prefixed getters on Boolean wrappers as properties named isCanceled,
     * isNewStore and so on, keeping the is prefix in the JSON name.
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

    /**
     * Stores the caller's list reference as is, so later changes to that list show in this bean.
     */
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

    /**
     * Returns the live list rather than a copy, so callers add ids directly to this bean's list.
     */
    public List<Long> getAccessCodeIds() {
        return accessCodeIds;
    }

    /**
     * Passing null replaces the empty default. After that the property is omitted from JSON, and
     * callers of the getter must handle null.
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
     * A nullable Boolean that, like the module lists, starts null and is omitted from JSON until
     * set.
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

    public ArrayList<VisitImageSet> getVisitObjectRecognitions() {
        return visitObjectRecognitions;
    }

    /**
     * Accepts only an ArrayList. The stored reference is the caller's own, so the caller and this
     * bean share one list.
     */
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
     * Returns the ArrayList type directly, so callers keep ArrayList-specific methods without
     * casting.
     */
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

    /**
     * Sale orders and receipts are separate lists with no link enforced here, and each is null
     * until its setter runs.
     */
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
     * Returns null unless setPromoterVisitBean has been called, since no constructor fills it.
     */
    public PromoterVisitBean getPromoterVisitBean() {
        return promoterVisitBean;
    }

    public void setPromoterVisitBean(PromoterVisitBean promoterVisitBean) {
        this.promoterVisitBean = promoterVisitBean;
    }

    public List<ActivationSellOutVisitBean> getVisitActivationSellOuts() {
        return visitActivationSellOuts;
    }

    /**
     * Like every module setter, it stores the caller's list reference directly, so the bean and
     * the caller share one list after the call and null is accepted without a check.
     */
    public void setVisitActivationSellOuts(List<ActivationSellOutVisitBean> visitActivationSellOuts) {
        this.visitActivationSellOuts = visitActivationSellOuts;
    }
}
