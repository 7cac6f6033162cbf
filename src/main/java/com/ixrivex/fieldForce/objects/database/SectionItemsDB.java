/*
 * Stores a map from integer keys to lists of long ids, and converts it to and from a JSON string.
 * Parsing and writing each build their own JsonMapper, and both log errors through JsonLogs
 * instead of throwing. The class is also marked Serializable.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SectionItemsDB implements Serializable {

    /**
     * JSON object keys are always strings, so Jackson converts them on read:
     * {"sectionItems":{"3":[10,11]}} gives key 3 mapped to [10L, 11L], because the generic field
     * type is kept. A key such as "x" fails to parse, so fromJSON returns null.
     */
    private Map<Integer, List<Long>> sectionItems;

    public SectionItemsDB() {
    }

    public Map<Integer, List<Long>> getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(Map<Integer, List<Long>> sectionItems) {
        this.sectionItems = sectionItems;
    }

    /**
     * Returns null when the input is null or "", or when parsing fails for any reason.
     */
    public static SectionItemsDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                // With annotations disabled, only the FAIL_ON_UNKNOWN_PROPERTIES flag keeps
                // unknown top-level fields from failing the read.
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<SectionItemsDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("SectionItemsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("SectionItemsDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
