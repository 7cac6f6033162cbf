/*
 * Holds one salesman's id, name and optional alternate name, mapped to and from JSON by Jackson
 * and exposed through ISpinner. The ISpinner id and name getters return the same fields, while its
 * flag and child-data getters return null.
 */
package com.ixrivex.fieldForce.objects.salesmen;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SalesmenBean implements Serializable, ISpinner
{
    private Integer id;
    private String name;
    private String altName;

    public SalesmenBean()
    {
    }

    public SalesmenBean(Integer id, String name, String altName)
    {
        this.id = id;
        this.name = name;
        this.altName = altName;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAltName()
    {
        return altName;
    }

    public void setAltName(String altName)
    {
        this.altName = altName;
    }

    /**
     * With Jackson's default getter detection, these public getters also write fieldId, fieldName
     * and fieldAltName, which repeat id, name and altName. The null-returning getters are dropped
     * by NON_NULL, and ignoreUnknown skips the extra properties when the JSON is read back.
     */
    @Override
    public Integer getFieldId()
    {
        return id;
    }

    @Override
    public String getFieldName()
    {
        return name;
    }

    @Override
    public String getFieldAltName()
    {
        return altName;
    }

    @Override
    public Boolean getFieldIsRequired()
    {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo()
    {
        return null;
    }

    @Override
    public Object getChildData()
    {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore()
    {
        return null;
    }

    @Override
    public Boolean getFieldHasDate()
    {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable()
    {
        return null;
    }

    /**
     * A null flag fails on unboxing. False returns altName only when it has text, so altName ""
     * with name "Full" returns "Full".
     */
    @Override
    public String getDisplayName(Boolean fullName) {
        if (fullName)
            return name;
        else
            return (altName != null && !altName.isEmpty() ? altName : name);
    }
}
