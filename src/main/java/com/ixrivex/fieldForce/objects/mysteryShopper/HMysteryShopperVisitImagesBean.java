/*
 * Holds a single image URL read from a visit-history reply; other keys are skipped on read, and a
 * null url is left out on write.
 */
package com.ixrivex.fieldForce.objects.mysteryShopper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An image of a mystery shopper answer in the visit history: its URL on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HMysteryShopperVisitImagesBean implements Serializable {

    private String url;

    public HMysteryShopperVisitImagesBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
