/*
 * Keeps lists of BDATrackingBean entries grouped under Integer keys in one map, and serializes
 * that map to and from JSON with Jackson. The map starts as an empty LinkedHashMap, so entries
 * added through the live getter keep their insertion order when written. Any Exception or
 * OutOfMemoryError during conversion is logged, and callers get null from fromJSON or an empty
 * string from toJSON instead of an exception.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.bda.BDATrackingBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BDA Database Structure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDA_DB {
    /**
     * JSON keys are strings, so a key such as "3" is parsed back to Integer 3. A non-numeric key
     * makes the read fail and return null.
     */
    private Map<Integer, List<BDATrackingBean>> branchBDATrackingList = new LinkedHashMap<>();

    public Map<Integer, List<BDATrackingBean>> getBranchBDATrackingList() {
        return branchBDATrackingList;
    }

    /**
     * Accepts null, which toJSON then writes as a null value because the mapper does not apply the
     * NON_NULL rule.
     */
    public void setBranchBDATrackingList(Map<Integer, List<BDATrackingBean>> branchBDATrackingList) {
        this.branchBDATrackingList = branchBDATrackingList;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return BDA_DB Object, null when the input is empty or error/exception is occurred.
     */
    public static BDA_DB fromJSON(String json) {
        // Null or "" input returns null without parsing.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // Each key's array is read into a list of BDATrackingBean under the parsed Integer
                // key.
                return mapper.readValue(json, new TypeReference<BDA_DB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // The raw input is attached to the log entry next to the top stack frame's class,
                // position and message.
                LogsObject logsObject = new LogsObject("BDA_DB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from BDA_DB Object.
     * @return Pure JSON String of BDA_DB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // Each list is written as a JSON array under its key text, so key 5 becomes "5":[...].
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("BDA_DB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // Failure is reported as an empty string.
            jsonVal = "";
        }
        return jsonVal;
    }
}
