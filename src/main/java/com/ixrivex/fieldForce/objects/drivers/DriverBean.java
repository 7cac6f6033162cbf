/*
 * Describes a driver by id, name and an optional alternative name, exposed through the ISpinner
 * getters. It can be built empty for Jackson and filled through the setters, or built in one call
 * with the three-argument constructor. Every ISpinner flag getter returns null, so only the id,
 * the names and the display-name choice carry data.
 */
package com.ixrivex.fieldForce.objects.drivers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class DriverBean implements Serializable, ISpinner
{
    private Integer id;
    private String name;
    private String altName;

    public DriverBean()
    {
    }

    /**
     * Any argument may be null, and nothing is checked. getDisplayName later falls back from a
     * null or empty altName to name.
     */
    public DriverBean( Integer id, String name, String altName )
    {
        this.id      = id;
        this.name    = name;
        this.altName = altName;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId( Integer id )
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getAltName()
    {
        return altName;
    }

    public void setAltName( String altName )
    {
        this.altName = altName;
    }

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

    /**
     * All five flag getters return null because a driver has no such fields, and callers must
     * allow for null.
     */
    @Override
    public Boolean getFieldHasDate()
    {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore()
    {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable()
    {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo()
    {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired()
    {
        return null;
    }

    /**
     * Follows the same rule as the distributor. new DriverBean(7, "Lead", null) gives "Lead" for
     * either useName value, while an altName of "L" gives "L" when useName is false.
     */
    @Override
    public String getDisplayName( Boolean useName )
    {
        String result = "";
        if( useName )
        {
            result = name;
        }
        else
        {
            if( altName != null && !altName.isEmpty() )
            {
                result = altName;
            }
            else
            {
                result = name;
            }
        }
        return result;
    }

    @Override
    public Object getChildData()
    {
        // A driver has no nested data, so this always returns null.
        return null;
    }
}
