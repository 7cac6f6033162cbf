/*
 * Wraps a list of signatory beans in an object that round-trips through JSON, with a new Jackson
 * mapper built inside each call. fromJSON returns null both for missing input and for failures, so
 * callers cannot tell these apart from the return value alone; only failures reach the log. toJSON
 * never returns null: it gives either the JSON text or "".
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliverySignatoriesDB {

    /**
     * Stays null when the JSON has no signatoryList property. An element whose values cannot be
     * converted to the bean's property types fails the whole parse.
     */
    private List<SignatoryBean> signatoryList;

    public List<SignatoryBean> getSignatoryList() {
        return signatoryList;
    }

    public void setSignatoryList(List<SignatoryBean> signatoryList) {
        this.signatoryList = signatoryList;
    }

    public static DeliverySignatoriesDB fromJSON(String jsonString) {
        DeliverySignatoriesDB holder = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // The unknown-properties flag also applies to the nested signatory beans, so extra
                // fields inside list elements are ignored instead of failing the parse.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                holder = mapper.readValue(jsonString, new TypeReference<DeliverySignatoriesDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("DeliverySignatoriesDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            LogsObject object = new LogsObject("DeliverySignatoriesDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }
}
