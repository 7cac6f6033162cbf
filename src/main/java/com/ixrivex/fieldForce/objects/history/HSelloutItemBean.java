/*
 * Describes one line of a sell-out: the item name, the quantity as text, and the serial numbers
 * recorded for it. It sits in HSelloutBean's item list and holds its own serial-number list, with
 * Jackson ignoring unknown properties and skipping nulls when writing.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSelloutItemBean implements Serializable
{
    private Integer id;

    /**
     * Integer rather than int, so a missing value stays null and is left out of output; nothing
     * here checks it against the owning HSelloutBean id.
     */
    private Integer sellOutId;

    private String itemName;

    private String quantity;

    private List<HSelloutSNBean> serialNumbers;

    public Integer getId()
    {
        return id;
    }

    public void setId( final Integer id )
    {
        this.id = id;
    }

    public Integer getSellOutId()
    {
        return sellOutId;
    }

    public void setSellOutId( final Integer sellOutId )
    {
        this.sellOutId = sellOutId;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName( final String itemName )
    {
        this.itemName = itemName;
    }

    public String getQuantity()
    {
        return quantity;
    }

    public void setQuantity( final String quantity )
    {
        this.quantity = quantity;
    }

    public List<HSelloutSNBean> getSerialNumbers()
    {
        return serialNumbers;
    }

    public void setSerialNumbers( final List<HSelloutSNBean> serialNumbers )
    {
        this.serialNumbers = serialNumbers;
    }
}
