/*
 * Holds stock-display settings and per-branch stock data, and converts the whole object to and
 * from JSON with Jackson. fromJSON builds a new mapper on every call. It returns null for null,
 * empty or unreadable input. toJSON writes the current field values and returns an empty string if
 * writing fails. Neither method throws: failures are passed to the logging classes, so callers
 * must check for a null or empty result.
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
import com.ixrivex.fieldForce.objects.stock.BranchesStock;
import com.ixrivex.fieldForce.objects.stock.StockBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockDB {
    /**
     * Both flags start false, so a JSON document that leaves them out reads as false rather than
     * failing.
     */
    private boolean displayAllItems = false;
    private boolean displayAllItemsIfBranchHasNoStockSettings = false;
    private BranchesStock branchesStock;
    /**
     * JSON object keys are strings, so Jackson writes each Integer key as its decimal text and
     * parses it back on read; for example, key 12 round-trips through "12". This map and
     * branchesStock stay null when the JSON omits them.
     */
    private Map<Integer, List<StockBean>> branchesTrackingStock;

    /**
     * Uses the get prefix rather than is, but Jackson still maps it to the property
     * displayAllItems, so it pairs with the setter below.
     */
    public boolean getDisplayAllItems() {
        return displayAllItems;
    }

    public void setDisplayAllItems(boolean displayAllItems) {
        this.displayAllItems = displayAllItems;
    }

    public boolean isDisplayAllItemsIfBranchHasNoStockSettings() {
        return displayAllItemsIfBranchHasNoStockSettings;
    }

    public void setDisplayAllItemsIfBranchHasNoStockSettings(boolean displayAllItemsIfBranchHasNoStockSettings) {
        this.displayAllItemsIfBranchHasNoStockSettings = displayAllItemsIfBranchHasNoStockSettings;
    }

    public BranchesStock getBranchesStock() {
        return branchesStock;
    }

    public void setBranchesStock(BranchesStock branchesStock) {
        this.branchesStock = branchesStock;
    }

    public Map<Integer, List<StockBean>> getBranchesTrackingStock() {
        return branchesTrackingStock;
    }

    public void setBranchesTrackingStock(Map<Integer, List<StockBean>> branchesTrackingStock) {
        this.branchesTrackingStock = branchesTrackingStock;
    }

    public static StockDB fromJSON(String json) {
        // Null and the empty string skip parsing and fall through to the null return. Blank text
        // such as spaces still reaches the mapper.
        if (json != null && !json.equals("")) {
            try {
                // With USE_ANNOTATIONS false, this mapper ignores the class-level
                // @JsonIgnoreProperties and @JsonInclude. Unknown fields are tolerated only
                // because FAIL_ON_UNKNOWN_PROPERTIES is false.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(json, new TypeReference<StockDB>() {
                });
            } catch (Exception | OutOfMemoryError t) {
                // OutOfMemoryError is caught along with exceptions, so an oversized payload also
                // ends in a log entry and a null return. The message records the class and line of
                // the top stack frame, and the raw JSON is passed along with it.
                LogsObject logsObject = new LogsObject("StockDB" + " fromJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage(), json);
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
            // Annotations are disabled here, so the NON_NULL rule is not applied and unset fields
            // such as branchesStock are written as JSON null.
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError t) {
            LogsObject logsObject = new LogsObject("StockDB", "toJSON " + "Exception line " + t.getStackTrace()[0].getLineNumber() + ", Class Name: " + t.getStackTrace()[0].getClassName() + " , Message: " + t.getMessage());
            new JsonLogs(logsObject);
        }
        // An empty string marks a failed write, and fromJSON would turn it back into null.
        return json;
    }

}
