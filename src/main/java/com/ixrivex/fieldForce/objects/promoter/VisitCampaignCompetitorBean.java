/*
 * Serializable bean wrapping a single campaign competitor id. Jackson can build it through the
 * no-arg constructor and the setter.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitCampaignCompetitorBean implements Serializable {

    /**
     * Boxed, so it stays null when the id is absent from the input.
     */
    private Long campaignCompetitorId;

    public VisitCampaignCompetitorBean() {
    }

    public VisitCampaignCompetitorBean(Long campaignCompetitorId) {
        this.campaignCompetitorId = campaignCompetitorId;
    }

    public Long getCampaignCompetitorId() {
        return campaignCompetitorId;
    }

    public void setCampaignCompetitorId(Long campaignCompetitorId) {
        this.campaignCompetitorId = campaignCompetitorId;
    }
}
