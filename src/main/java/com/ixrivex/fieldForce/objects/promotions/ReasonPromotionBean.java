/*
 * Holds one promotion reason with an optional availabilityId and a name pair that getDisplayName
 * chooses between. Jackson ignores unknown keys and omits null fields.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A reason that can be given for a promotion. A reason with no availabilityId fits any answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReasonPromotionBean implements Serializable {

    private Integer id;
    /**
     * availabilityId is boxed, so a missing JSON key leaves it null rather than 0. Code that tests
     * for the any-answer case must check for null, not zero.
     */
    private Integer availabilityId;
    private String name;
    private String altName;

    public ReasonPromotionBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAvailabilityId() {
        return availabilityId;
    }

    public void setAvailabilityId(Integer availabilityId) {
        this.availabilityId = availabilityId;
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
        // With altName "x" and false passed in, the result is "x". With altName "" or null, the
        // result is name.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
