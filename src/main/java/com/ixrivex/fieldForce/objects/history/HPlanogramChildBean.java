/*
 * Binds one planogram image URL from visit history; unknown keys are ignored and a null URL is not
 * written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An image of a planogram entry in history: its URL on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPlanogramChildBean implements Serializable {

    /**
     * Used as received; nothing here checks that it is a valid URL.
     */
    private String url;

    public HPlanogramChildBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
