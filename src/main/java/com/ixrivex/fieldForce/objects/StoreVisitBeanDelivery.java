/*
 * Holds the delivery state of one store visit: the store id, the branch id, the app version code,
 * an insertion-ordered map of DeliveryBean keyed by Long, a map of Long keys to delivery number
 * strings, and the delivery currently being worked on. An instance is built from a Store through
 * the two-argument constructor or rebuilt from text through fromJSON. toJSON turns it back into
 * JSON through the superclass, with this class's name as the label.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanDelivery extends GeneralBean implements Serializable, Cloneable {

    /**
     * Widens clone to public and delegates to the superclass. If this reaches Object.clone, the
     * copy is field by field, so the original and the copy share the same map and DeliveryBean
     * instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Long id;
    private Integer branchId;
    private Integer appVersionCode;
    private LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap;

    /**
     * Starts empty on every construction path, unlike visitDeliveryBeanMap. It is only null if
     * JSON or the setter assigns null.
     */
    private LinkedHashMap<Long, String> deliveryNumbersMap = new LinkedHashMap<>();

    /**
     * Skipped by Jackson when reading, because fromJSON keeps annotations enabled. A value held
     * here is therefore never restored by fromJSON.
     */
    @JsonIgnore
    private DeliveryBean currentDelivery;

    /**
     * Used by Jackson in fromJSON. It leaves id, branchId, appVersionCode and visitDeliveryBeanMap
     * null until the JSON supplies them.
     */
    public StoreVisitBeanDelivery() {
    }

    /**
     * With a null store nothing is set, so every field except deliveryNumbersMap stays null. The
     * activity is used only to read the app version code.
     */
    public StoreVisitBeanDelivery(Activity activity, Store store) {
        if (store != null) {
            this.setAppVersionCode(AppHelper.getVersionCode(activity));
            this.setId(store.getId());
            this.setBranchId(store.getBranchId());
            this.setVisitDeliveryBeanMap(new LinkedHashMap<>());
        }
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

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public LinkedHashMap<Long, DeliveryBean> getVisitDeliveryBeanMap() {
        return visitDeliveryBeanMap;
    }

    public void setVisitDeliveryBeanMap(LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap) {
        this.visitDeliveryBeanMap = visitDeliveryBeanMap;
    }

    public LinkedHashMap<Long, String> getDeliveryNumbersMap() {
        return deliveryNumbersMap;
    }

    public void setDeliveryNumbersMap(LinkedHashMap<Long, String> deliveryNumbersMap) {
        this.deliveryNumbersMap = deliveryNumbersMap;
    }

    public DeliveryBean getCurrentDelivery() {
        return currentDelivery;
    }

    public void setCurrentDelivery(DeliveryBean currentDelivery) {
        this.currentDelivery = currentDelivery;
    }

    public static StoreVisitBeanDelivery fromJSON(String json) {
        // Null or empty input skips parsing and falls through to return null.
        if (json != null && !json.equals("")) {
            try {
                // Builds a new mapper on each call. Unknown JSON keys are skipped, and annotations
                // stay active so the @JsonIgnore on currentDelivery is honoured.
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, true)
                        .build();
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanDelivery>(){});
            } catch (Exception | OutOfMemoryError e) {
                // Any exception, or an OutOfMemoryError, during parsing is logged with the top
                // stack frame's line and class, the message and the raw JSON. The method then
                // returns null instead of throwing.
                LogsObject logsObject = new LogsObject("StoreVisitBeanDelivery fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        // Passes this class's name to the superclass serializer as its label.
        return this.toJSON("StoreVisitBeanDelivery");
    }

}
