package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.barcodeAudits.PlacementBarcodesAudit;
import com.ixrivex.fieldForce.objects.bda.VisitBDABean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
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
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.promoter.PromoterVisitBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * These class-level rules hold only for mappers that honour annotations. fromJSON builds one that
 * does not, so on that path only the explicit mapper features apply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable {

    /**
     * Excluded from output by annotation-aware mappers. It is still populated by fromJSON when the
     * input holds the key.
     */
    @JsonIgnore
    @Deprecated
    private Map<String, Long> beforeVisitBrandImagesMap;
    @JsonIgnore
    @Deprecated
    private List<VisitImageBean> afterVisitImages;
    @JsonIgnore
    @Deprecated
    private Map<String, Long> afterVisitCatImagesMap;
    @JsonIgnore
    @Deprecated
    private Map<String, Long> afterVisitBrandImagesMap;
    private List<VisitImageBean> visitImages;
    private List<PlacementBarcodesAudit> barcodeAudits;
    /**
     * Always the fallback name in getDisplayBranchName, and the only name returned when the
     * default branch is requested.
     */
    private String branchName;
    /**
     * Read by getDisplayBranchName but left out of annotation-aware output. When it is absent or
     * empty, branchName is used instead.
     */
    @JsonIgnore
    private String altBranchName;
    
    /**
     * Like the other deprecated fields, it is skipped on annotated output but can still be read
     * back by fromJSON.
     */
    @JsonIgnore
    @Deprecated
    private Map<Long, List<String>> barcodeAuditMap;

    private List<VisitBDABean> bdaAgreementMobileParams;
    private List<VisitPlanogram> planogramStoreVisits;
    /**
     * Keyed by Integer, unlike the String-keyed sosUnitMap and sosMap. Keep the key types in step
     * with whatever code builds these maps.
     */
    @JsonIgnore
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    /**
     * Has no access modifier, so classes in this package can reach it directly as well as through
     * the accessors.
     */
    @JsonIgnore
    List<HierarchyType> sosHierarchyTypes;
    @JsonIgnore
    private Map<String, Map<Long, HierarchyType>> sosUnitMap;
    @JsonIgnore
    private Map<String, List<Integer>> sosMap;
    @JsonIgnore
    private List<ShareOfShelfUnitBean> sosUnits;
    @JsonIgnore
    private List<ShareOfShelfReasonBean> sosReasons;
    @JsonIgnore
    private Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory;
    @JsonIgnore
    private Map<Integer, VisitShareOfShelf> visitSOSMap;
    
    /**
     * Serialized, unlike visitSOSMap above, which holds the same element type but is marked to be
     * ignored.
     */
    private List<VisitShareOfShelf> visitShareOfShelfList;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList, and
     * deserialization builds an ArrayList for it.
     */
    private ArrayList<VisitImageSet> visitObjectRecognitions;

    @JsonIgnore
    private List<GridBean> promotionObjects;
    private List<VisitPromotionBean> companyPromotionBeans;
    private List<CompetitorPromotionBean> competitors;
    private List<VisitStockBean> visitStockList;
    private List<ReturnBean> visitReturns;
    
    private List<DeliveryBean> visitDeliveries;

    /**
     * Left out of annotated output, while priceFishingArray below is written.
     */
    @JsonIgnore
    private Long priceFishingCurrencyId;
    @JsonIgnore
    private List<PriceFishingResultBean> priceFishingList;
    private List<PriceFishingItemBean> priceFishingArray;
    private List<PriceCollectionItemBean> priceCollectionMobileParams;
    /**
     * Left out of annotated output. sellOutItems is the serialized sell-out data, and it is
     * declared as ArrayList like visitObjectRecognitions.
     */
    @JsonIgnore
    private SellOutBean sellOutBean;
    private ArrayList<SellOutItemBean> sellOutItems;

    /**
     * Shares its element type with mysteryShopperVisitParams. The two lists are separate
     * properties, so an entry belongs to whichever list it was set on.
     */
    private List<SurveyVisitBean> visitSurveyBean;
    private List<InvoiceCollectionBean> invoiceCollections;

    private List<POSVisitElementBean> posVisitMobileParams;
    private List<SaleOrder> saleOrders;
    private List<ReceiptBean> receipts;
    private List<VisitPOSMaterials> posMaterialsMobileParam;
    private List<VisitAssetMaintenances> assetMaintenanceRequests;

    // Mystery Shopper (Survey) fields
    private List<SurveyVisitBean> mysteryShopperVisitParams;
    private List<PEVisitBean> peVisitParams;

    //Screen time
    private List<LifeCycle> onScreenTimeParams;
    
    private List<CheckListVisitBean> checkListVisitBeans;

    private List<ExpiryParam> visitExpiryTrackingMobileParams;
    private List<LeafletBean> visitLeafletMobileBeans;
    private PromoterVisitBean promoterVisitBean;

    private List<ActivationSellOutVisitBean> visitActivationSellOuts;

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

    public Map<Integer, ShareOfShelfBean> getShareOfShelfMap() {
        return shareOfShelfMap;
    }

    public void setShareOfShelfMap(Map<Integer, ShareOfShelfBean> shareOfShelfMap) {
        this.shareOfShelfMap = shareOfShelfMap;
    }

    public List<HierarchyType> getSosHierarchyTypes() {
        return sosHierarchyTypes;
    }

    public void setSosHierarchyTypes(List<HierarchyType> sosHierarchyTypes) {
        this.sosHierarchyTypes = sosHierarchyTypes;
    }

    public Map<String, Map<Long, HierarchyType>> getSosUnitMap() {
        return sosUnitMap;
    }

    public void setSosUnitMap(Map<String, Map<Long, HierarchyType>> sosUnitMap) {
        this.sosUnitMap = sosUnitMap;
    }

    public Map<String, List<Integer>> getSosMap() {
        return sosMap;
    }

    public void setSosMap(Map<String, List<Integer>> sosMap) {
        this.sosMap = sosMap;
    }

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

    public Map<Integer, List<List<Integer>>> getShareOfShelfRelatedCategory() {
        return shareOfShelfRelatedCategory;
    }

    public void setShareOfShelfRelatedCategory(Map<Integer, List<List<Integer>>> shareOfShelfRelatedCategory) {
        this.shareOfShelfRelatedCategory = shareOfShelfRelatedCategory;
    }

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

    public List<PriceFishingResultBean> getPriceFishingList() {
        return priceFishingList;
    }

    public void setPriceFishingList(List<PriceFishingResultBean> priceFishingList) {
        this.priceFishingList = priceFishingList;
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
        // useDefaultBranch is unboxed here, so callers must pass a non-null value. An empty
        // altBranchName counts as unset and falls back to branchName, which may itself be null.
        if(useDefaultBranch) return this.branchName;
        else if(this.altBranchName != null && !this.altBranchName.isEmpty()) return this.altBranchName;
        else return this.branchName;
    }

    public static StoreVisitBean fromJSON(String jOverall) {
        // Null and "" return null without logging. A whitespace-only string still reaches the
        // parser, fails there, and is logged before null is returned.
        if(jOverall != null && !jOverall.equals("")) {
            try {
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                // A new mapper is built on every call, so these settings never leak into other
                // mappers and do not depend on shared state.
                return objectMapper.readValue(jOverall, new TypeReference<StoreVisitBean>(){});
            } catch (Exception | OutOfMemoryError e) {
                // The full input string is attached to the log entry, together with the class and
                // line of the top stack frame.
                LogsObject error = new LogsObject("StoreVisitBean fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: " +e.getStackTrace()[0].getClassName()+ " , Message: "+e.getMessage(), jOverall);
                new JsonLogs(error);
            }
        } return null;
    }

    /**
     * Passes this class's name to the inherited serializer. Whether ignored fields are written
     * depends on that serializer's handling of annotations.
     */
    public String toJSON() {
        return toJSON("StoreVisitBean");
    }

    /**
     * Null-safe on the bean. Each Boolean flag counts only when it is non-null and true, so null
     * means false. A visit counts as new if any one flag is true, or if its custom form is the
     * customer info form.
     */
    public static boolean checkIfNewStoreVisit(StoreVisitBean storeVisitBean) {
        // When a dynamic form info bean is present, its form name must be non-null, because equals
        // is called on it directly.
        return (storeVisitBean != null) && ((storeVisitBean.getIsNewStore() != null && storeVisitBean.getIsNewStore()) || (storeVisitBean.getIsOffsiteVisit() != null && storeVisitBean.getIsOffsiteVisit()) || (storeVisitBean.getIsAddedOffline() != null && storeVisitBean.getIsAddedOffline()) || (storeVisitBean.getDynamicCustomFormInfoBean() != null && storeVisitBean.getDynamicCustomFormInfoBean().getFromName().equals(DynamicFormNames.CUSTOMER_INFO_FORM.getName())));
    }

    /**
     * All three flags are written together and passed through unchanged. A null argument is read
     * as false by checkIfNewStoreVisit.
     */
    public void setStoreVisitBeanTags(Boolean isNewStore, Boolean isOffsiteVisit, Boolean isAddedOffline) {
        setIsNewStore(isNewStore);
        setIsOffsiteVisit(isOffsiteVisit);
        setIsAddedOffline(isAddedOffline);
    }
}
