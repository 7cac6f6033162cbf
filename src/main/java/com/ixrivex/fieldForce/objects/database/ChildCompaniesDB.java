/*
 * Holds one map from integer keys to strings and converts it to and from JSON with Jackson. Each
 * call builds a fresh mapper, so no mapper state is shared between calls. fromJSON turns missing
 * or unreadable input into null. toJSON turns a write failure into an empty string, which fromJSON
 * in turn reads back as null.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChildCompaniesDB {

    /**
     * Stays null until a setter or parsed JSON fills it. JSON object keys are strings, so
     * {"childCompanyBeanMap":{"7":"a"}} yields the Integer key 7, and a non-numeric key fails the
     * whole parse.
     */
    private Map<Integer, String> childCompanyBeanMap = null;

    public Map<Integer, String> getChildCompanyBeanMap() {
        return childCompanyBeanMap;
    }

    public void setChildCompanyBeanMap(Map<Integer, String> childCompanyBeanMap) {
        this.childCompanyBeanMap = childCompanyBeanMap;
    }

    public static ChildCompaniesDB fromJSON(String jsonString) {
        ChildCompaniesDB holder = null;
        // Null and "" return null without logging. A blank but non-empty string is still passed on
        // to Jackson.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // Unknown JSON properties are skipped because of this feature flag rather than the
                // class annotation, since annotation use is switched off on this mapper.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                holder = mapper.readValue(jsonString, new TypeReference<ChildCompaniesDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("ChildCompaniesDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            LogsObject object = new LogsObject("ChildCompaniesDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }
}
