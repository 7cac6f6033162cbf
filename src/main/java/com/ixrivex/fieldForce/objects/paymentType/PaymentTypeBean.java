/*
 * Supplies payment types to spinner lists through ISpinner. getFieldId, getFieldName and
 * getFieldAltName expose id, name and altName, and getDisplayName chooses which name to show. The
 * remaining ISpinner getters return null.
 */
package com.ixrivex.fieldForce.objects.paymentType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentTypeBean implements Serializable, ISpinner {

    private Integer id;
    private String name;
    private String altName;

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

    @Override
    public Integer getFieldId() {
        return id;
    }

    @Override
    public String getFieldName() {
        return name;
    }

    @Override
    public String getFieldAltName() {
        return altName;
    }

    /**
     * Falls back to name when altName is null or empty. With name "Cash" and altName "", it
     * returns "Cash" for either flag. With altName "Cash (alt)", it returns that only when
     * useDefaultName is false. The flag must not be null, since unboxing a null Boolean throws
     * NullPointerException.
     */
    @Override
    public String getDisplayName(Boolean useDefaultName) {
        if (useDefaultName) {
            return name;
        } else if (altName == null || altName.isEmpty()) {
            return name;
        } else {
            return altName;
        }
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    @Override
    public Object getChildData() {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldHasDate() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

}
