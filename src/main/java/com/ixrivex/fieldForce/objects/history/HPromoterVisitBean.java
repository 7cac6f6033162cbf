/*
 * Groups the history of one promoter visit into stock audits, stock movements, break details and
 * visitors, each set separately. Jackson maps it from and to JSON, ignoring unknown properties on
 * read and dropping any part left null on write, so callers must allow each getter to return null.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPromoterVisitBean implements Serializable
{
    /**
     * The element type is the promoter StockAudit, not the HProductAuditBean used by
     * HProductAuditBeanList.
     */
    private List<StockAudit>      audits;

    private List<HStockMovement>  stockMovements;

    private HVisitBreaksBean      visitBreaks;

    private List<VisitorsBean>    visitors;

    public List<StockAudit> getAudits()
    {
        return audits;
    }

    public void setAudits( final List<StockAudit> audits )
    {
        this.audits = audits;
    }

    public List<HStockMovement> getStockMovements()
    {
        return stockMovements;
    }

    public void setStockMovements( final List<HStockMovement> stockMovements )
    {
        this.stockMovements = stockMovements;
    }

    public HVisitBreaksBean getVisitBreaks()
    {
        return visitBreaks;
    }

    public void setVisitBreaks( final HVisitBreaksBean visitBreaks )
    {
        this.visitBreaks = visitBreaks;
    }

    public List<VisitorsBean> getVisitors()
    {
        return visitors;
    }

    public void setVisitors( final List<VisitorsBean> visitors )
    {
        this.visitors = visitors;
    }
}
