/*
 * Builds and carries the picture-of-success elements that apply to one store's branch, and
 * converts them to and from JSON. The Activity constructor copies the store's id and branch. When
 * the module preference is on, it looks up the branch in the stored PictureOfSuccessDB, which maps
 * branch id to category id to element ids. For each category known to DataModel, the element beans
 * found in the database are copied into elementMap, and one HierarchyType listing their ids is
 * added. fromJSON is the reverse path, and it returns null instead of throwing.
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
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.database.PictureOfSuccessDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPictureOfSuccessData extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Keyed by element id, holding only elements found in the database for this store's branch; it
     * has no initializer, so after the no-arg constructor it stays null unless the JSON supplies
     * it.
     */
    private Map<Long, POSElementBean> elementMap;
    /**
     * One entry per category that contributed at least one element, each holding a ProductIds per
     * element in the order the branch map listed them.
     */
    private List<HierarchyType> hierarchyTypes = new ArrayList<>();

    /**
     * Used by Jackson in fromJSON, which fills the fields through the setters.
     */
    public StoreVisitBeanPictureOfSuccessData() {

    }

    public StoreVisitBeanPictureOfSuccessData(Activity activity, Store store) {
        setId(store.getId());
        setBranchId(store.getBranchId());
        // Must be set before the loop because elementMap has no initializer and put would fail on
        // null; it also leaves both collections empty but non-null when the module is off or no
        // data matches.
        setElementMap(new LinkedHashMap<>());
        setHierarchyTypes(new ArrayList<>());
        if (AppPreferences.getInstance(activity).getHasPictureOfSuccessModule()) {
            Map<Long, ItemType> categories = DataModel.getInstance().getCategories(activity);
            PictureOfSuccessDB pictureOfSuccessDB = (PictureOfSuccessDB) NoSqlManager.getObject(activity, DatabaseData.pictureOfSuccess.getKey());
            // Any missing piece (categories, the stored database or its element map) leaves the
            // object empty rather than failing.
            if (categories != null && pictureOfSuccessDB != null && pictureOfSuccessDB.getElementMap() != null && pictureOfSuccessDB.getElementMap().size() > 0) {
                Map<Integer, Map<Long, List<Long>>> branchMap = pictureOfSuccessDB.getBranchMap();
                if (branchMap != null && branchMap.size() > 0) {
                    // A branch with no entry yields no elements at all; there is no fallback to
                    // other branches.
                    Map<Long, List<Long>> categoryElementMap = branchMap.get(store.getBranchId());
                    if (categoryElementMap != null && categoryElementMap.size() > 0) {
                        for (Map.Entry<Long, List<Long>> entry : categoryElementMap.entrySet()) {
                            // A category id unknown to DataModel is skipped together with all its
                            // element ids, so those elements never reach elementMap either.
                            ItemType category = categories.get(entry.getKey());
                            if (category != null) {
                                List<ProductIds> productIds = new ArrayList<>();
                                List<Long> elementIds = entry.getValue();
                                if (elementIds != null) {
                                    for (Long elementId : elementIds) {
                                        // Ids missing from the database's element map are dropped;
                                        // for example category 5 → [10, 11] with only 10 stored
                                        // gives elementMap {10} and one ProductIds(10); an id
                                        // listed under two categories is stored once but listed in
                                        // both.
                                        POSElementBean element = pictureOfSuccessDB.getElementMap().get(elementId);
                                        if (element != null) {
                                            elementMap.put(elementId, element);
                                            productIds.add(new ProductIds(elementId));
                                        }
                                    }
                                    // A category whose element ids all failed the lookup adds no
                                    // empty HierarchyType.
                                    if (productIds.size() > 0) {
                                        HierarchyType hierarchyType = new HierarchyType(category);
                                        hierarchyType.setItems(productIds);
                                        hierarchyTypes.add(hierarchyType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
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

    public Map<Long, POSElementBean> getElementMap() {
        return elementMap;
    }

    public void setElementMap(Map<Long, POSElementBean> elementMap) {
        this.elementMap = elementMap;
    }

    public List<HierarchyType> getHierarchyTypes() {
        return hierarchyTypes;
    }

    public void setHierarchyTypes(List<HierarchyType> hierarchyTypes) {
        this.hierarchyTypes = hierarchyTypes;
    }

    /**
     * Returns null for null or empty input and for any parse failure, so callers must null-check.
     */
    public static StoreVisitBeanPictureOfSuccessData fromJSON(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            // With annotations ignored, the class-level @JsonIgnoreProperties has no effect here,
            // so turning off FAIL_ON_UNKNOWN_PROPERTIES is what lets unknown fields through.
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(json, new TypeReference<StoreVisitBeanPictureOfSuccessData>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPictureOfSuccessData fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
            new JsonLogs(logsObject);
        }
        return null;
    }

    /**
     * Passes the class name so GeneralBean can label the serialized output.
     */
    public String toJSON() {
        return super.toJSON("StoreVisitBeanPictureOfSuccessData");
    }
}
