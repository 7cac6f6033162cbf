/*
 * Describes one planogram to audit: ids, display texts, image URLs, a date range,
 * category/sub-category/brand filters and three requirement flags. It extends ItemBean and
 * overrides getDisplayName and isRequired. The filter getters substitute 0 for missing values, so
 * callers never receive null from them.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorRequired;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramAuditBean extends ItemBean implements Serializable, IComparatorRequired {

    private Long planogramId;
    private String description;
    private String altDescription;
    private List<String> imageUrls;
    /**
     * Both dates stay null until set and are passed through unchanged.
     */
    private Date toDate;
    private Date fromDate;
    private Integer placementId;
    private Integer companyId;
    private Long categoryId;
    private List<Long> subCategoryIds;
    private List<Long> brandsIds;
    private String reference;
    /**
     * Getters named getIsImageAuditRequired and getIsRequired expose these flags to Jackson as
     * isImageAuditRequired and isRequired.
     */
    private boolean isImageAuditRequired = false;
    private boolean isRequired = false;
    private boolean reasonRequired = false;

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(Long planogramId) {
        this.planogramId = planogramId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAltDescription() {
        return altDescription;
    }

    public void setAltDescription(String altDescription) {
        this.altDescription = altDescription;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public Long getCategoryId() {
        // A null category is reported as 0L, so a bean with no category yields 0 rather than null.
        return categoryId == null ? 0L : categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public List<Long> getSubCategoryIds() {
        // A null or empty list comes back as the one-element list [0]. That list cannot be
        // modified, so adding to the result throws UnsupportedOperationException. A non-empty list
        // is returned as stored.
        return subCategoryIds != null && subCategoryIds.size() > 0 ? subCategoryIds : Collections.singletonList(0L);
    }

    public void setSubCategoryIds(List<Long> subCategoryIds) {
        this.subCategoryIds = subCategoryIds;
    }

    public List<Long> getBrandsIds() {
        // Same rule as getSubCategoryIds: null or [] becomes [0], while a list such as [7, 9] is
        // returned unchanged.
        return brandsIds != null && brandsIds.size() > 0 ? brandsIds : Collections.singletonList(0L);
    }

    public void setBrandsIds(List<Long> brandsIds) {
        this.brandsIds = brandsIds;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean getIsImageAuditRequired() {
        return isImageAuditRequired;
    }

    public void setIsImageAuditRequired(boolean imageAuditRequired) {
        isImageAuditRequired = imageAuditRequired;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean required) {
        isRequired = required;
    }

    public boolean getReasonRequired() {
        return reasonRequired;
    }

    public void setReasonRequired(boolean reasonRequired) {
        this.reasonRequired = reasonRequired;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    @Override
    public String getDisplayName(Boolean primary) {
        // The argument is a Boolean, so passing null throws NullPointerException on unboxing. When
        // true, the result is description even if that is null. When false, the result is
        // altDescription unless it is null or empty: description "Shelf A" with altDescription ""
        // gives "Shelf A", while altDescription "Rayon A" gives "Rayon A".
        if (primary) {
            return description;
        } else {
            if (altDescription == null || altDescription.isEmpty()) {
                return description;
            } else {
                return altDescription;
            }
        }
    }

    @Override
    public boolean isRequired() {
        // Returns the same field as getIsRequired.
        return isRequired;
    }
}
