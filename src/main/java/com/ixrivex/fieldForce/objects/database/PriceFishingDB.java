/*
 * Wraps a single list of price fishing result beans so it can be stored as one JSON string and
 * read back. fromJSON and toJSON each build a fresh Jackson mapper with annotations switched off,
 * so neither applies the class annotations. Unknown keys are tolerated by the
 * FAIL_ON_UNKNOWN_PROPERTIES setting, and a null list is written as null. A failed read gives null
 * and a failed write gives an empty string, both after logging.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceFishingDB {

    /**
     * Stays null unless the JSON contains this key or the setter is called, so callers must handle
     * null.
     */
    private List<PriceFishingResultBean> priceFishingList;

    public List<PriceFishingResultBean> getPriceFishingList() {
        return priceFishingList;
    }

    public void setPriceFishingList(List<PriceFishingResultBean> priceFishingList) {
        this.priceFishingList = priceFishingList;
    }

    /**
     * Null or empty input returns null at once; a parse error or OutOfMemoryError is logged with
     * the raw input and also yields null.
     */
    public static PriceFishingDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<PriceFishingDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("PriceFishingDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logs);
            }
        }
        return null;
    }

    public String toJSON() {
        String json;
        try {
            json = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logs = new LogsObject("PriceFishingDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            // An empty string marks a failed write, and fromJSON turns it back into null.
            json = "";
        }
        return json;
    }

}
