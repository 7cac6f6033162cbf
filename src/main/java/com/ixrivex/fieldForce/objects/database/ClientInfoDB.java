/*
 * Bundles a list of dynamic form field beans, one additional-info bean and a map of integer keys
 * to lists of branch beans, and round-trips the bundle through JSON. Each call builds its own
 * Jackson mapper with annotation use off, so these mappers do not read the class annotations,
 * including the alias on the branch map. Property names come from the getter and setter pairs
 * instead. Parse failures are logged together with the raw input and yield null; write failures
 * are logged and yield "".
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.clientInfo.AdditionalClientInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchClientInfoBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientInfoDB {

    private List<DynamicFormCustomerBean> companyDynamicFormFieldBeans;
    private AdditionalClientInfoBean additionalClientInfoBean;
    /**
     * With annotations disabled in the mappers below, only the key "branchClientInfoMap" fills
     * this field on fromJSON, and a "customFormFieldMobileBeanMap" key is dropped as an unknown
     * property. Its Integer keys are parsed from the JSON object keys, so "4" becomes 4.
     */
    @JsonAlias("customFormFieldMobileBeanMap")
    private Map<Integer, List<BranchClientInfoBean>> branchClientInfoMap;

    public List<DynamicFormCustomerBean> getCompanyDynamicFormFieldBeans() {
        return companyDynamicFormFieldBeans;
    }

    public void setCompanyDynamicFormFieldBeans(List<DynamicFormCustomerBean> companyDynamicFormFieldBeans) {
        this.companyDynamicFormFieldBeans = companyDynamicFormFieldBeans;
    }

    public Map<Integer, List<BranchClientInfoBean>> getBranchClientInfoMap() {
        return branchClientInfoMap;
    }

    public void setBranchClientInfoMap(Map<Integer, List<BranchClientInfoBean>> branchClientInfoMap) {
        this.branchClientInfoMap = branchClientInfoMap;
    }

    public AdditionalClientInfoBean getAdditionalClientInfoBean() {
        return additionalClientInfoBean;
    }

    public void setAdditionalClientInfoBean(AdditionalClientInfoBean additionalClientInfoBean) {
        this.additionalClientInfoBean = additionalClientInfoBean;
    }

    public static ClientInfoDB fromJSON(String jsonString) {
        ClientInfoDB holder = null;
        // Null or "" input returns null without reaching the mapper or the log.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // The JSON text null also makes readValue return null, so a null result does not
                // always mean a failure was logged.
                holder = mapper.readValue(jsonString, new TypeReference<ClientInfoDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("ClientInfoDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            // Null fields are written as JSON null, because this mapper does not consult the
            // NON_NULL annotation.
            return mapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e){
            LogsObject object = new LogsObject("ClientInfoDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }
}
