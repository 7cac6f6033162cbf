/*
 * Holds one hierarchy level definition: id, names, company, a parent item id, a list of parent ids
 * and two SKU audit flags. HierarchyType copies its id and names when building nodes. Cloning
 * gives the copy a new empty parent id list.
 */
package com.ixrivex.fieldForce.objects.core;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemType implements Serializable, Cloneable {
    private Long id;
    private String name;
    private String altName;
    private Integer companyId;
    private Long parentItem;
    private List<Long> parentIds;
    /**
     * includeInSKUAudit and requiredInSKUAudit are separate flags, both false by default. The
     * second also accepts the isAuditRequired key when the mapper applies annotations.
     */
    private boolean includeInSKUAudit = false;
    @JsonAlias({"isAuditRequired"})
    private boolean requiredInSKUAudit = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy of the other fields. The parent id list is replaced rather than shared, so
        // changes to the copy's list leave the original's untouched.
        Object object = super.clone();
        ((ItemType) object).setParentIds(new ArrayList<>());
        return object;
    }

    public ItemType() {
        parentIds = new ArrayList<>();
    }

    public ItemType(Long id, String name, String altName) {
        this.id = id;
        this.name = name;
        this.altName = altName;
        parentIds = new ArrayList<>();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Long getParentItem() {
        return parentItem;
    }

    public void setParentItem(Long parentItem) {
        this.parentItem = parentItem;
    }

    public List<Long> getParentIds() {
        return parentIds;
    }

    public void setParentIds(List<Long> parentIds) {
        this.parentIds = parentIds;
    }

    public boolean isIncludeInSKUAudit() {
        return includeInSKUAudit;
    }

    public void setIncludeInSKUAudit(boolean includeInSKUAudit) {
        this.includeInSKUAudit = includeInSKUAudit;
    }

    public boolean isRequiredInSKUAudit() {
        return requiredInSKUAudit;
    }

    public void setRequiredInSKUAudit(boolean requiredInSKUAudit) {
        this.requiredInSKUAudit = requiredInSKUAudit;
    }

    public String getDisplayItemName(Boolean isCompanySettingsOn) {
        // Unboxes the flag, so null throws. True gives name; false gives altName unless it is null
        // or empty, in which case name is returned.
        if (isCompanySettingsOn) {
            return name;
        }

        if (altName == null || altName.isEmpty()) {
            return name;
        } else {
            return altName;
        }
    }
}
