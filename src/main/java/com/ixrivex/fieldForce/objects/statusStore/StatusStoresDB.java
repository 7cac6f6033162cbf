/*
 * Stores visit statuses keyed by a Long id and converts the whole collection to and from JSON,
 * using the same mapper settings and failure handling as StatusBean. The map's values are
 * StatusBean entries, read and written inside the same JSON document.
 */
package com.ixrivex.fieldForce.objects.statusStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatusStoresDB implements Serializable {

    /**
     * Starts null rather than empty, so callers must check for null before reading or adding
     * entries.
     */
    private Map<Long, StatusBean> statusMap = null;

    public Map<Long, StatusBean> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<Long, StatusBean> statusMap) {
        this.statusMap = statusMap;
    }

    public StatusStoresDB() {

    }

    /**
     * JSON object keys are strings, and Jackson turns them into Long keys here:
     * {"statusMap":{"42":{"visitStatusId":3}}} gives key 42L. A non-numeric key fails the read,
     * and the method returns null, as it does for null or "" input.
     */
    public static StatusStoresDB fromJSON(String json) {
        StatusStoresDB statusStoresDB = null;
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                statusStoresDB = mapper.readValue(json, new TypeReference<StatusStoresDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        return statusStoresDB;

    }

    public String toJSON() {
        String json = "";
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Annotations are off, so NON_NULL is not applied and a null map is written as
            // "statusMap":null; a failure leaves the result as "".
            json = mapper.writeValueAsString(this);

        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
