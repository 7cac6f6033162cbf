/*
 * Holds a store visit's before-image and after-image data with a set of boolean flags, and
 * converts it to and from JSON. Jackson fills it through the implicit no-argument constructor and
 * the bean-style accessors, so each is-prefixed boolean getter maps to a property named without
 * the prefix, for example isHasTakeBeforeImages reads and writes hasTakeBeforeImages. fromJSON
 * returns null instead of throwing on blank or unreadable input and logs the failure. toJSON hands
 * the class's simple name to the toJSON(String) inherited from GeneralBean.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.audit.VisitImageBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreVisitBeanImagesAuditV1 extends GeneralBean implements Serializable {

    private Long                            id;
    private Integer                         branchId;
    private String                          branchReferenceNumber;
    /**
     * These seven flags and checkBlurry default to false, and fromJSON keeps that default for any
     * key the input leaves out.
     */
    private boolean                         hasBypassSetFilters = false;
    private boolean                         hasTakeBeforeImages = false;
    private boolean                         hasTakeAfterImages = false;
    private boolean                         hasTakeBeforeImagesForAllCategories = false;
    private boolean                         hasTakeAfterImagesForAllCategories = false;
    private boolean                         hasTakeBeforeImagesForAllBrands = false;
    private boolean                         hasTakeAfterImagesForAllBrands = false;

    /**
     * Collections start empty, so a new or partly read bean gives callers empty containers instead
     * of null. Their LinkedHashMap defaults keep insertion order. An explicit null in the JSON, or
     * a null passed to a setter, still replaces them with null.
     */
    private List<VisitImageBean>            beforeVisitImages = new ArrayList<>();
    private Map<String, Long>               beforeVisitCatImagesMap = new LinkedHashMap<>();
    private Map<String, Long>               beforeVisitBrandImagesMap = new LinkedHashMap<>();
    private Map<String, String>             beforeVisitImagesMap = new LinkedHashMap<>();

    /**
     * The after group has the same shapes as the before group above, so code handling one side can
     * be reused for the other.
     */
    private List<VisitImageBean>            afterVisitImages = new ArrayList<>();
    private Map<String, Long>               afterVisitCatImagesMap = new LinkedHashMap<>();
    private Map<String, Long>               afterVisitBrandImagesMap = new LinkedHashMap<>();
    private Map<String, String>             afterVisitImagesMap = new LinkedHashMap<>();

    /**
     * Has no default, so it stays null unless the JSON or a caller sets it.
     */
    private Integer                         appVersionCode;
    private boolean                         checkBlurry = false;

    public boolean isHasBypassSetFilters() { return hasBypassSetFilters; }
    public void setHasBypassSetFilters(boolean hasBypassSetFilters) { this.hasBypassSetFilters = hasBypassSetFilters; }

    public boolean isHasTakeBeforeImages() { return hasTakeBeforeImages; }
    public void setHasTakeBeforeImages(boolean hasTakeBeforeImages) { this.hasTakeBeforeImages = hasTakeBeforeImages; }

    public boolean isHasTakeAfterImages() { return hasTakeAfterImages; }
    public void setHasTakeAfterImages(boolean hasTakeAfterImages) { this.hasTakeAfterImages = hasTakeAfterImages; }

    public boolean isHasTakeBeforeImagesForAllCategories() { return hasTakeBeforeImagesForAllCategories; }
    public void setHasTakeBeforeImagesForAllCategories(boolean hasTakeBeforeImagesForAllCategories) { this.hasTakeBeforeImagesForAllCategories = hasTakeBeforeImagesForAllCategories; }

    public boolean isHasTakeAfterImagesForAllCategories() { return hasTakeAfterImagesForAllCategories; }
    public void setHasTakeAfterImagesForAllCategories(boolean hasTakeAfterImagesForAllCategories) { this.hasTakeAfterImagesForAllCategories = hasTakeAfterImagesForAllCategories; }

    public boolean isHasTakeBeforeImagesForAllBrands() { return hasTakeBeforeImagesForAllBrands; }
    public void setHasTakeBeforeImagesForAllBrands(boolean hasTakeBeforeImagesForAllBrands) { this.hasTakeBeforeImagesForAllBrands = hasTakeBeforeImagesForAllBrands; }

    public boolean isHasTakeAfterImagesForAllBrands() { return hasTakeAfterImagesForAllBrands; }
    public void setHasTakeAfterImagesForAllBrands(boolean hasTakeAfterImagesForAllBrands) { this.hasTakeAfterImagesForAllBrands = hasTakeAfterImagesForAllBrands; }

    public Integer getAppVersionCode() { return appVersionCode; }
    public void setAppVersionCode(Integer appVersionCode) { this.appVersionCode = appVersionCode; }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public Integer getBranchId() { return branchId; }
    public void setBranchId(Integer branchId) { this.branchId = branchId; }

    public String getBranchReferenceNumber() { return branchReferenceNumber; }
    public void setBranchReferenceNumber(String branchReferenceNumber) { this.branchReferenceNumber = branchReferenceNumber; }

    /**
     * Getters return the stored collection itself, so changes made through the returned list or
     * map alter this bean. Setters keep the exact reference they are given.
     */
    public List<VisitImageBean> getBeforeVisitImages() { return beforeVisitImages; }
    public void setBeforeVisitImages(List<VisitImageBean> beforeVisitImages) { this.beforeVisitImages = beforeVisitImages; }

    public Map<String, Long> getBeforeVisitCatImagesMap() { return beforeVisitCatImagesMap; }
    public void setBeforeVisitCatImagesMap(Map<String, Long> beforeVisitCatImagesMap) { this.beforeVisitCatImagesMap = beforeVisitCatImagesMap; }

    public Map<String, Long> getBeforeVisitBrandImagesMap() { return beforeVisitBrandImagesMap; }
    public void setBeforeVisitBrandImagesMap(Map<String, Long> beforeVisitBrandImagesMap) { this.beforeVisitBrandImagesMap = beforeVisitBrandImagesMap; }

    public List<VisitImageBean> getAfterVisitImages() { return afterVisitImages; }
    public void setAfterVisitImages(List<VisitImageBean> afterVisitImages) { this.afterVisitImages = afterVisitImages; }

    public Map<String, Long> getAfterVisitCatImagesMap() { return afterVisitCatImagesMap; }
    public void setAfterVisitCatImagesMap(Map<String, Long> afterVisitCatImagesMap) { this.afterVisitCatImagesMap = afterVisitCatImagesMap; }

    public Map<String, Long> getAfterVisitBrandImagesMap() { return afterVisitBrandImagesMap; }
    public void setAfterVisitBrandImagesMap(Map<String, Long> afterVisitBrandImagesMap) { this.afterVisitBrandImagesMap = afterVisitBrandImagesMap; }

    public Map<String, String> getBeforeVisitImagesMap() { return beforeVisitImagesMap; }
    public void setBeforeVisitImagesMap(Map<String, String> beforeVisitImagesMap) { this.beforeVisitImagesMap = beforeVisitImagesMap; }

    public Map<String, String> getAfterVisitImagesMap() { return afterVisitImagesMap; }
    public void setAfterVisitImagesMap(Map<String, String> afterVisitImagesMap) { this.afterVisitImagesMap = afterVisitImagesMap; }

    public boolean isCheckBlurry() { return checkBlurry; }
    public void setCheckBlurry(boolean checkBlurry) { this.checkBlurry = checkBlurry; }

    /**
     * Returns null in three cases: null input, the empty string, or any parse failure. A caller
     * cannot tell these cases apart from the return value alone.
     */
    public static StoreVisitBeanImagesAuditV1 fromJSON(String jsonString){
        StoreVisitBeanImagesAuditV1 result = null;
        if(jsonString != null  && !jsonString.equals("")) {
            try {
                // A fresh mapper is built on every call. Unknown keys are skipped instead of
                // failing the parse, and annotation support is off, so only the accessor names
                // decide which JSON keys bind to which fields.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // The anonymous TypeReference carries the target type. For this non-generic class
                // it resolves to the same type as passing the class itself.
                result = mapper.readValue(jsonString, new TypeReference<StoreVisitBeanImagesAuditV1>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                // OutOfMemoryError is caught along with exceptions, so a very large input also
                // ends in a logged failure and a null result instead of an error. The log text
                // takes the line number and class name from the first stack frame, adds the
                // exception message, and attaches the raw JSON.
                LogsObject logsObject = new LogsObject("StoreVisitBeanImagesAudit fromJSON Exception line "
                        + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: "
                        + e.getStackTrace()[0].getClassName()
                        + " , Message: "
                        + e.getMessage(), jsonString);
                // Constructing JsonLogs with the log object is the whole logging step. Nothing is
                // rethrown, so result stays null.
                new JsonLogs(logsObject);
            }
        }
        return result;
    }

    /**
     * Passes the simple class name to the inherited toJSON(String), which produces the string.
     */
    public String toJSON(){
        return toJSON(StoreVisitBeanImagesAuditV1.class.getSimpleName());
    }
}
