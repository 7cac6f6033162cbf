/*
 * Holds two lists, assignment priorities and assignment statuses, and round-trips them through a
 * JSON string using a Jackson mapper built fresh on each call. Both lists start empty, and the
 * getters hand out the live lists so callers can add entries before serializing. Parse and write
 * errors, including OutOfMemoryError, are caught and logged. fromJSON signals failure with null
 * and toJSON with an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.ArrayList;
import java.util.List;

/**
 * AssignmentData Database Structure.
 * Holds the assignment "priorities" & "statuses".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentDataDB {
    /**
     * Starting as empty lists means a JSON input missing "priorities" or "statuses" still yields a
     * usable empty list. An explicit null in the JSON replaces the list with null through the
     * setter.
     */
    private List<AssignmentPriorityBean> priorities = new ArrayList<>();
    private List<AssignmentStatusBean> statuses = new ArrayList<>();

    /**
     * The returned list is the field itself, so entries the caller adds show up in later toJSON
     * output.
     */
    public List<AssignmentPriorityBean> getPriorities() {
        return priorities;
    }

    public void setPriorities(List<AssignmentPriorityBean> priorities) {
        this.priorities = priorities;
    }

    public List<AssignmentStatusBean> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<AssignmentStatusBean> statuses) {
        this.statuses = statuses;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return AssignmentDataDB Object, null when the input is empty or error/exception is occurred.
     */
    public static AssignmentDataDB fromJSON(String json) {
        // A null or empty string returns null at once without calling Jackson, so callers get the
        // same null for "no input" as for a failed parse.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // The TypeReference names a plain, non-generic class, so it resolves to
                // AssignmentDataDB exactly as passing the class would.
                return mapper.readValue(json, new TypeReference<AssignmentDataDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // The input text goes into the log entry along with the top stack frame's class,
                // position and message, so the failing payload can be inspected later.
                LogsObject logsObject = new LogsObject("AssignmentDataDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from AssignmentDataDB Object.
     * @return Pure JSON String of AssignmentDataDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // Properties are found through the public getters, because the fields are private and
            // annotation processing is disabled on this mapper.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("AssignmentDataDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // On failure this returns "" rather than null, so callers detect an unsuccessful write
            // only by checking for an empty result.
            jsonVal = "";
        }
        return jsonVal;
    }
}
