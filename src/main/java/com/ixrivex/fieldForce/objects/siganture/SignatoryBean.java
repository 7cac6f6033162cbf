/*
 * Describes one signatory and exposes it through ISpinner, so it can be shown as a selectable
 * field alongside other ISpinner types. The ISpinner getters either map to the signatory's own id,
 * name, alternate name and required flag, or return null where a signatory has no such attribute.
 * Jackson skips unknown properties on read and leaves null fields out on write.
 */
package com.ixrivex.fieldForce.objects.siganture;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SignatoryBean implements Serializable, ISpinner {

    private Integer signatoryId;
    private String signatoryName;
    private String signatoryAltName;
    private Boolean isRequired;

    public Integer getSignatoryId() {
        return signatoryId;
    }

    public void setSignatoryId(Integer signatoryId) {
        this.signatoryId = signatoryId;
    }

    public String getSignatoryName() {
        return signatoryName;
    }

    public void setSignatoryName(String signatoryName) {
        this.signatoryName = signatoryName;
    }

    public String getSignatoryAltName() {
        return signatoryAltName;
    }

    public void setSignatoryAltName(String signatoryAltName) {
        this.signatoryAltName = signatoryAltName;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * The generic field id is the signatory id, so callers that only know ISpinner see the same
     * value.
     */
    @Override
    public Integer getFieldId() {
        return signatoryId;
    }

    @Override
    public String getFieldName() {
        return signatoryName;
    }

    @Override
    public String getFieldAltName() {
        return signatoryAltName;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return isRequired;
    }

    /**
     * A signatory has no date, extra info, zero-score or availability setting, so these four
     * return null rather than false.
     */
    @Override
    public Boolean getFieldHasDate() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }


    @Override
    public String getDisplayName(Boolean useName) {
        if (useName)
            return this.signatoryName;
        else
            return (this.signatoryAltName != null && !this.signatoryAltName.isEmpty()) ? this.signatoryAltName : this.signatoryName;
    }

    /**
     * Signatories have no nested data, so callers get null here.
     */
    @Override
    public Object getChildData() {
        return null;
    }

}
