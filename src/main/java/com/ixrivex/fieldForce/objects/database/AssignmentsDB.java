/*
 * Pairs a list of assignments with a map from a Long key to a list of messages, and converts both
 * to and from JSON with Jackson. Both fields start as null, so an instance built with the
 * no-argument constructor holds nothing until the setters or the two-argument constructor fill it.
 * fromJSON and toJSON each build their own mapper, catch any Exception or OutOfMemoryError, log
 * it, and report failure with null or an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.HashMap;
import java.util.List;

/**
 * Assignments Database Structure.
 * Holds assignments & assignments messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentsDB {
    /**
     * Left null by default. Because this mapper has annotations disabled, toJSON writes an unset
     * field as "assignmentBeans":null rather than omitting it.
     */
    private List<AssignmentBean> assignmentBeans;
    /**
     * Declared as HashMap rather than Map, so Jackson builds a HashMap when reading. JSON keys
     * arrive as text and are parsed to Long, so "17" becomes 17L.
     */
    private HashMap<Long, List<AssignmentMessageBean>> assignmentMsgMap;

    /**
     * fromJSON depends on this constructor: with annotations off, the mapper creates the object
     * through it and then calls the setters.
     */
    public AssignmentsDB() {
    }

    /**
     * Stores both references as given, without copying, so later changes to the passed list or map
     * show through this object.
     */
    public AssignmentsDB(List<AssignmentBean> assignmentBeans, HashMap<Long, List<AssignmentMessageBean>> assignmentMsgMap) {
        this.assignmentBeans = assignmentBeans;
        this.assignmentMsgMap = assignmentMsgMap;
    }

    public List<AssignmentBean> getAssignmentBeans() {
        return assignmentBeans;
    }

    public void setAssignmentBeans(List<AssignmentBean> assignmentBeans) {
        this.assignmentBeans = assignmentBeans;
    }

    /**
     * May return null after the no-argument constructor or when the JSON lacks the key, so callers
     * check before reading messages.
     */
    public HashMap<Long, List<AssignmentMessageBean>> getAssignmentMsgMap() {
        return assignmentMsgMap;
    }

    public void setAssignmentMsgMap(HashMap<Long, List<AssignmentMessageBean>> assignmentMsgMap) {
        this.assignmentMsgMap = assignmentMsgMap;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return AssignmentsDB Object, null when the input is empty or error/exception is occurred.
     */
    public static AssignmentsDB fromJSON(String json) {
        // Only null and "" return null directly. Any other text is parsed.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // A top-level JSON array or scalar cannot map to this class and ends in the catch
                // block below.
                return mapper.readValue(json, new TypeReference<AssignmentsDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Records the top stack frame's class, source position and exception message, and
                // attaches the raw input text.
                LogsObject logsObject = new LogsObject("AssignmentsDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from AssignmentsDB Object.
     * @return Pure JSON String of AssignmentsDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // Writes both fields under their getter-derived names, "assignmentBeans" and
            // "assignmentMsgMap", and the map keys are written as JSON text.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("AssignmentsDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // An empty string, not null, is the failure value here.
            jsonVal = "";
        }
        return jsonVal;
    }
}
