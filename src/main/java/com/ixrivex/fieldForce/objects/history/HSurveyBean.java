/*
 * Pairs one taken survey's header bean with its list of section beans; HStoreVisitBean keeps a
 * list of these in visitSurveyTaken, and both fields stay null until set and are then left out of
 * written JSON.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyBean implements Serializable {

    private HSurveyTakenBean surveyTakenBean;
    private List<HSurveySectionBean> surveyTakenSectionBeans;

    public HSurveyTakenBean getSurveyTakenBean() {
        return surveyTakenBean;
    }

    public void setSurveyTakenBean(HSurveyTakenBean surveyTakenBean) {
        this.surveyTakenBean = surveyTakenBean;
    }

    public List<HSurveySectionBean> getSurveyTakenSectionBeans() {
        return surveyTakenSectionBeans;
    }

    public void setSurveyTakenSectionBeans(List<HSurveySectionBean> surveyTakenSectionBeans) {
        this.surveyTakenSectionBeans = surveyTakenSectionBeans;
    }
}
