/*
 * Holds a list of BanksObj and converts it to and from JSON with Jackson. Each call to fromJSON or
 * toJSON builds its own mapper. That mapper ignores unknown properties and has USE_ANNOTATIONS
 * turned off, so the class-level Jackson annotations are not applied by these two methods. Any
 * Exception or OutOfMemoryError is wrapped in a LogsObject and passed to JsonLogs, and the method
 * returns a fallback value instead of throwing.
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

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BanksDB {

    private ArrayList<BanksObj> banksList;

    public ArrayList<BanksObj> getBanksList() {
        return banksList;
    }

    public void setBanksList(ArrayList<BanksObj> banksList) {
        this.banksList = banksList;
    }

    /**
     * Returns null when the input is null or empty and also when parsing fails. The failure log
     * records the line and class of the first stack frame, the message and the raw input string.
     */
    public static BanksDB fromJSON(String jsonString){
        BanksDB banksDBTemp=null;
        try {
            if(jsonString!= null && !jsonString.equals("")){
                // With annotations off, @JsonIgnoreProperties is not what tolerates extra fields
                // here; FAIL_ON_UNKNOWN_PROPERTIES set to false does that instead.
                ObjectMapper objectMapper =  JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
                banksDBTemp = objectMapper.readValue(jsonString,new TypeReference<BanksDB>() {
                });
            }
        } catch (Exception | OutOfMemoryError e) {

            LogsObject logsObject = new LogsObject("BanksDB fromJSON Exception line "+ e.getStackTrace()[0].getLineNumber() + ", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
            new JsonLogs(logsObject);
        }

        return banksDBTemp;
    }


    public String toJSON(){
        // When serialization fails, callers get this empty string back rather than null.
        String json="";

        try {
            ObjectMapper objectMapper =  JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
            json = objectMapper.writeValueAsString(this);

        } catch (Exception | OutOfMemoryError e) {


            LogsObject logsObject = new LogsObject("BanksDB", "toJSON Exception line "+ e.getStackTrace()[0].getLineNumber() + ", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            new JsonLogs(logsObject);

        }
        return json;
    }

}
