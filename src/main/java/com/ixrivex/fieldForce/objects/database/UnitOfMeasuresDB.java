/*
 * Holds units of measure keyed by Integer, plus lists of Integer ids grouped under Integer keys,
 * and converts both to and from JSON with Jackson. fromJSON returns null for null, empty or
 * unparseable input. toJSON returns an empty string if writing fails. Failures are logged and
 * swallowed.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnitOfMeasuresDB implements Serializable {
    /**
     * Both maps start null and stay null when the JSON omits them. Integer keys travel as decimal
     * strings in JSON; for example, key 3 is written as "3" and read back as 3.
     */
    private Map<Integer, UnitOfMeasureObj> unitOfMeasures;
    private Map<Integer, List<Integer>> placementUnitOfMeasuresIds;

    public UnitOfMeasuresDB() {
    }

    public Map<Integer, UnitOfMeasureObj> getUnitOfMeasures() {
        return unitOfMeasures;
    }

    public void setUnitOfMeasures(Map<Integer, UnitOfMeasureObj> unitOfMeasures) {
        this.unitOfMeasures = unitOfMeasures;
    }

    public Map<Integer, List<Integer>> getPlacementUnitOfMeasuresIds() {
        return placementUnitOfMeasuresIds;
    }

    public void setPlacementUnitOfMeasuresIds(Map<Integer, List<Integer>> placementUnitOfMeasuresIds) {
        this.placementUnitOfMeasuresIds = placementUnitOfMeasuresIds;
    }

    public static UnitOfMeasuresDB fromJSON(String json) {
        // Null or empty text yields null without parsing.
        if (json != null && !json.equals("")) {
            try {
                // With annotations disabled, the class-level Jackson annotations are ignored, so
                // FAIL_ON_UNKNOWN_PROPERTIES false is what tolerates extra fields.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<UnitOfMeasuresDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // Exceptions and OutOfMemoryError are logged with the top stack frame's class and
                // line, the message and the input, then null is returned.
                LogsObject logsObject = new LogsObject("UnitOfMeasuresDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        String json = "";
        try {
            ObjectMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // NON_NULL is not honoured by this mapper, so a map that is still null is written as
            // null.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("UnitOfMeasuresDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        return json;
    }

}
