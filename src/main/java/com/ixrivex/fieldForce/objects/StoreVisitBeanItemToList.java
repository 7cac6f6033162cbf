/*
 * Holds the products to list during a store visit, keyed by String, together with the visit's id,
 * branch and app version, and converts them to and from JSON. It can be built empty for Jackson,
 * from an Activity and a Store for a new visit, or from an existing StoreVisitBean. fromJSON
 * returns null and logs on blank or unreadable input. toJSON hands the class's simple name to the
 * toJSON(String) inherited from GeneralBean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StoreVisitBeanItemToList extends GeneralBean implements Serializable {

    private Long                        id;
    private Integer                     appVersionCode;
    private Integer                     branchId;
    /**
     * Declared as HashMap but starts as an empty LinkedHashMap, so it keeps insertion order only
     * while it holds that instance. A map passed to the setter, or one Jackson builds for the
     * declared HashMap type, need not keep any order.
     */
    private HashMap<String, ProductBean>  productsToListMap = new LinkedHashMap<>();

    /**
     * Needed by Jackson in fromJSON, because the other constructors take arguments.
     */
    public StoreVisitBeanItemToList(){}

    /**
     * For a new visit, the version code comes from AppHelper and the ids come from the store. The
     * product map stays the empty default.
     */
    public StoreVisitBeanItemToList(Activity activity, Store store){
        setAppVersionCode(AppHelper.getVersionCode(activity));
        setId(store.getId());
        setBranchId(store.getBranchId());
    }

    /**
     * Copies the fields from an existing StoreVisitBean. The product map is stored as returned,
     * with no copy made here, so it may be shared with that bean.
     */
    public StoreVisitBeanItemToList(StoreVisitBean storeVisitBean){
        setAppVersionCode(storeVisitBean.getAppVersionCode());
        setId(storeVisitBean.getId());
        setBranchId(storeVisitBean.getBranchId());
        setProductsToListMap(storeVisitBean.getProductsToListMap());
    }

    public Integer getAppVersionCode() { return appVersionCode; }
    public void setAppVersionCode(Integer appVersionCode) { this.appVersionCode = appVersionCode; }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public Integer getBranchId() { return branchId; }
    public void setBranchId(Integer branchId) { this.branchId = branchId; }

    /**
     * Returns the stored map itself. Changes through it alter this bean.
     */
    public HashMap<String, ProductBean>  getProductsToListMap() { return productsToListMap; }
    public void setProductsToListMap(HashMap<String, ProductBean>  productsToListMap) { this.productsToListMap = productsToListMap; }

    /**
     * Parses a JSON string; returns null when it is null, empty or cannot be read.
     */
    public static StoreVisitBeanItemToList fromJSON(String jsonString){
        StoreVisitBeanItemToList result = null;
        if(jsonString != null && !jsonString.equals("")) {
            try {
                // Unknown keys are skipped and annotation support is off, so the accessor names
                // alone decide the mapping.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                result = mapper.readValue(jsonString, new TypeReference<StoreVisitBeanItemToList>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                // Any exception or OutOfMemoryError is logged with the first stack frame's line
                // and class, the message, and the raw JSON. Nothing is rethrown, so the method
                // returns null.
                LogsObject logsObject = new LogsObject("StoreVisitBeanItemToList fromJSON Exception line "
                        + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: "
                        + e.getStackTrace()[0].getClassName()
                        + " , Message: "
                        + e.getMessage(), jsonString);
                new JsonLogs(logsObject);
            }
        }
        return result;
    }

    /**
     * Passes the simple class name to the inherited toJSON(String).
     */
    public String toJSON(){
        return toJSON(StoreVisitBeanItemToList.class.getSimpleName());
    }
}
