/*
 * Plain holder for an item that has several numeric ids, a main and an alternate name, a VAT
 * switch and a price list, plus a helper that picks which name to show. It has no conversion code
 * of its own. The three @JsonIgnore fields stay out of JSON only when the mapper honors
 * annotations; a mapper built like those in CompanyData, with USE_ANNOTATIONS disabled, would
 * write them.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;

import java.io.Serializable;

/**
 * Id Text object
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IdTextBean implements Serializable {

    private String  name,
                    altName;

    private Integer storeId,
                    branchCompanyId,
                    id;

    private Long    idTextOffline,
                    priceList;

    private Boolean isVatEnabled;
    private Integer additionalId;

    /**
     * latLng, newClientId and storeInfoBean are kept out of JSON only by an annotation-aware
     * mapper; otherwise they are serialized like the other fields.
     */
    @JsonIgnore
    private String latLng;

    @JsonIgnore
    private Long    newClientId;

    @JsonIgnore
    private StoreInfoBean storeInfoBean;

    public Long getIdTextOffline() {
        return idTextOffline;
    }

    public void setIdTextOffline(Long idTextOffline) {
        this.idTextOffline = idTextOffline;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public Long getNewClientId() {
        return newClientId;
    }

    public void setNewClientId(Long newClientId) {
        this.newClientId = newClientId;
    }

    public StoreInfoBean getStoreInfoBean() {
        return storeInfoBean;
    }

    public void setStoreInfoBean(StoreInfoBean storeInfoBean) {
        this.storeInfoBean = storeInfoBean;
    }

    public Integer getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(Integer additionalId) {
        this.additionalId = additionalId;
    }

    public Long getPriceList() {
        return priceList;
    }

    public void setPriceList(Long priceList) {
        this.priceList = priceList;
    }

    /**
     * Because the getter is named getIsVatEnabled, Jackson sees the property as "isVatEnabled",
     * which matches the field name.
     */
    public Boolean getIsVatEnabled() {
        return isVatEnabled;
    }

    public void setIsVatEnabled(Boolean isVatEnabled) {
        this.isVatEnabled = isVatEnabled;
    }

    // support functions ------------------------------------------

    public String getDisplayName(Boolean useMainName) {
        // Unboxing useMainName throws NullPointerException when it is null. When useMainName is
        // true, name is returned even if it is null. When it is false, name is used if altName is
        // null or empty: altName "" gives name, and altName "X" gives "X".
        return useMainName
                ? name
                : (altName == null || altName.isEmpty()
                ? name
                : altName);
    }
}
