/*
 * Wraps an ordered, Long-keyed map of submitted survey visits and converts it to and from JSON
 * with Jackson. fromJSON gives a new instance, or null when the text is null, empty or cannot be
 * read. toJSON gives an empty string on failure. Every failure is logged and swallowed.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubmittedSurveyDB {
    /**
     * The LinkedHashMap keeps insertion order for serialization. It starts empty, so a missing
     * field leaves it empty, while a JSON null sets it to null through the setter.
     */
    private Map<Long, SurveyVisitBean> submittedSurvey = new LinkedHashMap<>();

    public SubmittedSurveyDB() {
    }

    public Map<Long, SurveyVisitBean> getSubmittedSurvey() {
        return submittedSurvey;
    }

    public void setSubmittedSurvey(Map<Long, SurveyVisitBean> submittedSurvey) {
        this.submittedSurvey = submittedSurvey;
    }

    public static SubmittedSurveyDB fromJSON(String json) {
        // Only non-null, non-empty text is parsed; anything else returns null.
        if (json != null && !json.equals("")) {
            try {
                // This mapper does not apply the class annotations because USE_ANNOTATIONS is
                // false, so ignoring unknown properties relies on the FAIL_ON_UNKNOWN_PROPERTIES
                // setting.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<SubmittedSurveyDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // OutOfMemoryError is caught with exceptions; the log entry carries the top stack
                // frame's class and line, the message and the input.
                LogsObject logsObject = new LogsObject("SubmittedSurveyDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            ObjectMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // NON_NULL has no effect with annotations disabled, so null values appear in the
            // output.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("SubmittedSurveyDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }

}
