/*
 * Carries the history of one store visit in a form Jackson can read from and write to JSON. Scalar
 * fields hold the visit header as received, with times, dates and duration kept as plain strings,
 * and most list fields each hold one kind of record captured in the visit. Fields marked
 * @JsonIgnore stay out of JSON and are set by code; they are not transient, so Java serialization
 * still includes them. Setters keep the caller's reference and getters return it, so lists are
 * shared rather than copied, and getDisplayBranchName is the only method with logic.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.BrandBean;
import com.ixrivex.fieldForce.objects.IdTextBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;

import java.io.Serializable;
import java.util.List;

/**
 * ignoreUnknown makes Jackson skip input keys that have no matching property instead of throwing,
 * so extra keys never fail a read; NON_NULL leaves null properties out of written JSON, so an
 * unset field produces no key at all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HStoreVisitBean implements Serializable {

    /**
     * Integer rather than int, so an unset id stays null and, under NON_NULL, writes no id key.
     */
    private Integer id;
    private String storeName;
    private String branchName;
    /**
     * Check-in, check-out, visit date and duration are stored exactly as received; nothing here
     * parses or validates them, so any date comparison or arithmetic has to be done by the caller.
     */
    private String checkinTime;
    private String checkoutTime;
    private String visitDate;
    private String duration;
    private String userName;
    private String location;
    private Integer locationFlag;
    /**
     * The Integer branch sits beside the branchName text and the ignored branchBean; each is set
     * on its own and nothing here keeps them in step.
     */
    private Integer branch;
    private Integer companyId;
    private String observations;
    private String skipReason;
    /**
     * Every list field starts null; a null list is left out of written JSON, while an empty list
     * is still written as an empty array, so the output differs between the two.
     */
    private List<HProductAuditBean> audits;
    private List<HPreAuditBean> productPreAuditBeans;
    private List<HStockMovementAuditBean> stockMovementBeans;
    private List<HItemToListBean> itemsToList;
    private List<HVisitShelfAgreementBean> shelfAgreements;
    private List<HBDABean> visitBdaAgreementBeans;
    /**
     * visitSections and visitBrands share the IdTextBean element type, so passing one list to the
     * other's setter still compiles.
     */
    private List<IdTextBean> visitSections;
    private List<IdTextBean> visitBrands;
    /**
     * Each entry is an HVisitPromotionBean, which can nest more beans of its own type in reasons
     * and productAudits.
     */
    private List<HVisitPromotionBean> promotions;
    private List<PriceFishingResultBean> priceFishingList;
    /**
     * Returns and deliveries each come as a header list and a separate item list; nothing here
     * links items to their header.
     */
    private List<HReturnBean> visitReturns;
    private List<HReturnItemBean> visitReturnItems;
    private List<HDeliveryBean> visitDeliveries;
    private List<HDeliveryItemBean> visitDeliveryItems;
    private List<HVisitProductStocks> visitProductStocks;
    private List<HShareOfShelfBean> shareOfShelfBeans;
    private List<HPlanogramBean> planogramVisitBeans;
    private List<HSelloutBean> sellOutBeans;
    private List<HPriceCollectionBean> visitPriceCollectionBeans;
    /**
     * Each HSurveyBean pairs a survey header with its section list, and each section in turn holds
     * its questions.
     */
    private List<HSurveyBean> visitSurveyTaken;
    private List<HLeafletBean> visitLeafletBeans;

    @JsonIgnore
    private List<HVisitImageBean> visitImages;
    @JsonIgnore
    private List<HVisitCompetitorBean> competitors;
    @JsonIgnore
    private List<GridBean> gridBeans;
    /**
     * Five fields hold GridBean lists; each accessor pair touches only its own field, so filling
     * one leaves the others null.
     */
    @JsonIgnore
    private List<GridBean> auditObjects;
    @JsonIgnore
    private List<GridBean> promotionObjects;
    @JsonIgnore
    private List<GridBean> stockObjects;
    @JsonIgnore
    private List<GridBean> visibilityObjects;
    @JsonIgnore
    private List<BrandBean> brandBeans;
    @JsonIgnore
    private BranchBean branchBean;
    /**
     * A primitive boolean, so it starts false and cannot be null, unlike the boxed fields; its
     * accessors are isGettingData and setGettingData.
     */
    @JsonIgnore
    private boolean isGettingData;
    private List<SaleOrder> saleOrders;
    private List<ReceiptBean> receipts;
    /**
     * A single bean rather than a list; null when absent, and then omitted from written JSON.
     */
    private HPromoterVisitBean promoterBean;
    private List<HExpiryTrackingBean> expiryTrackingBeans;
    private List<HCheckListBean> visitCheckList;

    private List<ActivationSellOutVisitBean> activationSellOutBeans;

    /**
     * Alternative branch label read by getDisplayBranchName; null or empty here makes that method
     * fall back to branchName.
     */
    private String altbranchName;

    /**
     * The trailing underscore is part of the name, so the accessors, and the JSON key Jackson
     * derives from them, are nextVisitDate_ rather than nextVisitDate.
     */
    private String nextVisitDate_;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * The lowercase b in the accessor names fixes the JSON key as altbranchName.
     */
    public String getAltbranchName() { return altbranchName; }

    public void setAltbranchName(String altbranchName) { this.altbranchName = altbranchName;  }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getLocationFlag() {
        return locationFlag;
    }

    public void setLocationFlag(Integer locationFlag) {
        this.locationFlag = locationFlag;
    }

    public Integer getBranch() {
        return branch;
    }

    public void setBranch(Integer branch) {
        this.branch = branch;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getSkipReason() {
        return skipReason;
    }

    public void setSkipReason(String skipReason) {
        this.skipReason = skipReason;
    }

    public List<HProductAuditBean> getAudits() {
        return audits;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes through either reference show
     * in both; the other list setters behave the same way.
     */
    public void setAudits(List<HProductAuditBean> audits) {
        this.audits = audits;
    }

    public List<HPreAuditBean> getProductPreAuditBeans() {
        return productPreAuditBeans;
    }

    public void setProductPreAuditBeans(List<HPreAuditBean> productPreAuditBeans) {
        this.productPreAuditBeans = productPreAuditBeans;
    }

    public List<HStockMovementAuditBean> getStockMovementBeans() {
        return stockMovementBeans;
    }

    public void setStockMovementBeans(List<HStockMovementAuditBean> stockMovementBeans) {
        this.stockMovementBeans = stockMovementBeans;
    }

    public List<HItemToListBean> getItemsToList() {
        return itemsToList;
    }

    public void setItemsToList(List<HItemToListBean> itemsToList) {
        this.itemsToList = itemsToList;
    }

    public List<HVisitShelfAgreementBean> getShelfAgreements() {
        return shelfAgreements;
    }

    public void setShelfAgreements(List<HVisitShelfAgreementBean> shelfAgreements) {
        this.shelfAgreements = shelfAgreements;
    }

    public List<HBDABean> getVisitBdaAgreementBeans() {
        return visitBdaAgreementBeans;
    }

    public void setVisitBdaAgreementBeans(List<HBDABean> visitBdaAgreementBeans) {
        this.visitBdaAgreementBeans = visitBdaAgreementBeans;
    }

    public List<IdTextBean> getVisitSections() {
        return visitSections;
    }

    public void setVisitSections(List<IdTextBean> visitSections) {
        this.visitSections = visitSections;
    }

    public List<IdTextBean> getVisitBrands() {
        return visitBrands;
    }

    public void setVisitBrands(List<IdTextBean> visitBrands) {
        this.visitBrands = visitBrands;
    }

    public List<HVisitPromotionBean> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<HVisitPromotionBean> promotions) {
        this.promotions = promotions;
    }

    public List<PriceFishingResultBean> getPriceFishingList() {
        return priceFishingList;
    }

    public void setPriceFishingList(List<PriceFishingResultBean> priceFishingList) {
        this.priceFishingList = priceFishingList;
    }

    public List<HReturnBean> getVisitReturns() {
        return visitReturns;
    }

    public void setVisitReturns(List<HReturnBean> visitReturns) {
        this.visitReturns = visitReturns;
    }

    public List<HReturnItemBean> getVisitReturnItems() {
        return visitReturnItems;
    }

    public void setVisitReturnItems(List<HReturnItemBean> visitReturnItems) {
        this.visitReturnItems = visitReturnItems;
    }

    public List<HDeliveryBean> getVisitDeliveries() {
        return visitDeliveries;
    }

    public void setVisitDeliveries(List<HDeliveryBean> visitDeliveries) {
        this.visitDeliveries = visitDeliveries;
    }

    public List<HDeliveryItemBean> getVisitDeliveryItems() {
        return visitDeliveryItems;
    }

    public void setVisitDeliveryItems(List<HDeliveryItemBean> visitDeliveryItems) {
        this.visitDeliveryItems = visitDeliveryItems;
    }

    public List<HVisitProductStocks> getVisitProductStocks() {
        return visitProductStocks;
    }

    public void setVisitProductStocks(List<HVisitProductStocks> visitProductStocks) {
        this.visitProductStocks = visitProductStocks;
    }

    public List<HShareOfShelfBean> getShareOfShelfBeans() {
        return shareOfShelfBeans;
    }

    public void setShareOfShelfBeans(List<HShareOfShelfBean> shareOfShelfBeans) {
        this.shareOfShelfBeans = shareOfShelfBeans;
    }

    public List<HPlanogramBean> getPlanogramVisitBeans() {
        return planogramVisitBeans;
    }

    public void setPlanogramVisitBeans(List<HPlanogramBean> planogramVisitBeans) {
        this.planogramVisitBeans = planogramVisitBeans;
    }

    public List<HSelloutBean> getSellOutBeans() {
        return sellOutBeans;
    }

    public void setSellOutBeans(List<HSelloutBean> sellOutBeans) {
        this.sellOutBeans = sellOutBeans;
    }

    public List<HPriceCollectionBean> getVisitPriceCollectionBeans() {
        return visitPriceCollectionBeans;
    }

    public void setVisitPriceCollectionBeans(List<HPriceCollectionBean> visitPriceCollectionBeans) {
        this.visitPriceCollectionBeans = visitPriceCollectionBeans;
    }

    public List<HSurveyBean> getVisitSurveyTaken() {
        return visitSurveyTaken;
    }

    public void setVisitSurveyTaken(List<HSurveyBean> visitSurveyTaken) {
        this.visitSurveyTaken = visitSurveyTaken;
    }

    public List<HVisitImageBean> getVisitImages() {
        return visitImages;
    }

    public void setVisitImages(List<HVisitImageBean> visitImages) {
        this.visitImages = visitImages;
    }

    public List<HVisitCompetitorBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<HVisitCompetitorBean> competitors) {
        this.competitors = competitors;
    }

    /**
     * The brandObjects accessors read and write the gridBeans field; there is no brandObjects
     * field, so a rename on either side must keep this pairing.
     */
    public List<GridBean> getBrandObjects() {
        return gridBeans;
    }

    public void setBrandObjects(List<GridBean> brandObjects) {
        this.gridBeans = brandObjects;
    }

    public List<GridBean> getAuditObjects() {
        return auditObjects;
    }

    public void setAuditObjects(List<GridBean> auditObjects) {
        this.auditObjects = auditObjects;
    }

    public List<GridBean> getPromotionObjects() {
        return promotionObjects;
    }

    public void setPromotionObjects(List<GridBean> promotionObjects) {
        this.promotionObjects = promotionObjects;
    }

    public List<GridBean> getStockObjects() {
        return stockObjects;
    }

    public void setStockObjects(List<GridBean> stockObjects) {
        this.stockObjects = stockObjects;
    }

    public List<GridBean> getVisibilityObjects() {
        return visibilityObjects;
    }

    public void setVisibilityObjects(List<GridBean> visibilityObjects) {
        this.visibilityObjects = visibilityObjects;
    }

    public List<BrandBean> getBrandBeans() {
        return brandBeans;
    }

    public void setBrandBeans(List<BrandBean> brandBeans) {
        this.brandBeans = brandBeans;
    }

    public BranchBean getBranchBean() {
        return branchBean;
    }

    /**
     * Setting branchBean does not touch branch or branchName.
     */
    public void setBranchBean(BranchBean branchBean) {
        this.branchBean = branchBean;
    }

    /**
     * Returns the isGettingData field; within this class only setGettingData changes it.
     */
    public boolean isGettingData() {
        return isGettingData;
    }

    public void setGettingData(boolean gettingData) {
        isGettingData = gettingData;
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

    public HPromoterVisitBean getPromoterBean() {
        return promoterBean;
    }

    public void setPromoterBean(HPromoterVisitBean promoterBean) {
        this.promoterBean = promoterBean;
    }

    public List<HExpiryTrackingBean> getExpiryTrackingBeans() {
        return expiryTrackingBeans;
    }

    public void setExpiryTrackingBeans(List<HExpiryTrackingBean> expiryTrackingBeans) {
        this.expiryTrackingBeans = expiryTrackingBeans;
    }

    public List<HCheckListBean> getVisitCheckList() {
        return visitCheckList;
    }

    public void setVisitCheckList(List<HCheckListBean> visitCheckList) {
        this.visitCheckList = visitCheckList;
    }

    public List<ActivationSellOutVisitBean> getActivationSellOutBeans() {
        return activationSellOutBeans;
    }

    public void setActivationSellOutBeans(List<ActivationSellOutVisitBean> activationSellOutBeans) {
        this.activationSellOutBeans = activationSellOutBeans;
    }

    public List<HLeafletBean> getVisitLeafletBeans() {
        return visitLeafletBeans;
    }

    public void setVisitLeafletBeans(List<HLeafletBean> visitLeafletBeans) {
        this.visitLeafletBeans = visitLeafletBeans;
    }

    public String getNextVisitDate_() { return nextVisitDate_; }

    public void setNextVisitDate_(String nextVisitDate_) { this.nextVisitDate_ = nextVisitDate_;  }

    /**
     * Chooses the branch label to show: true returns branchName as is, false prefers altbranchName
     * and falls back to branchName. The Boolean is unboxed by the if, so null throws
     * NullPointerException. Because it takes an argument, Jackson does not treat it as a
     * displayBranchName property.
     */
    public String getDisplayBranchName(Boolean useBranchName) {
        if(useBranchName){
            // With true the alternative name is never read, so the result is null whenever
            // branchName is.
            return this.branchName;
        }else {
            // Example: branchName North with altbranchName empty gives North, while altbranchName
            // Nord gives Nord; a string of spaces is not empty and is returned as is.
            if (this.altbranchName == null || this.altbranchName.isEmpty()){
                return this.branchName;
            }
            // Reached only when useBranchName is false and altbranchName has at least one
            // character.
            return this.altbranchName;

        }
    }
}
