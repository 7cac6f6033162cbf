/*
 * Holds one supplier option (id, name, optional alternate name and requireExtraInfo) and serves it
 * through ISpinner so shared selection code can show and identify it. Jackson ignores unknown JSON
 * fields on read and omits nulls on write. Only getFieldHasExtraInfo among the Boolean flags
 * reports a value; the rest return null.
 */
package com.ixrivex.fieldForce.objects.competitors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SupplierBean implements Serializable, ISpinner {
    private Integer id;
    private String name;
    private String altName;
    /**
     * Because it is a primitive defaulting to false, it is always present in JSON output and its
     * boxed ISpinner form is never null.
     */
    private boolean requireExtraInfo = false;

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

    public boolean isRequireExtraInfo() {
        return requireExtraInfo;
    }

    public void setRequireExtraInfo(boolean requireExtraInfo) {
        this.requireExtraInfo = requireExtraInfo;
    }

    @Override
    public Integer getFieldId() {
        return this.id;
    }

    @Override
    public String getFieldName() {
        return this.name;
    }

    @Override
    public String getFieldAltName() {
        return this.altName;
    }

    /**
     * Returns null, as do the zero-score, required and available flags and getChildData below.
     */
    @Override
    public Boolean getFieldHasDate() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return this.requireExtraInfo;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    /**
     * Unboxing means preferName cannot be null. false prefers a non-empty altName and otherwise
     * falls back to name: altName "" with name "Acme" yields "Acme".
     */
    @Override
    public String getDisplayName(Boolean preferName) {
        if (preferName)
            return this.name;

        return this.altName != null && !this.altName.isEmpty() ?
                this.altName :
                this.name;
    }

    @Override
    public Object getChildData() {
        return null;
    }
}
