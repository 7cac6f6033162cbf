/*
 * Wraps a single map from Integer keys to lists of Long ids and converts it to and from JSON text.
 * fromJSON and toJSON each build their own Jackson mapper with annotations switched off and
 * unknown properties allowed. Neither lets an error escape: each failure is handed to JsonLogs,
 * and fromJSON returns null while toJSON returns an empty string instead. A round trip is toJSON
 * followed by fromJSON, and since a failed toJSON yields "", the following fromJSON returns null.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchBrandsDB {

    /**
     * JSON object keys are text, so Jackson turns a key such as "3" into Integer 3 on read and
     * back into "3" on write; for example {"branchBrandIds":{"3":[10,11]}} gives key 3 mapped to
     * [10, 11].
     */
    private Map<Integer, List<Long>> branchBrandIds;

    public Map<Integer, List<Long>> getBranchBrandIds() {
        return branchBrandIds;
    }

    public void setBranchBrandIds(Map<Integer, List<Long>> branchBrandIds) {
        this.branchBrandIds = branchBrandIds;
    }

    public static BranchBrandsDB fromJSON (String jsonString) {
        // Null or empty input returns null at once without logging, so a caller cannot tell it
        // apart from a parse failure by the return value.
        if(jsonString != null && !jsonString.equals("")) {
            try {
                // With annotations off, this mapper does not read the class-level NON_NULL and
                // ignoreUnknown settings; the FAIL_ON_UNKNOWN_PROPERTIES setting is what lets
                // extra fields through.
                final ObjectMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return objectMapper.readValue(jsonString, new TypeReference<BranchBrandsDB>(){});
            } catch (Exception | OutOfMemoryError exception) {
                // The log text takes the class name and line number from the top stack frame, and
                // the raw input string is passed along with it.
                LogsObject logsObject = new LogsObject("BranchBrandsDB fromJSON Exception line " +
                        exception.getStackTrace()[0].getLineNumber() + ", Class Name: " +
                        exception.getStackTrace()[0].getClassName() + " , Message: " +
                        exception.getMessage(), jsonString);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON () {
        try {
            final ObjectMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Because annotations are off, a null map is written as "branchBrandIds":null rather
            // than left out.
            return objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError exception) {
            LogsObject logsObject = new LogsObject( "BranchBrandsDB", "toJSON Exception line " +
                    exception.getStackTrace()[0].getLineNumber() + ", Class Name: " +
                    exception.getStackTrace()[0].getClassName() + " , Message: " +
                    exception.getMessage());
            new JsonLogs(logsObject);
        }
        return "";
    }

}
