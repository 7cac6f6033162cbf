/*
 * Builds the per-store visit state that promoter screens work on. The context constructor copies
 * feature flags from AppPreferences, then loads lookup data from NoSqlManager in two independent
 * blocks. The first runs when any in-store module is on and gathers break, image and movement
 * types plus date-valid campaigns, each campaign getting its own StoreVisitBeanChildPromoter. The
 * second runs when the out-promoter flag is on and gathers date-valid activations and their item
 * ids. fromJSON and toJSON round-trip the whole bean as JSON, and fromJSON relies on the no-arg
 * constructor.
 */
package com.ixrivex.fieldForce.objects;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.activations.ActivationBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.promoter.ActivationsDB;
import com.ixrivex.fieldForce.objects.promoter.BreakTypes;
import com.ixrivex.fieldForce.objects.promoter.CampaignBean;
import com.ixrivex.fieldForce.objects.promoter.ImagesTypes;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.objects.promoter.MovementTypesDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionBeanDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionsTypesDB;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * fromJSON builds its mapper with USE_ANNOTATIONS off, so these class annotations do not act on
 * that path; unknown properties are skipped there through FAIL_ON_UNKNOWN_PROPERTIES instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPromoter extends GeneralBean implements Serializable {
    /**
     * Set once by the context constructor from AppHelper.getVersionCode, so a saved visit carries
     * the app version that created it.
     */
    private Integer appVersionCode;
    /**
     * Holds the store id copied from the Store passed to the constructor.
     */
    private Long id;
    private Long breakId;

    /**
     * Starts as an empty insertion-ordered map, so it is non-null even after the no-arg
     * constructor, though the setter accepts any Map including null.
     */
    private Map<Long, VisitBreaksBean> visitBreaksList = new LinkedHashMap<>();
    private List<BreakTypes> breakTypes;
    private List<ImagesTypes> imagesTypes;

    private List<MovementTypes> movementTypesList;
    /**
     * The first movement type whose getIsVisitor is true. When in-store modules are on it is never
     * null after construction, falling back to an empty MovementTypes; when they are off it stays
     * null.
     */
    private MovementTypes visitorModuleMovementType;

    // to select campaign module
    private List<CampaignBean> campaigns;
    /**
     * Same Integer type as the keys of campaignBeanHashMap; the shown code never sets it.
     */
    private Integer selected_campaignId;
    /**
     * Declared as HashMap, but the constructor stores a LinkedHashMap, so campaigns keep the order
     * of the stored campaign list.
     */
    private HashMap<Integer, StoreVisitBeanChildPromoter> campaignBeanHashMap;

    // activations (for out promoters)
    private List<ActivationBean> activationsList;
    /**
     * Flat concatenation of the item ids of every valid activation; duplicates across activations
     * are kept.
     */
    private List<Integer> activationItemOfferIds;
    private ActivationSellOutVisitBean currentActivationBean;
    private HashMap<Long, ActivationSellOutVisitBean> activationSellOutHashMap;

    private boolean hasBreak;
    /**
     * Derived rather than read from preferences: true when stock audit, take images, stock
     * movement or visitors is enabled. hasBreak alone does not set it.
     */
    private boolean hasInPromoterModule;
    private boolean hasStockAuditModule;
    private boolean hasStockAuditMandatory;
    private boolean hasTakeImages;
    private boolean hasTakeImagesMandatory;
    private boolean hasStockMovementModule;
    private boolean hasVisitorsModule;
    private boolean hasOutPromoterModule;
    private boolean canAddOtherOffers;

    /**
     * Leaves every field at its default, apart from the empty visitBreaksList.
     */
    public StoreVisitBeanPromoter() {
    }


    /**
     * The store must be non-null, since its id and branch id are read directly. Flags are copied
     * first and then re-read from AppPreferences to decide which lookup data to load.
     */
    public StoreVisitBeanPromoter(Context context, Store store) {
        setAppVersionCode(AppHelper.getVersionCode(context));
        setId(store.getId());

        setHasBreak(AppPreferences.getInstance(context).getHasBreak());
        setHasStockAuditModule(AppPreferences.getInstance(context).getHasStockAuditPromoter());
        setHasStockAuditMandatory(AppPreferences.getInstance(context).getHasStockAuditMandatory());
        setHasTakeImages(AppPreferences.getInstance(context).getHasTakeImagesPromoter());
        setHasTakeImagesMandatory(AppPreferences.getInstance(context).getHasTakeImagesMandatory());
        setHasStockMovementModule(AppPreferences.getInstance(context).getHasStockMovementPromoter());
        setHasVisitorsModule(AppPreferences.getInstance(context).getHasVisitorsModule());
        setHasOutPromoterModule(AppPreferences.getInstance(context).getHasOutPromoterModule());
        setCanAddOtherOffers(AppPreferences.getInstance(context).getCanAddOtherOffers());

        // For example, with only the visitors flag on, the condition is true and all four lists
        // plus the campaign data are loaded. With all four off, breakTypes, imagesTypes,
        // movementTypesList, campaigns and campaignBeanHashMap stay null.
        if (AppPreferences.getInstance(context).getHasStockAuditPromoter() ||
                AppPreferences.getInstance(context).getHasTakeImagesPromoter() ||
                AppPreferences.getInstance(context).getHasStockMovementPromoter() ||
                AppPreferences.getInstance(context).getHasVisitorsModule()) {
            setHasInPromoterModule(true);

            // break module
            List<BreakTypes> breakTypes = new ArrayList<>();
            // Lists are created before the database read, so a missing or partial
            // PromotionsTypesDB yields empty lists rather than nulls.
            List<ImagesTypes> imagesTypes = new ArrayList<>();

            PromotionsTypesDB promotionsTypesDB = (PromotionsTypesDB) NoSqlManager.getObject(context, DatabaseData.promotionTypesBean.getKey());
            if (promotionsTypesDB != null) {
                if (promotionsTypesDB.getBreakTypes() != null) {
                    breakTypes.addAll(promotionsTypesDB.getBreakTypes());
                }
                if (promotionsTypesDB.getImageTypes() != null) {
                    imagesTypes.addAll(promotionsTypesDB.getImageTypes());
                }
            }

            setBreakTypes(breakTypes);
            setImagesTypes(imagesTypes);

            // movement types; the first visitor type is used by the visitors module
            List<MovementTypes> movementTypes = new ArrayList<>();
            // Every stored movement type is copied, and the loop then stops at the first visitor
            // type; later visitor types are ignored.
            MovementTypesDB movementTypesDB = (MovementTypesDB) NoSqlManager.getObject(context, DatabaseData.movementTypesBean.getKey());
            if (movementTypesDB != null && movementTypesDB.getMovementTypes() != null) {
                movementTypes.addAll(movementTypesDB.getMovementTypes());
                for (MovementTypes movementTypes_item : movementTypesDB.getMovementTypes()) {
                    if (movementTypes_item.getIsVisitor()) {
                        setVisitorModuleMovementType(movementTypes_item);
                        break;
                    }
                }
            }
            setMovementTypesList(movementTypes);
            // Ensures visitor-module code always gets an object, even when no stored type is
            // flagged as a visitor type or no MovementTypesDB exists.
            if (this.visitorModuleMovementType == null) {
                this.visitorModuleMovementType = new MovementTypes();
            }

            // campaigns
            this.campaigns = new ArrayList<>();
            // Both campaign containers are fresh on every construction, so they are empty rather
            // than null when the store holds no valid campaigns.
            this.campaignBeanHashMap = new LinkedHashMap<>();
            PromotionBeanDB promotionBeanDB = (PromotionBeanDB) NoSqlManager.getObject(context, DatabaseData.promotionBean.getKey());
            if (promotionBeanDB != null && promotionBeanDB.getCampaignBeanList() != null) {
                List<CampaignBean> list = promotionBeanDB.getCampaignBeanList();
                if (list != null && list.size() > 0) {
                    for (CampaignBean item : list) {
                        // Only campaigns with an id and a current date range pass. The list gets a
                        // light CampaignBean holding just the id and name. If two campaigns share
                        // an id, both appear in campaigns, but the map keeps only the later child
                        // bean.
                        if (item.getId() != null && DateUtils.isDateValid(item.getFromDate(), item.getToDate())) {
                            this.campaigns.add(new CampaignBean(item.getId(), item.getName()));
                            // Each child bean receives the full campaign and the store's branch
                            // id, so branch-specific data is prepared per campaign.
                            StoreVisitBeanChildPromoter childPromoter = new StoreVisitBeanChildPromoter(context, item, store.getBranchId());
                            this.campaignBeanHashMap.put(item.getId(), childPromoter);
                        }
                    }
                }
            }

        } else {
            // In this branch the type lists and campaign containers are left null.
            setHasInPromoterModule(false);
        }
        // Reset first, so both fields stay null when the out-promoter flag is off or no
        // ActivationsDB is stored. When the database exists but holds no valid activations, they
        // become empty lists.
        setActivationsList(null);
        setActivationItemOfferIds(null);
        if (AppPreferences.getInstance(context).getHasOutPromoterModule()) {
            //out promoters
            ActivationsDB activationsDB = (ActivationsDB) NoSqlManager.getObject(context, DatabaseData.activationsBean.getKey());
            if (activationsDB != null) {
                List<ActivationBean> allActivationsList = activationsDB.getActivations();

                List<ActivationBean> activationBeanList = new ArrayList<>();
                List<Integer> itemOfferIdsList = new ArrayList<>();
                if (allActivationsList != null) {
                    for (ActivationBean activationBean : allActivationsList) {
                        // Null entries, activations without an id, and activations outside their
                        // date range are dropped.
                        if (activationBean != null && activationBean.getId() != null && DateUtils.isDateValid(activationBean.getFromDate(), activationBean.getToDate())) {
                            if (activationBean.getItemIds() != null && activationBean.getItemIds().size() > 0) {
                                // Activations with item ids [3, 5] and [5, 8] give [3, 5, 5, 8];
                                // activations with no item ids are still kept in the list.
                                itemOfferIdsList.addAll(activationBean.getItemIds());
                            }
                            activationBeanList.add(activationBean);
                        }
                    }
                }
                setActivationsList(activationBeanList);
                setActivationItemOfferIds(itemOfferIdsList);

            }
        }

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

    public Long getBreakId() {
        return breakId;
    }

    public void setBreakId(Long breakId) {
        this.breakId = breakId;
    }

    public Map<Long, VisitBreaksBean> getVisitBreaksList() {
        return visitBreaksList;
    }

    public void setVisitBreaksList(Map<Long, VisitBreaksBean> visitBreaksList) {
        this.visitBreaksList = visitBreaksList;
    }

    public List<BreakTypes> getBreakTypes() {
        return breakTypes;
    }

    public void setBreakTypes(List<BreakTypes> breakTypes) {
        this.breakTypes = breakTypes;
    }

    public List<ImagesTypes> getImagesTypes() {
        return imagesTypes;
    }

    public void setImagesTypes(List<ImagesTypes> imagesTypes) {
        this.imagesTypes = imagesTypes;
    }

    public List<MovementTypes> getMovementTypesList() {
        return movementTypesList;
    }

    public void setMovementTypesList(List<MovementTypes> movementTypesList) {
        this.movementTypesList = movementTypesList;
    }

    public MovementTypes getVisitorModuleMovementType() {
        return visitorModuleMovementType;
    }

    public void setVisitorModuleMovementType(MovementTypes visitorModuleMovementType) {
        this.visitorModuleMovementType = visitorModuleMovementType;
    }

    public List<CampaignBean> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<CampaignBean> campaigns) {
        this.campaigns = campaigns;
    }

    public Integer getSelected_campaignId() {
        return selected_campaignId;
    }

    public void setSelected_campaignId(Integer selected_campaignId) {
        this.selected_campaignId = selected_campaignId;
    }

    public HashMap<Integer, StoreVisitBeanChildPromoter> getCampaignBeanHashMap() {
        return campaignBeanHashMap;
    }

    public void setCampaignBeanHashMap(HashMap<Integer, StoreVisitBeanChildPromoter> campaignBeanHashMap) {
        this.campaignBeanHashMap = campaignBeanHashMap;
    }

    public List<ActivationBean> getActivationsList() {
        return activationsList;
    }

    public void setActivationsList(List<ActivationBean> activationsList) {
        this.activationsList = activationsList;
    }

    public List<Integer> getActivationItemOfferIds() {
        return activationItemOfferIds;
    }

    public void setActivationItemOfferIds(List<Integer> activationItemOfferIds) {
        this.activationItemOfferIds = activationItemOfferIds;
    }

    public ActivationSellOutVisitBean getCurrentActivationBean() {
        return currentActivationBean;
    }

    public void setCurrentActivationBean(ActivationSellOutVisitBean currentActivationBean) {
        this.currentActivationBean = currentActivationBean;
    }

    public HashMap<Long, ActivationSellOutVisitBean> getActivationSellOutHashMap() {
        return activationSellOutHashMap;
    }

    public void setActivationSellOutHashMap(HashMap<Long, ActivationSellOutVisitBean> activationSellOutHashMap) {
        this.activationSellOutHashMap = activationSellOutHashMap;
    }

    public boolean isHasBreak() {
        return hasBreak;
    }

    public void setHasBreak(boolean hasBreak) {
        this.hasBreak = hasBreak;
    }

    public boolean isHasInPromoterModule() {
        return hasInPromoterModule;
    }

    public void setHasInPromoterModule(boolean hasInPromoterModule) {
        this.hasInPromoterModule = hasInPromoterModule;
    }

    public boolean isHasStockAuditModule() {
        return hasStockAuditModule;
    }

    public void setHasStockAuditModule(boolean hasStockAuditModule) {
        this.hasStockAuditModule = hasStockAuditModule;
    }

    public boolean isHasStockAuditMandatory() {
        return hasStockAuditMandatory;
    }

    public void setHasStockAuditMandatory(boolean hasStockAuditMandatory) {
        this.hasStockAuditMandatory = hasStockAuditMandatory;
    }

    public boolean isHasTakeImages() {
        return hasTakeImages;
    }

    public void setHasTakeImages(boolean hasTakeImages) {
        this.hasTakeImages = hasTakeImages;
    }

    public boolean isHasTakeImagesMandatory() {
        return hasTakeImagesMandatory;
    }

    public void setHasTakeImagesMandatory(boolean hasTakeImagesMandatory) {
        this.hasTakeImagesMandatory = hasTakeImagesMandatory;
    }

    public boolean isHasStockMovementModule() {
        return hasStockMovementModule;
    }

    public void setHasStockMovementModule(boolean hasStockMovementModule) {
        this.hasStockMovementModule = hasStockMovementModule;
    }

    public boolean isHasVisitorsModule() {
        return hasVisitorsModule;
    }

    public void setHasVisitorsModule(boolean hasVisitorsModule) {
        this.hasVisitorsModule = hasVisitorsModule;
    }

    public boolean isHasOutPromoterModule() {
        return hasOutPromoterModule;
    }

    public void setHasOutPromoterModule(boolean hasOutPromoterModule) {
        this.hasOutPromoterModule = hasOutPromoterModule;
    }

    public boolean isCanAddOtherOffers() {
        return canAddOtherOffers;
    }

    public void setCanAddOtherOffers(boolean canAddOtherOffers) {
        this.canAddOtherOffers = canAddOtherOffers;
    }

    /**
     * Returns null for a null or empty string and for any failure. It builds a new mapper on each
     * call, with annotations off and unknown properties ignored.
     */
    public static StoreVisitBeanPromoter fromJSON(String json) {
        if(json != null && !json.equals("")) {
            try {
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanPromoter>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // OutOfMemoryError is caught too. The top stack frame's line and class, the
                // message, and the full input JSON are sent to JsonLogs before null is returned.
                LogsObject logsObject = new LogsObject("StoreVisitBeanPromoter fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Delegates to GeneralBean.toJSON, passing the class name as its label.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPromoter");
    }
}
