/*
 * Holds a brand's id, name, alternate name and planogram strings for JSON binding, skipping
 * unknown keys on read and omitting null fields on write.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrandBean implements Serializable {

    private String name;
    private Long id;
    private String altname;
    private List<String> planograms;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    public List<String> getPlanograms() {
        return planograms;
    }

    public void setPlanograms(List<String> planograms) {
        this.planograms = planograms;
    }

    /**
     * fullName must be non-null because it is unboxed. The short form uses altname only when it is
     * non-empty, so an altname of "" falls back to name.
     */
    public String getDisplayName(Boolean fullName) {
        if (fullName) {
            return this.name;
        } else {
            return this.altname != null && !this.altname.isEmpty() ? this.altname : this.name;
        }
    }

}
