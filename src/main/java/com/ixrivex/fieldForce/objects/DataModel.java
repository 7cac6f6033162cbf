/*
 * Keeps one shared, in-memory cache of the app's reference data and of the records that belong to
 * the store visit currently open. Each piece is read from NoSqlManager the first time its getter
 * needs it. Nearly every getter works the same way: while its field is null it fetches the stored
 * object, unwraps the holder object where there is one, keeps the result in the field and returns
 * it. A setter replaces the cached value, and setting null makes the next getter read storage
 * again. Per-visit getters build their storage key from a DatabaseData key plus the current store
 * id held in AppPreferencesStatic, and they log each load through StaticVariablesLogs. The two
 * setData overloads fill many caches at once, and setDataTOEmpty clears them all.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;
import android.content.Context;

import com.ixrivex.fieldForce.activities.survey.SurveysHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeDB;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeFilteredDB;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.database.AssignmentDataDB;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.database.BarcodeItemsDB;
import com.ixrivex.fieldForce.objects.database.ClientsListDB;
import com.ixrivex.fieldForce.objects.database.CompanyDataDB;
import com.ixrivex.fieldForce.objects.database.CompanySettingsDB;
import com.ixrivex.fieldForce.objects.database.DistributorsListDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.PaymentTypeListDB;
import com.ixrivex.fieldForce.objects.database.ReasonsDB;
import com.ixrivex.fieldForce.objects.database.RequestDB;
import com.ixrivex.fieldForce.objects.database.SavedSurveyDB;
import com.ixrivex.fieldForce.objects.database.SectionItemsDB;
import com.ixrivex.fieldForce.objects.database.ShelfPriceDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.database.VisitTypeDB;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesDB;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceList;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PricesDB;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusStoresDB;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean;
import com.ixrivex.fieldForce.tasks.logs.StaticVariablesLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers reach the shared cache through getInstance. All state lives only in memory, so after the
 * process restarts each getter goes back to storage on its first call.
 */
public class DataModel {
    /**
     * Company settings keyed by setting type. Only the private getSettingBeanMap and the two
     * public typed lookups read them, and those lookups parse each bean's string value as a
     * boolean or an int.
     */
    private Map<String, WidgetSettingsBean> settingBeanMap = null;
    private CompanyBean companyBean = null;
    private EmployeeBean employeeBean = null;
    /**
     * Null means not loaded yet. While it stays null, getUserSchedules hands out a new empty list
     * instead of this field.
     */
    private List<UserSchedule> userSchedules = null;
    /**
     * Visit types keyed by Integer and store statuses keyed by Long, each read from its own stored
     * holder. Their getters can return null when storage has nothing.
     */
    private Map<Integer, VisitTypeBean> visitTypeMap = null;
    private Map<Long, StatusBean> statusMap = null;
    /**
     * Nested map: an outer Long key leads to an inner map keyed by Integer. Both levels come from
     * the stored request holder as they are.
     */
    private Map<Long, Map<Integer, RequestBean>> requestBeanMap = null;
    /**
     * Both of these maps come from the same companyData object, but each has its own getter and
     * cache. Loading one does not fill the other.
     */
    private Map<Long, ItemType> competitorsBrands = null;
    private Map<Long, List<Long>> brandCompetitors = null;
    /**
     * These five item maps all come from the single allItems object. Each getter does its own
     * storage read when its field is null, so five cold getters mean five reads of the same
     * object.
     */
    private Map<Long, ItemType> categories = null;
    private Map<Long, ItemType> subcategories = null;
    private Map<Long, ProductObj> products = null;
    private Map<Long, ProductObj> competitors = null;
    private Map<Long, ProductObj> others = null;
    /**
     * Integer keys map to lists of Long ids. getSectionItems only ever hands out copies of this
     * map, never the map itself.
     */
    private Map<Integer, List<Long>> sectionItems = null;
    private Map<String, Long> barcodeItems = null;
    /**
     * Declared as Integer rather than int so that null can mean "not loaded yet" to
     * getItemsStructureType.
     */
    private Integer itemsStructureType = null;
    private Map<Long, String> shelfPriceMap = null;
    private List<HierarchyType> hierarchyTypes = null;
    /**
     * A plain flag with no storage behind it. setDataTOEmpty puts it back to false, and no getter
     * ever loads it.
     */
    private boolean hasPrivileges = false;
    private List<HierarchyType> hierarchyTypesFiltered = null;
    private List<ReasonBean> skipReasons = null;
    private List<ReasonBean> cancelReasons = null;
    private List<CurrenciesObj> currenciesList = null;
    private List<PaymentTypeBean> paymentTypeList = null;
    private List<DistributorBean> distributorsList = null;
    private Map<Long, PriceList> priceListMap = null;
    private BreakStoreId breakStoreId = null;
    /**
     * priorities and statuses are filled together from one assignmentData object by whichever of
     * their two getters runs first while either one is null.
     */
    private List<AssignmentPriorityBean> priorities = null;
    private List<AssignmentStatusBean> statuses = null;
    /**
     * The whole stored assignments holder is cached as is, not unwrapped into a list.
     */
    private AssignmentsDB assignmentsDB = null;
    /**
     * getClientsList rereads storage on every call while either of its preferences is on. This
     * field only keeps the last non-null result.
     */
    private List<StoreInfoBean> clientsList = null;
    /**
     * These six fields (the sell-out bean through the saved survey) are mostly plain holders set
     * by screens. Only surveyList, currentSurveyBean and savedSurvey have loading getters.
     */
    private SellOutBean currentSellOutBean = null;
    private List<DynamicFormCustomerBean> dynamicFormCustomerList = null;
    private SurveyListsBean additionalInfoNewClient = null;
    private HashMap<String, EditClientInfoBean> retainValues = null;
    private ArrayList<SurveyBean> surveyList = null;
    private CurrentSurveyBean currentSurveyBean = null;
    private SavedSurveyBean savedSurvey = null;
    /**
     * The three visit-status maps. Their getters replace a missing stored map with an empty
     * LinkedHashMap, so they never return null.
     */
    private Map<Long, OpenedStoreBean> openedKeyStores = null;
    private Map<Long, SyncedStoreBean> submittedVisits = null;
    private Map<Long, SyncedStoreBean> syncedVisits = null;

    /**
     * Records of the visit that is currently open, one field per visit section. Each getter loads
     * its record under a key built from the current store id, but the field is not tied to that
     * id. After the id changes, the old record is still returned until the field is cleared.
     */
    private StoreVisitBeanData currentStoreData = null;
    private StoreVisitBean currentStore = null;
    private StoreVisitBeanLifeCycle currentLifeCycle = null;
    private StoreVisitClientInfoBean currentStoreInfo = null;
    private StoreVisitAuditData currentStoreAuditData = null;
    private StoreVisitBeanPreAudit currentStorePreAudit = null;
    private StoreVisitBeanStockReplenishment currentStoreStockReplenishment = null;
    private StoreVisitBeanProductAudit currentStoreProductAudit = null;
    private StoreVisitBeanSuggestedSalesOrderData currentStoreSuggestedSalesOrderData = null;
    private StoreVisitBeanSuggestedSalesOrder currentStoreSuggestedSalesOrder = null;
    private StoreVisitBeanImagesAudit currentStoreImagesAudit = null;
    private StoreVisitBeanItemToList currentStoreItemToList = null;
    private StoreVisitBeanBarcodesAudit currentStoreBarcodesAudit = null;
    private StoreVisitBeanSaleOrder currentSaleOrder = null;
    private StoreVisitBeanPromoter currentPromoter = null;
    private StoreVisitBeanSurvey currentSurvey = null;
    private StoreVisitBeanCheckList currentCheckList = null;
    private StoreVisitBeanCheckListData currentCheckListData = null;
    private StoreVisitBeanPlanogramData currentStorePlanogramData = null;
    private StoreVisitBeanPlanogram currentStorePlanogram = null;
    private StoreVisitBeanImageSet currentStoreImageSet = null;
    private StoreVisitBeanPromotions currentStorePromotions = null;
    private StoreVisitBeanCompetitorsData currentStoreCompetitorsData = null;
    private StoreVisitBeanCompetitors currentStoreCompetitors = null;
    private StoreVisitBeanSOSData currentStoreSOSData = null;
    private StoreVisitBeanSOS currentStoreSOS = null;
    private StoreVisitBeanBDA currentStoreBDA = null;
    private StoreVisitBeanDeliveryReturnData currentStoreDeliveryReturnData = null;
    private StoreVisitBeanReturn currentStoreReturn = null;
    private StoreVisitBeanDelivery currentStoreDelivery = null;
    private StoreVisitBeanDeliveryRequests currentStoreDeliveryRequests = null;
    private StoreVisitBeanStockData currentStoreStockData = null;
    private StoreVisitBeanStock currentStoreStock = null;
    private StoreVisitBeanTrackingExpires currentTrackingExpires = null;
    private StoreVisitBeanPriceCollection currentStorePriceCollection = null;
    private StoreVisitBeanLeaflet currentStoreLeaflet = null;
    private StoreVisitBeanInvoiceCollection currentStoreVisitBeanInvoiceCollection = null;
    private StoreVisitBeanPictureOfSuccessData currentStoreVisitBeanPictureOfSuccessData = null;
    private StoreVisitBeanPictureOfSuccess currentStoreVisitBeanPictureOfSuccess = null;
    private StoreVisitBeanPOSMaterialsData currentStoreVisitBeanPosMaterialsData = null;
    private StoreVisitBeanPOSMaterials currentStoreVisitBeanPOSMaterials = null;
    private StoreVisitBeanAssetManagementData currentStoreVisitBeanAssetManagementData = null;
    private StoreVisitBeanAssetManagement currentStoreVisitBeanAssetManagement = null;
    private StoreVisitBeanMysteryShopperData currentStoreVisitBeanMysteryShopperData = null;
    private StoreVisitBeanMysteryShopperHistory currentStoreVisitBeanMysteryShopperHistory = null;
    private StoreVisitBeanMysteryShopper currentStoreVisitBeanMysteryShopper = null;
    private StoreVisitBeanPerformanceEvaluationData currentStoreVisitBeanPerformanceEvaluationData = null;
    private StoreVisitBeanPerformanceEvaluation currentStoreVisitBeanPerformanceEvaluation = null;

