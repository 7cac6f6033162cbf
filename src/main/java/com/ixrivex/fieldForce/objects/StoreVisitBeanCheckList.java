/*
 * Holds a store visit's checklist entries as a map from a string key to CheckListVisitBean,
 * together with the app version, store id and branch id, and converts itself to and from JSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class StoreVisitBeanCheckList extends GeneralBean implements Serializable {

    private Integer appVersionCode;
    private Long id;
    private Integer branchId;

    /**
     * Declared as HashMap but initialised to a LinkedHashMap, which keeps insertion order. The
     * Activity constructor replaces it with a plain HashMap, so instances built that way do not
     * keep insertion order.
     */
    private HashMap<String, CheckListVisitBean> checkListVisitBeanMap  = new LinkedHashMap<>();


    public StoreVisitBeanCheckList(){}

    /**
     * store must be non-null; the version code comes from AppHelper, and the entry map starts
     * empty.
     */
    public StoreVisitBeanCheckList(Activity activity, Store store){
        setAppVersionCode(AppHelper.getVersionCode(activity));
        setId(store.getId());
        setBranchId(store.getBranchId());
        setCheckListVisitBeanMap(new HashMap<>());
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public HashMap<String, CheckListVisitBean> getCheckListVisitBeanMap() {
        return checkListVisitBeanMap;
    }

    public void setCheckListVisitBeanMap(HashMap<String, CheckListVisitBean> checkListVisitBeanMap) {
        this.checkListVisitBeanMap = checkListVisitBeanMap;
    }


    public static StoreVisitBeanCheckList fromJSON(String strJson) {
        if(strJson != null && !strJson.equals("")){
            try{
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(strJson, new TypeReference<StoreVisitBeanCheckList>() {});
            } catch (Exception | OutOfMemoryError e) {
                LogsObject log = new LogsObject("StoreVisitBeanCheckList fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "
                        +e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(),strJson);
                new JsonLogs(log);
            }

        }
        return null;
    }


    /**
     * Hands off to the inherited toJSON(String), passing this class's name.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanCheckList");
    }



}
