/*
 * Holds one spinner choice with an optional parent link and a name pair. It meets IComparatorName
 * through getDisplayName, and Jackson ignores unknown keys and omits null fields.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;

import java.io.Serializable;

/**
 * One choice of a dynamic-form spinner field. parentId ties it to a choice of a parent field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataSourceBean implements IComparatorName, Serializable {

    private Integer id;
    /**
     * parentId is boxed, so a choice with no parent keeps null. To match it against a parent
     * choice's id, use equals, because == compares Integer references.
     */
    private Integer parentId;
    private String name;
    private String altName;

    public DataSourceBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    @Override
    public String getDisplayName(Boolean isDefaultLanguage) {
        // The Boolean argument is unboxed here, so passing null throws a NullPointerException.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
