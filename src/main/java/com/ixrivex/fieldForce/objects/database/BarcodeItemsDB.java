/*
 * Keeps one String-to-Long map in a LinkedHashMap and converts it to and from JSON with Jackson.
 * Callers look up and add entries through the live map returned by the getter. toJSON writes the
 * map as one JSON object and fromJSON reads it back, each building its own mapper. Any Exception
 * or OutOfMemoryError is caught and logged, and failure shows up as null or an empty string.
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

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Barcode Items Database Structure.
 * Map<String, Long> structure -> Map<Barcode, ItemId>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BarcodeItemsDB implements Serializable {
    /**
     * String keys need no conversion in JSON, so a key such as "0123" keeps its leading zero. Each
     * key holds one value, and putting the same key again replaces the earlier value.
     */
    private Map<String, Long> barcodeItems = new LinkedHashMap<>();

    /**
     * Returns the field itself, so lookups and additions work on the same map that toJSON writes.
     */
    public Map<String, Long> getBarcodeItems() {
        return barcodeItems;
    }

    public void setBarcodeItems(Map<String, Long> barcodeItems) {
        this.barcodeItems = barcodeItems;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return BarcodeItemsDB Object, null when the input is empty or error/exception is occurred.
     */
    public static BarcodeItemsDB fromJSON(String json) {
        // Null or "" returns null directly, and any other text is parsed.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // Unknown top-level keys are skipped, so only "barcodeItems" affects the result.
                return mapper.readValue(json, new TypeReference<BarcodeItemsDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Logs the top stack frame's class and source position, the message, and the input
                // text.
                LogsObject logsObject = new LogsObject("BarcodeItemsDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from BarcodeItemsDB Object.
     * @return Pure JSON String of BarcodeItemsDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // Map entries are written in the map's iteration order, which for the default
            // LinkedHashMap is insertion order.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("BarcodeItemsDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // An empty string signals that writing failed.
            jsonVal = "";
        }
        return jsonVal;
    }
}
