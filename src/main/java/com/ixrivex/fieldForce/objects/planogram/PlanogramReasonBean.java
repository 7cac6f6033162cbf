/*
 * Holds one planogram reason with an Integer id, the availability answer it belongs to and a name
 * in two languages; getReasonDisplayName picks which name to show.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A reason that can be given for a planogram. A reason with no availabilityId applies to both
 * answers (see StoreVisitBeanPlanogramData.filterReasons).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramReasonBean implements Serializable {

    private Integer id;
    /**
     * Integer rather than int, so a reason without one keeps null here instead of 0.
     */
    private Integer availabilityId;
    private String reasonName;
    private String reasonAltName;

    public PlanogramReasonBean() {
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

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getReasonAltName() {
        return reasonAltName;
    }

    public void setReasonAltName(String reasonAltName) {
        this.reasonAltName = reasonAltName;
    }

    /**
     * The default language always gets reasonName; otherwise reasonAltName unless it is empty.
     */
    public String getReasonDisplayName(boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return reasonName;
        }
        // Example: with isDefaultLanguage false, reasonName "Damaged" and reasonAltName "" this
        // returns "Damaged". A whitespace-only alternate name is not empty, so it is returned as
        // it is. If reasonName is also null, null is returned.
        if (reasonAltName == null || reasonAltName.isEmpty()) {
            return reasonName;
        }
        return reasonAltName;
    }
}
