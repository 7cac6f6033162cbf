/*
 * Binds one pre-audit line from visit history. Placement, brand and product each come as a default
 * and an alternative name. The three getDisplay methods each pick one name of a pair by the same
 * language rule. Unknown keys are ignored and nulls are not written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One pre-audit line of a visit in history: placement, brand and product names (with their
 * alternative-language names), the availability and the quantities.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPreAuditBean implements Serializable {

    private String placementName;
    private String placementAltName;
    private String brandName;
    private String brandAltName;
    private String productName;
    private String productAltName;
    /**
     * Availability arrives as a display name only, with no id, so it cannot be mapped back to a
     * code here.
     */
    private String availabilityName;
    /**
     * Boxed so a missing quantity stays null instead of becoming 0; unboxing it in arithmetic
     * would then throw NullPointerException.
     */
    private Integer availableQuantity;
    /**
     * Also nullable. The class does not relate it to availableQuantity, so 3 available and 10
     * requested are stored as given.
     */
    private Integer requestedQuantity;

    public HPreAuditBean() {
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementAltName() {
        return placementAltName;
    }

    public void setPlacementAltName(String placementAltName) {
        this.placementAltName = placementAltName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandAltName() {
        return brandAltName;
    }

    public void setBrandAltName(String brandAltName) {
        this.brandAltName = brandAltName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAltName() {
        return productAltName;
    }

    public void setProductAltName(String productAltName) {
        this.productAltName = productAltName;
    }

    public String getAvailabilityName() {
        return availabilityName;
    }

    public void setAvailabilityName(String availabilityName) {
        this.availabilityName = availabilityName;
    }

    public Integer getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(Integer availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public Integer getRequestedQuantity() {
        return requestedQuantity;
    }

    public void setRequestedQuantity(Integer requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }

    /**
     * Returns placementName in the default language; otherwise placementAltName, falling back to
     * placementName when it is null or empty.
     */
    public String getDisplayPlacement(Boolean isDefaultLanguage) {
        // The flag is unboxed, so null throws NullPointerException. With false, placementName
        // "Shelf" and placementAltName null, the result is "Shelf".
        if (isDefaultLanguage) return this.placementName;
        else {
            if (this.placementAltName == null || this.placementAltName.isEmpty())
                return this.placementName;
            else
                return this.placementAltName;
        }
    }

    /**
     * Returns brandName in the default language; otherwise brandAltName, falling back to brandName
     * when it is null or empty.
     */
    public String getDisplayBrand(Boolean isDefaultLanguage) {
        // Same rule as getDisplayPlacement, applied to the brand pair. A blank but non-empty
        // alternative name such as " " counts as present and is returned.
        if (isDefaultLanguage) return this.brandName;
        else {
            if (this.brandAltName == null || this.brandAltName.isEmpty())
                return this.brandName;
            else
                return this.brandAltName;
        }
    }

    /**
     * Returns productName in the default language; otherwise productAltName, falling back to
     * productName when it is null or empty.
     */
    public String getDisplayProduct(Boolean isDefaultLanguage) {
        // Same rule for the product pair; if productName is also null at the fallback, null is
        // returned.
        if (isDefaultLanguage) return this.productName;
        else {
            if (this.productAltName == null || this.productAltName.isEmpty())
                return this.productName;
            else
                return this.productAltName;
        }
    }
}
