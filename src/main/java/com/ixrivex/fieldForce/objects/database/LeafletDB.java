/*
 * Wraps a map from long ids to leaflet beans and converts it to and from JSON. fromJSON gives null
 * for null or empty text and for a failed parse, which it logs with the input. toJSON gives ""
 * when writing fails. Both methods build a new mapper on each call with annotation handling off.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LeafletDB {

    /**
     * Null until it is set or parsed. JSON keys are text, so Jackson turns "15" into the Long 15
     * on read and writes it back as "15". A non-numeric key fails the parse, and fromJSON then
     * returns null.
     */
    private Map<Long , LeafletBean> leafletBeanMap;

    public Map<Long, LeafletBean> getLeafletBeanMap() {
        return leafletBeanMap;
    }

    public void setLeafletBeanMap(Map<Long, LeafletBean> leafletBeanMap) {
        this.leafletBeanMap = leafletBeanMap;
    }

    public static LeafletDB fromJSON(String json) {
        LeafletDB leafletDB = null;
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<LeafletDB> typeReference = new TypeReference<LeafletDB>() {
                };
                // Any Exception or OutOfMemoryError is caught below, so the caller sees only a
                // null result.
                leafletDB = mapper.readValue(json, typeReference);
            } catch (Exception | OutOfMemoryError e) {
                final LogsObject exceptionLog = new LogsObject("LeafletDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return leafletDB;
    }

    public String toJSON() {
        String json = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Nested LeafletBean objects are also written with their annotations ignored, since
            // the feature applies to the whole mapper.
            json = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            final LogsObject exceptionLog = new LogsObject("LeafletDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return json;
    }
}
