/*
 * Binds one items-to-list entry of visit history, with its product names in both languages and a
 * free-text note. getDisplayProduct chooses the name for the current language. Unknown keys are
 * ignored and null fields are not written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An item of the visit's items-to-list module in history, with its note.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HItemToListBean implements Serializable {

    private String productName;
    private String productAltName;
    /**
     * Free text as received; null when the entry had none, and then left out of the JSON.
     */
    private String note;

    public HItemToListBean() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAltName() {
        return productAltName;
    }

    public void setProductAltName(String productAltName) {
        this.productAltName = productAltName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns productName in the default language; otherwise productAltName, falling back to
     * productName when it is null or empty.
     */
    public String getDisplayProduct(Boolean isDefaultLanguage) {
        // Throws NullPointerException when isDefaultLanguage is null, since the Boolean is
        // unboxed.
        if (isDefaultLanguage) return this.productName;
        else {
            if (this.productAltName == null || this.productAltName.isEmpty())
                return this.productName;
            else
                return this.productAltName;
        }
    }
}
