/*
 * Bundles two lookup lists, break types and image types, into one object with JSON conversion in
 * both directions. fromJSON parses text into a new instance, and toJSON serializes the current
 * one. Each builds a fresh mapper with annotations disabled and unknown keys tolerated. Each
 * catches every exception and OutOfMemoryError, logs it through JsonLogs, and returns null or ""
 * respectively.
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
public class PromotionsTypesDB {

    /**
     * JSON key "breakTypes". It stays null if the key is absent.
     */
    private List<BreakTypes> breakTypes;
    /**
     * JSON key "imageTypes", taken from the getter name, even though the element type is
     * ImagesTypes.
     */
    private List<ImagesTypes> imageTypes;

    public List<BreakTypes> getBreakTypes() {
        return breakTypes;
    }

    public void setBreakTypes(List<BreakTypes> breakTypes) {
        this.breakTypes = breakTypes;
    }

    public List<ImagesTypes> getImageTypes() {
        return imageTypes;
    }

    public void setImageTypes(List<ImagesTypes> imageTypes) {
        this.imageTypes = imageTypes;
    }

    /**
     * Example: {"breakTypes":[]} gives an empty breakTypes list and a null imageTypes. Null or ""
     * input, or any parse failure, gives null.
     */
    public static PromotionsTypesDB fromJSON(String json) {
        PromotionsTypesDB result = null;
        if (json != null && !json.equals(""))
            try {
                // Disabling USE_ANNOTATIONS stops the class's Jackson annotations from applying to
                // this mapper. Unknown keys are therefore skipped by the explicit feature flag
                // instead.
                result = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<PromotionsTypesDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // The failing input text is attached to the log entry along with the error's line,
                // class and message.
                LogsObject logsObject = new LogsObject("PromotionsTypesDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                JsonLogs jsonLogs = new JsonLogs(logsObject);
            }
        return result;
    }

    /**
     * Returns "" on failure. Null lists are written as null entries, because NON_NULL is not
     * honoured while annotations are off.
     */
    public String toJSON() {
        String result = "";

        try {
            result = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("PromotionsTypesDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            JsonLogs jsonLogs = new JsonLogs(logsObject);
        }

        return result;
    }

}
