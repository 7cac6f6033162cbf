/*
 * Bundles a survey-lists bean holding extra new-client information with a list of dynamic form
 * customer beans, and round-trips both through JSON. fromJSON returns null for null or empty text
 * and for any parse failure, which it logs together with the input. toJSON returns an empty string
 * on failure. Each call builds its own mapper with annotation processing off, so property names
 * come from the getter and setter names, and annotations on the nested bean classes are ignored
 * too.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DynamicFormsDB {

    /**
     * Read and written under the JSON key additionalInfoNewClient through its getter and setter;
     * if the key is absent, the field stays null.
     */
    private SurveyListsBean additionalInfoNewClient;
    private List<DynamicFormCustomerBean> dynamicFormCustomers;

    public List<DynamicFormCustomerBean> getDynamicFormCustomers() {
        return dynamicFormCustomers;
    }

    public void setDynamicFormCustomers(List<DynamicFormCustomerBean> dynamicFormCustomers) {
        this.dynamicFormCustomers = dynamicFormCustomers;
    }

    public SurveyListsBean getAdditionalInfoNewClient() {
        return additionalInfoNewClient;
    }

    public void setAdditionalInfoNewClient(SurveyListsBean additionalInfoNewClient) {
        this.additionalInfoNewClient = additionalInfoNewClient;
    }

    public static DynamicFormsDB fromJSON(String json) {
        DynamicFormsDB dynamicFormsDB = null;
        // The input is checked before any parsing: null or "" returns null.
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<DynamicFormsDB> typeReference = new TypeReference<DynamicFormsDB>() {
                };
                // Unknown keys in the text are skipped because FAIL_ON_UNKNOWN_PROPERTIES is off.
                // A malformed document or a value of the wrong type falls to the catch block and
                // leaves the result null.
                dynamicFormsDB = mapper.readValue(json, typeReference);
            } catch (Exception | OutOfMemoryError e) {
                final LogsObject exceptionLog = new LogsObject("DynamicFormsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return dynamicFormsDB;
    }

    public String toJSON() {
        String jsonMobileData = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Null fields are written as JSON null, because this mapper does not consult the
            // NON_NULL annotation.
            jsonMobileData = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            final LogsObject exceptionLog = new LogsObject("DynamicFormsDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return jsonMobileData;
    }
}
