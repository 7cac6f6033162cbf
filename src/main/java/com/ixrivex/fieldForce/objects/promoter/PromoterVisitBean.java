/*
 * Bundles five lists gathered during a visit into one JSON object. Each list is kept by reference:
 * a setter stores the caller's own list and a getter returns that same list. Reading JSON fills a
 * list only when its key is present.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * What the in-promoter module sends with a visit (campaignVisitBean): the end-stock audits,
 * campaign images, stock movements, visitors and breaks of all its campaigns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromoterVisitBean implements Serializable {

    /**
     * A list that was never set stays null and is left out of the written JSON. An empty list is
     * different: it is non-null, so it is written as [].
     */
    private List<StockAudit> stockAudits;
    private List<VisitCampaignImageBean> campaignImages;
    private List<StockMovement> stockMovements;
    private List<VisitorsBean> visitors;
    private List<VisitBreaksBean> breaks;

    public PromoterVisitBean() {
    }

    public List<StockAudit> getStockAudits() {
        return stockAudits;
    }

    public void setStockAudits(List<StockAudit> stockAudits) {
        this.stockAudits = stockAudits;
    }

    public List<VisitCampaignImageBean> getCampaignImages() {
        return campaignImages;
    }

    public void setCampaignImages(List<VisitCampaignImageBean> campaignImages) {
        this.campaignImages = campaignImages;
    }

    public List<StockMovement> getStockMovements() {
        return stockMovements;
    }

    public void setStockMovements(List<StockMovement> stockMovements) {
        this.stockMovements = stockMovements;
    }

    public List<VisitorsBean> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<VisitorsBean> visitors) {
        this.visitors = visitors;
    }

    public List<VisitBreaksBean> getBreaks() {
        return breaks;
    }

    public void setBreaks(List<VisitBreaksBean> breaks) {
        this.breaks = breaks;
    }
}
