/*
 * Describes a distributor by id, name, an optional alternative name and an extra-info flag, and
 * exposes these through the ISpinner getters. Jackson fills it through the setters, and the
 * ISpinner getters read the same fields. Only the name choice in getDisplayName holds logic.
 */
package com.ixrivex.fieldForce.objects.distributor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class DistributorBean implements Serializable, ISpinner
{
    private Integer id;
    private String name;
    private String altName;
    /**
     * Because the flag is primitive, a missing key or a JSON null leaves it false.
     * getFieldHasExtraInfo can therefore return only true or false.
     */
    private boolean requireExtraInfo;

    public DistributorBean()
    {
        requireExtraInfo = false;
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

    public boolean isRequireExtraInfo()
    {
        return requireExtraInfo;
    }

    public void setRequireExtraInfo( boolean requireExtraInfo )
    {
        this.requireExtraInfo = requireExtraInfo;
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
     * Distributors have no date, zero-score, availability or required field, so these getters
     * return null. Callers must allow for null as well as false.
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
        // Boxes the primitive flag, so unlike the other flag getters here it never returns null.
        return requireExtraInfo;
    }

    @Override
    public Boolean getFieldIsRequired()
    {
        return null;
    }

    /**
     * A true useName always gives name. Otherwise a non-empty altName wins and name is the
     * fallback. For example, name "North" with altName "" gives "North", and altName "N1" gives
     * "N1". The result is still null when name is null and gets chosen.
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
        // No nested data is attached to a distributor.
        return null;
    }
}
