/*
 * Holds one share-of-shelf unit as Jackson reads it: an id with a main and an alternate name. It
 * has no display helper, so choosing between the names is up to the caller.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A unit share of shelf is measured in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfUnitBean implements Serializable {

    private Integer id;
    private String name;
    /**
     * Null when the JSON has no altName key.
     */
    private String altName;

    public ShareOfShelfUnitBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }
}
