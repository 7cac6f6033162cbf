/*
 * Wraps one list of Long ids and converts it to and from JSON with Jackson. The no-argument
 * constructor serves fromJSON, while the one-argument constructor lets callers wrap an existing
 * list directly, and the getter returns that same list. Errors during conversion are logged and
 * reported as null or an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

/**
 * BulkStoresList Database Structure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BulkStoresListDB {
    /**
     * Null until set. A JSON array such as [4,9] becomes a list of 4L and 9L, with order and
     * duplicates kept as given.
     */
    private List<Long> bulkStoreListIds;

    /**
     * fromJSON needs this constructor: with annotations disabled, Jackson creates the object
     * through it and then calls setBulkStoreListIds.
     */
    public BulkStoresListDB() {
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list show through
     * this object.
     */
    public BulkStoresListDB(List<Long> bulkStoreListIds) {
        this.bulkStoreListIds = bulkStoreListIds;
    }

    public List<Long> getBulkStoreListIds() {
        return bulkStoreListIds;
    }

    public void setBulkStoreListIds(List<Long> bulkStoreListIds) {
        this.bulkStoreListIds = bulkStoreListIds;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return BulkStoresListDB Object, null when the input is empty or error/exception is occurred.
     */
    public static BulkStoresListDB fromJSON(String json) {
        // Only null and "" return null directly.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // A top-level value that is not a JSON object cannot map to this class and goes to
                // the catch block.
                return mapper.readValue(json, new TypeReference<BulkStoresListDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Attaches the input text to the log entry along with the top frame's class,
                // position and message.
                LogsObject logsObject = new LogsObject("BulkStoresListDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from BulkStoresListDB Object.
     * @return Pure JSON String of BulkStoresListDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // An unset list is written as "bulkStoreListIds":null, since NON_NULL is not applied
            // by this mapper.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("BulkStoresListDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // Failure is reported as an empty string.
            jsonVal = "";
        }
        return jsonVal;
    }
}
