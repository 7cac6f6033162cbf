/*
 * Builds the share-of-shelf section of a store visit as a Jackson-serialisable bean. The Context
 * constructor copies the visit's identity fields. When the latest-SOS preference is on and current
 * SOS definitions exist, it also prefills visitSOSMap from the branch's stored tracking records,
 * so the visit opens with earlier values instead of a blank audit. Each tracking record is joined
 * with its current ShareOfShelfBean definition, the category hierarchy from DataModel, and the
 * matching brand and competitor rows. auditSOS records whether that prefill began, and fromJSON
 * and toJSON move the bean to and from text.
 */
package com.ixrivex.fieldForce.objects;

import android.content.Context;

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
import com.ixrivex.fieldForce.objects.database.ShareOfShelfTrackingDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.shareOfShelf.SOSTrackingBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.SOSTrackingBrandBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.SOSTrackingCompetitorBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBrandBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfCompetitorBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitBrandShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitCompetitorShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitRelatedSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSOS extends GeneralBean implements Serializable{

    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    /**
     * Starts true. The constructor clears it as soon as the branch has a non-empty tracking list,
     * even if none of its records match a current definition and visitSOSMap stays empty.
     */
    private boolean auditSOS = true;

    /**
     * Keyed by share-of-shelf id; LinkedHashMap keeps the order in which tracking records were
     * processed.
     */
    private Map<Integer, VisitShareOfShelf> visitSOSMap = new LinkedHashMap<>();
    /**
     * Three nested Integer-keyed levels. The constructor never fills it, and as a HashMap its
     * iteration order is not defined.
     */
    private Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> visitRelatedSOSMap = new HashMap<>();

    public StoreVisitBeanSOS() {
    }

    /**
     * pStore must be non-null because its getters are called unconditionally. A null or empty
     * currentSOSMap skips the prefill and leaves auditSOS true.
     */
    public StoreVisitBeanSOS(Context context, StoreVisitBean pStore, Map<Integer, ShareOfShelfBean> currentSOSMap) {
        setAppVersionCode(AppHelper.getVersionCode(context));
        setId(pStore.getId());
        setBranchId(pStore.getBranchId());
        setBranchCompanyId(pStore.getBranchCompanyId());

        if(AppPreferences.getInstance(context).getLatestSOS() && currentSOSMap!=null && currentSOSMap.size() > 0)
        {
            // The tracking store is looked up by the shareOfShelfTracking key. A null result, an
            // empty branch map or no list for this branch all leave the bean unprefilled.
            ShareOfShelfTrackingDB sosDb = (ShareOfShelfTrackingDB) NoSqlManager.getObject(context, DatabaseData.shareOfShelfTracking.getKey());
            if (sosDb != null) {
                Map<Integer, List<SOSTrackingBean>> allSOSTrackingList = sosDb.getBranchSOSTrackingList();
                if (allSOSTrackingList != null && allSOSTrackingList.size() > 0) {
                    List<SOSTrackingBean> sosTrackingList = allSOSTrackingList.get(pStore.getBranchId());
                    if (sosTrackingList != null && sosTrackingList.size() > 0) {
                        auditSOS = false;
                        // Categories are added first and subcategories second, so where both share
                        // an id the subcategory entry wins. The merged map lets one lookup resolve
                        // a category and then its parent.
                        Map<Long, ItemType> itemTypeMap = new LinkedHashMap<>();
                        if(DataModel.getInstance().getCategories(context) != null)
                        {
                            itemTypeMap.putAll(DataModel.getInstance().getCategories(context));
                        }
                        if(DataModel.getInstance().getSubcategories(context) != null)
                        {
                            itemTypeMap.putAll(DataModel.getInstance().getSubcategories(context));
                        }

                        for (SOSTrackingBean sosTrackingItem : sosTrackingList) {
                            // Tracking records whose share-of-shelf id is not in currentSOSMap are
                            // skipped, so only definitions that are still current get prefilled.
                            ShareOfShelfBean shareOfShelf = currentSOSMap.get(sosTrackingItem.getShareOfShelfId());
                            if (shareOfShelf != null) {
                                VisitShareOfShelf visitSOS = new VisitShareOfShelf();
                                visitSOS.setShareOfShelfId(shareOfShelf.getId());
                                visitSOS.setShelfAgreementValue(shareOfShelf.getShelfAgreementValue());
                                visitSOS.setShelfAgreementPercentage(shareOfShelf.getShelfAgreementPercentage());
                                visitSOS.setUnitId(shareOfShelf.getUnitId());
                                visitSOS.setBrandShareOfShelfMap(new LinkedHashMap<>());
                                visitSOS.setCompetitorsShareOfShelfMap(new LinkedHashMap<>());
                                visitSOS.setPlacement_selected(new HierarchyType(shareOfShelf.getPlacementId().longValue(), shareOfShelf.getPlacementName(), shareOfShelf.getPlacementAltName()));
                                // Resolves the definition's category id against the merged map.
                                // For example, category 12 whose parent is 3 gives level one =
                                // item 3 and level two = item 12. A parentless item 3 gives level
                                // one = 3 and no level two. If 12's parent 3 is missing from the
                                // map, or the category id itself is unknown, neither level is set.
                                ItemType categoryItem = itemTypeMap.get(shareOfShelf.getCategoryId().longValue());
                                if (categoryItem != null) {
                                    if (categoryItem.getParentItem() != null) {
                                        ItemType parentItem = itemTypeMap.get(categoryItem.getParentItem());
                                        if (parentItem != null) {
                                            visitSOS.setLevel_one_selected(new HierarchyType(parentItem.getId(), parentItem.getName(), parentItem.getAltName()));
                                            visitSOS.setLevel_two_selected(new HierarchyType(categoryItem.getId(), categoryItem.getName(), categoryItem.getAltName()));
                                        }
                                    } else {
                                        visitSOS.setLevel_one_selected(new HierarchyType(categoryItem.getId(), categoryItem.getName(), categoryItem.getAltName()));
                                    }
                                }
                                // The values from here on come from the tracking record rather
                                // than the definition, restoring what was entered on the earlier
                                // visit.
                                visitSOS.seIsRelated(shareOfShelf.getIsRelated());
                                visitSOS.setFullCategoryValue(sosTrackingItem.getFullCategoryValue());
                                visitSOS.setOwnedCategoryValue(sosTrackingItem.getOwnedCategoryValue());
                                visitSOS.setOwnedCategoryPercentage(sosTrackingItem.getOwnedCategoryPercentage());
                                // Overwrites the definition's unit set above, so the tracked unit
                                // is the one that remains.
                                visitSOS.setUnitId(sosTrackingItem.getUnitId());
                                visitSOS.setReasonId(sosTrackingItem.getReasonId());
                                visitSOS.setComment(sosTrackingItem.getComment());
                                // Brands are copied only when both the definition and the tracking
                                // record have brands. Each tracked brand is matched by id against
                                // the definition's list, and tracked brands the definition no
                                // longer lists are dropped.
                                if (shareOfShelf.getBrandSharOfShelfList() != null && shareOfShelf.getBrandSharOfShelfList().size() > 0 && sosTrackingItem.getBrands() != null && sosTrackingItem.getBrands().size() > 0) {
                                    for (SOSTrackingBrandBean sosBrand : sosTrackingItem.getBrands()) {
                                        for (ShareOfShelfBrandBean shareOfShelfBrandItem : shareOfShelf.getBrandSharOfShelfList()) {
                                            if (shareOfShelfBrandItem.getId().equals(sosBrand.getShareOfShelfBrandId())) {
                                                // The key is the share-of-shelf id and brand id
                                                // joined by a dash; for example, SOS 7 and brand 15
                                                // give "7-15". If the key already exists, the entry
                                                // is reused: its value is replaced but its first
                                                // unit id is kept.
                                                VisitBrandShareOfShelf vBrandSOS = visitSOS.getBrandShareOfShelfMap().get(visitSOS.getShareOfShelfId() + "-" + sosBrand.getShareOfShelfBrandId());
                                                if (vBrandSOS == null) {
                                                    vBrandSOS = new VisitBrandShareOfShelf();
                                                    vBrandSOS.setBrandShareOfShelfId(sosBrand.getShareOfShelfBrandId());
                                                    vBrandSOS.setUnitId(sosBrand.getUnitId());
                                                }
                                                vBrandSOS.setValue(sosBrand.getValue());
                                                visitSOS.getBrandShareOfShelfMap().put(visitSOS.getShareOfShelfId() + "-" + vBrandSOS.getBrandShareOfShelfId(), vBrandSOS);
                                                // Stops at the first definition brand with a
                                                // matching id, so each tracked brand is stored once.
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Competitors follow the same rules as brands. Both lists must be
                                // non-empty, only ids the definition still lists are kept, and the
                                // key is the share-of-shelf id and competitor id joined by a dash.
                                if (shareOfShelf.getCompetitorShareOfShelfList() != null && shareOfShelf.getCompetitorShareOfShelfList().size() > 0 && sosTrackingItem.getCompetitors() != null && sosTrackingItem.getCompetitors().size() > 0) {
                                    for (SOSTrackingCompetitorBean sosTrackingCompetitor : sosTrackingItem.getCompetitors()) {
                                        for (ShareOfShelfCompetitorBean shareOfShelfCompetitorItem : shareOfShelf.getCompetitorShareOfShelfList()) {
                                            if (shareOfShelfCompetitorItem.getId().equals(sosTrackingCompetitor.getShareOfShelfCompetitorId())) {
                                                // A repeated competitor id reuses the existing
                                                // entry, so the last tracked value wins.
                                                VisitCompetitorShareOfShelf vCompetitorSOS = visitSOS.getCompetitorsShareOfShelfMap().get(visitSOS.getShareOfShelfId() + "-" + sosTrackingCompetitor.getShareOfShelfCompetitorId());
                                                if (vCompetitorSOS == null) {
                                                    vCompetitorSOS = new VisitCompetitorShareOfShelf();
                                                    vCompetitorSOS.setCompetitorId(sosTrackingCompetitor.getShareOfShelfCompetitorId());
                                                }
                                                vCompetitorSOS.setValue(sosTrackingCompetitor.getValue());
                                                visitSOS.getCompetitorsShareOfShelfMap().put(visitSOS.getShareOfShelfId() + "-" + vCompetitorSOS.getCompetitorId(), vCompetitorSOS);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A later tracking record with the same share-of-shelf id replaces
                                // the earlier one.
                                visitSOSMap.put(visitSOS.getShareOfShelfId(), visitSOS);
                            }
                        }
                    }
                }
            }
        }
    }

    public Integer getAppVersionCode()
    {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long pId) {
        this.id = pId;
    }

    public Integer getBranchId() {
        return this.branchId;
    }
    public void setBranchId(Integer pBranchId) {
        this.branchId = pBranchId;
    }

    public Integer getBranchCompanyId() {
        return this.branchCompanyId;
    }
    public void setBranchCompanyId(Integer pBranchCompanyId) {
        this.branchCompanyId = pBranchCompanyId;
    }

    /**
     * False when the constructor found a non-empty tracking list for the branch; true, the
     * default, when it did not.
     */
    public boolean isAuditSOS() {
        return this.auditSOS;
    }
    public void setAuditSOS(boolean pAuditSOS) {
        this.auditSOS = pAuditSOS;
    }

    public Map<Integer, VisitShareOfShelf> getVisitSOSMap() {
        return this.visitSOSMap;
    }
    public void setVisitSOSMap(Map<Integer, VisitShareOfShelf> pVisitSOSMap) {
        this.visitSOSMap = pVisitSOSMap;
    }

    public Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> getVisitRelatedSOSMap() {
        return this.visitRelatedSOSMap;
    }
    public void setVisitRelatedSOSMap(Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> pVisitRelatedSOSMap) {
        this.visitRelatedSOSMap = pVisitRelatedSOSMap;
    }

    /**
     * Returns null for null, empty or unparseable input. Failures, including OutOfMemoryError, are
     * logged together with the raw JSON rather than thrown.
     */
    public static StoreVisitBeanSOS fromJSON(String pJSON)
    {
        if(pJSON != null && !pJSON.equals(""))
        {
            try {
                // Unknown fields are tolerated through FAIL_ON_UNKNOWN_PROPERTIES, because with
                // USE_ANNOTATIONS off the class's ignoreUnknown annotation is not consulted.
                final ObjectMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                return objectMapper.readValue(pJSON, new TypeReference<StoreVisitBeanSOS>(){});
            }
            catch (Exception | OutOfMemoryError e)
            {
                LogsObject lObject = new LogsObject("StoreVisitBeanSOS fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), pJSON);
                new JsonLogs(lObject);
            }

        }
        return null;
    }

    /**
     * Delegates to the inherited toJSON(String), passing the class name.
     */
    public String toJSON(){

        return toJSON("StoreVisitBeanSOS");

    }


}
