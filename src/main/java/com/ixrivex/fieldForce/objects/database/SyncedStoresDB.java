/*
 * Wraps a Long-keyed map of synced stores and converts it to and from JSON with Jackson. fromJSON
 * returns null for null, empty or unreadable text. toJSON returns an empty string if writing
 * fails. Failures are logged rather than thrown, so callers test the result.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncedStoresDB {
    /**
     * It starts as an empty LinkedHashMap, so absent JSON leaves it empty, and output follows
     * insertion order.
     */
    private Map<Long, SyncedStoreBean> syncedStores = new LinkedHashMap<>();

    public SyncedStoresDB() {
    }

    public Map<Long, SyncedStoreBean> getSyncedStores() {
        return syncedStores;
    }

    public void setSyncedStores(Map<Long, SyncedStoreBean> syncedStores) {
        this.syncedStores = syncedStores;
    }

    public static SyncedStoresDB fromJSON(String json) {
        // Null or empty input bypasses the mapper and returns null.
        if (json != null && !json.equals("")) {
            try {
                // The class annotations are bypassed by USE_ANNOTATIONS false; unknown fields are
                // skipped because FAIL_ON_UNKNOWN_PROPERTIES is false.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<SyncedStoresDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // Any exception or OutOfMemoryError is logged with the top stack frame's class and
                // line, the message and the raw JSON, then null is returned.
                LogsObject logsObject = new LogsObject("SyncedStoresDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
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
            // With annotations ignored, a null map is written explicitly as null.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("SyncedStoresDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }

}
