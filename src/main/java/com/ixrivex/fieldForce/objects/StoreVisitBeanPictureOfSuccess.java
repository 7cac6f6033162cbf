/*
 * Starts an empty picture-of-success record for one store visit, stamping the store id, branch id
 * and app version code at creation. visitElementMap is then filled with POSVisitElementBean
 * entries keyed by string. fromJSON and toJSON move the record to and from JSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPictureOfSuccess extends GeneralBean implements Serializable {

    private Long id;
    /**
     * Version code of the app that created the record, taken from AppHelper.getVersionCode at
     * construction; the no-argument constructor leaves it null.
     */
    private Integer appVersionCode;
    private Integer branchId;
    /**
     * Insertion-ordered map created empty by the Activity constructor. After the no-argument
     * constructor it stays null until set or read from JSON.
     */
    private Map<String, POSVisitElementBean> visitElementMap;

    public StoreVisitBeanPictureOfSuccess(){
    }

    /**
     * Records the creating app's version together with the store's identity, so a deserialized
     * record still shows which app version produced it.
     */
    public StoreVisitBeanPictureOfSuccess(Activity activity, Store store) {
        setAppVersionCode(AppHelper.getVersionCode(activity));
        setId(store.getId());
        setBranchId(store.getBranchId());
        setVisitElementMap(new LinkedHashMap<>());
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

    public Map<String, POSVisitElementBean> getVisitElementMap() {
        return visitElementMap;
    }

    public void setVisitElementMap(Map<String, POSVisitElementBean> visitElementMap) {
        this.visitElementMap = visitElementMap;
    }

    /**
     * Null or empty input returns null. Annotations are ignored while parsing and unknown
     * properties are skipped. Any Exception or OutOfMemoryError is logged with the first stack
     * frame and the raw JSON, and null is returned.
     */
    public static StoreVisitBeanPictureOfSuccess fromJSON(String json) {
        if (json == null || json.equals(""))
            return null;

        try {
            return JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .readValue(json, new TypeReference<StoreVisitBeanPictureOfSuccess>() {
                    });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPictureOfSuccess fromJSON" + " Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
                    json);
            new JsonLogs(logsObject);
        }

        return null;
    }

    /**
     * Passes the class name as the label to the GeneralBean toJSON overload.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPictureOfSuccess");
    }

}
