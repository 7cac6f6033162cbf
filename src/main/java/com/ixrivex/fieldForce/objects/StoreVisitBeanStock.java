/*
 * Holds stock data recorded for one Store: its id, plus a map from Integer keys to
 * insertion-ordered maps of VisitStockBean entries keyed by Long. An instance is created empty
 * from a Store and restored with fromJSON. fromJSON returns null for null, empty or unparsable
 * input and logs any parse failure.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanStock extends GeneralBean implements Serializable {


    private Long id;
    /**
     * Initialized here so that the default constructor, which Jackson uses in fromJSON, yields a
     * non-null map unless the JSON itself sets it to null.
     */
    private Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap = new LinkedHashMap<>();


    /**
     * constructor
     * default constructor
     */
    public StoreVisitBeanStock() {
    }

    public StoreVisitBeanStock(Store store) {
        // A null store leaves id null and keeps the field's initial empty map.
        if (store != null) {
            this.setId(store.getId());
            this.setPlacement_stockMap(new LinkedHashMap<>());
        }
    }


    /**
     * setters and getters
     */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<Integer, LinkedHashMap<Long, VisitStockBean>> getPlacement_stockMap() {
        return placement_stockMap;
    }

    public void setPlacement_stockMap(Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap) {
        this.placement_stockMap = placement_stockMap;
    }


    /**
     * static methods
     */


    public static StoreVisitBeanStock fromJSON(String json) {
        // Parses with annotations disabled and unknown properties ignored. Errors are logged
        // together with the raw JSON, and null is returned.
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build()
                        .readValue(json, new TypeReference<StoreVisitBeanStock>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logsObject = new LogsObject("StoreVisitBeanStock fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }

        return null;
    }


    public String toJSON() {
        return toJSON("StoreVisitBeanStock");
    }
}
