/*
 * Holds a list of CurrenciesObj and converts it to and from JSON with Jackson, following the same
 * pattern as the bank list holder. Each call builds a fresh mapper that skips unknown properties
 * and has annotation processing turned off, so the NON_NULL rule on the class is not applied when
 * toJSON writes. Failures, including OutOfMemoryError, are logged through JsonLogs and never
 * propagate to the caller.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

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

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CurrenciesDB {
    private List<CurrenciesObj> currenciesList;

    public List<CurrenciesObj> getCurrenciesList() {
        return currenciesList;
    }

    public void setCurrenciesList(List<CurrenciesObj> currenciesList) {
        this.currenciesList = currenciesList;
    }

    /**
     * A null or empty string gives null without any log entry. Malformed JSON also gives null, but
     * it is logged together with the offending input.
     */
    public static CurrenciesDB fromJSON(String jsonString){
        CurrenciesDB currenciesDBTemp=null;
        try {
            if(jsonString!= null && !jsonString.equals("")){
                // USE_ANNOTATIONS is false, so the annotations on CurrenciesObj are ignored as
                // well while its fields are bound.
                ObjectMapper objectMapper =  JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
                currenciesDBTemp = objectMapper.readValue(jsonString,new TypeReference<CurrenciesDB>() {
                });
            }
        } catch (Exception | OutOfMemoryError e) {

            LogsObject logsObject = new LogsObject("CurrenciesDB fromJSON Exception line "+ e.getStackTrace()[0].getLineNumber() + ", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
            new JsonLogs(logsObject);

        }

        return currenciesDBTemp;
    }


    public String toJSON(){
        // Stays an empty string if writeValueAsString throws, so callers should treat "" as a
        // failed serialization.
        String json="";

        try {
            ObjectMapper objectMapper =  JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
            json = objectMapper.writeValueAsString(this);

        } catch (Exception | OutOfMemoryError e) {


            LogsObject logsObject = new LogsObject("CurrenciesDB", "toJSON Exception line "+ e.getStackTrace()[0].getLineNumber() + ", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            new JsonLogs(logsObject);

        }
        return json;
    }
}
