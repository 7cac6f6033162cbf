/*
 * Holds one age group as an Integer id with a name and an alternate name; getDisplayName returns
 * the name for the chosen language.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An age group a promoter can file a visitor under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgeGroup implements Serializable {

    /**
     * Integer, so a reply without this key leaves null.
     */
    private Integer ageGroupId;
    private String ageGroupName;
    private String ageGroupAltName;

    public AgeGroup() {
    }

    public Integer getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(Integer ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public String getAgeGroupName() {
        return ageGroupName;
    }

    public void setAgeGroupName(String ageGroupName) {
        this.ageGroupName = ageGroupName;
    }

    public String getAgeGroupAltName() {
        return ageGroupAltName;
    }

    public void setAgeGroupAltName(String ageGroupAltName) {
        this.ageGroupAltName = ageGroupAltName;
    }

    /**
     * The default language always gets ageGroupName; otherwise ageGroupAltName unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return ageGroupName;
        }
        // Example: with isDefaultLanguage false, ageGroupName "18-25" and ageGroupAltName "" this
        // returns "18-25"; with ageGroupAltName set, it returns that instead. Only an empty string
        // or null falls back, so a whitespace-only name is returned.
        if (ageGroupAltName == null || ageGroupAltName.isEmpty()) {
            return ageGroupName;
        }
        return ageGroupAltName;
    }
}
