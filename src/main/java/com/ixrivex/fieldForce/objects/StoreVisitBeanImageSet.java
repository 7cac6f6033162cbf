/*
 * Keeps, for one store, a map of VisitImageSet keyed by Long in insertion order and the set
 * currently in use, along with the store id and branch id. It is created from a Store or rebuilt
 * from JSON through fromJSON. toJSON writes it out through the superclass under this class's name.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanImageSet extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * A LinkedHashMap, so iteration follows the order in which sets were added. A new instance
     * starts with an empty map rather than null.
     */
    private Map<Long, VisitImageSet> visitImageSetMap = new LinkedHashMap<>();

    private VisitImageSet currentVisitImageSet;

    public StoreVisitBeanImageSet() {
    }

    /**
     * The store must not be null because its getters are called directly. The map is set to a
     * fresh empty LinkedHashMap.
     */
    public StoreVisitBeanImageSet(Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setVisitImageSetMap(new LinkedHashMap<>());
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

    public Map<Long, VisitImageSet> getVisitImageSetMap() {
        return visitImageSetMap;
    }

    public void setVisitImageSetMap(Map<Long, VisitImageSet> visitImageSetMap) {
        this.visitImageSetMap = visitImageSetMap;
    }

    public VisitImageSet getCurrentVisitImageSet() {
        return currentVisitImageSet;
    }

    public void setCurrentVisitImageSet(VisitImageSet currentVisitImageSet) {
        this.currentVisitImageSet = currentVisitImageSet;
    }

    public static StoreVisitBeanImageSet fromJSON(String json) {
        // Null or empty input is not parsed and ends in a null return.
        if (json != null && !json.equals("")) {
            try {
                // Annotations are disabled, so only FAIL_ON_UNKNOWN_PROPERTIES keeps unknown keys
                // from failing the parse. A value whose type does not fit its field still fails
                // and ends in null.
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanImageSet>(){});
            } catch (Exception | OutOfMemoryError e) {
                // Any exception or OutOfMemoryError is logged with the top stack frame, the
                // message and the raw JSON, and null is returned.
                LogsObject logsObject = new LogsObject("StoreVisitBeanImageSet fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        // Passes this class's name to the superclass serializer as its label.
        return this.toJSON("StoreVisitBeanImageSet");
    }

}
