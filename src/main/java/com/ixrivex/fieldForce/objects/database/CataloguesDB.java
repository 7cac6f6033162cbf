/*
 * Holds a single list of CatalogueBean entries under the property "data" and converts it to and
 * from JSON with Jackson. The list starts null and is filled by setData or by fromJSON. Each
 * conversion builds its own mapper, catches any Exception or OutOfMemoryError, logs it, and
 * returns null or an empty string on failure.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

/**
 * CataloguesDB Database Structure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CataloguesDB {
    /**
     * Null until set. The JSON key comes from getData and setData, so input looks like
     * {"data":[...]}.
     */
    private List<CatalogueBean> data;

    /**
     * Returns the field itself, so callers' changes carry into toJSON, and callers must handle
     * null.
     */
    public List<CatalogueBean> getData() {
        return data;
    }

    public void setData(List<CatalogueBean> data) {
        this.data = data;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return CataloguesDB Object, null when the input is empty or error/exception is occurred.
     */
    public static CataloguesDB fromJSON(String json) {
        // Null or "" returns null without calling Jackson.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // Unknown keys beside "data" are ignored through the disabled unknown-property
                // failure.
                return mapper.readValue(json, new TypeReference<CataloguesDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Records the top stack frame's class, position and message, with the input text
                // attached.
                LogsObject logsObject = new LogsObject("CataloguesDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from CataloguesDB Object.
     * @return Pure JSON String of CataloguesDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // A null list is written as "data":null, because class annotations are ignored by this
            // mapper.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("CataloguesDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // An empty string marks a failed write.
            jsonVal = "";
        }
        return jsonVal;
    }
}
