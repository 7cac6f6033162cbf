/*
 * Holds one bank's id and name pair. getBankNameDisplay picks the name for the current language,
 * and Jackson ignores unknown keys and omits null fields.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A bank a cheque can be drawn on (the "banks" of erp/getSalesModuleBean).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BanksObj implements Serializable {

    private Long id;
    private String name;
    private String altName;

    public BanksObj() {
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

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getBankNameDisplay(boolean isDefaultLanguage) {
        // Example: name "City Bank", altName "" and false passed in returns "City Bank". Because
        // the method takes an argument, Jackson does not treat it as a property getter, so no
        // extra key is written.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
