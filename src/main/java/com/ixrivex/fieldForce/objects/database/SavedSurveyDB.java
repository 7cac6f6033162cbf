/*
 * Holds a single SavedSurveyBean so it can be saved as one JSON string and restored. A fresh
 * JsonMapper is built for each read or write. Errors are logged, not thrown: reading yields null
 * and writing yields "".
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SavedSurveyDB {

    /**
     * Null after construction; a JSON object without this key leaves it null.
     */
    private SavedSurveyBean savedSurvey;

    public SavedSurveyDB() {
    }

    public SavedSurveyBean getSavedSurvey() {
        return savedSurvey;
    }

    public void setSavedSurvey(SavedSurveyBean savedSurvey) {
        this.savedSurvey = savedSurvey;
    }

    /**
     * Gives back null both for empty input and for a failed parse, so callers cannot tell the two
     * apart.
     */
    public static SavedSurveyDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<SavedSurveyDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                // The log takes the raw input as its second argument, so the text that failed to
                // parse is kept for inspection.
                new JsonLogs(new LogsObject("SavedSurveyDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    /**
     * Because annotation use is off, the NON_NULL rule is not applied and a null savedSurvey is
     * written as JSON null.
     */
    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("SavedSurveyDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
