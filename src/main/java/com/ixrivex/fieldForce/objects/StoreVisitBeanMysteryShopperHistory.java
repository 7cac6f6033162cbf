/*
 * Holds a store's id and branch id with two history maps: Integer keys to HMysteryShopper records,
 * and String keys to lists of HVisitDetailsMysteryShopper visit details. Both maps start empty and
 * insertion-ordered. The store constructor copies only the two ids, leaving the maps as
 * initialised. fromJSON rebuilds an instance with the same lenient Jackson setup as the other
 * visit beans and returns null on empty input or failure. toJSON passes this class's name to the
 * inherited toJSON.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopper;
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanMysteryShopperHistory extends GeneralBean implements Serializable {

    //bean Data
    private Long id;
    private Integer branchId;

    //normal
    private Map<Integer, HMysteryShopper> mysteryShopperHistoryMap = new LinkedHashMap<>();
    /**
     * Each String key holds a list of visit details, so several details can share one key.
     */
    private Map<String, List<HVisitDetailsMysteryShopper>> mysteryShopperVisitDetailHistoryMap = new LinkedHashMap<>();


    /**
     * Used by Jackson; the field initializers still give both maps empty starting values.
     */
    public StoreVisitBeanMysteryShopperHistory() {
    }


    public StoreVisitBeanMysteryShopperHistory(Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Map<Integer, HMysteryShopper> getMysteryShopperHistoryMap() {
        return mysteryShopperHistoryMap;
    }

    public void setMysteryShopperHistoryMap(Map<Integer, HMysteryShopper> mysteryShopperHistoryMap) {
        this.mysteryShopperHistoryMap = mysteryShopperHistoryMap;
    }

    public Map<String, List<HVisitDetailsMysteryShopper>> getMysteryShopperVisitDetailHistoryMap() {
        return mysteryShopperVisitDetailHistoryMap;
    }

    public void setMysteryShopperVisitDetailHistoryMap(Map<String, List<HVisitDetailsMysteryShopper>> mysteryShopperVisitDetailHistoryMap) {
        this.mysteryShopperVisitDetailHistoryMap = mysteryShopperVisitDetailHistoryMap;
    }


    public static StoreVisitBeanMysteryShopperHistory fromJSON(String data) {
        // Null or empty input gives null without logging.
        if (data == null || data.equals("")) return null;
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanMysteryShopperHistory>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanMysteryShopperHistory fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanMysteryShopperHistory");
    }
}
