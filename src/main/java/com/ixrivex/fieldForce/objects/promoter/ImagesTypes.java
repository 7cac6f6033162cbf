/*
 * Describes one image type by its id, company id and a name pair. getDisplayName chooses between
 * the two names by language. Jackson maps the class with unknown keys ignored and null fields
 * omitted.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A kind of image a promoter campaign asks for (from mobile/promoter/lists).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImagesTypes implements Serializable {

    private Integer id;
    private Integer companyId;
    private String name;
    private String altName;

    public ImagesTypes() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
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
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        // Example: with name "Shelf", altName "" and false passed in, the result is still "Shelf",
        // because an empty altName counts as missing. Only a non-empty altName replaces name, and
        // a null name comes back as null on either path.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
