/*
 * Carries the first-level choices for one placement. The three-argument constructor fills it and
 * Jackson writes it, leaving out null fields, which is how only one of the two id lists reaches
 * the JSON.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * The first-level entries confirmed for one placement in the product audit (sent with a visit as
 * productAuditFilterParams): the placement id and either the confirmed category ids or, for
 * brand-first item structures, the confirmed brand ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitPlacementConfirmedFirstLevelBean implements Serializable {

    private Long placementId;
    private List<Long> categoryIds;
    private List<Long> brandIds;

    public VisitPlacementConfirmedFirstLevelBean() {
    }

    /**
     * Pass null for the list not in use: (7L, [1, 2], null) writes
     * {"placementId":7,"categoryIds":[1,2]}, while an empty list is still written as [] because
     * NON_NULL drops only null.
     */
    public VisitPlacementConfirmedFirstLevelBean(Long placementId, List<Long> categoryIds, List<Long> brandIds) {
        this.placementId = placementId;
        this.categoryIds = categoryIds;
        this.brandIds = brandIds;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Long> getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(List<Long> brandIds) {
        this.brandIds = brandIds;
    }
}
