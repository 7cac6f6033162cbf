/*
 * Holds the setup a store visit audit works from: an app version code, an audit structure type
 * number, and several lists of hierarchy and item types, each with a getter and setter. An
 * instance is either built for the running app through the Activity constructor or rebuilt from
 * JSON text by fromJSON, which returns null instead of throwing on bad input. toJSON goes the
 * other way through the inherited GeneralBean method. Nothing here validates or cross-checks the
 * fields, so callers decide what the lists and the structure type mean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StoreVisitAuditData extends GeneralBean implements Serializable {

    private Integer appVersionCode;

    private Integer auditStructureType;

    /**
     * These three hierarchy lists start empty, so their getters return a usable list on a new
     * object. The three lists declared after them start null and stay null until they are set or
     * filled from JSON.
     */
    private List<HierarchyType> auditHierarchyTypes = new ArrayList<>();
    private List<HierarchyType> imagesAuditHierarchyTypes = new ArrayList<>();
    private List<HierarchyType> itemToListHierarchyTypes = new ArrayList<>();
    private List<ItemType> auditCategoriesTypes;
    private List<ItemType> auditBrandTypes;
    private List<HierarchyType> filterHierarchyTypes;

    /**
     * No-argument constructor that Jackson uses when rebuilding the object; it leaves
     * appVersionCode and auditStructureType null.
     */
    public StoreVisitAuditData() {
    }

    /**
     * Stamps the object with the installed app's version code, read through AppHelper from the
     * given Activity; every list keeps its field default.
     */
    public StoreVisitAuditData(Activity activity) {
        setAppVersionCode(AppHelper.getVersionCode(activity));
    }

    /**
     * @return the appVersionCode
     */
    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * @param appVersionCode the appVersionCode to set
     */
    public void setAppVersionCode(Integer appVersionCode) {

        this.appVersionCode = appVersionCode;
    }

    /**
     * @return the auditStructureType
     */
    public Integer getAuditStructureType() {
        return auditStructureType;
    }

    /**
     * @param auditStructureType the auditStructureType to set
     */
    public void setAuditStructureType(Integer auditStructureType) {
        this.auditStructureType = auditStructureType;
    }

    /**
     * @return the auditHierarchyTypes
     */
    public List<HierarchyType> getAuditHierarchyTypes() {
        return auditHierarchyTypes;
    }

    /**
     * @param auditHierarchyTypes the auditHierarchyTypes to set
     */
    public void setAuditHierarchyTypes(List<HierarchyType> auditHierarchyTypes) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // the getter; null is accepted.
        this.auditHierarchyTypes = auditHierarchyTypes;
    }

    /**
     * @return the imagesAuditHierarchyTypes
     */
    public List<HierarchyType> getImagesAuditHierarchyTypes() {
        return imagesAuditHierarchyTypes;
    }

    /**
     * @param imagesAuditHierarchyTypes the imagesAuditHierarchyTypes to set
     */
    public void setImagesAuditHierarchyTypes(List<HierarchyType> imagesAuditHierarchyTypes) {
        this.imagesAuditHierarchyTypes = imagesAuditHierarchyTypes;
    }

    /**
     * @return the itemToListHierarchyTypes
     */
    public List<HierarchyType> getItemToListHierarchyTypes() {
        return itemToListHierarchyTypes;
    }

    /**
     * @param itemToListHierarchyTypes the itemToListHierarchyTypes to set
     */
    public void setItemToListHierarchyTypes(List<HierarchyType> itemToListHierarchyTypes) {
        this.itemToListHierarchyTypes = itemToListHierarchyTypes;
    }

    /**
     * @return the auditCategoriesTypes
     */
    public List<ItemType> getAuditCategoriesTypes() {
        return auditCategoriesTypes;
    }

    /**
     * @param auditCategoriesTypes the auditCategoriesTypes to set
     */
    public void setAuditCategoriesTypes(List<ItemType> auditCategoriesTypes) {
        this.auditCategoriesTypes = auditCategoriesTypes;
    }

    /**
     * @return the auditBrandTypes
     */
    public List<ItemType> getAuditBrandTypes() {
        return auditBrandTypes;
    }

    /**
     * @param auditBrandTypes the auditBrandTypes to set
     */
    public void setAuditBrandTypes(List<ItemType> auditBrandTypes) {
        this.auditBrandTypes = auditBrandTypes;
    }

    /**
     * @return the filterHierarchyTypes
     */
    public List<HierarchyType> getFilterHierarchyTypes() {
        return filterHierarchyTypes;
    }

    /**
     * @param filterHierarchyTypes the filterHierarchyTypes to set
     */
    public void setFilterHierarchyTypes(List<HierarchyType> filterHierarchyTypes) {
        this.filterHierarchyTypes = filterHierarchyTypes;
    }

    /**
     * Parses the object from JSON.
     *
     * @return the parsed object, or null if the input is empty or cannot be parsed
     */
    public static StoreVisitAuditData fromJSON(String jsonData) {
        try {
            // A null or empty string skips parsing and falls through to the final return null,
            // without logging.
            if (jsonData != null && !jsonData.equals("")) {
                // A fresh mapper is built on every call. Unknown JSON properties are ignored
                // through the feature flag, because annotation processing is switched off and the
                // class-level ignore annotation is not consulted while reading.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();


                return objectMapper.readValue(jsonData, new TypeReference<StoreVisitAuditData>() {
                });
            }
        } catch (Exception | OutOfMemoryError ex) {


            // Any parse failure, including running out of memory on a large payload, is logged
            // with the line and class of the top stack frame, the message and the raw input
            // string, then swallowed.
            LogsObject logsObject = new LogsObject("StoreVisitAuditData fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), jsonData);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON() {
        // Delegates to the inherited GeneralBean toJSON, passing this class's name as the
        // argument.
        return toJSON("StoreVisitAuditData");
    }

}
