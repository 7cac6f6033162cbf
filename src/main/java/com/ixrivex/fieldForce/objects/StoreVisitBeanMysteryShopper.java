/*
 * Holds a store's id and branch id with a map from Integer keys to SurveyVisitBean entries for
 * mystery-shopper visits. The store constructor copies the two ids and starts an empty,
 * insertion-ordered map. fromJSON rebuilds an instance with a lenient Jackson mapper and returns
 * null on empty input or any failure. toJSON passes this class's name to the inherited toJSON.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanMysteryShopper extends GeneralBean implements Serializable {

    //bean Data
    private Long id;
    private Integer branchId;

    //normal data
    private Map<Integer, SurveyVisitBean> visitMysteryShopper = new LinkedHashMap<>();

    /**
     * Used by Jackson; keeps the empty map from the field initializer unless JSON replaces it.
     */
    public StoreVisitBeanMysteryShopper() {
    }

    public StoreVisitBeanMysteryShopper(Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setVisitMysteryShopper(new LinkedHashMap<>());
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

    public Map<Integer, SurveyVisitBean> getVisitMysteryShopper() {
        return visitMysteryShopper;
    }

    public void setVisitMysteryShopper(Map<Integer, SurveyVisitBean> visitMysteryShopper) {
        this.visitMysteryShopper = visitMysteryShopper;
    }

    public static StoreVisitBeanMysteryShopper fromJSON(String data) {
        // Null or empty input returns null without a log entry.
        if (data == null || data.equals("")) return null;
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanMysteryShopper>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanMysteryShopper fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanMysteryShopper");
    }
}
