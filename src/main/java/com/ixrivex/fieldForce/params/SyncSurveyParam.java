/*
 * Holds a list of survey visit beans, which is written under the property surveyTakenParams. The
 * list is serialized to JSON with the mapper from AppHelper.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SyncSurveyParam {

    private List<SurveyVisitBean> surveyTakenParams;

    public List<SurveyVisitBean> getSurveyTakenParams() {
        return surveyTakenParams;
    }

    public void setSurveyTakenParams(List<SurveyVisitBean> surveyTakenParams) {
        this.surveyTakenParams = surveyTakenParams;
    }

    /**
     * Annotation processing is switched off on that mapper instance first. Any serialization
     * exception is printed and an empty string is returned, so an empty result signals failure.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            objectMapper.configure(MapperFeature.USE_ANNOTATIONS, false);
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            json = "";
            e.printStackTrace();
        }
        return json;
    }
}
