/*
 * Binds one checklist answer from visit history JSON. The placement and the answer type each
 * arrive as an id and a display name, and the answer itself arrives as text in value whatever its
 * type. Unknown keys are ignored on read and null fields are skipped on write.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One answer of a checklist question in the visit history, with the placement it was given for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HAnswerCheckListBean implements Serializable {

    private Integer placementId;
    private String placementName;
    private Integer answerTypeId;
    private String answerTypeName;
    /**
     * Plain text even for numeric or choice answers, so nothing here parses it by answer type.
     */
    private String value;

    public HAnswerCheckListBean() {
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public void setAnswerTypeName(String answerTypeName) {
        this.answerTypeName = answerTypeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
