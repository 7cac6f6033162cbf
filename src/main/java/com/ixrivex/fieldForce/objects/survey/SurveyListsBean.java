/*
 * Wraps a list of SurveyBean objects so they can be read from and written to JSON with Jackson.
 * fromJSON parses a string into a new instance and toJSON serializes the current one. Both build
 * their own mapper that tolerates unknown properties and turns off annotation processing. Failures
 * are never thrown: they are logged through JsonLogs, and the caller receives null or an empty
 * string instead.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyListsBean implements Serializable {

    /**
     * Starts as an empty list, so a fresh instance serializes with an empty array; the setter can
     * still replace it with null.
     */
    private ArrayList<SurveyBean> surveyMobileBeans = new ArrayList<>();

    public ArrayList<SurveyBean> getSurveyMobileBeans() {
        return surveyMobileBeans;
    }

    public void setSurveyMobileBeans(ArrayList<SurveyBean> surveyMobileBeans) {
        this.surveyMobileBeans = surveyMobileBeans;
    }

    /**
     * Returns null for null or empty input and on any parse failure, including OutOfMemoryError;
     * callers must null-check the result.
     */
    public static SurveyListsBean fromJSON(String json) {
        SurveyListsBean tr = null;
        if (json != null && !json.equals("")) {
            try {
                // With USE_ANNOTATIONS off, the class-level @JsonIgnoreProperties and @JsonInclude
                // are not consulted, so unknown-field tolerance comes from
                // FAIL_ON_UNKNOWN_PROPERTIES being false.
                ObjectMapper objectMapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
                tr = objectMapper.readValue(json, new TypeReference<SurveyListsBean>() {
                });

            } catch (Exception | OutOfMemoryError ex) {
                // The raw json is passed as the second argument so the failing input is logged
                // alongside the top stack frame's class and line.
                LogsObject logsObject = new LogsObject("SurveyListsBean fromJSON Exception " + "line " + ex.getStackTrace()[0].getLineNumber() + ", " + "Class Name: " + ex.getStackTrace()[0].getClassName() + " , " + "Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return tr;
    }

    /**
     * Returns an empty string on failure; a successful write is never empty, so "" marks failure.
     */
    public String toJSON() {
        String json = "";
        try {

            // Because annotations are ignored here, @JsonInclude NON_NULL has no effect and null
            // fields are written out.
            ObjectMapper objectMapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("SurveyListsBean", "toJSON Exception " + "line " + ex.getStackTrace()[0].getLineNumber() + ", " + "Class Name: " + ex.getStackTrace()[0].getClassName() + " , " + "Message: " + ex.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }

}
