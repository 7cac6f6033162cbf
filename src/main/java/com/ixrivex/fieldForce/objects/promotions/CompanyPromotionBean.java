/*
 * Holds one company promotion as read from JSON: names and descriptions in two languages, an
 * optional branch, a date window, item ids, image URLs and three flags. It meets
 * IComparatorRequired through isRequired, and getDisplayName picks the description text for the
 * current language. Unknown keys are ignored on read and null fields are dropped on write.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorRequired;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A company promotion (from mobile/company-promotion/promotions), valid between fromDate and
 * toDate, for one branch or, with no branchId, for every branch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanyPromotionBean implements IComparatorRequired, Serializable {

    private Integer id;
    private String name;
    private String altName;
    private String description;
    /**
     * The field is spelled altdescription, all lower case after "alt", and Jackson takes the key
     * from getAltdescription. The JSON key is therefore altdescription, so renaming the field or
     * its getter changes the key.
     */
    private String altdescription;
    /**
     * branchId is boxed so that null can mean no branch. Under NON_NULL, such a promotion is
     * written with no branchId key at all.
     */
    private Integer branchId;
    private Date fromDate;
    private Date toDate;
    private List<Long> itemIds;
    /**
     * imageUrls is typed as ArrayList rather than List, so any caller of setImageUrls must pass an
     * ArrayList or a subclass of it.
     */
    private ArrayList<String> imageUrls;
    /**
     * The three flags are primitives, so they read as false when the JSON leaves them out. They
     * are also always written, whatever their value.
     */
    private boolean isRequired;
    private boolean isReasonRequired;
    private boolean isReasonSingleSelect;

    public CompanyPromotionBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAltdescription() {
        return altdescription;
    }

    public void setAltdescription(String altdescription) {
        this.altdescription = altdescription;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public boolean getIsReasonRequired() {
        return isReasonRequired;
    }

    public void setIsReasonRequired(boolean isReasonRequired) {
        this.isReasonRequired = isReasonRequired;
    }

    public boolean getIsReasonSingleSelect() {
        return isReasonSingleSelect;
    }

    public void setIsReasonSingleSelect(boolean isReasonSingleSelect) {
        this.isReasonSingleSelect = isReasonSingleSelect;
    }

    /**
     * Returns the same field as getIsRequired, for RequiredComparator. Jackson also treats this
     * is-getter as a property "required", which has no setter and is skipped on read.
     */
    @Override
    public boolean isRequired() {
        return isRequired;
    }

    /**
     * The promotion as the selection list shows and searches it: by its description. The default
     * language always gets description; otherwise altdescription unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        // Example: description "Buy two", altdescription null and false passed in returns "Buy
        // two". name and altName are never consulted here, so a promotion with only a name returns
        // null.
        if (isDefaultLanguage) {
            return description;
        }
        if (altdescription == null || altdescription.isEmpty()) {
            return description;
        }
        return altdescription;
    }
}
