/*
 * Holds one survey section as Jackson reads it: its id, its main and alternate names, and the
 * enableSkipLogic flag. getDisplaySectionName picks the name by language.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A section of a survey. With enableSkipLogic the section's questions are shown one after the
 * other following the answers' skip rules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SectionBean implements Serializable {

    private Integer id;
    private String sectionName;
    private String sectionAltName;
    /**
     * Primitive, so a missing key reads as false and skip logic is then off.
     */
    private boolean enableSkipLogic;

    public SectionBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionAltName() {
        return sectionAltName;
    }

    public void setSectionAltName(String sectionAltName) {
        this.sectionAltName = sectionAltName;
    }

    /**
     * Named getEnableSkipLogic, so Jackson maps it to the key enableSkipLogic.
     */
    public boolean getEnableSkipLogic() {
        return enableSkipLogic;
    }

    public void setEnableSkipLogic(boolean enableSkipLogic) {
        this.enableSkipLogic = enableSkipLogic;
    }

    /**
     * The default language always gets sectionName; otherwise sectionAltName unless it is empty.
     */
    public String getDisplaySectionName(Boolean isDefaultLanguage) {
        // isDefaultLanguage is a Boolean and is unboxed here, so null throws NullPointerException;
        // false with an empty sectionAltName returns sectionName.
        if (isDefaultLanguage) {
            return sectionName;
        }
        if (sectionAltName == null || sectionAltName.isEmpty()) {
            return sectionName;
        }
        return sectionAltName;
    }
}
