/*
 * Holds a store's id, branch id and branch name together with a list of LifeCycle entries and an
 * app version code. The constructor copies only the three store fields; appVersionCode is never
 * set here and comes from the setter or from JSON. fromJSON rebuilds an instance with the same
 * lenient Jackson setup as the other visit beans, returning null on empty input or failure. toJSON
 * passes this class's name to the inherited toJSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanLifeCycle extends GeneralBean implements Serializable {

    private Long id;

    //bean data
    private Integer branchId;
    private String branchName;
    /**
     * Starts empty, so a freshly built bean can be appended to without a null check. A JSON read
     * with an explicit null for this property, or setLifeCycles(null), replaces it with null.
     */
    private List<LifeCycle> lifeCycles = new ArrayList<>();

    /**
     * Stays null unless set, because neither constructor assigns it.
     */
    private Integer appVersionCode;

    /**
     * No-argument constructor needed by Jackson's readValue in fromJSON.
     */
    public StoreVisitBeanLifeCycle() {
    }

    public StoreVisitBeanLifeCycle(Activity activity, Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setBranchName(store.getBranchName());
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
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

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public List<LifeCycle> getLifeCycles() {
        return lifeCycles;
    }

    public void setLifeCycles(List<LifeCycle> lifeCycles) {
        this.lifeCycles = lifeCycles;
    }

    public static StoreVisitBeanLifeCycle fromJSON(String data) {
        // Null or empty input gives null without logging; parse failures also end in null, after a
        // JsonLogs entry.
        if (data == null || data.equals("")) return null;
        try {
            // Annotations are switched off for reading, so FAIL_ON_UNKNOWN_PROPERTIES being false
            // is what lets extra JSON fields through.
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanLifeCycle>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanLifeCycle fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanLifeCycle");
    }

}
