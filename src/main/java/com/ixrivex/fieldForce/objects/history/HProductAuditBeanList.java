/*
 * Holds one titled section of product audit history: a title, the audit entries under it and an
 * expand flag, with Jackson skipping unknown incoming properties and leaving out a null title or
 * list on output.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HProductAuditBeanList implements Serializable
{
    private String sectionTitle;

    private List<HProductAuditBean> audits;

    /**
     * Jackson names this property expand, from the isExpand/setExpand pair, and always writes it
     * because a primitive is never null.
     */
    private boolean isExpand;

    public String getSectionTitle()
    {
        return sectionTitle;
    }

    public void setSectionTitle( final String sectionTitle )
    {
        this.sectionTitle = sectionTitle;
    }

    public List<HProductAuditBean> getAudits()
    {
        return audits;
    }

    public void setAudits( final List<HProductAuditBean> audits )
    {
        this.audits = audits;
    }

    public boolean isExpand()
    {
        return isExpand;
    }

    public void setExpand( final boolean expand )
    {
        isExpand = expand;
    }
}
