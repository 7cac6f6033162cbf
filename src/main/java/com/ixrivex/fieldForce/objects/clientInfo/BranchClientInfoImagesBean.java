/*
 * Pairs a server image id with its URL for JSON binding. Unknown keys are ignored on read, and a
 * null id or URL is left out on write.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An image already stored on the server for a client info field of a branch: its id and URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchClientInfoImagesBean implements Serializable {

    /**
     * An Integer here, while EditClientInfoBean keeps deleted image ids as strings, so the id has
     * to be converted before it can go into that list.
     */
    private Integer imageId;
    private String url;

    public BranchClientInfoImagesBean() {
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
