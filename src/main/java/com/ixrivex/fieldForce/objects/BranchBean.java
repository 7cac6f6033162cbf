/*
 * Describes a branch both as a JSON payload and as an ISpinner entry for selection lists.
 * Server-side fields bind through Jackson and Gson, with annotations mapping the company-branch id
 * and the alternate name to other JSON keys. The fields marked @JsonIgnore carry local state that
 * Jackson never reads or writes. setNewBranchBean assembles a branch from its parts, and the
 * ISpinner methods expose branchId and the names, returning null for attributes a branch does not
 * store.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchBean implements Serializable, ISpinner {

    /**
     * Jackson reads this from either "branchCompanyId" or "idBranchCompany" and writes it as
     * "branchCompanyId". Gson reads and writes it only as "idBranchCompany".
     */
    @JsonAlias("idBranchCompany")
    @SerializedName("idBranchCompany")
    private Integer branchCompanyId;
    private Integer branchId;
    private String branchName;
    /**
     * Gson maps this field to "altBranchName". Jackson does not look at Gson annotations, so it
     * keeps the key "branchAltName".
     */
    @SerializedName("altBranchName")
    private String branchAltName;
    private String branchReferenceNumber;
    private Integer storeId;
    private Integer distributorId;
    private String branchLatLng;
    private List<BrandBranchBean> brands;
    private List<ShareOfShelfBean> shareOfShelfList;
    @JsonIgnore
    private Long offlineId;
    @JsonIgnore
    private Long newClientId;
    @JsonIgnore
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    @JsonIgnore
    private Long priceList;
    @JsonIgnore
    private Boolean isVatEnabled;

    /**
     * Fills every field except brands and shareOfShelfList, which stay null. Arguments are stored
     * as given, so a null argument leaves that field null.
     */
    public static BranchBean setNewBranchBean(Long offlineId, Integer branchCompanyId, Integer branchId,
        String branchName, String branchAltName, String branchReferenceNumber, Integer storeId,
        String branchLatLng, Integer distributorId, Long newClientId,
        DynamicCustomFormInfoBean dynamicCustomFormInfoBean, Long priceList, Boolean isVatEnabled) {
        BranchBean newBranch = new BranchBean();
        newBranch.setOfflineId(offlineId);
        newBranch.setBranchCompanyId(branchCompanyId);
        newBranch.setBranchId(branchId);
        newBranch.setBranchName(branchName);
        newBranch.setBranchAltName(branchAltName);
        newBranch.setBranchReferenceNumber(branchReferenceNumber);
        newBranch.setStoreId(storeId);
        newBranch.setBranchLatLng(branchLatLng);
        newBranch.setDistributorId(distributorId);
        newBranch.setNewClientId(newClientId);
        newBranch.setDynamicCustomFormInfoBean(dynamicCustomFormInfoBean);
        newBranch.setPriceList(priceList);
        newBranch.setIsVatEnabled(isVatEnabled);
        return newBranch;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchAltName() {
        return branchAltName;
    }

    public void setBranchAltName(String branchAltName) {
        this.branchAltName = branchAltName;
    }

    public String getBranchReferenceNumber() {
        return branchReferenceNumber;
    }

    public void setBranchReferenceNumber(String branchReferenceNumber) {
        this.branchReferenceNumber = branchReferenceNumber;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    public String getBranchLatLng() {
        return branchLatLng;
    }

    public void setBranchLatLng(String branchLatLng) {
        this.branchLatLng = branchLatLng;
    }

    public List<BrandBranchBean> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandBranchBean> brands) {
        this.brands = brands;
    }

    public List<ShareOfShelfBean> getShareOfShelfList() {
        return shareOfShelfList;
    }

    public void setShareOfShelfList(List<ShareOfShelfBean> shareOfShelfList) {
        this.shareOfShelfList = shareOfShelfList;
    }

    public Long getOfflineId() {
        return offlineId;
    }

    public void setOfflineId(Long offlineId) {
        this.offlineId = offlineId;
    }

    public Long getNewClientId() {
        return newClientId;
    }

    public void setNewClientId(Long newClientId) {
        this.newClientId = newClientId;
    }

    public DynamicCustomFormInfoBean getDynamicCustomFormInfoBean() {
        return dynamicCustomFormInfoBean;
    }

    public void setDynamicCustomFormInfoBean(
        DynamicCustomFormInfoBean dynamicCustomFormInfoBean) {
        this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
    }

    public Long getPriceList() {
        return priceList;
    }

    public void setPriceList(Long priceList) {
        this.priceList = priceList;
    }

    public Boolean getIsVatEnabled() {
        return isVatEnabled;
    }

    public void setIsVatEnabled(Boolean isVatEnabled) {
        this.isVatEnabled = isVatEnabled;
    }

    /**
     * A branch has no nested child data to offer the spinner.
     */
    @Override
    public Object getChildData() {
        return null;
    }

    @Override
    public Integer getFieldId() {
        return this.branchId;
    }

    @Override
    public String getDisplayName(Boolean fullName) {
        // fullName is unboxed, so it must not be null. The short form prefers a non-empty
        // alternate name: with branchName "Main Street" and branchAltName "", it gives "Main
        // Street"; with branchAltName "MS", it gives "MS".
        if (fullName) {
            return this.branchName;
        } else {
            return this.branchAltName != null && !this.branchAltName.isEmpty() ? this.branchAltName : this.branchName;
        }
    }

    @Override
    public String getFieldName() {
        return this.branchName;
    }

    @Override
    public String getFieldAltName() {
        return this.branchAltName;
    }

    @Override
    public Boolean getFieldHasDate() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

}
