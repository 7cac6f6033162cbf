/*
 * Loads the app's locally stored data through NoSqlManager on an AsyncTask background thread and
 * keeps each result in a field. Unless a read in gettingData throws, it then hands them all to
 * DataModel.getInstance().setData in one call, and the listener hears onGetDBDataFinished on the
 * UI thread. gettingData reads company, employee, settings, currencies and prices unconditionally.
 * It reads the catalogue group only when a user-schedule object exists, and module data only when
 * the matching AppPreferences flag is on. It then calls gettingOSSStores, which reads opened,
 * submitted and synced store maps, migrates old image references and stores a diagnostic string
 * through setOpenLog.
 */
package com.ixrivex.fieldForce.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.activities.survey.SurveysHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.VersionCode;
import com.ixrivex.fieldForce.objects.CompanyBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeDB;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.database.AssignmentDataDB;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.database.BarcodeItemsDB;
import com.ixrivex.fieldForce.objects.database.ClientsListDB;
import com.ixrivex.fieldForce.objects.database.CompanySettingsDB;
import com.ixrivex.fieldForce.objects.database.DynamicFormsDB;
import com.ixrivex.fieldForce.objects.database.ImageRefDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.RequestDB;
import com.ixrivex.fieldForce.objects.database.RetainValuesDB;
import com.ixrivex.fieldForce.objects.database.SavedSurveyDB;
import com.ixrivex.fieldForce.objects.database.SectionItemsDB;
import com.ixrivex.fieldForce.objects.database.ShelfPriceDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesDB;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceList;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PricesDB;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares String type parameters but ignores the params and returns no result; the work is
 * entirely side effects on DataModel and the open log.
 */
public class GetAppDbData extends AsyncTask<String, String, String> {

    /**
     * Held weakly so a running task doesn't keep the Context alive; every read below calls get()
     * again, and once the Context is collected get() returns null and that null is what gets
     * passed on.
     */
    private final WeakReference<Context> appReference;
    /**
     * Optional and only read in onPostExecute, so it can be set any time before the task finishes;
     * a null listener means completion goes unreported.
     */
    private GetDBDataListener listener;

    /**
     * Every cache field starts null and stays null when its stored object is missing, its gating
     * condition fails, or an exception stops gettingData early; setData receives these nulls as
     * they are.
     */
    private CompanyBean companyBean = null;
    private EmployeeBean employeeBean = null;
    private Map<String, WidgetSettingsBean> settingBeanMap = null;
    private List<UserSchedule> userSchedules = null;
    private Map<Long, Map<Integer, RequestBean>> requestBeanMap = null;
    private Map<Long, ItemType> categories = null, subCategories = null;
    private Map<Long, ProductObj> products = null, competitors = null;
    private Map<Integer, List<Long>> sectionItems = null;
    private Map<String, Long> barcodeItems = null;
    private Integer itemsStructureType = null;
    private List<HierarchyType> hierarchyTypes = null;
    private Map<Long, String> shelfPriceMap = null;
    private List<CurrenciesObj> currencies = null;
    private Map<Long, PriceList> priceList = null;
    private BreakStoreId breakStoreId = null;
    private List<DynamicFormCustomerBean> dynamicFormCustomers = null;
    private SurveyListsBean additionalInfoNewClient = null;
    private HashMap<String, EditClientInfoBean> retainValues = null;
    private List<StoreInfoBean> clientList = null;
    private SellOutBean currentSellOutBean = null;
    private ArrayList<SurveyBean> surveyList = null;
    private CurrentSurveyBean currentSurveyBean = null;
    private SavedSurveyBean savedSurvey = null;
    private List<AssignmentPriorityBean> priorities = null;
    private List<AssignmentStatusBean> statuses = null;
    private AssignmentsDB assignmentsDB = null;
    private Map<Long, OpenedStoreBean> openedKey = null;
    private Map<Long, SyncedStoreBean> submittedStores = null, syncedStores = null;

    public GetAppDbData(Context context) {
        appReference = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // All loading happens in this call; the returned null is ignored by onPostExecute.
        gettingData();
        return null;
    }

