/*
 * Extends ItemBean with a competitor's brand id and name pair, under the same Jackson rules:
 * unknown keys are ignored on read and null fields are omitted on write.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;

/**
 * A competitor item of a campaign, with the brand it is grouped under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompetitorBean extends ItemBean {

    /**
     * All three brand fields stay null until they are set. Under NON_NULL they are then missing
     * from the written JSON rather than written as null.
     */
    private Long brandId;
    private String brandName;
    private String brandAltName;

    public CompetitorBean() {
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandAltName() {
        return brandAltName;
    }

    public void setBrandAltName(String brandAltName) {
        this.brandAltName = brandAltName;
    }
}
