/*
 * Holds one store's leaflet data for a visit: the store's id and branch fields, an ordered map of
 * leaflets, and one current leaflet. The constructor copies the store's identity. When the leaflet
 * module preference is on, it also fills the map from the locally stored LeafletDB, keeping only
 * leaflets whose branch matches the store and whose date range DateUtils accepts. fromJSON
 * rebuilds an instance from text. toJSON passes this class's name to the inherited toJSON.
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
import com.ixrivex.fieldForce.objects.database.LeafletDB;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanLeaflet extends GeneralBean implements Serializable {

    private Long id;


    //bean data
    private Integer branchId;
    private String branchName;
    private Integer branchCompanyId;

    /**
     * Keyed by the same key the leaflet has in LeafletDB's map. It keeps insertion order, so
     * leaflets appear in the order the stored map yields them.
     */
    private LinkedHashMap<Long, LeafletBean> leafletMap;
    /**
     * The constructor never sets this, so it stays null until setCurrentLeaflet or a JSON read
     * assigns it.
     */
    private LeafletBean currentLeaflet;



    /**
     * No-argument constructor that Jackson uses in fromJSON; it leaves leafletMap null.
     */
    public StoreVisitBeanLeaflet() {
    }

    public StoreVisitBeanLeaflet(Activity activity, Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setBranchName(store.getBranchName());
        this.setBranchCompanyId(store.getBranchCompanyId());


        // The map is created before the module check, so it is empty rather than null when the
        // module is off, the DB is missing or nothing matches.
        setLeafletMap(new LinkedHashMap<>());
        if (AppPreferences.getInstance(activity).getHasLeafletModule()) {
            final LeafletDB leafletDB = (LeafletDB) NoSqlManager.getObject(activity, DatabaseData.leaflet.getKey());
            if (leafletDB != null) {
                final Map<Long, LeafletBean> leafletBeanMap = leafletDB.getLeafletBeanMap();
                if (leafletBeanMap != null && leafletBeanMap.size() > 0) {
                    for (Map.Entry<Long, LeafletBean> e : leafletBeanMap.entrySet()) {
                        LeafletBean eBean = e.getValue();
                        // Integer.equals compares values, so branch 12 matches branch 12 even when
                        // the objects differ. A leaflet with no branch is skipped, and a store
                        // with no branch gets no leaflets.
                        if (eBean != null && eBean.getBranchId() != null && store.getBranchId() != null && eBean.getBranchId().equals(store.getBranchId())) {
                            if (DateUtils.isDateValid(eBean.getFromDate(), eBean.getToDate())) {
                                LeafletBean neLeftlet;
                                try {
                                    // The id and branch changes below are made on this new object
                                    // instead of the bean held by leafletDB.
                                    neLeftlet = (LeafletBean) eBean.clone();
                                } catch (CloneNotSupportedException ex) {
                                    ex.printStackTrace();
                                    // If cloning fails, the fallback copy carries only name,
                                    // fromDate and toDate, so any other leaflet fields are lost
                                    // for this visit.
                                    neLeftlet = new LeafletBean();
                                    neLeftlet.setName(eBean.getName());
                                    neLeftlet.setFromDate(eBean.getFromDate());
                                    neLeftlet.setToDate(eBean.getToDate());
                                }
                                // Both id and leafletId take the map key. For example, an entry
                                // under key 17 becomes id 17 and leafletId 17, and is stored under
                                // 17 in leafletMap.
                                neLeftlet.setId(e.getKey());
                                neLeftlet.setLeafletId(e.getKey());
                                // The branch is cleared on the copy only; this bean's branchId
                                // still records the store's branch.
                                neLeftlet.setBranchId(null);
                                getLeafletMap().put(neLeftlet.getId(), neLeftlet);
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

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public LinkedHashMap<Long, LeafletBean> getLeafletMap() {
        return leafletMap;
    }

    public void setLeafletMap(LinkedHashMap<Long, LeafletBean> leafletMap) {
        this.leafletMap = leafletMap;
    }

    public LeafletBean getCurrentLeaflet() {
        return currentLeaflet;
    }

    public void setCurrentLeaflet(LeafletBean currentLeaflet) {
        this.currentLeaflet = currentLeaflet;
    }

    public static StoreVisitBeanLeaflet fromJSON(String data) {
        // Null or empty input returns null at once, with no log entry.
        if (data == null || data.equals("")) return null;
        try {
            // A new mapper is built on every call. With USE_ANNOTATIONS off, the class annotations
            // are not consulted while reading, so unknown JSON properties are tolerated only
            // through FAIL_ON_UNKNOWN_PROPERTIES being false.
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanLeaflet>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanLeaflet fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanLeaflet");
    }

}
