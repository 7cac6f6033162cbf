/*
 * Describes one selectable activity entry with an id, a name, an optional alternate name and a
 * requireExtraInfo flag, and exposes them through the ISpinner accessors so generic selection code
 * can list it. Jackson skips unknown JSON properties when reading it and leaves null fields out
 * when writing it. Of the ISpinner Boolean flags, only the extra-info flag carries a value here.
 */
package com.ixrivex.fieldForce.objects.competitors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivityBean implements Serializable, ISpinner {
    private Integer id;
    private String name;
    private String altName;
    /**
     * Primitive and defaulted to false, so it is always written to JSON and getFieldHasExtraInfo
     * never returns null, unlike the other flags.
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
     * The date, zero-score, required and available flags return null here, not false.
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
     * preferName is unboxed, so it must not be null. When it is false, an altName of null or ""
     * falls back to name: altName "" with name "Tea" gives "Tea".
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
