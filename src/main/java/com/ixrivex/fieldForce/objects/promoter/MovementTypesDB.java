/*
 * Carries a list of MovementTypes records and converts it to and from JSON text. fromJSON gives
 * back a filled instance or null, and toJSON gives back text or "". Failures in either direction
 * are caught, logged through JsonLogs and turned into those fallback values, so callers see no
 * exception.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MovementTypesDB {
    /**
     * Serialized under the key "movementTypes", which comes from the getter name. It stays null
     * when the key is missing from the input.
     */
    private List<MovementTypes> movementTypes;

    public List<MovementTypes> getMovementTypes() {
        return movementTypes;
    }

    public void setMovementTypes(List<MovementTypes> movementTypes) {
        this.movementTypes = movementTypes;
    }

    /**
     * Returns null on three paths: null input, "" input, or any exception or OutOfMemoryError
     * while parsing. Only a successful parse returns an object.
     */
    public static MovementTypesDB fromJSON(String json) {
        MovementTypesDB result = null;
        if (json != null && !json.equals(""))
            try {
                // Turning annotations off makes the mapper ignore this class's Jackson
                // annotations. The explicit FAIL_ON_UNKNOWN_PROPERTIES setting is what tolerates
                // extra keys.
                result = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<MovementTypesDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // The input text is kept in the log entry, so the record that failed to parse can
                // be found afterwards.
                LogsObject logsObject = new LogsObject("MovementTypesDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                JsonLogs jsonLogs = new JsonLogs(logsObject);
            }
        return result;
    }

    /**
     * Returns "" rather than null on failure. A null list is written as null, because the NON_NULL
     * rule is not read while annotations are off.
     */
    public String toJSON() {
        String result = "";

        try {
            result = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("MovementTypesDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            JsonLogs jsonLogs = new JsonLogs(logsObject);
        }

        return result;
    }
}
