/*
 * Holds a list of reason beans under the JSON property deliveryReasonsList and converts it both
 * ways via Jackson. Each method builds its own mapper that skips unknown properties and ignores
 * the class annotations, then catches every Exception and OutOfMemoryError. fromJSON returns null
 * for null, empty or unreadable input and for the JSON literal null. toJSON returns "" when
 * writing fails.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryReasonsDB {

    private List<ReasonBean> deliveryReasonsList;

    public List<ReasonBean> getDeliveryReasonsList() {
        return deliveryReasonsList;
    }

    public void setDeliveryReasonsList(List<ReasonBean> deliveryReasonsList) {
        this.deliveryReasonsList = deliveryReasonsList;
    }

    public static DeliveryReasonsDB fromJSON(String jsonString) {
        DeliveryReasonsDB holder = null;
        // Input equal to "" is skipped before any mapper is built, so no log entry is made for it.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                holder = mapper.readValue(jsonString, new TypeReference<DeliveryReasonsDB>() {});
            }catch (Exception | OutOfMemoryError e){
                // The log object receives the failing input string alongside the message and the
                // class of the top stack frame.
                LogsObject object = new LogsObject("DeliveryReasonsDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            // Serialisation reads through the getter, so a null list is written as
            // "deliveryReasonsList":null.
            return mapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e){
            LogsObject object = new LogsObject("DeliveryReasonsDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }

}
