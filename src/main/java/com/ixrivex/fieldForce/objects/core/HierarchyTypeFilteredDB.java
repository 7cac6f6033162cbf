/*
 * Gives a filtered list of hierarchy nodes the same JSON round trip as HierarchyTypeDB, but with
 * different failure handling. fromJSON returns null only for null or empty input, while unreadable
 * input yields an empty instance. Errors are logged through JsonLogs, and toJSON falls back to an
 * empty string.
 */
package com.ixrivex.fieldForce.objects.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HierarchyTypeFilteredDB {
    private List<HierarchyType> hierarchyTypeFilteredList;

    public HierarchyTypeFilteredDB() {
        this.hierarchyTypeFilteredList = new ArrayList<>();
    }

    public List<HierarchyType> getHierarchyTypeFilteredList() {
        return hierarchyTypeFilteredList;
    }

    public void setHierarchyTypeFilteredList(List<HierarchyType> hierarchyTypeFilteredList) {
        this.hierarchyTypeFilteredList = hierarchyTypeFilteredList;
    }

    public static HierarchyTypeFilteredDB fromJSON(String jsonString) {

        HierarchyTypeFilteredDB jsonClass = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // Same mapper settings as HierarchyTypeDB: annotations off, unknown fields
                // ignored, a fresh mapper per call.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                // Creating a TypeReference instance to capture the generic type
                TypeReference<HierarchyTypeFilteredDB> typeRef = new TypeReference<HierarchyTypeFilteredDB>() {
                };
                // This placeholder is what the method returns when readValue throws, so on bad
                // JSON a caller gets an object with an empty list rather than null.
                jsonClass = new HierarchyTypeFilteredDB();

                // Now deserialize the JSON string to HierarchyTypeFilteredDB
                jsonClass = mapper.readValue(jsonString, typeRef);

            } catch (Exception e) {
                // Only Exception is caught, so an OutOfMemoryError propagates to the caller. The
                // log text omits the class name that HierarchyTypeDB records.
                LogsObject logsObject = new LogsObject("HierarchyTypeFilteredDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + " , Message: " + e.getMessage(), jsonString);
                new JsonLogs(logsObject);

            }
        }

        return jsonClass;
    }

    public String toJSON() {

        String conversionString = "";
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            // Null fields are written as well, because the NON_NULL annotation is ignored with
            // annotations off.
            conversionString = mapper.writeValueAsString(this);

        } catch (Exception e) {
            LogsObject logsObject = new LogsObject("HierarchyTypeFilteredDB",
                    "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + " , Message: " + e.getMessage());
            new JsonLogs(logsObject);

        }

        return conversionString;
    }

}
