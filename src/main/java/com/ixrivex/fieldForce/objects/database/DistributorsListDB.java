/*
 * Holds a list of distributor beans under the JSON property distributors and parses and serialises
 * it with Jackson. Each method builds a fresh mapper that ignores unknown properties and has
 * annotation processing disabled. Parsing yields null for null, empty, invalid or literal-null
 * input. Serialising yields "" on failure, which fromJSON treats like empty input.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DistributorsListDB {

    /**
     * Element order in the list follows the order of the JSON array it was parsed from.
     */
    private List<DistributorBean> distributors;

    public List<DistributorBean> getDistributors() {
        return distributors;
    }

    public void setDistributors(List<DistributorBean> distributors) {
        this.distributors = distributors;
    }

    public static DistributorsListDB fromJSON(String jsonString){
        DistributorsListDB holder = null;
        if(jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // On success holder replaces its initial null. The catch returns null directly, so
                // the final return is reached only after a successful parse or skipped input.
                holder = mapper.readValue(jsonString, new TypeReference<DistributorsListDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("DistributorsListDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            LogsObject object = new LogsObject("DistributorsListDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            // The log entry is filed under the class name with the exception message and the top
            // stack frame's class, and the caller gets "" instead of JSON.
            return "";
        }
    }
}
