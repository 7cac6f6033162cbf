/*
 * Stores submitted store visits in two Long-keyed maps and converts them to and from JSON with
 * Jackson. fromJSON returns null for null, empty or unparseable input. toJSON returns an empty
 * string when writing fails. Both methods log a failure instead of throwing it.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubmittedStoresDB {
    /**
     * Although marked deprecated, this map still has a getter and setter, so Jackson reads and
     * writes it alongside submittedVisits. The annotation only affects compile-time warnings.
     */
    @Deprecated
    private Map<Long, StoreVisitBean> submittedKeyVisits = new LinkedHashMap<>();
    /**
     * Both maps start as empty LinkedHashMaps, so JSON that omits a field leaves it empty, and
     * serialization follows insertion order.
     */
    private Map<Long, SyncedStoreBean> submittedVisits = new LinkedHashMap<>();


    public SubmittedStoresDB() {
    }

    public Map<Long, StoreVisitBean> getSubmittedKeyVisits() {
        return submittedKeyVisits;
    }

    public void setSubmittedKeyVisits(Map<Long, StoreVisitBean> submittedKeyVisits) {
        this.submittedKeyVisits = submittedKeyVisits;
    }

    public Map<Long, SyncedStoreBean> getSubmittedVisits() {
        return submittedVisits;
    }

    public void setSubmittedVisits(Map<Long, SyncedStoreBean> submittedVisits) {
        this.submittedVisits = submittedVisits;
    }

    public static SubmittedStoresDB fromJSON(String json) {
        // Null or empty text skips parsing and produces null.
        if (json != null && !json.equals("")) {
            try {
                // Annotations are turned off, so @JsonIgnoreProperties and @JsonInclude on this
                // class are ignored; only FAIL_ON_UNKNOWN_PROPERTIES false keeps unknown fields
                // from aborting the read.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<SubmittedStoresDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // Errors, including OutOfMemoryError, are logged with the top stack frame's class
                // and line, the message and the input JSON, and the method then returns null.
                LogsObject logsObject = new LogsObject("SubmittedStoresDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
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
            // Because NON_NULL is ignored here, a map set to null is written as JSON null.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("SubmittedStoresDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        // The result is empty when writing failed.
        return json;
    }
}