    @Override
    protected void onPostExecute(String unused) {
        // The callback fires even when loading failed, because exceptions during loading are
        // caught inside gettingData; a listener can't tell success from failure here.
        if (listener != null) {
            listener.onGetDBDataFinished();
        }
    }

    private void gettingData() {

        try {
            // Each result is cast directly; a stored object of a different type throws
            // ClassCastException and jumps to the catch at the end, skipping every later read.
            companyBean = (CompanyBean) NoSqlManager.getObject(appReference.get(), DatabaseData.company.getKey());
            if (companyBean != null) {
                Log.d("companyBean", "companyBean");
            }

            employeeBean = (EmployeeBean) NoSqlManager.getObject(appReference.get(), DatabaseData.employee.getKey());
            if (employeeBean != null) {
                Log.d("employeeBean", "employeeBean");
            }

            // Only the inner settings map is kept; the wrapper object is dropped.
            CompanySettingsDB companySettingsDB = (CompanySettingsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.companySettings.getKey());
            if (companySettingsDB != null) {
                settingBeanMap = companySettingsDB.getCompanySettingsBeanMap();
            }


            // The log string collects the name of each step as it is reached, so the stored string
            // shows which of the optional blocks ran.
            String log = "gettingData : companyBean employeeBean companySettingsDB " + " \n userSchedulesDB ";
            UserSchedulesDB userSchedulesDB = (UserSchedulesDB) NoSqlManager.getObject(appReference.get(), DatabaseData.userSchedule.getKey());
            // Requests, items, shelf prices, barcodes, section items, structure type and hierarchy
            // types are read only when a user-schedule object exists; without one they all stay
            // null.
            if (userSchedulesDB != null) {
                userSchedules = userSchedulesDB.getUserSchedules();
                Log.d("userSchedulesDB", "userSchedulesDB");
                log = log + "requestBeanMap ";
                RequestDB requestDB = (RequestDB) NoSqlManager.getObject(appReference.get(), DatabaseData.request.getKey());
                if (requestDB != null) {
                    requestBeanMap = requestDB.getRequestMap();
                    Log.d("requestBeanMap", "requestBeanMap");
                }

                log = log + "allItemsDB ";
                AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.allItems.getKey());
                // One stored object supplies four maps: products, competitors, categories and
                // subcategories.
                if (allItemsDB != null) {
                    products = allItemsDB.getProducts();
                    competitors = allItemsDB.getCompetitors();
                    categories = allItemsDB.getCategories();
                    subCategories = allItemsDB.getSubCategories();
                    Log.d("allItemsDB", "allItemsDB");
                }

                log = log + "shelfPriceDB ";
                ShelfPriceDB shelfPriceDB = (ShelfPriceDB) NoSqlManager.getObject(appReference.get(), DatabaseData.shelfPrice.getKey());
                if (shelfPriceDB != null) {
                    shelfPriceMap = shelfPriceDB.getShelfPriceMap();
                    Log.d("shelfPriceDB", "shelfPriceDB");
                }

                log = log + "barcodeItemsDB ";
                BarcodeItemsDB barcodeItemsDB = (BarcodeItemsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.barcodeItems.getKey());
                if (barcodeItemsDB != null) {
                    barcodeItems = barcodeItemsDB.getBarcodeItems();
                    Log.d("BarcodeItemsDB", "BarcodeItemsDB");
                }

                log = log + "sectionItemsDB ";
                SectionItemsDB sectionItemsDB = (SectionItemsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.sectionItems.getKey());
                if (sectionItemsDB != null) {
                    // An empty section map is treated like a missing one: a stored map of size 0
                    // leaves sectionItems null rather than empty.
                    if (sectionItemsDB.getSectionItems() != null && sectionItemsDB.getSectionItems().size() > 0) {
                        sectionItems = sectionItemsDB.getSectionItems();
                        Log.d("sectionItemsDB", "sectionItemsDB");
                    }
                }

                log = log + "itemsStructureType ";
                // Unlike the other reads, this call takes no Context, and its result is assigned
                // even when null.
                itemsStructureType = NoSqlManager.getStructureType();
                Log.d("itemsStructureType", "itemsStructureType");

                log = log + "hierarchyTypeDB ";
                HierarchyTypeDB hierarchyTypeDB = (HierarchyTypeDB) NoSqlManager.getObject(appReference.get(), DatabaseData.hierarchyTypes.getKey());
                if (hierarchyTypeDB != null) {
                    hierarchyTypes = hierarchyTypeDB.getHierarchyTypeList();
                    Log.d("hierarchyTypeDB", "hierarchyTypeDB");
                }

            }

            log = log + "currenciesDB ";
            // Currencies and prices are read outside the schedule check, so they load even with no
            // user schedule stored.
            CurrenciesDB currenciesDB = (CurrenciesDB) NoSqlManager.getObject(appReference.get(), DatabaseData.currency.getKey());
            if (currenciesDB != null) {
                currencies = currenciesDB.getCurrenciesList();
                Log.d("currenciesDB", "currenciesDB");
            }

            log = log + " pricesDB ";
            PricesDB pricesDB = (PricesDB) NoSqlManager.getObject(appReference.get(), DatabaseData.prices.getKey());
            if (pricesDB != null) {
                priceList = pricesDB.getPriceListMap();
                Log.d("pricesDB", "pricesDB");
            }

            // breakStoreId loads if stock audit, take images, stock movement promoter or the
            // visitors module is enabled; the whole stored object is kept without unwrapping.
            if (AppPreferences.getInstance(appReference.get()).getHasStockAuditPromoter() || AppPreferences.getInstance(appReference.get()).getHasTakeImagesPromoter()
                    || AppPreferences.getInstance(appReference.get()).getHasStockMovementPromoter() || AppPreferences.getInstance(appReference.get()).getHasVisitorsModule()) {
                log = log + " breakStoreId ";
                breakStoreId = (BreakStoreId) NoSqlManager.getObject(appReference.get(), DatabaseData.breakStoreId.getKey());
            }

            // Dynamic forms and retained values load only when the user may add new clients; the
            // forms object yields both the customer form list and the extra new-client survey
            // list.
            if (AppPreferences.getInstance(appReference.get()).getCanAddNewClient()) {
                log = log + " dynamicFormsDB ";
                DynamicFormsDB dynamicFormsDB = (DynamicFormsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.dynamicForms.getKey());
                if (dynamicFormsDB != null) {
                    dynamicFormCustomers = dynamicFormsDB.getDynamicFormCustomers();
                    additionalInfoNewClient = dynamicFormsDB.getAdditionalInfoNewClient();
                    Log.d("dynamicFormsDB", "dynamicFormsDB");
                }

                log = log + " retainValuesDB ";
                RetainValuesDB retainValuesDB = (RetainValuesDB) NoSqlManager.getObject(appReference.get(), DatabaseData.retainValue.getKey());
                if (retainValuesDB != null) {
                    retainValues = retainValuesDB.getRetainValues();
                    Log.d("retainValuesDB", "retainValuesDB");
                }
            }

            // Either client-list viewing or the incentive module enables both the client list and
            // the current sell-out object.
            if (AppPreferences.getInstance(appReference.get()).getCanViewClientList() || AppPreferences.getInstance(appReference.get()).getHasIncentiveModule()) {
                log = log + " clientsListDB ";
                ClientsListDB clientsListDB = (ClientsListDB) NoSqlManager.getObject(appReference.get(), DatabaseData.clientsList.getKey());
                if (clientsListDB != null) {
                    clientList = clientsListDB.getStores();
                    Log.d("clientsListDB", "clientsListDB");
                }
                log = log + " currentSellOutBean ";
                // The current sell-out object comes from a dedicated NoSqlManager getter rather
                // than a DatabaseData key, and is kept without a null check.
                currentSellOutBean = (SellOutBean) NoSqlManager.getCurrentSellOutObject(appReference.get());
            }

            if (AppPreferences.getInstance(appReference.get()).getHasSurveyModule()) {
                log = log + "surveyListsBean ";
                SurveyListsBean surveyListsBean = (SurveyListsBean) NoSqlManager.getObject(appReference.get(), DatabaseData.surveyList.getKey());
                if (surveyListsBean != null) {
                    // The list kept is what SurveysHelper.checkingSurveyList returns for this bean
                    // with a null second argument, not the stored bean itself.
                    surveyList = SurveysHelper.checkingSurveyList(surveyListsBean, null);
                }

                log = log + "currentSurveyBean ";
                // The current survey also comes from a dedicated getter and is kept even when
                // null.
                currentSurveyBean = (CurrentSurveyBean) NoSqlManager.getCurrentSurveyObject(appReference.get());

                log = log + ", savedSurvey ";
                SavedSurveyDB savedSurveyDB = (SavedSurveyDB) NoSqlManager.getSavedSurveyObject(appReference.get());
                // The log shows ' equal null ' when either the saved-survey wrapper or its survey
                // is missing, otherwise the saved-survey map's size; a map of 3 entries appends 3.
                if (savedSurveyDB == null || savedSurveyDB.getSavedSurvey() == null)
                    log = log + " equal null ";
                if (savedSurveyDB != null) {
                    savedSurvey = savedSurveyDB.getSavedSurvey();
                    if (savedSurvey != null && savedSurvey.getSavedSurveyMap() != null)
                        log = log + savedSurvey.getSavedSurveyMap().size();
                }
            }

            // Priorities and statuses come from one assignment-data object; the assignments object
            // is kept whole.
            if (AppPreferences.getInstance(appReference.get()).getCanViewNotification()) {
                log = log + " assignmentDataDB ";
                AssignmentDataDB assignmentDataDB = (AssignmentDataDB) NoSqlManager.getObject(appReference.get(), DatabaseData.assignmentData.getKey());
                if (assignmentDataDB != null) {
                    priorities = assignmentDataDB.getPriorities();
                    statuses = assignmentDataDB.getStatuses();
                }

                log = log + " assignmentsDB ";
                assignmentsDB = (AssignmentsDB) NoSqlManager.getObject(appReference.get(), DatabaseData.assignments.getKey());
            }

            // Reached only if no read above threw; the log is passed on, and only gettingOSSStores
            // calls setData, so an earlier exception leaves DataModel untouched.
            gettingOSSStores(log);

        } catch (Exception e) {
            e.printStackTrace();
            // A new string replaces the accumulated log, so only the exception text is stored as
            // the open log; the store reads, image migration and setData are all skipped.
            String log = "getDBData Exception " + e;
            MerchandiserApplication.getInstance().setOpenLog(log);
            Log.d("getDBData", "getDBData Exception " + e);
        }
    }

    /**
     * Each read sits in its own try block, so a failure in one is appended to the log and the next
     * still runs; setData at the end is reached even when every read fails.
     */
    private void gettingOSSStores(String log) {
        try {
            log = log + " \n , openStoresKeyDB ";
            OpenStoresKeyDB openStoresKeyDB = (OpenStoresKeyDB) NoSqlManager.getOpenKeyObject(appReference.get());
            // The map is kept only when both the wrapper and its map exist; the log then gets its
            // size, else ' equal null '.
            if (openStoresKeyDB != null && openStoresKeyDB.getOpenedStores() != null) {
                openedKey = openStoresKeyDB.getOpenedStores();
                log = log + openedKey.size();
            } else
                log = log + " equal null ";

        } catch (Exception e) {
            e.printStackTrace();
            log = log + ", OpenStoresKeyDB Exception " + e;
            Log.d("OpenStoresKeyDB", "OpenStoresKeyDB Exception " + e);
        }

        try {
            log = log + ", submittedStoresDB ";
            SubmittedStoresDB submittedStoresDB = (SubmittedStoresDB) NoSqlManager.getSubmittedVisitsObject(appReference.get());
            if (submittedStoresDB != null && submittedStoresDB.getSubmittedVisits() != null) {
                submittedStores = submittedStoresDB.getSubmittedVisits();
            } else
                log = log + " equal null ";

            // Logged separately because submittedStores is still null after the ' equal null '
            // branch.
            if (submittedStores != null)
                log = log + "/submittedStores : " + submittedStores.size();

        } catch (Exception e) {
            e.printStackTrace();
            log = log + ", SubmittedStoresDB Exception " + e;
            Log.d("SubmittedStoresDB", "SubmittedStoresDB Exception " + e);
        }

        try {
            log = log + ", syncedStoresDB ";
            SyncedStoresDB syncedStoresDB = (SyncedStoresDB) NoSqlManager.getSyncObject(appReference.get());
            if (syncedStoresDB != null && syncedStoresDB.getSyncedStores() != null) {
                syncedStores = syncedStoresDB.getSyncedStores();
                log = log + syncedStores.size();
            } else
                log = log + " equal null ";

        } catch (Exception e) {
            e.printStackTrace();
            log = log + "SyncedStoresDB Exception " + e;
            Log.d("SyncedStoresDB", "SyncedStoresDB Exception " + e);
        }

        try {
            // Older installs kept all images in one object; move each image to its own entry and drop the old object
            Integer appVersion = AppPreferences.getInstance(appReference.get()).getLatestAppVersion();
            // Migration runs only when the stored latest version id is below the Version_1_44_0
            // id; other installs skip straight to counting image keys.
            if (appVersion < VersionCode.Version_1_44_0.getId()) {
                log = log + ", imageRefDB ";
                log = log + " latest App version: " + AppPreferences.getInstance(appReference.get()).getLatestAppVersion();
                log = log + " < version code: " + VersionCode.Version_1_44_0.getId();

                ImageRefDB imageRefDB = (ImageRefDB) NoSqlManager.getObject(appReference.get(), DatabaseData.imgRef.getKey());
                if (imageRefDB != null) {
                    boolean saved = true;
                    if (imageRefDB.getImagesRef() != null && imageRefDB.getImagesRef().size() > 0) {
                        log = log + " upgrade imageRefDB, size = " + imageRefDB.getImagesRef().size();

                        // &= does not short-circuit, so every remaining image is still saved after
                        // a failure while saved stays false: saves returning true, false, true
                        // leave saved false and the old object kept.
                        for (Map.Entry<String, ImageObj> image : imageRefDB.getImagesRef().entrySet()) {
                            // Each image is saved in turn on this background thread, using the key
                            // and value of its entry.
                            saved &= NoSqlManager.saveImage(appReference.get(), image.getKey(), image.getValue().toJSON());
                        }
                    }
                    // The old object is deleted only after every image has been saved. It is also
                    // deleted when its image map is null or empty.
                    if (saved)
                        NoSqlManager.deleteObject(appReference.get(), DatabaseData.imgRef.getKey());
                }
            }

        } catch (Exception e) {

            // A failure part-way leaves the images already saved and the old object undeleted;
            // this exception is recorded only in the log string, not through Log.d.
            e.printStackTrace();
            log = log + ",ImageRefDB Exception " + e;
        }

        try {
            // The total count of image keys is appended, so the log shows the state after any
            // migration.
            int imgSize = NoSqlManager.getAllImagesKeySize(appReference.get());
            log = log + ", imageRefDB " + imgSize;
        } catch (Exception e) {
            e.printStackTrace();
            log = log + ", getDBData Exception " + e;
            Log.d("getDBData", "getDBData Exception " + e);
        }

        Log.d("log", "log : " + log);
        MerchandiserApplication.getInstance().setOpenLog(log);
        // setData takes all cached values positionally in this fixed order; a new field must be
        // read above and added here at the position setData expects.
        DataModel.getInstance().setData(settingBeanMap, companyBean, employeeBean, userSchedules, requestBeanMap, categories,
                subCategories, products, competitors, sectionItems, barcodeItems, itemsStructureType,
                hierarchyTypes, shelfPriceMap, currencies, priceList, breakStoreId, priorities, statuses, assignmentsDB,
                clientList, currentSellOutBean, dynamicFormCustomers, additionalInfoNewClient, retainValues, surveyList,
                currentSurveyBean, savedSurvey, openedKey, submittedStores, syncedStores);
    }

    /**
     * Implemented by the caller to learn that loading has ended; the callback carries no result or
     * error.
     */
    public interface GetDBDataListener {
        void onGetDBDataFinished();
    }

    /**
     * Replaces any earlier listener; it must be set before the task completes for the callback to
     * fire.
     */
    public void setListener(GetDBDataListener listener) {
        this.listener = listener;
    }
}
