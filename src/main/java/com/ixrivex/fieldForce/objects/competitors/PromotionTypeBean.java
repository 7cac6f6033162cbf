/*
 * Represents one promotion type choice: an id, a name, an optional alternate name and a
 * requireExtraInfo flag. It implements ISpinner so generic selection code can read these values
 * through the getField methods and getDisplayName. Jackson tolerates unknown properties when
 * reading and drops null fields when writing.
 */
package com.ixrivex.fieldForce.objects.competitors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionTypeBean implements Serializable, ISpinner {
    private Integer id;
    private String name;
    private String altName;
    /**
     * A primitive default of false means the flag is always serialized and getFieldHasExtraInfo
     * returns a boxed value, never null.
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
     * The date, zero-score, required and available flags and the child data all return null for
     * this type.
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
     * preferName is unboxed, so passing null throws. true always gives name; false gives altName
     * unless it is null or empty, e.g. altName null with name "Discount" returns "Discount".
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
