/*
 * Wraps a list of hierarchy nodes so that the whole list can be turned into a JSON string and
 * back. fromJSON returns null for null, empty or unreadable input, and toJSON returns an empty
 * string when writing fails. Each failure is recorded through JsonLogs rather than thrown.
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
public class HierarchyTypeDB {

    private List<HierarchyType> hierarchyTypeList;

    public HierarchyTypeDB() {
        this.hierarchyTypeList = new ArrayList<>();
    }

    public List<HierarchyType> getHierarchyTypeList() {
        return hierarchyTypeList;
    }

    public void setHierarchyTypeList(List<HierarchyType> hierarchyTypeList) {
        this.hierarchyTypeList = hierarchyTypeList;
    }

    public static HierarchyTypeDB fromJSON(String jsonString) {

        HierarchyTypeDB jsonClass = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // Annotation support is switched off, so class-level settings such as NON_NULL
                // inclusion and JSON aliases on the nodes are not applied; unknown fields are
                // skipped by the feature flag instead. A new mapper is built on every call.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                jsonClass = mapper.readValue(jsonString, new TypeReference<HierarchyTypeDB>() {
                });

            } catch (Exception | OutOfMemoryError e) {
                // The log entry carries the first stack frame's line and class plus the raw input.
                // OutOfMemoryError is caught as well, and in either case jsonClass stays null.
                LogsObject logsObject = new LogsObject("HierarchyTypeDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonString);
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

            // With annotations off, null fields are written too, and each node's children and its
            // parent copy are serialized nested inside it.
            conversionString = mapper.writeValueAsString(this);

        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("HierarchyTypeDB",
                    "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logsObject);

        }

        // An empty string here means the write failed, not that the list was empty; an empty list
        // still produces a JSON object.
        return conversionString;
    }


}
