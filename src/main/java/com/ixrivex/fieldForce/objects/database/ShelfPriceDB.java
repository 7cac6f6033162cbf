/*
 * Maps long keys to string values and saves the map as a JSON string or restores it. The map is
 * null until set or read. Each conversion builds a fresh JsonMapper, and failures are logged
 * through JsonLogs rather than thrown.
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

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShelfPriceDB {

    /**
     * Values stay strings and are never parsed here: {"shelfPriceMap":{"1001":"12.50"}} reads as
     * key 1001L mapped to "12.50". A key that is not a number fails the whole read.
     */
    private Map<Long, String> shelfPriceMap;

    public ShelfPriceDB() {
    }

    public Map<Long, String> getShelfPriceMap() {
        return shelfPriceMap;
    }

    public void setShelfPriceMap(Map<Long, String> shelfPriceMap) {
        this.shelfPriceMap = shelfPriceMap;
    }

    /**
     * Empty or null input and any parse error all give null, so callers must handle a missing
     * result.
     */
    public static ShelfPriceDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<ShelfPriceDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("ShelfPriceDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    /**
     * Returns "" when writing fails. Null fields are written as JSON null, since this mapper
     * ignores the class's NON_NULL annotation.
     */
    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("ShelfPriceDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
