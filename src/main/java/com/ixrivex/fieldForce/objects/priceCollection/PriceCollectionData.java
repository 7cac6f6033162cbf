/*
 * Converts a whole price-collection data set to and from JSON: one map of group item lists keyed
 * by a Long id and one map of branch beans keyed by an Integer. fromJSON and toJSON each build a
 * fresh JsonMapper that ignores unknown properties and turns annotation handling off. As a result,
 * these two methods do not apply the Jackson annotations on this class or on the nested beans,
 * such as NON_NULL. Any Exception or OutOfMemoryError is logged through JsonLogs and becomes a
 * null or empty result instead of being thrown.
 */
package com.ixrivex.fieldForce.objects.priceCollection;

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
public class PriceCollectionData {

    public Map<Long, List<PriceCollectionGroupItemBean>> getMapPriceCollectionGroup() {
        return mapPriceCollectionGroup;
    }

    public void setMapPriceCollectionGroup(Map<Long, List<PriceCollectionGroupItemBean>> mapPriceCollectionGroup) {
        this.mapPriceCollectionGroup = mapPriceCollectionGroup;
    }

    public Map<Integer, PriceCollectionBranchBean> getMapPriceCollectionbranch() {
        return mapPriceCollectionbranch;
    }

    public void setMapPriceCollectionbranch(Map<Integer, PriceCollectionBranchBean> mapPriceCollectionbranch) {
        this.mapPriceCollectionbranch = mapPriceCollectionbranch;
    }

    public Map<Long,List<PriceCollectionGroupItemBean>> mapPriceCollectionGroup;
    public Map<Integer, PriceCollectionBranchBean> mapPriceCollectionbranch;

    public static PriceCollectionData fromJSON(String jsonResponse) {
        // Null or empty input returns null at once, without building a mapper or writing a log
        // entry.
        if (jsonResponse == null || jsonResponse.equals("")) return null;
        try {
            JsonMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            return objectMapper.readValue(jsonResponse, new TypeReference<PriceCollectionData>() {});

        }catch (Exception | OutOfMemoryError e) {
            // The log entry records the class and line of the top stack frame along with the
            // message, and it attaches the raw input so the failing payload can be inspected.
            LogsObject logsObj = new LogsObject("PriceCollectionData fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                    ", Class Name: " + e.getStackTrace()[0].getClassName()
                    + " , Message: " + e.getMessage(), jsonResponse);
            new JsonLogs(logsObj);
        }
        return null;
    }

    public String toJSON() {
        try {
            JsonMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();

            return objectMapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e) {
            LogsObject logsObj = new LogsObject("PriceCollectionData", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                    ", Class Name: " + e.getStackTrace()[0].getClassName()
                    + " , Message: " + e.getMessage());
            new JsonLogs(logsObj);
        }
        // Reached only after a failure, so callers get an empty string rather than null.
        return "";
    }
}
