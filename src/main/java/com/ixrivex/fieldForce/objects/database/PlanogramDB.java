/*
 * Holds the planogram data and converts it to and from a JSON string: reason entries, remarks,
 * audit entries keyed by a Long id, branch id lists keyed by an Integer, and a display-all flag.
 * fromJSON and toJSON each build their own Jackson mapper with annotations switched off, so
 * neither applies the class-level Jackson annotations. Unknown keys are tolerated through
 * FAIL_ON_UNKNOWN_PROPERTIES, and null fields are written out. Both methods log a failure and
 * return a fallback value instead of throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramReasonBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramDB {

    /**
     * Starts as true, so JSON that omits this key keeps true; only an explicit value in the JSON,
     * including null, replaces it through the setter.
     */
    private Boolean displayAllPlanograms = true;
    private List<PlanogramReasonBean> planogramReasonBeans;
    /**
     * JSON object keys are strings, so Jackson converts each key to a Long on reading; a key such
     * as "abc" fails the parse and fromJSON returns null.
     */
    private Map<Long, PlanogramAuditBean> planogramMobileBeanMap;
    /**
     * For example {"planogramBranchIdsMap":{"7":[10,11]}} reads as key 7 mapped to a list of the
     * Long values 10 and 11.
     */
    private Map<Integer, List<Long>> planogramBranchIdsMap;
    private List<PlanogramRemarksBean> planogramRemarksMobileBeans;

    public Boolean getDisplayAllPlanograms() {
        return displayAllPlanograms;
    }

    public void setDisplayAllPlanograms(Boolean displayAllPlanograms) {
        this.displayAllPlanograms = displayAllPlanograms;
    }

    public List<PlanogramReasonBean> getPlanogramReasonBeans() {
        return planogramReasonBeans;
    }

    public void setPlanogramReasonBeans(List<PlanogramReasonBean> planogramReasonBeans) {
        this.planogramReasonBeans = planogramReasonBeans;
    }

    public Map<Long, PlanogramAuditBean> getPlanogramMobileBeanMap() {
        return planogramMobileBeanMap;
    }

    public void setPlanogramMobileBeanMap(Map<Long, PlanogramAuditBean> planogramMobileBeanMap) {
        this.planogramMobileBeanMap = planogramMobileBeanMap;
    }

    public Map<Integer, List<Long>> getPlanogramBranchIdsMap() {
        return planogramBranchIdsMap;
    }

    public void setPlanogramBranchIdsMap(Map<Integer, List<Long>> planogramBranchIdsMap) {
        this.planogramBranchIdsMap = planogramBranchIdsMap;
    }

    public List<PlanogramRemarksBean> getPlanogramRemarksMobileBeans() {
        return planogramRemarksMobileBeans;
    }

    public void setPlanogramRemarksMobileBeans(List<PlanogramRemarksBean> planogramRemarksMobileBeans) {
        this.planogramRemarksMobileBeans = planogramRemarksMobileBeans;
    }

    /**
     * Returns null at once for null or empty input, without logging; a parse failure is logged and
     * also ends in the null at the bottom.
     */
    public static PlanogramDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<PlanogramDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // The log text takes the line number and class of the first stack frame of the
                // failure, and the raw input string is passed along with it.
                LogsObject logs = new LogsObject("PlanogramDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logs);
            }
        }
        return null;
    }

    public String toJSON() {
        String json;
        try {
            json = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            // Unlike the read path, this entry is built from the class name and a message, and
            // carries none of the object's data.
            LogsObject logs = new LogsObject("PlanogramDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            // Callers get an empty string, not null, when serialization fails.
            json = "";
        }
        return json;
    }

}
