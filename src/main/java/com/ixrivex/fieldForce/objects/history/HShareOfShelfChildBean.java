/*
 * Binds one line of a share-of-shelf entry from visit history. Measured and agreed values arrive
 * as text with separate unit names, so a line can be shown as value plus unit without conversion.
 * Unknown keys are ignored and nulls are skipped on write.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A brand or competitor line of a share-of-shelf entry in history: its name, the measured value
 * with its unit and, for own brands, the shelf agreement value with its unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HShareOfShelfChildBean implements Serializable {

    private String brandName;
    private String name;
    /**
     * Text, so comparing it with shelfAgreementValue needs parsing and matching units; "30"
     * against "40" only compares meaningfully when unitName equals shelfAgreementUnitName.
     */
    private String value;
    private String unitName;
    /**
     * Null for lines without an agreement, which NON_NULL then leaves out of the JSON.
     */
    private String shelfAgreementValue;
    private String shelfAgreementUnitName;

    public HShareOfShelfChildBean() {
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getShelfAgreementValue() {
        return shelfAgreementValue;
    }

    public void setShelfAgreementValue(String shelfAgreementValue) {
        this.shelfAgreementValue = shelfAgreementValue;
    }

    public String getShelfAgreementUnitName() {
        return shelfAgreementUnitName;
    }

    public void setShelfAgreementUnitName(String shelfAgreementUnitName) {
        this.shelfAgreementUnitName = shelfAgreementUnitName;
    }
}
