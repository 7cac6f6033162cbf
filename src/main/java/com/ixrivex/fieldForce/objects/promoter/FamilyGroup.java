/*
 * Holds the id and the two names of one family group. It can be read from and written to JSON,
 * with unknown keys ignored and null fields omitted.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A family group of campaign SKUs: the top level of the campaign SKU tree.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FamilyGroup implements Serializable {

    private Long id;
    private String name;
    private String altName;

    /**
     * Jackson uses the no-argument constructor when reading. The three-argument constructor lets
     * code fill id, name and altName in one call without going through the setters.
     */
    public FamilyGroup() {
    }

    public FamilyGroup(Long id, String name, String altName) {
        this.id = id;
        this.name = name;
        this.altName = altName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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
