package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.audit.ProductAuditBean;
import com.ixrivex.fieldForce.objects.audit.ProductPreAuditBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementAuditBean;
import com.ixrivex.fieldForce.objects.audit.VisitPlacementConfirmedFirstLevelBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.VisitShelfCapacityBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unknown keys in incoming JSON are dropped rather than failing the parse. Null fields are left
 * out of outgoing JSON. Primitive boolean fields are never null, so they are always written, as
 * false when unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {

 private Calendar visitDate;

 @JsonIgnore private String storeLocation;

 private String outLocation;

 @JsonIgnore private String userName;

 private String branchName;

 @JsonIgnore private String altBranchName;

 @JsonIgnore private String branchReferenceNumber;

 private Calendar canceledDate;

 private String observations;

 /**
  * Only the observationImages list below is serialized. Whatever is held in this map stays in
  * memory and is not sent.
  */
 @JsonIgnore private Map<String, ImageObj> observationImagesMap;

 private List<String> observationImages;

 private Calendar nextVisitDate;

 private Boolean isNewStore;

 private Boolean isOffsiteVisit;

 private Boolean isAddedOffline;


 private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;

 private SurveyVisitBean branchSurveyBean;

 @JsonIgnore private boolean finishAdditionalInfo;


 @JsonIgnore private boolean hasBranchAuditItems;
 @JsonIgnore private boolean hasAuditItems;
 @JsonIgnore private List<GridBean> auditObjects;
 @JsonIgnore private List<GridBean> imagesAuditObjects;

 /**
  * The deprecated fields in this block are all JSON-ignored. The audit data that goes into JSON is
  * carried by productAuditPlacementIds, productAuditFilterParams, productAudits,
  * visitShelfCapacityBeans and productPreAudits.
  */
 @JsonIgnore @Deprecated private Boolean isGotProductAudit;

 @JsonIgnore @Deprecated private TreeMap<String, ProductBean> productAuditMap;
 private List<Long> productAuditPlacementIds;

 @JsonIgnore @Deprecated private TreeMap<Long, List<Long>> selectedSectionFirstLevelIds;
 @JsonIgnore @Deprecated private TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds;

 private List<VisitPlacementConfirmedFirstLevelBean> productAuditFilterParams;


 private List<ProductAuditBean> productAudits;

 @JsonIgnore @Deprecated private TreeMap<Long, List<Long>> selectedSectionPreAuditMap;
 @JsonIgnore @Deprecated private TreeMap<Long, List<Long>> selectedSectionProductMap;
 @JsonIgnore @Deprecated private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;
 @JsonIgnore @Deprecated private List<ReasonBean> unavailabilityReasons;

 private List<VisitShelfCapacityBean> visitShelfCapacityBeans;


 @JsonIgnore @Deprecated private TreeMap<String, ProductBean> productPreAuditMap;
 private List<ProductPreAuditBean> productPreAudits;





 /**
  * enableSkipLogic and finishAdditionalInfo are JSON-ignored primitives, so they reset to false
  * when the object is rebuilt from JSON.
  */
 @JsonIgnore private boolean enableSkipLogic;


 @JsonIgnore private List<DistributorBean> distributorList;

 @JsonIgnore private Map<Integer, ItemType> placementMap;
 @JsonIgnore private List<CurrenciesObj> currenciesList;
 @JsonIgnore private List<PaymentTypeBean> paymentTypeList;
 /**
  * s_distributorId is never written to JSON, while distributorId, declared further down, is.
  */
 @JsonIgnore private Integer s_distributorId;
 @JsonIgnore @Deprecated private List<VisitImageBean> beforeVisitImages;
 @JsonIgnore @Deprecated private Map<String, Long> beforeVisitCatImagesMap;

 public void setVisitDate(Calendar visitDate) {
  this.visitDate = visitDate;
 }

 /**
  * minTimePerVisit is JSON-ignored, so it is never sent and is not filled from incoming JSON.
  */
 @JsonIgnore private Integer minTimePerVisit;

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
  // A visit for which checkIfNewStoreVisit is false must already have scheduleId set, since
  // toString on a null scheduleId throws NullPointerException. When it is true, the suffix is
  // random and scheduleId is not read.
  String ref = ( (checkIfNewStoreVisit(this))? AppHelper.getRandomRef() : this.scheduleId.toString());
  // For example, user id 12, branchId 345 and scheduleId 6789 give "12-345-6789". The user id is
  // read through the application singleton, so this needs the application instance to exist.
  this.reference = AppPreferences.getInstance(MerchandiserApplication.getInstance().getApplicationContext()).getUserId() + "-" + this.branchId + "-" + ref;
 }


 public Long getTimeOffset() {
  return timeOffset;
 }

 public void setTimeOffset(Long timeOffset) {
  this.timeOffset = timeOffset;
 }

 /**
  * timeOffset is written to JSON whenever it is non-null.
  */
 private Long timeOffset;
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
  * These primitives are always included in JSON, as false when unset. The Boolean fields, by
  * contrast, are omitted while null.
  */
 private boolean mockLocation;
 private boolean outMockLocation;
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
 public List<ImageRef> getCheckInImages() { return this.checkInImages; }
 public void setCheckInImages(List<ImageRef> imageList) {
  this.checkInImages = imageList;
 }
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
  * isCanceled is a Boolean that stays null until set. Callers should check for null before
  * unboxing it.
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
 public Integer getSkipReasonId() {
  return this.skipReasonId;
 }

 public void setSkipReasonId(Integer skipReasonId) {
  this.skipReasonId = skipReasonId;
 }

 /**
  * The JSON key comes from the getter name, so getIsNewStore maps to "isNewStore". Renaming a
  * getter such as this one, getIsCanceled or getIsOffsiteVisit renames the key.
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
 public Map<Integer, ItemType> getPlacementMap() {
  return placementMap;
 }
 public void setPlacementMap(Map<Integer, ItemType> placementMap) { this.placementMap = placementMap; }

 private Integer distributorId;
 /**
  * Only checkInImages and cancelImages are serialized. These ImageObj maps stay in memory only.
  */
 @JsonIgnore private Map<String, ImageObj> checkInImageMap;
 @JsonIgnore private Map<String, ImageObj> cancelImagesMap;
 private List<ImageRef> checkInImages;
 private List<String> cancelImages;

 private List<Long> accessCodeIds;
 /**
  * Both access-code flags are primitives, so they are sent on every visit, false by default.
  */
 private boolean usedCheckInAccessCode;
 private boolean usedCheckOutAccessCode;

 @JsonIgnore @Deprecated private Map<String, String> latestProductAudit;


 private String reference;
 private Boolean isCanceled;
 private Integer skipReasonId;
 private Integer branchId;
 private String location;
 private Long scheduleId;
 private Integer scheduleReasonId;
 /**
  * addAudit is a Boolean, so it is omitted from JSON until set, and getAddAudit may return null.
  */
 private Boolean addAudit;

 public List<CurrenciesObj> getCurrenciesList() {
  return currenciesList;
 }

 public void setCurrenciesList(List<CurrenciesObj> currenciesList) {
  this.currenciesList = currenciesList;
 }

 public List<PaymentTypeBean> getPaymentTypeList() { return this.paymentTypeList; }

 public void setPaymentTypeList(List<PaymentTypeBean> list) { this.paymentTypeList = list; }

 public boolean getHasBranchAuditItems() {
  return hasBranchAuditItems;
 }

 public void setHasBranchAuditItems(boolean hasBranchAuditItems) {
  this.hasBranchAuditItems = hasBranchAuditItems;
 }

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

 /**
  * auditStockMap and productsToListMap are JSON-ignored. stockMovements and productsToList are the
  * fields that are serialized.
  */
 @JsonIgnore
 @Deprecated
 private TreeMap<Long, ProductObj> auditStockMap;
 private List<StockMovementAuditBean> stockMovements;

 @JsonIgnore
 @Deprecated
 private HashMap<String, ProductBean> productsToListMap;
 private List<ProductAuditBean> productsToList;

}
