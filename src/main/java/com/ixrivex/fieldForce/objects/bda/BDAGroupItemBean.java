/*
 * Names one agreement group for display; Jackson fills it through the no-argument constructor and
 * setters, and getDisplayName picks the label for the current language.
 */
package com.ixrivex.fieldForce.objects.bda;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A business development agreement group (BDAData.bdaAgreementGroupBeans): its id, which the
 * agreements' bdaAgreementGroupId points to, and its names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDAGroupItemBean implements Serializable {

    /**
     * A Long; Long.equals(Integer) is always false, so ids matched against it with equals must
     * also be Long.
     */
    private Long id;
    private String name;
    private String altName;

    public BDAGroupItemBean() {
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

    /**
     * Returns name in the default language; otherwise altName, falling back to name when it is
     * null or empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // Unboxes isDefaultLanguage, so null throws NullPointerException; with false and altName
        // "", the name is returned.
        if (isDefaultLanguage) return this.name;
        else {
            if (this.altName == null || this.altName.isEmpty())
                return this.name;
            else
                return this.altName;
        }
    }
}