    /**
     * Only its getter and setter touch this field. It starts null, and setDataTOEmpty does not
     * reset it, so its value survives a full clear.
     */
    private Boolean notNull;

    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static DataModel INSTANCE;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all screens share one set of caches.
     */
    public static DataModel getInstance() {
        if (INSTANCE == null) INSTANCE = new DataModel();
        return INSTANCE;
    }

    /**
     * A public static flag. No method in this class reads or writes it, and setDataTOEmpty does
     * not reset it.
     */
    public static boolean isCurrentModify;

    /**
     * Static, so the value is shared by every DataModel object and survives setDataTOEmpty, even
     * though it is reached through instance methods.
     */
    private static boolean isAddObservation;

    /**
     * Reads the static flag through an instance method. The result is the same whichever DataModel
     * object is used.
     */
    public boolean isAddObservation() {
        return isAddObservation;
    }

    /**
     * The parameter has the same name as the field, so the assignment names the class to reach the
     * static field rather than assigning the parameter to itself.
     */
    public void setIsAddObservation(boolean isAddObservation) {
        DataModel.isAddObservation = isAddObservation;
    }

    /**
     * Drops every cached reference so that the next call to each getter reads storage again, and
     * puts hasPrivileges back to false. notNull, isCurrentModify and isAddObservation are left as
     * they are. Nothing is written to storage here, so edits held only in these objects are gone
     * after this call.
     */
    public void setDataTOEmpty() {
        settingBeanMap = null;
        companyBean = null;
        employeeBean = null;
        userSchedules = null;
        visitTypeMap = null;
        statusMap = null;
        requestBeanMap = null;
        competitorsBrands = null;
        brandCompetitors = null;
        categories = null;
        subcategories = null;
        products = null;
        competitors = null;
        others = null;
        sectionItems = null;
        barcodeItems = null;
        itemsStructureType = null;
        shelfPriceMap = null;
        hierarchyTypes = null;
        hasPrivileges = false;
        hierarchyTypesFiltered = null;
        skipReasons = null;
        cancelReasons = null;
        currenciesList = null;
        paymentTypeList = null;
        distributorsList = null;
        priceListMap = null;
        breakStoreId = null;
        priorities = null;
        statuses = null;
        assignmentsDB = null;
        clientsList = null;
        currentSellOutBean = null;
        dynamicFormCustomerList = null;
        additionalInfoNewClient = null;
        retainValues = null;
        surveyList = null;
        currentSurveyBean = null;
        savedSurvey = null;
        openedKeyStores = null;
        submittedVisits = null;
        syncedVisits = null;

        // Clearing the visit records is what lets the getters below load the new visit's records
        // after the current store id changes. Without it they would keep returning the earlier
        // visit's objects.
        currentStoreData = null;
        currentStore = null;
        currentLifeCycle = null;
        currentStoreInfo = null;
        currentStoreAuditData = null;
        currentStorePreAudit = null;
        currentStoreStockReplenishment = null;
        currentStoreImagesAudit = null;
        currentStoreProductAudit = null;
        currentStoreSuggestedSalesOrderData = null;
        currentStoreSuggestedSalesOrder = null;
        currentStoreItemToList = null;
        currentStoreBarcodesAudit = null;
        currentSaleOrder = null;
        currentPromoter = null;
        currentSurvey = null;
        currentCheckList = null;
        currentCheckListData = null;
        currentStorePlanogramData = null;
        currentStorePlanogram = null;
        currentStoreImageSet = null;
        currentStorePromotions = null;
        currentStoreCompetitorsData = null;
        currentStoreCompetitors = null;
        currentStoreSOSData = null;
        currentStoreSOS = null;
        currentStoreBDA = null;
        currentStoreDeliveryReturnData = null;
        currentStoreReturn = null;
        currentStoreDelivery = null;
        currentStoreDeliveryRequests = null;
        currentStoreStockData = null;
        currentStoreStock = null;
        currentTrackingExpires = null;
        currentStorePriceCollection = null;
        currentStoreLeaflet = null;
        currentStoreVisitBeanInvoiceCollection = null;
        currentStoreVisitBeanPictureOfSuccessData = null;
        currentStoreVisitBeanPictureOfSuccess = null;
        currentStoreVisitBeanPosMaterialsData = null;
        currentStoreVisitBeanPOSMaterials = null;
        currentStoreVisitBeanAssetManagementData = null;
        currentStoreVisitBeanAssetManagement = null;
        currentStoreVisitBeanMysteryShopperData = null;
        currentStoreVisitBeanMysteryShopperHistory = null;
        currentStoreVisitBeanMysteryShopper = null;
        currentStoreVisitBeanPerformanceEvaluationData = null;
        currentStoreVisitBeanPerformanceEvaluation = null;
    }

    /**
     * Returns null until setNotNull is first called. Unboxing the result to boolean before then
     * throws NullPointerException.
     */
    public Boolean getNotNull() {
        return notNull;
    }

    public void setNotNull(Boolean notNull) {
        this.notNull = notNull;
    }

    /**
     * Reads the open-key holder and takes its opened-stores map. If the holder or its map is
     * missing, an empty LinkedHashMap is used instead, so the result is never null. That empty map
     * is cached, so entries a caller puts into it stay visible to later calls, but this method
     * writes nothing back to storage.
     */
    public Map<Long, OpenedStoreBean> getOpenedKeyStores(Context context) {
        if (openedKeyStores == null) {
            OpenStoresKeyDB openStoresKeyDB = (OpenStoresKeyDB) NoSqlManager.getOpenKeyObject(context);
            if (openStoresKeyDB != null) {
                openedKeyStores = openStoresKeyDB.getOpenedStores();
            }
            // Runs both when storage has no holder and when the holder carries a null map.
            if (openedKeyStores == null) {
                openedKeyStores = new LinkedHashMap<>();
            }
        }
        return openedKeyStores;
    }

    /**
     * Setting null is allowed: the next getOpenedKeyStores call reads storage again and falls back
     * to an empty map if needed.
     */
    public void setOpenedKeyStores(Map<Long, OpenedStoreBean> openedKeyStores) {
        this.openedKeyStores = openedKeyStores;
    }

    /**
     * Same lazy read as getOpenedKeyStores, but through NoSqlManager.getSubmittedVisitsObject.
     * Entries map a Long key to a SyncedStoreBean, and the empty fallback keeps insertion order
     * for anything later added to it.
     */
    public Map<Long, SyncedStoreBean> getSubmittedVisits(Context context) {
        if (submittedVisits == null) {
            SubmittedStoresDB submitVisitsDB = (SubmittedStoresDB) NoSqlManager.getSubmittedVisitsObject(context);
            if (submitVisitsDB != null) {
                submittedVisits = submitVisitsDB.getSubmittedVisits();
            }
            if (submittedVisits == null) {
                submittedVisits = new LinkedHashMap<>();
            }
        }
        return submittedVisits;
    }

    /**
     * Passing null makes the next getSubmittedVisits call read storage again rather than return
     * null.
     */
    public void setSubmittedVisits(Map<Long, SyncedStoreBean> submittedVisits) {
        this.submittedVisits = submittedVisits;
    }

    /**
     * Reads the synced-stores holder through NoSqlManager.getSyncObject. It falls back to an empty
     * LinkedHashMap in the same way, so callers can iterate the result without a null check.
     */
    public Map<Long, SyncedStoreBean> getSyncedVisits(Context context) {
        if (syncedVisits == null) {
            SyncedStoresDB syncedStoresDB = (SyncedStoresDB) NoSqlManager.getSyncObject(context);
            if (syncedStoresDB != null) {
                syncedVisits = syncedStoresDB.getSyncedStores();
            }
            if (syncedVisits == null) {
                syncedVisits = new LinkedHashMap<>();
            }
        }
        return syncedVisits;
    }

    /**
     * Replaces the cached synced map as it is. Changes the caller makes to that map later show up
     * in every later getSyncedVisits result.
     */
    public void setSyncedVisits(Map<Long, SyncedStoreBean> syncedVisits) {
        this.syncedVisits = syncedVisits;
    }

