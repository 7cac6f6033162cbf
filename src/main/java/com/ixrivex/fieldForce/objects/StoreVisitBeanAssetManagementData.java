/*
 * Builds the asset-management snapshot a store visit needs: the store's id and branch, whether
 * asset maintenance is enabled, the branch's assets, the maintenance types, and each asset's
 * maintenance requests keyed by asset id. The Activity constructor reads two flags from
 * AppPreferences. When the asset management module is on, it loads the stored AssetManagementDB
 * from NoSqlManager and looks up the store's branch in it. If any check fails, the lists and the
 * map stay at their empty defaults rather than null. fromJSON and toJSON convert the whole object
 * to and from JSON text.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceTypeBean;
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean;
import com.ixrivex.fieldForce.objects.database.AssetManagementDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StoreVisitBeanAssetManagementData extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    /**
     * Defaults to false. The Activity constructor overwrites it from preferences whether or not
     * any assets are loaded.
     */
    private boolean hasAssetMaintenance = false;

    private List<AssetManagementBean> assetManagements = new ArrayList<>();
    private List<AssetMaintenanceTypeBean> assetMaintenanceTypes = new ArrayList<>();

    /**
     * Filled only by the Activity constructor's loop; an asset whose maintenance requests are null
     * still gets a key, mapped to null.
     */
    private Map<Integer, List<AssetMaintenanceCaseBean>> assetMaintenanceCasesMap = new LinkedHashMap<>(); // integer is the assetId.

    public StoreVisitBeanAssetManagementData() {
    }

    public StoreVisitBeanAssetManagementData(Activity activity, Store store) {
        setId(store.getId());
        setBranchId(store.getBranchId());
        setHasAssetMaintenance(AppPreferences.getInstance(activity).getHasAssetMaintenance());
        // Resets the list to a new empty one, so when any later check fails the object reports no
        // assets rather than null.
        setAssetManagements(new ArrayList<>());

        // Assets are loaded only if every nested check below passes: the module flag is on, a
        // stored database object has branch data, the branch map is not empty, and this store's
        // branch has a non-empty list.
        if (AppPreferences.getInstance(activity).getHasAssetManagementModule()) {
            AssetManagementDB assetManagementDB = (AssetManagementDB) NoSqlManager.getObject(activity, DatabaseData.assetManagement.getKey());
            if (assetManagementDB != null && assetManagementDB.getBranchAssetManagementBean() != null) {
                Map<Integer, List<AssetManagementBean>> branchAssetManagementBeanMap = assetManagementDB.getBranchAssetManagementBean().getBranchAssetManagementMap();
                if (branchAssetManagementBeanMap != null && branchAssetManagementBeanMap.size() > 0) {
                    List<AssetManagementBean> branchWiseAssetManagementBeans = branchAssetManagementBeanMap.get(store.getBranchId());
                    if (branchWiseAssetManagementBeans != null && branchWiseAssetManagementBeans.size() > 0) {
                        // The branch's list is stored by reference, not copied, so it is the same
                        // list object held in the loaded database map.
                        setAssetManagements(branchWiseAssetManagementBeans);
                        // Maintenance types are set only when the branch has assets; otherwise the
                        // field keeps its initial empty list.
                        setAssetMaintenanceTypes(assetManagementDB.getAssetMaintenanceTypeBean());

                        // Maps each asset's id to its maintenance requests, in list order. For
                        // assets with ids 11 and 12 the map becomes {11: requests of 11, 12:
                        // requests of 12}, and a repeated id keeps only the last asset's requests.
                        for (AssetManagementBean assetManagementBean : assetManagements) {
                            assetMaintenanceCasesMap.put(assetManagementBean.getId(), assetManagementBean.getMaintenanceRequests());
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the branchId
     */
    public Integer getBranchId() {
        return branchId;
    }

    /**
     * @param branchId the branchId to set
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * @return the hasAssetMaintenance
     */
    public boolean isHasAssetMaintenance() {
        return hasAssetMaintenance;
    }

    /**
     * @param hasAssetMaintenance the hasAssetMaintenance to set
     */
    public void setHasAssetMaintenance(boolean hasAssetMaintenance) {
        this.hasAssetMaintenance = hasAssetMaintenance;
    }

    /**
     * @return the assetManagements
     */
    public List<AssetManagementBean> getAssetManagements() {
        return assetManagements;
    }

    /**
     * @param assetManagements the assetManagements to set
     */
    public void setAssetManagements(List<AssetManagementBean> assetManagements) {
        this.assetManagements = assetManagements;
    }

    /**
     * @return the assetMaintenanceTypes
     */
    public List<AssetMaintenanceTypeBean> getAssetMaintenanceTypes() {
        return assetMaintenanceTypes;
    }

    /**
     * @param assetMaintenanceTypes the assetMaintenanceTypes to set
     */
    public void setAssetMaintenanceTypes(List<AssetMaintenanceTypeBean> assetMaintenanceTypes) {
        this.assetMaintenanceTypes = assetMaintenanceTypes;
    }

    /**
     * @return the assetMaintenanceCasesMap
     */
    public Map<Integer, List<AssetMaintenanceCaseBean>> getAssetMaintenanceCasesMap() {
        return assetMaintenanceCasesMap;
    }

    /**
     * @param assetMaintenanceCasesMap the assetMaintenanceCasesMap to set
     */
    public void setAssetMaintenanceCasesMap(Map<Integer, List<AssetMaintenanceCaseBean>> assetMaintenanceCasesMap) {
        this.assetMaintenanceCasesMap = assetMaintenanceCasesMap;
    }

    /**
     * Parses the object from JSON.
     *
     * @return the parsed object, or null if the input is empty or cannot be parsed
     */
    public static StoreVisitBeanAssetManagementData fromJSON(String jsonData) {
        try {
            // Null or empty input returns null without logging; other failures below are logged
            // with the raw JSON and also return null.
            if (jsonData != null && !jsonData.equals("")) {
                // Properties missing from the JSON leave the field initializers' empty lists and
                // map in place. An explicit null in the JSON replaces them with null.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();


                return objectMapper.readValue(jsonData, new TypeReference<StoreVisitBeanAssetManagementData>() {
                });
            }
        } catch (Exception | OutOfMemoryError ex) {


            LogsObject logsObject = new LogsObject("StoreVisitBeanAssetManagementData fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), jsonData);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON() {
        // Delegates to the inherited toJSON, passing this class's name as the argument.
        return toJSON("StoreVisitBeanAssetManagementData");
    }
}
