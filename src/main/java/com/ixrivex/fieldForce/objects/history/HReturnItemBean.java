/*
 * Describes one returned item in history as text: the return id and number, reason, product,
 * quantity with its unit, and a date label. Jackson binds it, ignoring unknown properties and
 * leaving null fields out when writing.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HReturnItemBean implements Serializable
{
    private String visitReturnId;
    private String visitReturnNumber;
    private String reasonDesc;
    private String productName;
    /**
     * Quantity is kept as text next to uom, so no arithmetic happens here; a caller needing a
     * number must parse it and handle a failed parse.
     */
    private String quantity;
    private String uom;
    /**
     * The date is held as a String, so this class does no date parsing or formatting and passes on
     * whatever text it was given.
     */
    private String dateLabel;

    public String getVisitReturnId()
    {
        return visitReturnId;
    }

    public void setVisitReturnId( final String visitReturnId )
    {
        this.visitReturnId = visitReturnId;
    }

    public String getVisitReturnNumber()
    {
        return visitReturnNumber;
    }

    public void setVisitReturnNumber( final String visitReturnNumber )
    {
        this.visitReturnNumber = visitReturnNumber;
    }

    public String getReasonDesc()
    {
        return reasonDesc;
    }

    public void setReasonDesc( final String reasonDesc )
    {
        this.reasonDesc = reasonDesc;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName( final String productName )
    {
        this.productName = productName;
    }

    public String getQuantity()
    {
        return quantity;
    }

    public void setQuantity( final String quantity )
    {
        this.quantity = quantity;
    }

    public String getDateLabel()
    {
        return dateLabel;
    }

    public void setDateLabel( final String dateLabel )
    {
        this.dateLabel = dateLabel;
    }

    public String getUom()
    {
        return uom;
    }

    public void setUom( final String uom )
    {
        this.uom = uom;
    }
}
