/*
 * Holds price lists in two forms, a list of PriceList and a map from Long keys to PriceList, and
 * converts the whole holder to and from JSON text. fromJSON and toJSON each build a fresh Jackson
 * mapper that ignores annotations and unknown properties. Both catch every Exception and
 * OutOfMemoryError, hand a log entry to JsonLogs, and return null or an empty string on failure.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PricesDB {

    /**
     * The list and the map are set through separate setters and nothing in this class builds one
     * from the other, so a caller that changes one must also update the other if both are read.
     */
    private List<PriceList> priceLists;
    /**
     * Map keys are written as JSON text, so key 42 becomes "42" and is read back as Long 42.
     */
    private Map<Long, PriceList> priceListMap;

    public List<PriceList> getPriceLists() {
        return priceLists;
    }

    public void setPriceLists(List<PriceList> priceLists) {
        this.priceLists = priceLists;
    }

    public Map<Long, PriceList> getPriceListMap() {
        return priceListMap;
    }

    public void setPriceListMap(Map<Long, PriceList> priceListMap) {
        this.priceListMap = priceListMap;
    }

    public static PricesDB fromJSON (String jsonString) {
        // Null or empty input gives null with no log entry; a parse failure also gives null, but
        // only after logging with the input string attached.
        if(jsonString != null && !jsonString.equals("")) {
            try {
                // A new mapper is built on each call, so these settings apply only to this
                // conversion and no mapper state is shared between calls.
                final ObjectMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return objectMapper.readValue(jsonString, new TypeReference<PricesDB>(){});
            } catch (Exception | OutOfMemoryError exception) {
                LogsObject logsObject = new LogsObject("PricesDB fromJSON Exception line " +
                        exception.getStackTrace()[0].getLineNumber() + ", Class Name: " +
                        exception.getStackTrace()[0].getClassName() + " , Message: " +
                        exception.getMessage(), jsonString);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON () {
        try {
            final ObjectMapper objectMapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // With annotations off, a null priceLists or priceListMap is written as an explicit
            // null instead of being dropped.
            return objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError exception) {
            LogsObject logsObject = new LogsObject("PricesDB", "toJSON Exception line " +
                    exception.getStackTrace()[0].getLineNumber() + ", Class Name: " +
                    exception.getStackTrace()[0].getClassName() + " , Message: " +
                    exception.getMessage());
            new JsonLogs(logsObject);
        }
        // An empty string, not null, signals failure here; passing it back to fromJSON yields
        // null.
        return "";
    }


}
