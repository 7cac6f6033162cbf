/*
 * Carries the asset maintenance entries recorded during a store visit, together with the store's
 * id and branch id, in a two-level map from an Integer key to a Long key to a
 * VisitAssetMaintenances value. Both constructors leave the map empty and insertion-ordered, so
 * code can add entries without a null check. fromJSON and toJSON move the whole object to and from
 * JSON text, and fromJSON returns null on null, empty or unparsable input.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StoreVisitBeanAssetManagement extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Both the outer and inner maps are keyed by number. Inner maps are not created here, so a
     * lookup by an outer key that has not been filled returns null.
     */
    private Map<Integer, Map<Long, VisitAssetMaintenances>> visitAssetMaintenances;


    public StoreVisitBeanAssetManagement() {
        visitAssetMaintenances = new LinkedHashMap<>();
    }

    /**
     * Copies id and branchId from the store, which must not be null, and starts with an empty
     * LinkedHashMap.
     */
    public StoreVisitBeanAssetManagement(Store store) {
        setId(store.getId());
        setBranchId(store.getBranchId());
        setVisitAssetMaintenances(new LinkedHashMap<>());
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the branchId
     */
    public Integer getBranchId() {
        return branchId;
    }

    /**
     * @param branchId the branchId to set
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * @return the visitAssetMaintenances
     */
    public Map<Integer, Map<Long, VisitAssetMaintenances>>  getVisitAssetMaintenances() {
        return visitAssetMaintenances;
    }

    /**
     * @param visitAssetMaintenances the visitAssetMaintenances to set
     */
    public void setVisitAssetMaintenances(Map<Integer, Map<Long, VisitAssetMaintenances>>  visitAssetMaintenances) {
        // Replaces the whole map with the caller's reference; passing null removes the empty-map
        // default.
        this.visitAssetMaintenances = visitAssetMaintenances;
    }

    /**
     * Parses the object from JSON.
     *
     * @return the parsed object, or null if the input is empty or cannot be parsed
     */
    public static StoreVisitBeanAssetManagement fromJSON(String jsonData) {
        try {
            if (jsonData != null && !jsonData.equals("")) {
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();


                // Uses the same mapper setup as the other beans: unknown properties are skipped by
                // the feature flag, since annotations are ignored while reading. Failures are
                // logged with the raw input and yield null.
                return objectMapper.readValue(jsonData, new TypeReference<StoreVisitBeanAssetManagement>() {});
            }
        } catch (Exception | OutOfMemoryError ex) {


            LogsObject logsObject = new LogsObject("StoreVisitBeanAssetManagement fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), jsonData);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanAssetManagement");
    }
}
