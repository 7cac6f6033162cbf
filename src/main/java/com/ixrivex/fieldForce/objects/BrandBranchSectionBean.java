/*
 * Describes one section of a brand at a branch, with flags and product ids bound from JSON, plus
 * Jackson-ignored lists and an audit flag used only locally. The audit flag is computed on demand
 * from a TreeMap of products whose keys begin with the section id and a dash. The latest result is
 * kept in the object between calls.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrandBranchSectionBean implements Serializable {

    private String sectionName;
    private String altsectionName;
    private Integer sectionId;
    private Boolean isMain;
    private Boolean hasProducts;
    private Boolean doInclude;
    private List<Long> productIds;
    /**
     * Caches the result of the last audit check. It starts false and keeps its previous value when
     * a check is made with a null map.
     */
    @JsonIgnore
    private Boolean audit_edited = false; //just for check below

    /**
     * productsIds and productsIdsToList are separate Jackson-ignored lists, distinct from the
     * serialized productIds.
     */
    @JsonIgnore
    private List<Long> productsIds;
    @JsonIgnore
    private List<Long> productsIdsToList;

    public List<Long> getProductsIds() {
        return productsIds;
    }

    public void setProductsIds(List<Long> productsIds) {
        this.productsIds = productsIds;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public Boolean getIsMain() {
        return isMain;
    }

    public void setIsMain(Boolean isMain) {
        this.isMain = isMain;
    }

    public Boolean getHasProducts() {
        return hasProducts;
    }

    public void setHasProducts(Boolean hasProducts) {
        this.hasProducts = hasProducts;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }

    public Boolean getDoInclude() {
        return doInclude;
    }

    public void setDoInclude(Boolean doInclude) {
        this.doInclude = doInclude;
    }

    /**
     * Takes an argument, so Jackson does not treat it as a property getter; it only delegates to
     * checkIfProductAuditEdited.
     */
    public Boolean getAudit_edited(TreeMap<String, ProductBean> auditMap) {
        return checkIfProductAuditEdited(auditMap);
    }

    // Edited when the map holds any key starting with "<sectionId>-"
    public Boolean checkIfProductAuditEdited(TreeMap<String, ProductBean> auditMap) {
        if (auditMap != null) {
            audit_edited = !auditMap.subMap(this.sectionId+"-", this.sectionId+"-\uFFFF").isEmpty();
        }
        return audit_edited;
    }

    public String getAltsectionName() {
        return altsectionName;
    }

    public void setAltsectionName(String altsectionName) {
        this.altsectionName = altsectionName;
    }

    public List<Long> getProductsIdsToList() {
        return productsIdsToList;
    }

    public void setProductsIdsToList(List<Long> productsIdsToList) {
        this.productsIdsToList = productsIdsToList;
    }

    /**
     * fullName must be non-null because it is unboxed. The full form is sectionName; otherwise a
     * non-empty altsectionName is used, else sectionName.
     */
    public String getDisplaySectionName(Boolean fullName) {
        if (fullName) {
            return this.sectionName;
        } else {
            return this.altsectionName != null && !this.altsectionName.isEmpty() ? this.altsectionName : this.sectionName;
        }
    }
}
