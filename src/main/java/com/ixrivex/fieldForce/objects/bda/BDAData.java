/*
 * Top-level container for agreement data: a list of agreement group beans and a map from Integer
 * branch id to that branch's BDABranchItemBean list. fromJSON and toJSON each build a new
 * JsonMapper with annotations turned off. As a result, @JsonIgnore, @JsonInclude and
 * @JsonIgnoreProperties on this class and the nested beans are not applied, so fields such as
 * BDABranchItemBean's actual value and image lists are read and written, and nulls are output.
 * Unknown properties are still tolerated through FAIL_ON_UNKNOWN_PROPERTIES. Failures are logged
 * through JsonLogs and returned as null or "", never thrown.
 */
package com.ixrivex.fieldForce.objects.bda;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDAData {
    private List<BDAGroupItemBean> bdaAgreementGroupBeans;
    /**
     * JSON object keys are strings; Jackson converts each one to an Integer when reading, and a
     * non-numeric key makes fromJSON fail and return null.
     */
    private Map<Integer, List<BDABranchItemBean>> mapBranchIds; //Branch ID keys with List of BDABranchItemBean for values

    /**
     * With annotations disabled, Jackson builds instances through this no-argument constructor and
     * fills them through the setters.
     */
    public BDAData(){
    }

    public List<BDAGroupItemBean> getBdaAgreementGroupBeans() {
        return bdaAgreementGroupBeans;
    }

    public void setBdaAgreementGroupBeans(List<BDAGroupItemBean> bdaAgreementGroupBeans) {
        this.bdaAgreementGroupBeans = bdaAgreementGroupBeans;
    }

    public Map<Integer, List<BDABranchItemBean>> getMapBranchIds() {
        return mapBranchIds;
    }

    public void setMapBranchIds(Map<Integer, List<BDABranchItemBean>> mapBranchIds) {
        this.mapBranchIds = mapBranchIds;
    }

    public static BDAData fromJSON(final String json) {
        // Only null and the exact empty string are screened; any other input, whitespace included,
        // reaches the parser.
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<BDAData>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // The message records the top stack frame's line and class plus the error message,
                // and the raw JSON input is passed along to the log.
                LogsObject logsObject = new LogsObject(
                        "BDAData fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber()
                                + ", Class Name: " +  ex.getStackTrace()[0].getClassName()
                                + " , Message: " + ex.getMessage(),json);
                new JsonLogs(logsObject);
            }
        }
        // null covers both missing input and a parse failure, so callers cannot tell the two cases
        // apart.
        return null;
    }

    public String toJSON() {
        try {
            return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            // This log uses the two-argument LogsObject form, with the class name as its own
            // argument, and it does not include the data.
            LogsObject logsObject = new LogsObject(
                    "BDAData",
                    "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber()
                            + ", Class Name: " +  ex.getStackTrace()[0].getClassName()
                            + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);
        }
        //Return empty string on failure
        return "";
    }
}
