/*
 * Holds one break kind as an Integer id with a name and an alternate name; getDisplayName chooses
 * between the two by language.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A kind of break a promoter can take (from mobile/promoter/lists).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BreakTypes implements Serializable {

    private Integer id;
    private String name;
    private String altName;

    public BreakTypes() {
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
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return name;
        }
        // Example: when this is not the default language, with name "Lunch" and altName null, the
        // null check runs first, so "Lunch" is returned without a NullPointerException. If name is
        // null as well, null comes back.
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
