/*
 * Holds one competitor linked to a share-of-shelf definition by shareOfShelfId, with a name and an
 * optional alternate name. Jackson maps it to and from JSON, skipping unknown properties and null
 * fields.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfCompetitorBean implements Serializable
{
    private Integer id;
    private Integer shareOfShelfId;
    private String name;
    private String altName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getShareOfShelfId() {
        return shareOfShelfId;
    }

    public void setShareOfShelfId(Integer shareOfShelfId) {
        this.shareOfShelfId = shareOfShelfId;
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

    /**
     * A null flag throws on unboxing. False picks altName only when it is non-empty, so name
     * "Full" with altName null gives "Full".
     */
    public String getDisplayName(Boolean fullName) {
        if (fullName)
            return name;
        else
            return (altName != null && !altName.isEmpty() ? altName : name);
    }
}
