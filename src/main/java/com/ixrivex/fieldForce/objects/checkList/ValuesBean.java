/*
 * Carries one answer value or answer option between JSON and the checklist code. Unknown incoming
 * keys are ignored and null fields are left out of the output, so a free value is written with
 * only its text. The constructor chosen fixes the shape, and getDisplayName picks which text to
 * show.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One value of an answer, or one option offered by an answer type (single/multiple choice, rank,
 * boolean): the option id when it is an option, and its text in the default and the alternative
 * language. A free value (text, number, date, "lat,lng") has only its text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValuesBean implements Serializable {

    /**
     * Null for free values, so NON_NULL drops the id key from their JSON.
     */
    private Integer id;
    private String value;
    private String altValue;

    public ValuesBean() {
    }

    public ValuesBean(String value) {
        this.value = value;
    }

    /**
     * Builds an option entry. altValue stays null until setAltValue is called, so until then
     * getDisplayName returns value in either language.
     */
    public ValuesBean(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAltValue() {
        return altValue;
    }

    public void setAltValue(String altValue) {
        this.altValue = altValue;
    }

    /**
     * Returns value in the default language; otherwise altValue, falling back to value when it is
     * null or empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // Unboxing a null isDefaultLanguage throws NullPointerException, so callers must pass true
        // or false.
        if (isDefaultLanguage) return this.value;
        else {
            if (this.altValue == null || this.altValue.isEmpty())
                return this.value;
            else
                return this.altValue;
        }
    }
}
