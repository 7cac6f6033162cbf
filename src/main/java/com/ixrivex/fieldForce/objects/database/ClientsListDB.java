/*
 * Wraps a single list of store beans and converts it to and from JSON through a Jackson mapper
 * built on each call. Empty input and parse failures both come back as null, but only failures are
 * logged, with the failing input attached to the log entry. A failed write returns "".
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientsListDB {

    /**
     * Maps to the JSON property "stores". An empty JSON array gives an empty list, while a missing
     * property leaves the field null.
     */
    private List<StoreInfoBean> stores;

    public List<StoreInfoBean> getStores() {
        return stores;
    }

    public void setStores(List<StoreInfoBean> stores) {
        this.stores = stores;
    }

    public static ClientsListDB fromJSON(String jsonString) {
        ClientsListDB holder = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // The anonymous TypeReference gives Jackson the target type. Any exception or
                // OutOfMemoryError raised while parsing is caught below.
                holder = mapper.readValue(jsonString, new TypeReference<ClientsListDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("ClientsListDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
                JsonLogs logs = new JsonLogs(object);
                return null;
            }
        }
        return holder;
    }

    public String toJSON(){

        JsonMapper mapper;
        try {
            mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            return mapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e){
            LogsObject object = new LogsObject("ClientsListDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            // Returns "" instead of null, so a caller storing the result gets a string that
            // fromJSON later reads back as null.
            return "";
        }
    }

}
