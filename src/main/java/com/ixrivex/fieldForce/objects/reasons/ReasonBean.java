/*
 * Carries one reason record (id, company id, primary and alternate name, two date flags) as a
 * Jackson-mapped, Serializable bean, and exposes the id, names and date flag again through the
 * ISpinner accessors. ISpinner flags it does not track come back as null, and getDisplayName picks
 * the name to show from a language flag.
 */
package com.ixrivex.fieldForce.objects.reasons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReasonBean implements Serializable, ISpinner {
    private Integer id;
    private Integer companyId;
    private String name;
    private String altName;
    /**
     * Primitive flags default to false. A JSON payload without these keys leaves them false, and
     * NON_NULL never drops them on output because a primitive is never null.
     */
    private boolean hasDate = false;
    private boolean hasProductionDate = false;

    /**
     * companyId is not a parameter here, so it stays null and is left out of serialized JSON until
     * setCompanyId is called.
     */
    public ReasonBean(Integer id, String name, String altName, boolean hasDate, boolean hasProductionDate) {
        this.id = id;
        this.name = name;
        this.altName = altName;
        this.hasDate = hasDate;
        this.hasProductionDate = hasProductionDate;
    }

    /**
     * Jackson uses the no-argument constructor to create an empty instance and then fills it
     * through the setters.
     */
    public ReasonBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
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

    public boolean isHasDate() {
        return hasDate;
    }

    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    public boolean isHasProductionDate() {
        return hasProductionDate;
    }

    public void setHasProductionDate(boolean hasProductionDate) {
        this.hasProductionDate = hasProductionDate;
    }

    @Override
    public Object getChildData() {
        return null;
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
     * Flags this bean does not hold return null rather than false, so a caller that unboxes the
     * result to boolean gets a NullPointerException.
     */
    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

    /**
     * Autoboxes the primitive hasDate, so unlike the other flags this never returns null.
     * hasProductionDate has no ISpinner counterpart and is reachable only through
     * isHasProductionDate.
     */
    @Override
    public Boolean getFieldHasDate() {
        return hasDate;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    @Override
    public String getDisplayName(Boolean isDefaultLanguage) {
        // isDefaultLanguage is unboxed, so a null argument throws NullPointerException. When
        // isDefaultLanguage is false, a null or empty altName falls back to name: altName "" with
        // name "Late" gives "Late".
        if(isDefaultLanguage){
            return name;
        }else{
            return (altName != null && altName.isEmpty() == false)?altName:name;
        }
    }
}
