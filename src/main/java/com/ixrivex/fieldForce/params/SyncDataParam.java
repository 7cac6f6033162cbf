/*
 * Carries the list of store visits to sync and an employee bean, and serializes them to JSON.
 * toJSON builds its own mapper on each call instead of using AppHelper's. On failure it logs
 * through JsonLogs and sets the global AppHelper.OUT_OF_MEMORY flag.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncDataParam implements Serializable {

    private List<StoreVisitBeanSync> storeVisitBeans;
    private EmployeeBean employeeBean;

    public EmployeeBean getEmployeeBean() {
        return employeeBean;
    }

    public void setEmployeeBean(EmployeeBean employeeBean) {
        this.employeeBean = employeeBean;
    }

    public List<StoreVisitBeanSync> getStoreVisitBeans() {
        return storeVisitBeans;
    }

    public void setStoreVisitBeans(List<StoreVisitBeanSync> storeVisitBeans) {
        this.storeVisitBeans = storeVisitBeans;
    }

    public String toJSON(String className) {
        String json;
        try {
            // A fresh mapper per call leaves any shared mapper unchanged. With annotations off,
            // the class-level NON_NULL rule is not applied, so null fields are written as null.
            // FAIL_ON_UNKNOWN_PROPERTIES only governs reading and does not change this write.
            ObjectMapper objectMapper =
                    JsonMapper.builder()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            // The log records the class, line and message of the first stack frame of the caught
            // throwable, under the caller-supplied class name.
            LogsObject log = new LogsObject(className,"toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(log);
            json = "";
            AppHelper.OUT_OF_MEMORY = true;
        }
        return json;
    }
}
