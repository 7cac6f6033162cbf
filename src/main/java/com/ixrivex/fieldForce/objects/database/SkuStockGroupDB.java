/*
 * Holds three related maps, long key to ProductObj, string to long, and integer to a list of
 * longs, and converts them together to and from one JSON string. All three are created empty in
 * the constructor, so a new instance can be filled through its getters. Reading and writing build
 * separate JsonMappers. Errors are logged through JsonLogs, and the methods return null or ""
 * instead of throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SkuStockGroupDB implements Serializable {

    /**
     * Nothing here checks that the long values in the other two maps exist as keys in this map.
     */
    private Map<Long, ProductObj> skuStockGroup;
    private Map<String, Long> barcodeSkuStockGroup;
    private Map<Integer, List<Long>> sectionSkuStockGroup;

    public SkuStockGroupDB() {
        // A HashMap has no set order, so the JSON key order of this map may differ between runs.
        // The other two use LinkedHashMap and keep insertion order.
        skuStockGroup = new HashMap<>();
        barcodeSkuStockGroup = new LinkedHashMap<>();
        // Each of these empty defaults survives a read only when its key is absent from the JSON.
        // An explicit null passed through a setter replaces it.
        sectionSkuStockGroup = new LinkedHashMap<>();
    }

    public Map<Long, ProductObj> getSkuStockGroup() {
        return skuStockGroup;
    }

    public void setSkuStockGroup(Map<Long, ProductObj> skuStockGroup) {
        this.skuStockGroup = skuStockGroup;
    }

    public Map<String, Long> getBarcodeSkuStockGroup() {
        return barcodeSkuStockGroup;
    }

    public void setBarcodeSkuStockGroup(Map<String, Long> barcodeSkuStockGroup) {
        this.barcodeSkuStockGroup = barcodeSkuStockGroup;
    }

    public Map<Integer, List<Long>> getSectionSkuStockGroup() {
        return sectionSkuStockGroup;
    }

    public void setSectionSkuStockGroup(Map<Integer, List<Long>> sectionSkuStockGroup) {
        this.sectionSkuStockGroup = sectionSkuStockGroup;
    }

    /**
     * Gives null for null or "" input and for any parse error. A map key that cannot be converted,
     * such as "abc" for a Long key, makes the whole read fail.
     */
    public static SkuStockGroupDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<SkuStockGroupDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("SkuStockGroupDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    /**
     * Returns "" when writing fails. Because annotations are disabled, null fields are written out
     * rather than dropped.
     */
    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("SkuStockGroupDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
