/*
 * Holds one catalogue image as Jackson reads it: the full image url, the thumbnailURL, the two
 * names, and the productId of the product shown. Unknown keys in the JSON are ignored, and null
 * fields are left out when it is written back.
 */
package com.ixrivex.fieldForce.objects.saleOrder.catalogue;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One image of a catalogue (from catalogue/images): the image and its thumbnail, and the product
 * it shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogueImagesBean implements Serializable {

    /**
     * Boxed Long, so an image with no product keeps null rather than 0.
     */
    private Long productId;
    private String name;
    /**
     * The JSON key is altname, with a lower-case n, as the accessors spell it.
     */
    private String altname;
    private String url;
    private String thumbnailURL;

    public CatalogueImagesBean() {
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
