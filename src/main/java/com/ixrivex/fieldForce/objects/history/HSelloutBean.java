/*
 * Represents one sell-out record in history: a boxed Integer id, a creation date already held as a
 * formatted string, and its item lines. Jackson binds it, ignoring unknown properties and omitting
 * null fields on write.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSelloutBean implements Serializable
{
    private Integer id;

    private String creationDateFormatted;

    /**
     * Each item is an HSelloutItemBean that holds its own serial-number list, so sell-out, item
     * and serial number form a three-level tree; the list is null when absent.
     */
    private List<HSelloutItemBean> sellOutItems;

    public Integer getId()
    {
        return id;
    }

    public void setId( final Integer id )
    {
        this.id = id;
    }

    public String getCreationDateFormatted()
    {
        return creationDateFormatted;
    }

    public void setCreationDateFormatted( final String creationDateFormatted )
    {
        this.creationDateFormatted = creationDateFormatted;
    }

    public List<HSelloutItemBean> getSellOutItems()
    {
        return sellOutItems;
    }

    public void setSellOutItems( final List<HSelloutItemBean> sellOutItems )
    {
        this.sellOutItems = sellOutItems;
    }
}
