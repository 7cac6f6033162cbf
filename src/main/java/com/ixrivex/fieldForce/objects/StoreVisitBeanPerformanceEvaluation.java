/*
 * Holds the saved outcome of a performance evaluation for one store visit: the store and branch
 * ids plus a PEVisitBean, converted to and from JSON in the same way as the other store-visit
 * beans.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPerformanceEvaluation extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Stays null until setPeVisitBean is called; neither constructor sets it.
     */
    private PEVisitBean peVisitBean;

    public StoreVisitBeanPerformanceEvaluation(){
    }

    /**
     * Copies only the store and branch ids from the Store; the evaluation result is attached later
     * through setPeVisitBean.
     */
    public StoreVisitBeanPerformanceEvaluation(Store store) {
        setId(store.getId());
        setBranchId(store.getBranchId());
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

    public PEVisitBean getPeVisitBean() {
        return peVisitBean;
    }

    public void setPeVisitBean(PEVisitBean peVisitBean) {
        this.peVisitBean = peVisitBean;
    }

    /**
     * Null or empty input returns null. Parse errors and OutOfMemoryError are logged with the raw
     * JSON and also return null, so callers must check the result for null.
     */
    public static StoreVisitBeanPerformanceEvaluation fromJSON(String json) {
        if (json == null || json.equals(""))
            return null;

        try {
            return JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .readValue(json, new TypeReference<StoreVisitBeanPerformanceEvaluation>() {
                    });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPerformanceEvaluation fromJSON" + " Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
                    json);
            new JsonLogs(logsObject);
        }

        return null;
    }

    /**
     * Passes the class name as the label to the GeneralBean toJSON overload.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPerformanceEvaluation");
    }

}
