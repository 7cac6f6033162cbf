/*
 * Names one placement for display; Jackson fills it through the no-argument constructor and
 * setters, skipping unknown keys, and getDisplayName picks the label for the current language.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A placement (section type) of the checklist module (CheckListsBean.sectionTypeBeans): its id
 * and names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SectionTypesBean implements Serializable {

    /**
     * Integer, the same type as SectionCheckListBean.placementId, so the two can be matched with
     * equals.
     */
    private Integer id;
    private String name;
    private String altName;

    public SectionTypesBean() {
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

    /**
     * Returns name in the default language; otherwise altName, falling back to name when it is
     * null or empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // Unboxes isDefaultLanguage, so null throws NullPointerException; with false and altName
        // "" or null, the name is returned.
        if (isDefaultLanguage) return this.name;
        else {
            if (this.altName == null || this.altName.isEmpty())
                return this.name;
            else
                return this.altName;
        }
    }
}
