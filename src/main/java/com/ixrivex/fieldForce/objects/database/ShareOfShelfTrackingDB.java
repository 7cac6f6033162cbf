/*
 * Keeps lists of SOSTrackingBean grouped by integer key, and turns the whole grouping into a JSON
 * string and back. Unlike most of these holders, it starts with an empty map, so a freshly
 * constructed instance can be filled through the getter straight away. Each conversion builds its
 * own JsonMapper and logs failures instead of throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.shareOfShelf.SOSTrackingBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfTrackingDB {

    private Map<Integer, List<SOSTrackingBean>> branchSOSTrackingList;

    public ShareOfShelfTrackingDB() {
        // A LinkedHashMap keeps insertion order, so toJSON writes keys in the order they were
        // added. If the JSON lacks this key, the empty map stays in place.
        this.branchSOSTrackingList = new LinkedHashMap<>();
    }

    public Map<Integer, List<SOSTrackingBean>> getBranchSOSTrackingList() {
        return branchSOSTrackingList;
    }

    /**
     * Replaces the map outright. JSON with "branchSOSTrackingList": null reaches this setter and
     * leaves the field null, so the empty-map default is not guaranteed after reading.
     */
    public void setBranchSOSTrackingList(Map<Integer, List<SOSTrackingBean>> branchSOSTrackingList) {
        this.branchSOSTrackingList = branchSOSTrackingList;
    }

    /**
     * Returns null on null or "" input, or on a failed parse, after logging the error with the
     * input.
     */
    public static ShareOfShelfTrackingDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<ShareOfShelfTrackingDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("ShareOfShelfTrackingDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("ShareOfShelfTrackingDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
