/*
 * Wraps an ordered map of sell-out records keyed by Long and converts it to and from JSON with
 * Jackson. fromJSON returns a new instance, or null when the input is null, empty or cannot be
 * parsed. toJSON returns an empty string when writing fails. Each failure is logged rather than
 * thrown.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubmittedSellOutDB {
    /**
     * A LinkedHashMap keeps insertion order, so toJSON writes entries in the order they were put.
     * The map starts empty, so JSON without this field leaves an empty map, while an explicit JSON
     * null replaces it with null through the setter.
     */
    private Map<Long, SellOutBean> submittedSellOut = new LinkedHashMap<>();

    public SubmittedSellOutDB() {
    }

    public Map<Long, SellOutBean> getSubmittedSellOut() {
        return submittedSellOut;
    }

    public void setSubmittedSellOut(Map<Long, SellOutBean> submittedSellOut) {
        this.submittedSellOut = submittedSellOut;
    }

    public static SubmittedSellOutDB fromJSON(String json) {
        // Null or empty input is not parsed and yields null.
        if (json != null && !json.equals("")) {
            try {
                // Disabling annotations means the class-level Jackson annotations have no effect
                // on this mapper; FAIL_ON_UNKNOWN_PROPERTIES false is what lets extra fields
                // through.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<SubmittedSellOutDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // The log message holds the top stack frame's class and line plus the failure
                // message, with the offending JSON attached; OutOfMemoryError takes this path too.
                LogsObject logsObject = new LogsObject("SubmittedSellOutDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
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
            // Null values are written as JSON null, because the NON_NULL annotation is ignored by
            // this mapper.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("SubmittedSellOutDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }
}