    /**
     * Unlike most visit getters below, this one does not check for a current store id of 0, so it
     * queries storage even when no visit is selected. A null result leaves the field null, so each
     * later call repeats both the read and the log entry.
     */
    public StoreVisitAuditData getCurrentStoreAuditData(Activity context) {
        if (currentStoreAuditData == null) {
            // The key is the AUDIT_DATA key with the store id appended as decimal text. For
            // example, id 57 gives that key followed by 57, so each visit's audit data has its own
            // entry.
            currentStoreAuditData = (StoreVisitAuditData) NoSqlManager.getOpenStoreVisitAuditData(context, DatabaseData.AUDIT_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            // The first LogsObject argument records the method and visit id, and the second
            // records the condition that triggered the load. The record is handed on by
            // constructing StaticVariablesLogs, and the constructed object is not kept.
            LogsObject logsObject = new LogsObject("getCurrentStoreAuditData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreAuditData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreAuditData;
    }

    /**
     * Storing a record here makes getCurrentStoreAuditData return it without touching storage,
     * whatever the current store id is.
     */
    public void setCurrentStoreAuditData(StoreVisitAuditData currentStoreAuditData) {
        this.currentStoreAuditData = currentStoreAuditData;
    }

    /**
     * Loads the visit-data record under the VD key plus the current store id. Like the audit-data
     * getter it has no store-id-of-0 check, and it needs an Activity rather than a plain Context.
     */
    public StoreVisitBeanData getCurrentStoreData(Activity context) {
        if (currentStoreData == null) {
            currentStoreData = (StoreVisitBeanData) NoSqlManager.getOpenVisitData(context, DatabaseData.VD.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreData;
    }

    public void setCurrentStoreData(StoreVisitBeanData currentStoreData) {
        this.currentStoreData = currentStoreData;
    }

    /**
     * Guarded getter: when the current store id is 0 it skips storage and returns the cached
     * field, which is null unless a setter stored something. Its key is the bare id with no
     * DatabaseData prefix, so id 57 reads the entry named 57.
     */
    public StoreVisitBean getCurrentStore(Context context) {
        // equals(0l) boxes the literal to a Long, so the test compares values. The preference
        // instance is looked up again for the key and for the log text, up to three times per
        // load.
        if (currentStore == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStore = (StoreVisitBean) NoSqlManager.getOpenVisit(context, AppPreferencesStatic.getInstance(context).getCurrentStoreId() + "");
            LogsObject logsObject = new LogsObject("getCurrentStore visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStore  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStore;
    }

    /**
     * A value set here is returned by getCurrentStore even when the current store id is 0, because
     * the id check only decides whether to load.
     */
    public void setCurrentStore(StoreVisitBean currentStore) {
        this.currentStore = currentStore;
    }

    /**
     * Same guarded pattern as getCurrentStore, keyed by the PRE_AUDIT key plus the id. It takes a
     * plain Context, so it also works outside an Activity.
     */
    public StoreVisitBeanPreAudit getCurrentStorePreAudit(Context context) {
        if (currentStorePreAudit == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStorePreAudit = (StoreVisitBeanPreAudit) NoSqlManager.getOpenPreAuditObject(context, DatabaseData.PRE_AUDIT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStorePreAudit visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStorePreAudit  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStorePreAudit;
    }

    /**
     * Setting null forces the next getCurrentStorePreAudit call with a non-zero store id to read
     * storage again.
     */
    public void setCurrentStorePreAudit(StoreVisitBeanPreAudit currentStorePreAudit) {
        this.currentStorePreAudit = currentStorePreAudit;
    }

    /**
     * Loads the stock-replenishment record under the STOCK_REPLENISHMENT key plus the current
     * store id. It returns the cached field unchanged while that id is 0.
     */
    public StoreVisitBeanStockReplenishment getCurrentStoreStockReplenishment(Context context) {
        if (currentStoreStockReplenishment == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreStockReplenishment = (StoreVisitBeanStockReplenishment) NoSqlManager.getOpenStockReplenishmentObject(context, DatabaseData.STOCK_REPLENISHMENT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreStockReplenishment visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreStockReplenishment  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreStockReplenishment;
    }

    public void setCurrentStoreStockReplenishment(StoreVisitBeanStockReplenishment currentStoreStockReplenishment) {
        this.currentStoreStockReplenishment = currentStoreStockReplenishment;
    }

    /**
     * Loads the product-audit record under the PRODUCT_AUDIT key plus the store id. A null result
     * is not cached, so the next call tries storage again.
     */
    public StoreVisitBeanProductAudit getCurrentStoreProductAudit(Context context) {
        if (currentStoreProductAudit == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreProductAudit = (StoreVisitBeanProductAudit) NoSqlManager.getOpenProductAuditObject(context, DatabaseData.PRODUCT_AUDIT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreProductAudit visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreProductAudit  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreProductAudit;
    }

    public void setCurrentStoreProductAudit(StoreVisitBeanProductAudit currentStoreProductAudit) {
        this.currentStoreProductAudit = currentStoreProductAudit;
    }

    /**
     * The suggested sales order and its companion data record below are separate entries with
     * separate keys and caches. Loading or clearing one leaves the other as it was.
     */
    public StoreVisitBeanSuggestedSalesOrder getCurrentStoreSuggestedSalesOrder(Context context) {
        if (currentStoreSuggestedSalesOrder == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreSuggestedSalesOrder = (StoreVisitBeanSuggestedSalesOrder) NoSqlManager.getOpenSuggestedSalesOrderObject(context, DatabaseData.SUGGESTED_SALES_ORDER.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreSuggestedSalesOrder visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreSuggestedSalesOrder  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreSuggestedSalesOrder;
    }

    public void setCurrentStoreSuggestedSalesOrder(StoreVisitBeanSuggestedSalesOrder currentStoreSuggestedSalesOrder) {
        this.currentStoreSuggestedSalesOrder = currentStoreSuggestedSalesOrder;
    }

    /**
     * Loads the SUGGESTED_SALES_ORDER_DATA entry for the current store id. It is guarded by the
     * same store-id-of-0 check as the order record above.
     */
    public StoreVisitBeanSuggestedSalesOrderData getCurrentStoreSuggestedSalesOrderData(Context context) {
        if (currentStoreSuggestedSalesOrderData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreSuggestedSalesOrderData = (StoreVisitBeanSuggestedSalesOrderData) NoSqlManager.getOpenSuggestedSalesOrderDataObject(context, DatabaseData.SUGGESTED_SALES_ORDER_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreSuggestedSalesOrderData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreSuggestedSalesOrderData  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreSuggestedSalesOrderData;
    }

    public void setCurrentStoreSuggestedSalesOrderData(StoreVisitBeanSuggestedSalesOrderData currentStoreSuggestedSalesOrderData) {
        this.currentStoreSuggestedSalesOrderData = currentStoreSuggestedSalesOrderData;
    }

    /**
     * Loads the images-audit record under the IMAGES_AUDIT key plus the store id. It takes a
     * Context, so background code can call it too.
     */
    public StoreVisitBeanImagesAudit getCurrentStoreImagesAudit(Context context) {
        if (currentStoreImagesAudit == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreImagesAudit = (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObject(context, DatabaseData.IMAGES_AUDIT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreImagesAudit visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreImagesAudit  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreImagesAudit;
    }

    public void setCurrentStoreImagesAudit(StoreVisitBeanImagesAudit currentStoreImagesAudit) {
        this.currentStoreImagesAudit = currentStoreImagesAudit;
    }

    /**
     * Loads the item-to-list record under the ITEM_TO_LIST key plus the store id. When the id is 0
     * it returns whatever is cached, possibly null.
     */
    public StoreVisitBeanItemToList getCurrentStoreItemToList(Context context) {
        if (currentStoreItemToList == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreItemToList = (StoreVisitBeanItemToList) NoSqlManager.getOpenItemToListObject(context, DatabaseData.ITEM_TO_LIST.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreItemToList visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreItemToList  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreItemToList;
    }

    public void setCurrentStoreItemToList(StoreVisitBeanItemToList currentStoreItemToList) {
        this.currentStoreItemToList = currentStoreItemToList;
    }

    /**
     * Loads the barcodes-audit record under the BARCODES_AUDIT key plus the store id. It follows
     * the same guard, cache and log steps as the other visit getters.
     */
    public StoreVisitBeanBarcodesAudit getCurrentStoreBarcodesAudit(Context context) {
        if (currentStoreBarcodesAudit == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreBarcodesAudit = (StoreVisitBeanBarcodesAudit) NoSqlManager.getOpenBarcodesAuditObject(context, DatabaseData.BARCODES_AUDIT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreBarcodesAudit visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreBarcodesAudit  == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreBarcodesAudit;
    }

    public void setCurrentStoreBarcodesAudit(StoreVisitBeanBarcodesAudit currentStoreBarcodesAudit) {
        this.currentStoreBarcodesAudit = currentStoreBarcodesAudit;
    }

    /**
     * Loads the visit's life-cycle record under the LIFE_CYCLE key plus the store id. Because the
     * cache is not keyed by visit, it must be cleared when the current store changes, or the
     * previous visit's life cycle is returned.
     */
    public StoreVisitBeanLifeCycle getCurrentLifeCycle(Context context) {
        if (currentLifeCycle == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentLifeCycle = (StoreVisitBeanLifeCycle) NoSqlManager.getOpenLifeCycleObject(context, DatabaseData.LIFE_CYCLE.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentLifeCycle visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentLifeCycle == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentLifeCycle;
    }

    public void setCurrentLifeCycle(StoreVisitBeanLifeCycle currentLifeCycle) {
        this.currentLifeCycle = currentLifeCycle;
    }

    /**
     * Loads the client-info record under the CLIENT_INFO key plus the store id. It requires an
     * Activity, unlike the Context-based getters above.
     */
    public StoreVisitClientInfoBean getCurrentStoreInfo(Activity context) {
        if (currentStoreInfo == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreInfo = (StoreVisitClientInfoBean) NoSqlManager.getOpenClientInfoObject(context, DatabaseData.CLIENT_INFO.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreInfo visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreInfo == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreInfo;
    }

    public void setCurrentStoreInfo(StoreVisitClientInfoBean currentStoreInfo) {
        this.currentStoreInfo = currentStoreInfo;
    }

    /**
     * Loads the sale-order record under the SO key plus the store id. It takes a Context and
     * returns the cached value while the id is 0.
     */
    public StoreVisitBeanSaleOrder getCurrentSaleOrder(Context context) {
        if (currentSaleOrder == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentSaleOrder = (StoreVisitBeanSaleOrder) NoSqlManager.getOpenSaleOrderObject(context, DatabaseData.SO.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentSaleOrder visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentSaleOrder == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentSaleOrder;
    }

    public void setCurrentSaleOrder(StoreVisitBeanSaleOrder currentSaleOrder) {
        this.currentSaleOrder = currentSaleOrder;
    }

    /**
     * Loads the promoter record under the PR key plus the store id. It requires an Activity.
     */
    public StoreVisitBeanPromoter getCurrentPromoter(Activity context) {
        if (currentPromoter == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentPromoter = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(context, DatabaseData.PR.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentPromoter visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentPromoter == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentPromoter;
    }

    public void setCurrentPromoter(StoreVisitBeanPromoter currentPromoter) {
        this.currentPromoter = currentPromoter;
    }

    /**
     * Another getter without the store-id-of-0 check: it reads the SURVEY key plus whatever id is
     * stored, including 0, each time its field is null.
     */
    public StoreVisitBeanSurvey getCurrentSurvey(Activity context) {
        if (currentSurvey == null) {
            currentSurvey = (StoreVisitBeanSurvey) NoSqlManager.getOpenSurveyObject(context, DatabaseData.SURVEY.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentSurvey visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentSurvey == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentSurvey;
    }

    public void setCurrentSurvey(StoreVisitBeanSurvey currentSurvey) {
        this.currentSurvey = currentSurvey;
    }

    /**
     * The checklist record and its companion data record below use the CHECKLIST and
     * CHECKLIST_DATA keys. They are loaded and cached independently.
     */
    public StoreVisitBeanCheckList getCurrentCheckList(Activity context) {
        if (currentCheckList == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentCheckList = (StoreVisitBeanCheckList) NoSqlManager.getOpenCheckListObject(context, DatabaseData.CHECKLIST.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentCheckList visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentCheckList == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentCheckList;
    }

    public void setCurrentCheckList(StoreVisitBeanCheckList currentCheckList) {
        this.currentCheckList = currentCheckList;
    }

    /**
     * Loads CHECKLIST_DATA for the current store id. A null result is retried on every call while
     * the id is non-zero.
     */
    public StoreVisitBeanCheckListData getCurrentCheckListData(Activity context) {
        if (currentCheckListData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentCheckListData = (StoreVisitBeanCheckListData) NoSqlManager.getOpenCheckListDataObject(context, DatabaseData.CHECKLIST_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentCheckListData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentCheckListData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentCheckListData;
    }

    public void setCurrentCheckListData(StoreVisitBeanCheckListData currentCheckListData) {
        this.currentCheckListData = currentCheckListData;
    }

    /**
     * The planogram data and planogram records are separate entries, PLANOGRAM_DATA and PLANOGRAM,
     * each with its own cache field and log entry.
     */
    public StoreVisitBeanPlanogramData getCurrentStorePlanogramData(Activity context) {
        if (currentStorePlanogramData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStorePlanogramData = (StoreVisitBeanPlanogramData) NoSqlManager.getOpenPlanogramDataObject(context, DatabaseData.PLANOGRAM_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStorePlanogramData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStorePlanogramData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStorePlanogramData;
    }

    public void setCurrentStorePlanogramData(StoreVisitBeanPlanogramData currentStorePlanogramData) {
        this.currentStorePlanogramData = currentStorePlanogramData;
    }

    /**
     * Loads the PLANOGRAM entry for the current store id, guarded by the same store-id-of-0 check.
     */
    public StoreVisitBeanPlanogram getCurrentStorePlanogram(Activity context) {
        if (currentStorePlanogram == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStorePlanogram = (StoreVisitBeanPlanogram) NoSqlManager.getOpenPlanogramObject(context, DatabaseData.PLANOGRAM.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStorePlanogram visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStorePlanogram == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStorePlanogram;
    }

    public void setCurrentStorePlanogram(StoreVisitBeanPlanogram currentStorePlanogram) {
        this.currentStorePlanogram = currentStorePlanogram;
    }

    /**
     * Loads the image-set record under the IMAGE_SET key plus the store id. It requires an
     * Activity.
     */
    public StoreVisitBeanImageSet getCurrentStoreImageSet(Activity context) {
        if (currentStoreImageSet == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreImageSet = (StoreVisitBeanImageSet) NoSqlManager.getOpenImageSetObject(context, DatabaseData.IMAGE_SET.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreImageSet visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreImageSet == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreImageSet;
    }

    public void setCurrentStoreImageSet(StoreVisitBeanImageSet currentStoreImageSet) {
        this.currentStoreImageSet = currentStoreImageSet;
    }

    /**
     * Loads the promotions record under the PROMOTIONS key plus the store id. Once cached it is
     * returned without rereading storage until a setter or setDataTOEmpty clears it.
     */
    public StoreVisitBeanPromotions getCurrentStorePromotions(Activity context) {
        if (currentStorePromotions == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStorePromotions = (StoreVisitBeanPromotions) NoSqlManager.getOpenPromotionsObject(context, DatabaseData.PROMOTIONS.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStorePromotions visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStorePromotions == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStorePromotions;
    }

    public void setCurrentStorePromotions(StoreVisitBeanPromotions currentStorePromotions) {
        this.currentStorePromotions = currentStorePromotions;
    }

    /**
     * The competitors data and competitors records, COMPETITORS_DATA and COMPETITORS, are read
     * separately. They are distinct from the item-level competitors map further down, which comes
     * from allItems.
     */
    public StoreVisitBeanCompetitorsData getCurrentStoreCompetitorsData(Activity context) {
        if (currentStoreCompetitorsData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreCompetitorsData = (StoreVisitBeanCompetitorsData) NoSqlManager.getOpenCompetitorsDataObject(context, DatabaseData.COMPETITORS_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreCompetitorsData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreCompetitorsData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreCompetitorsData;
    }

    public void setCurrentStoreCompetitorsData(StoreVisitBeanCompetitorsData currentStoreCompetitorsData) {
        this.currentStoreCompetitorsData = currentStoreCompetitorsData;
    }

    /**
     * Loads the COMPETITORS entry for the current store id, with the same guard and logging as its
     * data counterpart.
     */
    public StoreVisitBeanCompetitors getCurrentStoreCompetitors(Activity context) {
        if (currentStoreCompetitors == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreCompetitors = (StoreVisitBeanCompetitors) NoSqlManager.getOpenCompetitorsObject(context, DatabaseData.COMPETITORS.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreCompetitors visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreCompetitors == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreCompetitors;
    }

    public void setCurrentStoreCompetitors(StoreVisitBeanCompetitors currentStoreCompetitors) {
        this.currentStoreCompetitors = currentStoreCompetitors;
    }

    /**
     * The share-of-shelf data record uses the SOS_Data key and the main record below uses SOS.
     * Both are guarded by the store-id-of-0 check.
     */
    public StoreVisitBeanSOSData getCurrentStoreSOSData(Activity context) {
        if (currentStoreSOSData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreSOSData = (StoreVisitBeanSOSData) NoSqlManager.getOpenSOSDataObject(context, DatabaseData.SOS_Data.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreSOSData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreSOSData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreSOSData;
    }

    public void setCurrentStoreSOSData(StoreVisitBeanSOSData currentStoreSOSData) {
        this.currentStoreSOSData = currentStoreSOSData;
    }

    /**
     * Loads the SOS entry for the current store id. It is cached independently of
     * getCurrentStoreSOSData.
     */
    public StoreVisitBeanSOS getCurrentStoreSOS(Activity context) {
        if (currentStoreSOS == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreSOS = (StoreVisitBeanSOS) NoSqlManager.getOpenSOSObject(context, DatabaseData.SOS.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreSOS visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreSOS == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreSOS;
    }

    public void setCurrentStoreSOS(StoreVisitBeanSOS currentStoreSOS) {
        this.currentStoreSOS = currentStoreSOS;
    }

    /**
     * Loads the record under the BDA key plus the store id. It requires an Activity and returns
     * the cached field while the id is 0.
     */
    public StoreVisitBeanBDA getCurrentStoreBDA(Activity context) {
        if (currentStoreBDA == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreBDA = (StoreVisitBeanBDA) NoSqlManager.getOpenBDAObject(context, DatabaseData.BDA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreBDA visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreBDA == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreBDA;
    }

    public void setCurrentStoreBDA(StoreVisitBeanBDA currentStoreBDA) {
        this.currentStoreBDA = currentStoreBDA;
    }

    /**
     * Delivery and return share this one data record, DELIVERY_RETURN_DATA, while the return and
     * delivery records below each have their own key.
     */
    public StoreVisitBeanDeliveryReturnData getCurrentStoreDeliveryReturnData(Activity context) {
        if (currentStoreDeliveryReturnData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreDeliveryReturnData = (StoreVisitBeanDeliveryReturnData) NoSqlManager.getOpenDeliveryReturnDataObject(context, DatabaseData.DELIVERY_RETURN_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreDeliveryReturnData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreDeliveryReturnData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreDeliveryReturnData;
    }

    public void setCurrentStoreDeliveryReturnData(StoreVisitBeanDeliveryReturnData currentStoreDeliveryReturnData) {
        this.currentStoreDeliveryReturnData = currentStoreDeliveryReturnData;
    }

    /**
     * Loads the RETURN entry for the current store id. It is guarded and cached like the other
     * visit records.
     */
    public StoreVisitBeanReturn getCurrentStoreReturn(Activity context) {
        if (currentStoreReturn == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreReturn = (StoreVisitBeanReturn) NoSqlManager.getOpenReturnObject(context, DatabaseData.RETURN.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreReturn visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreReturn == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreReturn;
    }

    public void setCurrentStoreReturn(StoreVisitBeanReturn currentStoreReturn) {
        this.currentStoreReturn = currentStoreReturn;
    }

    /**
     * Loads the entry under DatabaseData.Delivery plus the store id. It is independent of the
     * delivery-requests record below.
     */
    public StoreVisitBeanDelivery getCurrentStoreDelivery(Activity context) {
        if (currentStoreDelivery == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreDelivery = (StoreVisitBeanDelivery) NoSqlManager.getOpenDeliveryObject(context, DatabaseData.Delivery.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreDelivery visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreDelivery == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreDelivery;
    }

    public void setCurrentStoreDelivery(StoreVisitBeanDelivery currentStoreDelivery) {
        this.currentStoreDelivery = currentStoreDelivery;
    }

    /**
     * Has no store-id-of-0 check: it reads DeliveryRequests plus the stored id whenever its field
     * is null, so with no visit selected it still queries storage under the id 0.
     */
    public StoreVisitBeanDeliveryRequests getCurrentStoreDeliveryRequests(Activity context) {
        if (currentStoreDeliveryRequests == null) {
            currentStoreDeliveryRequests = (StoreVisitBeanDeliveryRequests) NoSqlManager.getOpenDeliveryRequestsObject(context, DatabaseData.DeliveryRequests.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreDeliveryRequests visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreDeliveryRequests == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreDeliveryRequests;
    }

    public void setCurrentStoreDeliveryRequests(StoreVisitBeanDeliveryRequests currentStoreDeliveryRequests) {
        this.currentStoreDeliveryRequests = currentStoreDeliveryRequests;
    }

    /**
     * The stock data and stock records use the STOCK_DATA and STOCK keys. Both are guarded and
     * cached separately.
     */
    public StoreVisitBeanStockData getCurrentStoreStockData(Activity context) {
        if (currentStoreStockData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreStockData = (StoreVisitBeanStockData) NoSqlManager.getOpenStockDataObject(context, DatabaseData.STOCK_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreStockData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreStockData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreStockData;
    }

    public void setCurrentStoreStockData(StoreVisitBeanStockData currentStoreStockData) {
        this.currentStoreStockData = currentStoreStockData;
    }

    /**
     * Loads the STOCK entry for the current store id. It returns the cached field while the id is
     * 0.
     */
    public StoreVisitBeanStock getCurrentStoreStock(Activity context) {
        if (currentStoreStock == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreStock = (StoreVisitBeanStock) NoSqlManager.getOpenStockObject(context, DatabaseData.STOCK.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreStock visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreStock == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreStock;
    }

    public void setCurrentStoreStock(StoreVisitBeanStock currentStoreStock) {
        this.currentStoreStock = currentStoreStock;
    }

    /**
     * Loads the record under the TE key plus the store id. The log text names it as tracking
     * expires.
     */
    public StoreVisitBeanTrackingExpires getCurrentTrackingExpires(Activity context) {
        if (currentTrackingExpires == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentTrackingExpires = (StoreVisitBeanTrackingExpires) NoSqlManager.getOpenTrackingExpiresObject(context, DatabaseData.TE.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentTrackingExpires visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentTrackingExpires == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentTrackingExpires;
    }

    public void setCurrentTrackingExpires(StoreVisitBeanTrackingExpires currentTrackingExpires) {
        this.currentTrackingExpires = currentTrackingExpires;
    }

    /**
     * Loads the record under the PC key plus the store id. The log text names it as price
     * collection.
     */
    public StoreVisitBeanPriceCollection getCurrentStorePriceCollection(Activity context) {
        if (currentStorePriceCollection == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStorePriceCollection = (StoreVisitBeanPriceCollection) NoSqlManager.getOpenPriceCollectionObject(context, DatabaseData.PC.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStorePriceCollection visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStorePriceCollection == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStorePriceCollection;
    }

    public void setCurrentStorePriceCollection(StoreVisitBeanPriceCollection currentStorePriceCollection) {
        this.currentStorePriceCollection = currentStorePriceCollection;
    }

    /**
     * Loads the leaflet record under the LEAFLET key plus the store id. It requires an Activity.
     */
    public StoreVisitBeanLeaflet getCurrentStoreLeaflet(Activity context) {
        if (currentStoreLeaflet == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreLeaflet = (StoreVisitBeanLeaflet) NoSqlManager.getOpenLeafletObject(context, DatabaseData.LEAFLET.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreLeaflet visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreLeaflet == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreLeaflet;
    }

    public void setCurrentStoreLeaflet(StoreVisitBeanLeaflet currentStoreLeaflet) {
        this.currentStoreLeaflet = currentStoreLeaflet;
    }

    /**
     * Loads the invoice-collection record under the INVOICE_COLLECTION key plus the store id. It
     * is cached until cleared, whatever later changes the store id.
     */
    public StoreVisitBeanInvoiceCollection getCurrentStoreVisitBeanInvoiceCollection(Activity context) {
        if (currentStoreVisitBeanInvoiceCollection == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanInvoiceCollection = (StoreVisitBeanInvoiceCollection) NoSqlManager.getOpenInvoiceCollectionObject(context, DatabaseData.INVOICE_COLLECTION.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanInvoiceCollection visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "currentStoreVisitBeanInvoiceCollection == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanInvoiceCollection;
    }

    public void setCurrentStoreVisitBeanInvoiceCollection(StoreVisitBeanInvoiceCollection currentStoreVisitBeanInvoiceCollection) {
        this.currentStoreVisitBeanInvoiceCollection = currentStoreVisitBeanInvoiceCollection;
    }

    /**
     * The picture-of-success data and main records are separate entries, PICTURE_OF_SUCCESS_DATA
     * and PICTURE_OF_SUCCESS. Their log entries name the getter in both LogsObject arguments.
     */
    public StoreVisitBeanPictureOfSuccessData getCurrentStoreVisitBeanPictureOfSuccessData(Activity context) {
        if (currentStoreVisitBeanPictureOfSuccessData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPictureOfSuccessData = (StoreVisitBeanPictureOfSuccessData) NoSqlManager.getOpenPictureOfSuccessDataObject(context, DatabaseData.PICTURE_OF_SUCCESS_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPictureOfSuccessData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "getCurrentStoreVisitBeanPictureOfSuccessData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPictureOfSuccessData;
    }

    public void setCurrentStoreVisitBeanPictureOfSuccessData(StoreVisitBeanPictureOfSuccessData currentStoreVisitBeanPictureOfSuccessData) {
        this.currentStoreVisitBeanPictureOfSuccessData = currentStoreVisitBeanPictureOfSuccessData;
    }

    /**
     * Loads the PICTURE_OF_SUCCESS entry for the current store id. It is guarded by the
     * store-id-of-0 check.
     */
    public StoreVisitBeanPictureOfSuccess getCurrentStoreVisitBeanPictureOfSuccess(Activity context) {
        if (currentStoreVisitBeanPictureOfSuccess == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPictureOfSuccess = (StoreVisitBeanPictureOfSuccess) NoSqlManager.getOpenPictureOfSuccessObject(context, DatabaseData.PICTURE_OF_SUCCESS.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPictureOfSuccess visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "getCurrentStoreVisitBeanPictureOfSuccess == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPictureOfSuccess;
    }

    public void setCurrentStoreVisitBeanPictureOfSuccess(StoreVisitBeanPictureOfSuccess currentStoreVisitBeanPictureOfSuccess) {
        this.currentStoreVisitBeanPictureOfSuccess = currentStoreVisitBeanPictureOfSuccess;
    }

    /**
     * The POS materials data and main records use the POS_MATERIALS_DATA and POS_MATERIALS keys.
     * Note the differing capitalisation in the two getter names.
     */
    public StoreVisitBeanPOSMaterialsData getCurrentStoreVisitBeanPosMaterialsData(Activity context) {
        if (currentStoreVisitBeanPosMaterialsData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPosMaterialsData = (StoreVisitBeanPOSMaterialsData) NoSqlManager.getOpenPOSMaterialsDataObject(context, DatabaseData.POS_MATERIALS_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPosMaterialsData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "getCurrentStoreVisitBeanPosMaterialsData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPosMaterialsData;
    }

    public void setCurrentStoreVisitBeanPosMaterialsData(StoreVisitBeanPOSMaterialsData currentStoreVisitBeanPosMaterialsData) {
        this.currentStoreVisitBeanPosMaterialsData = currentStoreVisitBeanPosMaterialsData;
    }

    /**
     * Loads the POS_MATERIALS entry for the current store id. It requires an Activity.
     */
    public StoreVisitBeanPOSMaterials getCurrentStoreVisitBeanPOSMaterials(Activity context) {
        if (currentStoreVisitBeanPOSMaterials == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPOSMaterials = (StoreVisitBeanPOSMaterials) NoSqlManager.getOpenPOSMaterialsObject(context, DatabaseData.POS_MATERIALS.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPOSMaterials visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "getCurrentStoreVisitBeanPOSMaterials == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPOSMaterials;
    }

    public void setCurrentStoreVisitBeanPOSMaterials(StoreVisitBeanPOSMaterials currentStoreVisitBeanPOSMaterials) {
        this.currentStoreVisitBeanPOSMaterials = currentStoreVisitBeanPOSMaterials;
    }

    /**
     * The asset-management getters take a plain Context. They load ASSET_MANAGEMENT_DATA and
     * ASSET_MANAGEMENT separately for the current store id.
     */
    public StoreVisitBeanAssetManagementData getCurrentStoreVisitBeanAssetManagementData(Context context) {
        if (currentStoreVisitBeanAssetManagementData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanAssetManagementData = (StoreVisitBeanAssetManagementData) NoSqlManager.getOpenAssetManagementDataObject(context, DatabaseData.ASSET_MANAGEMENT_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanAssetManagementData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanAssetManagementData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanAssetManagementData;
    }

    public void setCurrentStoreVisitBeanAssetManagementData(StoreVisitBeanAssetManagementData currentStoreVisitBeanAssetManagementData) {
        this.currentStoreVisitBeanAssetManagementData = currentStoreVisitBeanAssetManagementData;
    }

    /**
     * Loads the ASSET_MANAGEMENT entry. It is guarded, cached and logged like the data record
     * above.
     */
    public StoreVisitBeanAssetManagement getCurrentStoreVisitBeanAssetManagement(Context context) {
        if (currentStoreVisitBeanAssetManagement == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanAssetManagement = (StoreVisitBeanAssetManagement) NoSqlManager.getOpenAssetManagementObject(context, DatabaseData.ASSET_MANAGEMENT.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanAssetManagement visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanAssetManagement == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanAssetManagement;
    }

    public void setCurrentStoreVisitBeanAssetManagement(StoreVisitBeanAssetManagement currentStoreVisitBeanAssetManagement) {
        this.currentStoreVisitBeanAssetManagement = currentStoreVisitBeanAssetManagement;
    }

    /**
     * The mystery-shopper family has three separate entries: data, history and the main record.
     * Each is loaded and cleared on its own.
     */
    public StoreVisitBeanMysteryShopperData getCurrentStoreVisitBeanMysteryShopperData(Context context) {
        if (currentStoreVisitBeanMysteryShopperData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanMysteryShopperData = (StoreVisitBeanMysteryShopperData) NoSqlManager.getOpenMysteryShopperDataObject(context, DatabaseData.MYSTERY_SHOPPER_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanMysteryShopperData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanMysteryShopperData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanMysteryShopperData;
    }

    public void setCurrentStoreVisitBeanMysteryShopperData(StoreVisitBeanMysteryShopperData currentStoreVisitBeanMysteryShopperData) {
        this.currentStoreVisitBeanMysteryShopperData = currentStoreVisitBeanMysteryShopperData;
    }

    /**
     * Loads the MYSTERY_SHOPPER_HISTORY entry for the current store id. It takes a Context.
     */
    public StoreVisitBeanMysteryShopperHistory getCurrentStoreVisitBeanMysteryShopperHistory(Context context) {
        if (currentStoreVisitBeanMysteryShopperHistory == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanMysteryShopperHistory = (StoreVisitBeanMysteryShopperHistory) NoSqlManager.getOpenMysteryShopperHistoryObject(context, DatabaseData.MYSTERY_SHOPPER_HISTORY.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanMysteryShopperHistory visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanMysteryShopperHistory == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanMysteryShopperHistory;
    }

    public void setCurrentStoreVisitBeanMysteryShopperHistory(StoreVisitBeanMysteryShopperHistory currentStoreVisitBeanMysteryShopperHistory) {
        this.currentStoreVisitBeanMysteryShopperHistory = currentStoreVisitBeanMysteryShopperHistory;
    }

    /**
     * Loads the MYSTERY_SHOPPER entry. It is cached independently of the data and history records.
     */
    public StoreVisitBeanMysteryShopper getCurrentStoreVisitBeanMysteryShopper(Context context) {
        if (currentStoreVisitBeanMysteryShopper == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanMysteryShopper = (StoreVisitBeanMysteryShopper) NoSqlManager.getOpenMysteryShopperObject(context, DatabaseData.MYSTERY_SHOPPER.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanMysteryShopper visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanMysteryShopper == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanMysteryShopper;
    }

    public void setCurrentStoreVisitBeanMysteryShopper(StoreVisitBeanMysteryShopper currentStoreVisitBeanMysteryShopper) {
        this.currentStoreVisitBeanMysteryShopper = currentStoreVisitBeanMysteryShopper;
    }

    /**
     * The performance-evaluation data and main records use the PERFORMANCE_EVALUATION_DATA and
     * PERFORMANCE_EVALUATION keys, and both take a Context.
     */
    public StoreVisitBeanPerformanceEvaluationData getCurrentStoreVisitBeanPerformanceEvaluationData(Context context) {
        if (currentStoreVisitBeanPerformanceEvaluationData == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPerformanceEvaluationData = (StoreVisitBeanPerformanceEvaluationData) NoSqlManager.getOpenPerformanceEvaluationDataObject(context, DatabaseData.PERFORMANCE_EVALUATION_DATA.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPerformanceEvaluationData visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanPerformanceEvaluationData == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPerformanceEvaluationData;
    }

    public void setCurrentStoreVisitBeanPerformanceEvaluationData(StoreVisitBeanPerformanceEvaluationData currentStoreVisitBeanPerformanceEvaluationData) {
        this.currentStoreVisitBeanPerformanceEvaluationData = currentStoreVisitBeanPerformanceEvaluationData;
    }

    /**
     * Loads the PERFORMANCE_EVALUATION entry for the current store id. It returns the cached value
     * while that id is 0.
     */
    public StoreVisitBeanPerformanceEvaluation getCurrentStoreVisitBeanPerformanceEvaluation(Context context) {
        if (currentStoreVisitBeanPerformanceEvaluation == null && !AppPreferencesStatic.getInstance(context).getCurrentStoreId().equals(0l)) {
            currentStoreVisitBeanPerformanceEvaluation = (StoreVisitBeanPerformanceEvaluation) NoSqlManager.getOpenPerformanceEvaluationObject(context, DatabaseData.PERFORMANCE_EVALUATION.getKey() + AppPreferencesStatic.getInstance(context).getCurrentStoreId());
            LogsObject logsObject = new LogsObject("getCurrentStoreVisitBeanPerformanceEvaluation visitId: " + AppPreferencesStatic.getInstance(context).getCurrentStoreId(), "StoreVisitBeanPerformanceEvaluation == null");
            new StaticVariablesLogs(logsObject);
        }
        return currentStoreVisitBeanPerformanceEvaluation;
    }

    public void setCurrentStoreVisitBeanPerformanceEvaluation(StoreVisitBeanPerformanceEvaluation currentStoreVisitBeanPerformanceEvaluation) {
        this.currentStoreVisitBeanPerformanceEvaluation = currentStoreVisitBeanPerformanceEvaluation;
    }

    /**
     * Loads the company settings once from the companySettings entry. If storage has nothing, the
     * field stays null and the next call tries again, and the two public lookups treat that null
     * as "no settings".
     */
    private Map<String, WidgetSettingsBean> getSettingBeanMap(Context activity){
        if (settingBeanMap == null) {
            CompanySettingsDB companySettingsDB = (CompanySettingsDB) NoSqlManager.getObject(activity, DatabaseData.companySettings.getKey());
            if (companySettingsDB != null) {
                settingBeanMap = companySettingsDB.getCompanySettingsBeanMap();
            }
        }
        return settingBeanMap;
    }

    public void setSettingBeanMap(Map<String, WidgetSettingsBean> settingBeanMap) {
        this.settingBeanMap = settingBeanMap;
    }

    /**
     * Answers a boolean setting. It returns false when the settings are missing or empty, when the
     * type has no entry, or when reading the entry throws.
     */
    public boolean checkingSettingBeanMap(Context activity, String type) {
        boolean isFound = false;
        // May call the loader up to three times per lookup, but after the first successful load
        // the later calls just return the cached map.
        if (getSettingBeanMap(activity) != null && getSettingBeanMap(activity).size() > 0) {
            try {
                WidgetSettingsBean settingsBean =  getSettingBeanMap(activity).get(type);
                if (settingsBean != null){
                    // Boolean.parseBoolean gives true only for the text true in any letter case.
                    // For example, TRUE gives true, while 1, yes or a null value give false.
                    isFound = Boolean.parseBoolean(settingsBean.getValue());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return isFound;
    }

    /**
     * Overload of the private loader's name with a String parameter, returning an Integer setting.
     * Missing settings, a missing entry or an unparsable value all give 0.
     */
    public Integer getSettingBeanMap(Context activity,String type) {
        int value = 0;
        if (getSettingBeanMap(activity) != null && getSettingBeanMap(activity).size() > 0) {
            try {
                WidgetSettingsBean widgetSettingsBean =  getSettingBeanMap(activity).get(type);
                if (widgetSettingsBean != null){
                    // Integer.parseInt accepts an optional sign and decimal digits, so 15 or -3
                    // parse. Text such as 1.5, an empty value or null throws
                    // NumberFormatException, which lands in the catch and leaves 0.
                    value = Integer.parseInt(widgetSettingsBean.getValue());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The int is autoboxed, so callers get 0 rather than null for missing or bad settings. A
        // stored 0 looks the same as a missing one.
        return value;
    }

    /**
     * The stored company object is cast directly, with no holder to unwrap. A null result is not
     * cached, so the next call reads storage again.
     */
    public CompanyBean getCompanyBean(Context activity) {
        if (companyBean == null) {
            companyBean = (CompanyBean) NoSqlManager.getObject(activity, DatabaseData.company.getKey());
        }
        return companyBean;
    }

    public void setCompanyBean(CompanyBean companyBean) {
        this.companyBean = companyBean;
    }

    /**
     * Same direct load as getCompanyBean, from the employee entry. It can return null when nothing
     * is stored.
     */
    public EmployeeBean getEmployeeBean(Context activity) {
        if (employeeBean == null) {
            employeeBean = (EmployeeBean) NoSqlManager.getObject(activity, DatabaseData.employee.getKey());
        }
        return employeeBean;
    }

    public void setEmployeeBean(EmployeeBean employeeBean) {
        this.employeeBean = employeeBean;
    }

    /**
     * Unwraps the stored schedules holder. When nothing is loaded it returns an empty list instead
     * of null.
     */
    public List<UserSchedule> getUserSchedules(Context activity) {
        if (userSchedules == null) {
            UserSchedulesDB empSchedulesDB = (UserSchedulesDB) NoSqlManager.getObject(activity, DatabaseData.userSchedule.getKey());
            if (empSchedulesDB != null) {
                userSchedules = empSchedulesDB.getUserSchedules();
            }
        }
        // The empty list is created anew on each call and not stored, so items added to it are
        // lost. Schedules that must be kept have to go through setUserSchedules.
        return userSchedules == null ? new ArrayList<>() : userSchedules;
    }

    public void setUserSchedules(List<UserSchedule> userSchedules) {
        this.userSchedules = userSchedules;
    }

    /**
     * Unwraps the visit-type holder. It returns null when storage has no holder or the holder has
     * no map.
     */
    public Map<Integer, VisitTypeBean> getVisitTypeMap(Context activity) {
        if (visitTypeMap == null) {
            VisitTypeDB visitTypeDB = (VisitTypeDB) NoSqlManager.getObject(activity, DatabaseData.visitTypes.getKey());
            if (visitTypeDB != null) {
                visitTypeMap = visitTypeDB.getVisitTypeMap();
            }
        }
        return visitTypeMap;
    }

    public void setVisitTypeMap(Map<Integer, VisitTypeBean> visitTypeMap) {
        this.visitTypeMap = visitTypeMap;
    }

    /**
     * Unwraps the store-status holder into a map keyed by Long. It can return null in the same
     * cases as getVisitTypeMap.
     */
    public Map<Long, StatusBean> getStatusMap(Context activity) {
        if (statusMap == null) {
            StatusStoresDB statusStoresDB = (StatusStoresDB) NoSqlManager.getObject(activity, DatabaseData.statusStores.getKey());
            if (statusStoresDB != null) {
                statusMap = statusStoresDB.getStatusMap();
            }
        }
        return statusMap;
    }

    public void setStatusMap(Map<Long, StatusBean> statusMap) {
        this.statusMap = statusMap;
    }

    /**
     * Unwraps the request holder. The returned nested map is the cached object itself, so changes
     * callers make to it are seen by later callers.
     */
    public Map<Long, Map<Integer, RequestBean>> getRequestBeanMap(Context activity) {
        if (requestBeanMap == null) {
            RequestDB requestDB = (RequestDB) NoSqlManager.getObject(activity, DatabaseData.request.getKey());
            if (requestDB != null) {
                requestBeanMap = requestDB.getRequestMap();
            }
        }
        return requestBeanMap;
    }

    public void setRequestBeanMap(Map<Long, Map<Integer, RequestBean>> requestBeanMap) {
        this.requestBeanMap = requestBeanMap;
    }

    /**
     * Reads companyData just for its competitor-brands map. getBrandCompetitors reads the same
     * entry again for its own map.
     */
    public Map<Long, ItemType> getCompetitorsBrands(Context activity) {
        if (competitorsBrands == null) {
            CompanyDataDB companyDataDB = (CompanyDataDB) NoSqlManager.getObject(activity, DatabaseData.companyData.getKey());
            if (companyDataDB != null) {
                competitorsBrands = companyDataDB.getCompetitorBrandsMap();
            }
        }
        return competitorsBrands;
    }

    public void setCompetitorsBrands(Map<Long, ItemType> competitorsBrands) {
        this.competitorsBrands = competitorsBrands;
    }

    /**
     * Values are lists of Long ids per Long key, taken from companyData. It can return null when
     * the entry is missing.
     */
    public Map<Long, List<Long>> getBrandCompetitors(Context activity) {
        if (brandCompetitors == null) {
            CompanyDataDB companyDataDB = (CompanyDataDB) NoSqlManager.getObject(activity, DatabaseData.companyData.getKey());
            if (companyDataDB != null) {
                brandCompetitors = companyDataDB.getBrandCompetitorsMap();
            }
        }
        return brandCompetitors;
    }

    public void setBrandCompetitors(Map<Long, List<Long>> brandCompetitors) {
        this.brandCompetitors = brandCompetitors;
    }

    /**
     * Reads allItems and keeps only its categories map. The other item getters each repeat this
     * read for their own map.
     */
    public Map<Long, ItemType> getCategories(Context activity) {
        if (categories == null) {
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
            if (allItemsDB != null) {
                categories = allItemsDB.getCategories();
            }
        }
        return categories;
    }

    public void setCategories(Map<Long, ItemType> categories) {
        this.categories = categories;
    }

    /**
     * Reads allItems for its subcategories map. It is cached separately from categories.
     */
    public Map<Long, ItemType> getSubcategories(Context activity) {
        if (subcategories == null) {
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
            if (allItemsDB != null) {
                subcategories = allItemsDB.getSubCategories();
            }
        }
        return subcategories;
    }

    public void setSubcategories(Map<Long, ItemType> subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Reads allItems for its products map. It takes a Context, unlike getCompetitors and
     * getOthers, which need an Activity.
     */
    public Map<Long, ProductObj> getProducts(Context activity) {
        if (products == null) {
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
            if (allItemsDB != null) {
                products = allItemsDB.getProducts();
            }
        }
        return products;
    }

    public void setProducts(Map<Long, ProductObj> products) {
        this.products = products;
    }

    /**
     * Reads allItems for its competitors map. This is item-level data, unrelated to the per-visit
     * competitors records above.
     */
    public Map<Long, ProductObj> getCompetitors(Activity activity) {
        if (competitors == null) {
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
            if (allItemsDB != null) {
                competitors = allItemsDB.getCompetitors();
            }
        }
        return competitors;
    }

    public void setCompetitors(Map<Long, ProductObj> competitors) {
        this.competitors = competitors;
    }

    /**
     * Reads allItems for its others map. setData does not set this field, so only this getter, the
     * setter or setDataTOEmpty change it.
     */
    public Map<Long, ProductObj> getOthers(Activity activity) {
        if (others == null) {
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
            if (allItemsDB != null) {
                others = allItemsDB.getOthers();
            }
        }
        return others;
    }

    public void setOthers(Map<Long, ProductObj> others) {
        this.others = others;
    }

    /**
     * Builds a new HashMap with the same keys and a new ArrayList per value. Changes to the copy's
     * lists do not reach the original map.
     */
    private Map<Integer, List<Long>> clone(Map<Integer, List<Long>> original) {
        Map<Integer, List<Long>> clone = new HashMap<>();
        try {
            for (Map.Entry<Integer, List<Long>> entry : original.entrySet()) {
                // Long elements are immutable, so sharing them between the original and the copy
                // is harmless. Only the lists themselves need copying.
                ArrayList<Long> clonedList = new ArrayList<>(entry.getValue());
                clone.put(entry.getKey(), clonedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Caches a copy of the stored section map and hands out a further copy on each call, so the
     * cached map itself never leaves this class.
     */
    public Map<Integer, List<Long>> getSectionItems(Activity activity) {
        if (sectionItems == null) {
            SectionItemsDB sectionItemsDB = (SectionItemsDB) NoSqlManager.getObject(activity, DatabaseData.sectionItems.getKey());
            if (sectionItemsDB != null) {
                sectionItems = clone(sectionItemsDB.getSectionItems());
            }
        }
        // Copying on return lets callers edit the result freely. When nothing is cached, the copy
        // of null is a new empty map, printed exception included, so the result is never null.
        return clone(sectionItems);
    }

    /**
     * Stores the given map without copying it, so the caller's later edits to it change the cache
     * until getSectionItems next copies it out.
     */
    public void setSectionItems(Map<Integer, List<Long>> sectionItems) {
        this.sectionItems = sectionItems;
    }

    /**
     * Unwraps the barcode holder into a map with String keys and Long values. It can return null
     * when nothing is stored.
     */
    public Map<String, Long> getBarcodeItems(Activity activity) {
        if (barcodeItems == null) {
            BarcodeItemsDB barcodeItemsDB = (BarcodeItemsDB) NoSqlManager.getObject(activity, DatabaseData.barcodeItems.getKey());
            if (barcodeItemsDB != null) {
                barcodeItems = barcodeItemsDB.getBarcodeItems();
            }
        }
        return barcodeItems;
    }

    public void setBarcodeItems(Map<String, Long> barcodeItems) {
        this.barcodeItems = barcodeItems;
    }

    /**
     * Needs no context: NoSqlManager.getStructureType supplies the value. A null result is retried
     * on the next call.
     */
    public Integer getItemsStructureType() {
        if (itemsStructureType == null) {
            itemsStructureType = NoSqlManager.getStructureType();
        }
        return itemsStructureType;
    }

    public void setItemsStructureType(Integer itemsStructureType) {
        this.itemsStructureType = itemsStructureType;
    }

    /**
     * Unwraps the shelf-price holder into a map with Long keys and String values. It is cached
     * after the first non-null load.
     */
    public Map<Long, String> getShelfPriceMap(Activity activity) {
        if (shelfPriceMap == null) {
            ShelfPriceDB shelfPriceDB = (ShelfPriceDB) NoSqlManager.getObject(activity, DatabaseData.shelfPrice.getKey());
            if (shelfPriceDB != null) {
                shelfPriceMap = shelfPriceDB.getShelfPriceMap();
            }
        }
        return shelfPriceMap;
    }

    public void setShelfPriceMap(Map<Long, String> shelfPriceMap) {
        this.shelfPriceMap = shelfPriceMap;
    }

    /**
     * Unwraps the hierarchy-type holder into a list. The filtered list below comes from a
     * different stored entry and is cached separately.
     */
    public List<HierarchyType> getHierarchyTypes(Activity activity) {
        if (hierarchyTypes == null) {
            HierarchyTypeDB hierarchyTypeDB = (HierarchyTypeDB) NoSqlManager.getObject(activity, DatabaseData.hierarchyTypes.getKey());
            if (hierarchyTypeDB != null) {
                hierarchyTypes = hierarchyTypeDB.getHierarchyTypeList();
            }
        }
        return hierarchyTypes;
    }

    public void setHierarchyTypes(List<HierarchyType> hierarchyTypes) {
        this.hierarchyTypes = hierarchyTypes;
    }

    /**
     * A plain in-memory flag. It is false at start and after setDataTOEmpty until setHasPrivileges
     * changes it.
     */
    public boolean isHasPrivileges() {
        return hasPrivileges;
    }

    public void setHasPrivileges(boolean hasPrivileges) {
        this.hasPrivileges = hasPrivileges;
    }

    /**
     * Reads the hierarchyTypesFiltered entry. setData does not set this field, so it is filled
     * only here or through its setter.
     */
    public List<HierarchyType> getHierarchyTypesFiltered(Activity activity) {
        if (hierarchyTypesFiltered == null) {
            HierarchyTypeFilteredDB hierarchyTypeFilteredDB = (HierarchyTypeFilteredDB) NoSqlManager.getObject(activity, DatabaseData.hierarchyTypesFiltered.getKey());
            if (hierarchyTypeFilteredDB != null) {
                hierarchyTypesFiltered = hierarchyTypeFilteredDB.getHierarchyTypeFilteredList();
            }
        }
        return hierarchyTypesFiltered;
    }

    public void setHierarchyTypesFiltered(List<HierarchyType> hierarchyTypesFiltered) {
        this.hierarchyTypesFiltered = hierarchyTypesFiltered;
    }

    /**
     * Both reason lists use the ReasonsDB holder type but read different entries, skipReasons and
     * cancelReasons, and call different list getters.
     */
    public List<ReasonBean> getSkipReasons(Activity activity) {
        if (skipReasons == null) {
            ReasonsDB reasonsDB = (ReasonsDB) NoSqlManager.getObject(activity, DatabaseData.skipReasons.getKey());
            if (reasonsDB != null) {
                skipReasons = reasonsDB.getSkipReasonList();
            }
        }
        return skipReasons;
    }

    public void setSkipReasons(List<ReasonBean> skipReasons) {
        this.skipReasons = skipReasons;
    }

    /**
     * Reads the cancelReasons entry and takes its cancel list. It is cached apart from the skip
     * reasons.
     */
    public List<ReasonBean> getCancelReasons(Activity activity) {
        if (cancelReasons == null) {
            ReasonsDB reasonsDB = (ReasonsDB) NoSqlManager.getObject(activity, DatabaseData.cancelReasons.getKey());
            if (reasonsDB != null) {
                cancelReasons = reasonsDB.getCancelReasonList();
            }
        }
        return cancelReasons;
    }

    public void setCancelReasons(List<ReasonBean> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }

    public void setCurrenciesList(List<CurrenciesObj> currenciesList) {
        this.currenciesList = currenciesList;
    }

    /**
     * Unwraps the currency holder. It takes a Context, and a missing entry leaves the field null
     * so that the next call retries.
     */
    public List<CurrenciesObj> getCurrenciesList(Context activity) {
        if (currenciesList == null) {
            CurrenciesDB currenciesDB = (CurrenciesDB) NoSqlManager.getObject(activity, DatabaseData.currency.getKey());
            if (currenciesDB != null) {
                currenciesList = currenciesDB.getCurrenciesList();
            }
        }
        return currenciesList;
    }

    /**
     * Unwraps the payment-types holder into a list. setData does not touch this field.
     */
    public List<PaymentTypeBean> getPaymentTypeList(Activity activity) {
        if (paymentTypeList == null) {
            PaymentTypeListDB paymentTypeListDB = (PaymentTypeListDB) NoSqlManager.getObject(activity, DatabaseData.paymentTypes.getKey());
            if (paymentTypeListDB != null) {
                paymentTypeList = paymentTypeListDB.getPaymentTypesList();
            }
        }
        return paymentTypeList;
    }

    public void setPaymentTypeList(List<PaymentTypeBean> paymentTypeList) {
        this.paymentTypeList = paymentTypeList;
    }

    /**
     * Unwraps the distributors holder into a list. It can return null when nothing is stored.
     */
    public List<DistributorBean> getDistributorsList(Activity activity) {
        if (distributorsList == null) {
            DistributorsListDB distributorsListDB = (DistributorsListDB) NoSqlManager.getObject(activity, DatabaseData.distributorList.getKey());
            if (distributorsListDB != null) {
                distributorsList = distributorsListDB.getDistributors();
            }
        }
        return distributorsList;
    }

    public void setDistributorsList(List<DistributorBean> distributorsList) {
        this.distributorsList = distributorsList;
    }

    /**
     * Unwraps the prices holder into a map keyed by Long. It is cached after the first non-null
     * load.
     */
    public Map<Long, PriceList> getPriceListMap(Activity activity) {
        if (priceListMap == null) {
            PricesDB pricesDB = (PricesDB) NoSqlManager.getObject(activity, DatabaseData.prices.getKey());
            if (pricesDB != null) {
                priceListMap = pricesDB.getPriceListMap();
            }
        }
        return priceListMap;
    }

    public void setPriceListMap(Map<Long, PriceList> priceListMap) {
        this.priceListMap = priceListMap;
    }

    /**
     * Loads only when at least one of the four promoter or visitor preferences is on. Otherwise it
     * returns whatever is cached, which may come from an earlier load, setData or the setter.
     */
    public BreakStoreId getBreakStoreId(Activity activity) {
        if(AppPreferences.getInstance(activity).getHasStockAuditPromoter() || AppPreferences.getInstance(activity).getHasTakeImagesPromoter() || AppPreferences.getInstance(activity).getHasStockMovementPromoter() || AppPreferences.getInstance(activity).getHasVisitorsModule()) {
            // The flag check comes before the null check, so turning every flag off does not clear
            // a value that was already loaded.
            if (breakStoreId == null) {
                breakStoreId = (BreakStoreId) NoSqlManager.getObject(activity, DatabaseData.breakStoreId.getKey());
            }
        }
        return breakStoreId;
    }

    public void setBreakStoreId(BreakStoreId breakStoreId) {
        this.breakStoreId = breakStoreId;
    }

    /**
     * Whichever of priorities or statuses is missing, both are reloaded together from the
     * assignmentData entry. A cached value for one is replaced by a fresh read when only the other
     * was null.
     */
    public List<AssignmentPriorityBean> getPriorities(Activity activity) {
        if (priorities == null || statuses == null) {
            AssignmentDataDB assignmentDataDB = (AssignmentDataDB) NoSqlManager.getObject(activity, DatabaseData.assignmentData.getKey());
            if (assignmentDataDB != null) {
                priorities = assignmentDataDB.getPriorities();
                statuses = assignmentDataDB.getStatuses();
            }
        }
        return priorities;
    }

    public void setPriorities(List<AssignmentPriorityBean> priorities) {
        this.priorities = priorities;
    }

    /**
     * Mirrors getPriorities and shares its reload, so after either getter succeeds the other
     * returns from the cache.
     */
    public List<AssignmentStatusBean> getStatuses(Activity activity) {
        if (priorities == null || statuses == null) {
            AssignmentDataDB assignmentDataDB = (AssignmentDataDB) NoSqlManager.getObject(activity, DatabaseData.assignmentData.getKey());
            if (assignmentDataDB != null) {
                priorities = assignmentDataDB.getPriorities();
                statuses = assignmentDataDB.getStatuses();
            }
        }
        return statuses;
    }

    public void setStatuses(List<AssignmentStatusBean> statuses) {
        this.statuses = statuses;
    }

    /**
     * Returns the stored assignments holder itself, cast without unwrapping. A null result is
     * retried on the next call.
     */
    public AssignmentsDB getAssignmentsDB(Context activity) {
        if (assignmentsDB == null) {
            assignmentsDB = (AssignmentsDB) NoSqlManager.getObject(activity, DatabaseData.assignments.getKey());
        }
        return assignmentsDB;
    }

    public void setAssignmentsDB(AssignmentsDB assignmentsDB) {
        this.assignmentsDB = assignmentsDB;
    }

    /**
     * Has no cache check: while either preference is on, every call reads clientsList from
     * storage. A null read keeps the previous list, and with both flags off the cached list is
     * returned unchanged.
     */
    public List<StoreInfoBean> getClientsList(Activity activity) {
        if ((AppPreferences.getInstance(activity).getCanViewClientList() || AppPreferences.getInstance(activity).getHasIncentiveModule())) {
            ClientsListDB clientsListDB = (ClientsListDB) NoSqlManager.getObject(activity, DatabaseData.clientsList.getKey());
            if (clientsListDB != null) {
                clientsList = clientsListDB.getStores();
            }
        }
        return clientsList;
    }

    public void setClientsList(List<StoreInfoBean> clientsList) {
        this.clientsList = clientsList;
    }

    /**
     * The sell-out bean, dynamic form list, additional info and retained values below are plain
     * holders. Nothing loads them from storage, so they stay null until set.
     */
    public SellOutBean getCurrentSellOutBean() {
        return currentSellOutBean;
    }

    public void setCurrentSellOutBean(SellOutBean currentSellOutBean) {
        this.currentSellOutBean = currentSellOutBean;
    }

    public List<DynamicFormCustomerBean> getDynamicFormCustomerList() {
        return dynamicFormCustomerList;
    }

    public void setDynamicFormCustomerList(List<DynamicFormCustomerBean> dynamicFormCustomerList) {
        this.dynamicFormCustomerList = dynamicFormCustomerList;
    }

    public SurveyListsBean getAdditionalInfoNewClient() {
        return additionalInfoNewClient;
    }

    public void setAdditionalInfoNewClient(SurveyListsBean additionalInfoNewClient) {
        this.additionalInfoNewClient = additionalInfoNewClient;
    }

    /**
     * Returns the cached map itself, so edits made through the result are seen by every later
     * caller.
     */
    public HashMap<String, EditClientInfoBean> getRetainValues() {
        return retainValues;
    }

    public void setRetainValues(HashMap<String, EditClientInfoBean> retainValues) {
        this.retainValues = retainValues;
    }

    /**
     * Passes the stored survey holder through SurveysHelper.checkingSurveyList with a null second
     * argument and caches what comes back. A missing holder leaves the field null.
     */
    public ArrayList<SurveyBean> getSurveyList(Activity activity) {
        if (surveyList == null) {
            SurveyListsBean surveyListsBean = (SurveyListsBean) NoSqlManager.getObject(activity, DatabaseData.surveyList.getKey());
            if (surveyListsBean != null) {
                surveyList = SurveysHelper.checkingSurveyList(surveyListsBean, null);
            }
        }
        return surveyList;
    }

    public void setSurveyList(ArrayList<SurveyBean> surveyList) {
        this.surveyList = surveyList;
    }

    /**
     * Reads the current survey through its own NoSqlManager call, which needs no key. A null
     * result is retried on the next call.
     */
    public CurrentSurveyBean getCurrentSurveyBean(Activity activity) {
        if (currentSurveyBean == null) {
            currentSurveyBean = (CurrentSurveyBean) NoSqlManager.getCurrentSurveyObject(activity);
        }
        return currentSurveyBean;
    }

    public void setCurrentSurveyBean(CurrentSurveyBean currentSurveyBean) {
        this.currentSurveyBean = currentSurveyBean;
    }

    /**
     * Unwraps the saved-survey holder obtained from NoSqlManager.getSavedSurveyObject. It can
     * return null when no holder or survey is stored.
     */
    public SavedSurveyBean getSavedSurvey(Activity activity) {
        if (savedSurvey == null) {
            SavedSurveyDB savedSurveyDB = (SavedSurveyDB) NoSqlManager.getSavedSurveyObject(activity);
            if (savedSurveyDB != null) {
                savedSurvey = savedSurveyDB.getSavedSurvey();
            }
        }
        return savedSurvey;
    }

    public void setSavedSurvey(SavedSurveyBean savedSurvey) {
        this.savedSurvey = savedSurvey;
    }

    /**
     * Overwrites the 31 caches named by its parameters in one step. Visit types, statuses,
     * competitor brand maps, others, filtered hierarchy types, reasons, payment types,
     * distributors, hasPrivileges, notNull and all visit records keep their current values. A null
     * argument makes the matching getter read storage on its next call.
     */
    public void setData(Map<String, WidgetSettingsBean> settingBeanMap, CompanyBean companyBean, EmployeeBean employeeBean, List<UserSchedule> userSchedules, Map<Long, Map<Integer, RequestBean>> requestBeanMap, Map<Long, ItemType> categories, Map<Long, ItemType> subcategories, Map<Long, ProductObj> products, Map<Long, ProductObj> competitors, Map<Integer, List<Long>> sectionItems, Map<String, Long> barcodeItems, Integer itemsStructureType, List<HierarchyType> hierarchyTypes, Map<Long, String> shelfPriceMap, List<CurrenciesObj> currenciesList, Map<Long, PriceList> priceListMap, BreakStoreId breakStoreId, List<AssignmentPriorityBean> priorities, List<AssignmentStatusBean> statuses, AssignmentsDB assignmentsDB, List<StoreInfoBean> clientsList, SellOutBean currentSellOutBean, List<DynamicFormCustomerBean> dynamicFormCustomerList, SurveyListsBean additionalInfoNewClient, HashMap<String, EditClientInfoBean> retainValues,ArrayList<SurveyBean> surveyList,CurrentSurveyBean currentSurveyBean, SavedSurveyBean savedSurvey, Map<Long, OpenedStoreBean> openedStoreBeanMap, Map<Long, SyncedStoreBean> submittedVisits, Map<Long, SyncedStoreBean> syncedVisits) {
        this.settingBeanMap = settingBeanMap;
        this.companyBean = companyBean;
        this.employeeBean = employeeBean;
        this.userSchedules = userSchedules;
        this.requestBeanMap = requestBeanMap;
        this.categories = categories;
        this.subcategories = subcategories;
        this.products = products;
        this.competitors = competitors;
        // Stored without copying, unlike getSectionItems, which copies on load and on return.
        this.sectionItems = sectionItems;
        this.barcodeItems = barcodeItems;
        this.itemsStructureType = itemsStructureType;
        this.hierarchyTypes = hierarchyTypes;
        this.shelfPriceMap = shelfPriceMap;
        this.currenciesList = currenciesList;
        this.priceListMap = priceListMap;
        this.breakStoreId = breakStoreId;
        this.priorities = priorities;
        this.statuses = statuses;
        this.assignmentsDB = assignmentsDB;
        this.clientsList = clientsList;
        this.currentSellOutBean = currentSellOutBean;
        this.dynamicFormCustomerList = dynamicFormCustomerList;
        this.additionalInfoNewClient = additionalInfoNewClient;
        this.retainValues = retainValues;
        this.surveyList = surveyList;
        this.currentSurveyBean = currentSurveyBean;
        this.savedSurvey = savedSurvey;
        // The parameter name differs from the field, but it fills the same openedKeyStores cache
        // that getOpenedKeyStores reads.
        this.openedKeyStores = openedStoreBeanMap;
        this.submittedVisits = submittedVisits;
        this.syncedVisits = syncedVisits;
    }

    /**
     * Replaces only the three visit-status maps and leaves every other cache as it was. Null
     * arguments make those getters reread storage and fall back to empty maps.
     */
    public void setData(Map<Long, OpenedStoreBean> openedStoreBeanMap, Map<Long, SyncedStoreBean> submittedVisits, Map<Long, SyncedStoreBean> syncedVisits) {
        this.openedKeyStores = openedStoreBeanMap;
        this.submittedVisits = submittedVisits;
        this.syncedVisits = syncedVisits;
    }
}
