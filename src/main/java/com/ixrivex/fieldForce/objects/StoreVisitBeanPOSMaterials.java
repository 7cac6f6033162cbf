/*
 * Holds a store's id and branch id, the app version code at creation, and a map from Long keys to
 * VisitPOSMaterials for point-of-sale materials recorded in a visit. The Activity constructor
 * records the version code from AppHelper, copies the store ids and starts an empty
 * insertion-ordered map. fromJSON rebuilds an instance with a lenient Jackson mapper and returns
 * null on empty input or failure. toJSON passes this class's name to the inherited toJSON.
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
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPOSMaterials extends GeneralBean implements Serializable {

    private Long id;


    //bean data
    private Integer branchId;
    /**
     * Has no initializer, so it is null after the no-argument constructor unless JSON or the
     * setter supplies it; only the store constructor guarantees an empty map.
     */
    private Map<Long, VisitPOSMaterials> visitPOSMaterialsMap;

    /**
     * Set by the store constructor, so each new bean records the app version it was created under.
     */
    private Integer appVersionCode;

    /**
     * No-argument constructor used by Jackson in fromJSON; it leaves every field null.
     */
    public StoreVisitBeanPOSMaterials() {
    }

    public StoreVisitBeanPOSMaterials(Activity activity, Store store) {
        // Version code is read from the given activity before the store fields are copied.
        this.setAppVersionCode(AppHelper.getVersionCode(activity));
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        setVisitPOSMaterialsMap(new LinkedHashMap<>());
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

    public Map<Long, VisitPOSMaterials> getVisitPOSMaterialsMap() {
        return visitPOSMaterialsMap;
    }

    public void setVisitPOSMaterialsMap(Map<Long, VisitPOSMaterials> visitPOSMaterialsMap) {
        this.visitPOSMaterialsMap = visitPOSMaterialsMap;
    }

    public static StoreVisitBeanPOSMaterials fromJSON(String data) {
        // Null or empty input returns null without a log entry.
        if (data == null || data.equals("")) return null;
        try {
            // Built per call with annotations ignored while reading; unknown JSON fields pass
            // because FAIL_ON_UNKNOWN_PROPERTIES is false.
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanPOSMaterials>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanPOSMaterials fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanPOSMaterials");
    }

}
