/*
 * Describes one country entry with an id, a name and an optional alternate name, offered through
 * the ISpinner accessors for generic selection lists. Jackson ignores unknown JSON properties on
 * read and omits null fields on write. Every ISpinner Boolean flag and the child data return null,
 * because the class holds no flags.
 */
package com.ixrivex.fieldForce.objects.competitors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CountryBean implements Serializable, ISpinner {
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
     * This and the following flag getters all return null rather than false.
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
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    /**
     * preferName is unboxed and must be non-null. With false, altName is used only when it is
     * non-null and non-empty, so altName "" with name "North" returns "North".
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
