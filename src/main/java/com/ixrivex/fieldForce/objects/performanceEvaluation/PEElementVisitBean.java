/*
 * Pairs an element id with the score entered for it. Both are Integer, so an unscored element has
 * a null score that is left out when the bean is written.
 */
package com.ixrivex.fieldForce.objects.performanceEvaluation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The score given to one KPI/domain element during a visit; sent inside
 * PEVisitBean.kpiDomainElementMobileParam.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PEElementVisitBean {

    private Integer id;
    /**
     * No range check is made here; any Integer is kept.
     */
    private Integer score;

    public PEElementVisitBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
