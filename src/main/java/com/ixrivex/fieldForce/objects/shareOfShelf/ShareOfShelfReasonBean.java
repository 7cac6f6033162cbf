/*
 * Holds one share-of-shelf reason as Jackson reads it: an id and a single name. Unknown keys are
 * skipped and a null name is left out on writing.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A reason that can be given when the measured share of shelf misses the agreed one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfReasonBean implements Serializable {

    private Integer id;
    /**
     * Only one name; reasons have no alternate-language text.
     */
    private String name;

    public ShareOfShelfReasonBean() {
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
}
