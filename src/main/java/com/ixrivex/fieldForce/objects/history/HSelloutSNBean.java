/*
 * Holds one serial number recorded against a sell-out item, the leaf of the tree below
 * HSelloutItemBean; Jackson ignores unknown properties and omits null fields.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSelloutSNBean implements Serializable
{
    private Integer id;

    /**
     * A nullable Integer; this class does not check it against the id of the HSelloutItemBean
     * whose list holds it.
     */
    private Integer sellOutItemId;

    private String serialNumber;

    public Integer getId()
    {
        return id;
    }

    public void setId( final Integer id )
    {
        this.id = id;
    }

    public Integer getSellOutItemId()
    {
        return sellOutItemId;
    }

    public void setSellOutItemId( final Integer sellOutItemId )
    {
        this.sellOutItemId = sellOutItemId;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber( final String serialNumber )
    {
        this.serialNumber = serialNumber;
    }
}
