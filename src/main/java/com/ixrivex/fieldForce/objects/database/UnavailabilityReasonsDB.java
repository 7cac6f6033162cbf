/*
 * Holds a list of unavailability reasons and converts it to and from JSON with Jackson. fromJSON
 * returns null when the text is null, empty or cannot be parsed. toJSON returns an empty string on
 * failure. Both methods log failures instead of throwing.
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
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnavailabilityReasonsDB {
    /**
     * Unlike the map-based classes here, this list has no default, so it stays null when the JSON
     * lacks the field and callers must check for null.
     */
    private List<ReasonBean> unavailabilityReasonList;

    public UnavailabilityReasonsDB() {
    }

    public List<ReasonBean> getUnavailabilityReasonList() {
        return unavailabilityReasonList;
    }

    public void setUnavailabilityReasonList(List<ReasonBean> unavailabilityReasonList) {
        this.unavailabilityReasonList = unavailabilityReasonList;
    }

    public static UnavailabilityReasonsDB fromJSON(String json) {
        // Parsing runs only for non-null, non-empty text; otherwise the result is null.
        if (json != null && !json.equals("")) {
            try {
                // USE_ANNOTATIONS false disables the class annotations for this mapper, leaving
                // FAIL_ON_UNKNOWN_PROPERTIES false as the only reason extra fields are accepted.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<UnavailabilityReasonsDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // The failure, including OutOfMemoryError, is logged with the top stack frame's
                // class and line, the message and the input JSON, and null is returned.
                LogsObject logsObject = new LogsObject("UnavailabilityReasonsDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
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
            // A null list is written as JSON null, because NON_NULL is not applied when
            // annotations are off.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("UnavailabilityReasonsDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }
}
