/*
 * Holds one planogram remark with an id, names in two languages and, optionally, the answer types
 * it asks for; getDisplayName chooses the name by language.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * A remark that can be picked for a planogram. When containsAnswersType is set, answersTypes
 * holds the questions that the remark asks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramRemarksBean implements Serializable {

    private Integer id;
    private String name;
    private String altName;
    /**
     * Primitive, so a reply without this key reads as false.
     */
    private boolean containsAnswersType;
    /**
     * Can be null or empty even when containsAnswersType is true, because the two are set
     * separately; callers must check the list itself.
     */
    private List<PlanogramRemarksAnswerBean> answersTypes;

    public PlanogramRemarksBean() {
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

    public boolean getContainsAnswersType() {
        return containsAnswersType;
    }

    public void setContainsAnswersType(boolean containsAnswersType) {
        this.containsAnswersType = containsAnswersType;
    }

    public List<PlanogramRemarksAnswerBean> getAnswersTypes() {
        return answersTypes;
    }

    public void setAnswersTypes(List<PlanogramRemarksAnswerBean> answersTypes) {
        this.answersTypes = answersTypes;
    }

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return name;
        }
        // Example: with isDefaultLanguage false, name "Shelf" and altName null this gives "Shelf".
        // An altName of "  " is returned as it is, since only an empty string or null falls back.
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
