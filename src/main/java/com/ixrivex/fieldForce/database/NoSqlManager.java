/*
 * Keeps the app's data in one on-device SnappyDB store under string keys and turns stored values
 * back into typed objects for the rest of the app. One static handle is shared by every method.
 * Most methods open it lazily through getDBInstance, but the key-listing helpers use it as is, so
 * an earlier call must have opened it. Reads usually go getString then a type's fromJSON; a few
 * ask the store for an object of a given class instead. Writes go through putObject, putInteger
 * and the image savers, which refuse null. Each method catches its own failures and returns null,
 * false, zero or an empty array.
 */
package com.ixrivex.fieldForce.database;

import android.content.Context;
import android.util.Log;

import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.CompanyBean;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryRequests;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAuditV1;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLifeCycle;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperHistory;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluationData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccessData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrderData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.bda.BDAData;
import com.ixrivex.fieldForce.objects.checkList.CheckListsBean;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeDB;
import com.ixrivex.fieldForce.objects.core.HierarchyTypeFilteredDB;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.database.AssetManagementDB;
import com.ixrivex.fieldForce.objects.database.AssignmentDataDB;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.database.BDA_DB;
import com.ixrivex.fieldForce.objects.database.BarcodeItemsDB;
import com.ixrivex.fieldForce.objects.database.BluetoothDeviceDB;
import com.ixrivex.fieldForce.objects.database.BulkStoresListDB;
import com.ixrivex.fieldForce.objects.database.CataloguesDB;
import com.ixrivex.fieldForce.objects.database.ChildCompaniesDB;
import com.ixrivex.fieldForce.objects.database.ClientInfoDB;
import com.ixrivex.fieldForce.objects.database.ClientsListDB;
import com.ixrivex.fieldForce.objects.database.CompanyDataDB;
import com.ixrivex.fieldForce.objects.database.CompanySettingsDB;
import com.ixrivex.fieldForce.objects.database.CompetitorsDB;
import com.ixrivex.fieldForce.objects.database.DeliveryReasonsDB;
import com.ixrivex.fieldForce.objects.database.DeliverySignatoriesDB;
import com.ixrivex.fieldForce.objects.database.DistributorsListDB;
import com.ixrivex.fieldForce.objects.database.DriversListDB;
import com.ixrivex.fieldForce.objects.database.DynamicFormsDB;
import com.ixrivex.fieldForce.objects.database.ExpiriesDB;
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB;
import com.ixrivex.fieldForce.objects.database.ImageRefDB;
import com.ixrivex.fieldForce.objects.database.LeafletDB;
import com.ixrivex.fieldForce.objects.database.LoginDB;
import com.ixrivex.fieldForce.objects.database.MysteryShopperDB;
import com.ixrivex.fieldForce.objects.database.MysteryShopperSignatoriesDB;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.NotSyncedLocationsDB;
import com.ixrivex.fieldForce.objects.database.OlderOpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.POSMaterialsDB;
import com.ixrivex.fieldForce.objects.database.PaymentTypeListDB;
import com.ixrivex.fieldForce.objects.database.PerformanceEvaluationDB;
import com.ixrivex.fieldForce.objects.database.PictureOfSuccessDB;
import com.ixrivex.fieldForce.objects.database.PlanogramDB;
import com.ixrivex.fieldForce.objects.database.PriceFishingDB;
import com.ixrivex.fieldForce.objects.database.PromotionsDB;
import com.ixrivex.fieldForce.objects.database.ReasonsDB;
import com.ixrivex.fieldForce.objects.database.RequestDB;
import com.ixrivex.fieldForce.objects.database.RetainValuesDB;
import com.ixrivex.fieldForce.objects.database.ReturnReasonsDB;
import com.ixrivex.fieldForce.objects.database.ReturnSignatoriesDB;
import com.ixrivex.fieldForce.objects.database.SalesmenListDB;
import com.ixrivex.fieldForce.objects.database.SavedSurveyDB;
import com.ixrivex.fieldForce.objects.database.SectionItemsDB;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfDB;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfTrackingDB;
import com.ixrivex.fieldForce.objects.database.ShelfCapacityDB;
import com.ixrivex.fieldForce.objects.database.ShelfPriceDB;
import com.ixrivex.fieldForce.objects.database.SkuStockGroupDB;
import com.ixrivex.fieldForce.objects.database.StockDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.database.SuggestedSalesOrderDB;
import com.ixrivex.fieldForce.objects.database.SupportedVersionDB;
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.database.UnavailabilityReasonsDB;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.database.UserNewStoresDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.objects.database.VisitTypeDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionData;
import com.ixrivex.fieldForce.objects.promoter.ActivationsDB;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.objects.promoter.MovementTypesDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionBeanDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionsTypesDB;
import com.ixrivex.fieldForce.objects.saleOrder.BanksDB;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesDB;
import com.ixrivex.fieldForce.objects.saleOrder.stock.BranchBrandsDB;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PricesDB;
import com.ixrivex.fieldForce.objects.statusStore.StatusStoresDB;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.tasks.logs.DBLogs;
import com.ixrivex.fieldForce.tasks.logs.UniqueIdLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UniqueId;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides a self reference it holds no per-object state; every reader and writer is static, so
 * callers use the class directly.
 */
public class NoSqlManager {
    /**
     * Name of the on-disk store given to DBFactory.open; a different name would open a separate
     * store and leave the existing data unread.
     */
    private static final String databaseName = "Merchandisr_database";
    /**
     * Shared by all static methods: null until the first open, then reused while isOpen reports
     * true, so a closeDatabase followed by any read or write reopens the store.
     */
    private static DB databaseInstance;
    /**
     * Refers to the object that owns it; getInstance hands it back unchanged.
     */
    private final NoSqlManager instance = this;
    /**
     * Returns the device id kept under the literal key "uniqueId", creating and storing one when
     * none is there. Because getString swallows its own errors and returns null, a missing key and
     * a failed read both lead to a newly generated id. Null is returned only when something in
     * this method itself throws.
     */
    public static String getUniqueId(Context context) {
        try {
            String uniqueId = getString(context, "uniqueId");
            // An empty string counts as no value, so a blanked entry is replaced by a new id
            // rather than returned.
            if (uniqueId == null || uniqueId.equals("")) {
                uniqueId = UniqueId.getUniqueID();
                // uniqueId has static type String here, so the String overload of putObject is
                // picked and the id is stored as text that getString reads back on the next call.
                putObject(context, "uniqueId", uniqueId);

                // Every regeneration is reported through UniqueIdLogs, including the first one
                // when the store is new.
                LogsObject logObject = new LogsObject("empty uniqueId -> getting new uniqueId ", "uniqueId: " + uniqueId);
                new UniqueIdLogs(logObject);
            }
            return uniqueId;
        } catch (Exception e) {
            // Failures here go to DBLogs with the key name, and the method then falls through to
            // return null.
            LogsObject logObject = new LogsObject("Error Database getUniqueId", "key : uniqueId, " + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Opens the store ahead of use. Errors are printed and handed to DBLogs but not rethrown, so
     * callers get no signal that it failed; later reads and writes try the open again themselves.
     */
    public static void createOrOpenDatabase(Context context) {
        try {
            getDBInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogsObject logObject = new LogsObject("Error createOrOpenDatabase", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);

        }
    }

    /**
     * Lazy opener behind nearly every read and write: it opens only when there is no handle or the
     * current one is closed, so repeated calls cost one check. SnappydbException propagates to the
     * caller's catch block.
     */
    private static void getDBInstance(Context context) throws SnappydbException {
        if (databaseInstance == null || !databaseInstance.isOpen()) {
            databaseInstance = DBFactory.open(context, databaseName);
        }
    }

    /**
     * Closes the shared handle if one exists. The field stays assigned, and the next getDBInstance
     * sees it is not open and reopens the store. Errors are only printed.
     */
    public static void closeDatabase() {
        try {
            if (databaseInstance != null) {
                databaseInstance.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the store through the current handle. The field is not cleared, and any error is
     * only printed.
     */
    public static void destroyDatabase() {
        try {
            databaseInstance.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one key after making sure the store is open. A failure is logged with the key and
     * swallowed, so a loop calling this keeps going after a bad key.
     */
    public static void deleteObject(Context context, String key) {
        try {
            getDBInstance(context);
            databaseInstance.del(key);
        } catch (Exception e) {
            e.printStackTrace();
            LogsObject logObject = new LogsObject("Error Database deleteObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
    }

    /**
     * Deletes every key except those that still hold data waiting to sync. A key survives if its
     * text contains the submittedVisits, SUBMITTED_VISIT, notSyncedImages or imageRef key
     * anywhere. For example "<imageRef key>-7-42" is kept because the test is a substring match,
     * not only an exact or prefix match.
     */
    public static void deleteAllKeysExceptUnSyncedData(Context context) {

        try {
            List<String> keys = new ArrayList<>();
            // The handle is used directly without getDBInstance, so the store must already be open
            // from an earlier call.
            KeyIterator iterator = databaseInstance.allKeysIterator();
            while (iterator.hasNext()) {
                // Keys arrive in batches of up to 50. The whole list is gathered before any
                // delete, so nothing is removed while the iterator is still walking the store.
                keys.addAll(Arrays.asList(iterator.next(50)));
            }
            for (String key : keys) {
                // All four markers must be absent for a key to be deleted; matching any one of
                // them keeps it.
                if (!key.contains(DatabaseData.submittedVisits.getKey()) &&
                        !key.contains(DatabaseData.SUBMITTED_VISIT.getKey()) &&
                        !key.contains(DatabaseData.notSyncedImages.getKey()) &&
                        !key.contains(DatabaseData.imageRef.getKey())) {
                    // Deleting through deleteObject logs a failed key and moves on to the next,
                    // rather than aborting the whole wipe.
                    NoSqlManager.deleteObject(context, key);
                }
            }

        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * General reader for keys that map to a DatabaseData constant. It fetches the raw text, looks
     * up the constant from the key and lets the switch pick that type's fromJSON parser. It
     * returns null when nothing is stored, when the constant has no case here, or when lookup or
     * parsing throws. Callers must cast the result to the type their key implies.
     */
    public static Object getObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null) {
                // The whole key is passed to getByCase, so the choice of parser rests entirely on
                // that lookup.
                DatabaseData d = DatabaseData.getByCase(key);
                switch (d) {
                    // tokens are stored as plain strings
                    case token:
                    case refreshToken:
                        return object;
                    // supportedVersion, visitTypes, competitorsPromotions and several later types
                    // parse through a Companion object instead of a static fromJSON; the result is
                    // returned the same way.
                    case supportedVersion:
                        return SupportedVersionDB.Companion.fromJSON(object);

                    case login:
                        return LoginDB.fromJSON(object);
                    case addUsers:
                        return UsersDB.fromJSON(object);
                    case companySettings:
                        return CompanySettingsDB.fromJSON(object);
                    case childCompany:
                        return ChildCompaniesDB.fromJSON(object);
                    case companyData:
                        return CompanyDataDB.fromJSON(object);

                    case userSchedule:
                        return UserSchedulesDB.fromJSON(object);
                    case newStores:
                        return UserNewStoresDB.fromJSON(object);
                    case employee:
                        return EmployeeBean.fromJSON(object);
                    case company:
                        return CompanyBean.fromJSON(object);
                    case cancelReasons:
                        return ReasonsDB.fromJSON(object);
                    // cancelReasons and skipReasons are separate keys but share one parser, so
                    // both come back as ReasonsDB.
                    case skipReasons:
                        return ReasonsDB.fromJSON(object);
                    case allItems:
                        return AllItemsDB.fromJSON(object);
                    case filteredItems:
                        return FilteredItemsDB.fromJSON(object);
                    case skuStockGroup:
                        return SkuStockGroupDB.fromJSON(object);
                    case barcodeItems:
                        return BarcodeItemsDB.fromJSON(object);
                    case sectionItems:
                        return SectionItemsDB.fromJSON(object);
                    case shelfPrice:
                        return ShelfPriceDB.fromJSON(object);
                    case unitOfMeasures:
                        return UnitOfMeasuresDB.fromJSON(object);
                    case hierarchyTypes:
                        return HierarchyTypeDB.fromJSON(object);
                    case hierarchyTypesFiltered:
                        return HierarchyTypeFilteredDB.fromJSON(object);
                    case currency:
                        return CurrenciesDB.fromJSON(object);
                    case visitTypes:
                        return VisitTypeDB.Companion.fromJSON(object);
                    case paymentTypes:
                        return PaymentTypeListDB.fromJSON(object);

                    case request:
                        return RequestDB.fromJSON(object);
                    case statusStores:
                        return StatusStoresDB.fromJSON(object);
                    case unavailabilityReasons:
                        return UnavailabilityReasonsDB.fromJSON(object);
                    case stores:
                        return UserStoresDB.fromJSON(object);
                    case priceFishing:
                        return PriceFishingDB.fromJSON(object);
                    case priceCollection:
                        return PriceCollectionData.fromJSON(object);
                    case companyPromotions:
                        return PromotionsDB.fromJSON(object);
                    case competitorsPromotions:
                        return CompetitorsDB.Companion.fromJSON(object);

                    case planogram:
                        return PlanogramDB.fromJSON(object);

                    case returnReasons:
                        return ReturnReasonsDB.fromJSON(object);
                    case returnSignatories:
                        return ReturnSignatoriesDB.fromJSON(object);

                    case deliveryReasons:
                        return DeliveryReasonsDB.fromJSON(object);
                    case deliverySignatories:
                        return DeliverySignatoriesDB.fromJSON(object);

                    case driverList:
                        return DriversListDB.fromJSON(object);
                    case salesmenList:
                        return SalesmenListDB.fromJSON(object);
                    case shareOfShelf:
                        return ShareOfShelfDB.fromJSON(object);
                    case shareOfShelfTracking:
                        return ShareOfShelfTrackingDB.fromJSON(object);
                    case bda:
                        // The bda case yields BDAData, while bdaTracking yields BDA_DB; the two
                        // keys are not interchangeable.
                        return BDAData.fromJSON(object);
                    case bdaTracking:
                        return BDA_DB.fromJSON(object);

                    case stock:
                        return StockDB.fromJSON(object);
                    case expiryTracking:
                        return ExpiriesDB.fromJSON(object);
                    case leaflet:
                        return LeafletDB.fromJSON(object);
                    case pictureOfSuccess:
                        return PictureOfSuccessDB.fromJSON(object);
                    case posMaterials:
                        return POSMaterialsDB.Companion.fromJSON(object);
                    case assetManagement:
                        return AssetManagementDB.Companion.fromJSON(object);
                    case mysteryShopper:
                        return MysteryShopperDB.Companion.fromJSON(object);
                    case mysteryShopperSignatories:
                        return MysteryShopperSignatoriesDB.Companion.fromJSON(object);
                    case performanceEvaluation:
                        return PerformanceEvaluationDB.Companion.fromJSON(object);
                    case branchBrandIds:
                        return BranchBrandsDB.fromJSON(object);
                    case prices:
                        return PricesDB.fromJSON(object);
                    case banks:
                        return BanksDB.fromJSON(object);
                    case promotionBean:
                        return PromotionBeanDB.fromJSON(object);
                    case promotionTypesBean:
                        return PromotionsTypesDB.fromJSON(object);
                    case movementTypesBean:
                        return MovementTypesDB.fromJSON(object);
                    case breakStoreId:
                        return BreakStoreId.fromJSON(object);
                    case activationsBean:
                        return ActivationsDB.fromJSON(object);
                    case assignmentData:
                        return AssignmentDataDB.fromJSON(object);
                    case assignments:
                        return AssignmentsDB.fromJSON(object);
                    case checkList:
                        return CheckListsBean.fromJSON(object);
                    case dynamicForms:
                        return DynamicFormsDB.fromJSON(object);
                    case retainValue:
                        return RetainValuesDB.fromJSON(object);
                    case clientsList:
                        return ClientsListDB.fromJSON(object);
                    case clientInfo:
                        return ClientInfoDB.fromJSON(object);
                    case catalogue:
                        return CataloguesDB.fromJSON(object);
                    case distributorList:
                        return DistributorsListDB.fromJSON(object);
                    // visitSurveyList falls through to surveyList, so both keys produce a
                    // SurveyListsBean.
                    case visitSurveyList:
                    case surveyList:
                        return SurveyListsBean.fromJSON(object);
                    case savedSurvey:
                        return SavedSurveyDB.fromJSON(object);
                    // Parses with the same SubmittedStoresDB parser that getSubmittedVisitsObject
                    // uses for its per-user key.
                    case submittedVisits:
                        return SubmittedStoresDB.fromJSON(object);
                    case notSyncedImages:
                        return NotSyncedImagesDB.fromJSON(object);
                    // This case is imgRef, a separate constant from the imageRef key used by
                    // getImage, saveImage and the key wipe.
                    case imgRef:
                        return ImageRefDB.fromJSON(object);
                    case notSyncedLocations:
                        return NotSyncedLocationsDB.fromJSON(object);
                    case BluetoothDevice:
                        return BluetoothDeviceDB.fromJSON(object);
                    case notSyncedSellOut:
                        return SubmittedSellOutDB.fromJSON(object);
                    case notSyncedSurvey:
                        return SubmittedSurveyDB.fromJSON(object);

                }
            } else return null;
        } catch (Exception e) {
            // Errors in this reader go only to the Android log, unlike most readers below, which
            // also report through DBLogs.
            Log.e("NoSqlManager", e.toString());
        }
        return null;
    }

    /**
     * Reads the integer under itemsStructureType with getInt, the read that pairs with putInteger.
     * Any exception, including one from a store that has not been opened, is printed and gives
     * null.
     */
    public static Integer getStructureType() {
        try {
            return databaseInstance.getInt(DatabaseData.itemsStructureType.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefix search returning every key that starts with the stores key. It returns null if the
     * search throws, so callers must check before iterating. It also uses the handle without
     * opening it.
     */
    public static String[] getUserStoresKey() {
        try {
            return databaseInstance.findKeys(DatabaseData.stores.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the value under an exact key, for example one from getUserStoresKey, as UserStoresDB.
     * There is no null check before parsing, so an empty read goes straight to fromJSON. Any
     * exception is logged to logcat and DBLogs and gives null.
     */
    public static Object getStoreObject(Context context, String key) {
        try {
            String object = getString(context, key);
            return UserStoresDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getStoreObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getStoreObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }


    /**
     * Prefix search over shelf-capacity keys, meant to be paired with getShelfCapacityObject to
     * read each match. It returns null on failure and relies on the store being open already.
     */
    public static String[] getShelfCapacityKey() {
        try {
            return databaseInstance.findKeys(DatabaseData.shelfCapacity.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses one shelf-capacity entry through the ShelfCapacityDB Companion parser. As in
     * getStoreObject, the text is parsed without a null check, and failures become null.
     */
    public static Object getShelfCapacityObject(Context context, String key) {
        try {
            String object = getString(context, key);
            return ShelfCapacityDB.Companion.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getShelfCapacityObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getShelfCapacityObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same prefix search as getShelfCapacityKey but over suggested-sales-order keys. It returns
     * null, not an empty array, when the search throws.
     */
    public static String[] getSuggestedSalesOrderKey() {
        try {
            return databaseInstance.findKeys(DatabaseData.suggestedSalesOrder.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one suggested-sales-order entry by its full key into SuggestedSalesOrderDB. This
     * differs from getOpenSuggestedSalesOrderObject, which parses into
     * StoreVisitBeanSuggestedSalesOrder.
     */
    public static Object getSuggestedSalesOrderObject(Context context, String key) {
        try {
            String object = getString(context, key);
            return SuggestedSalesOrderDB.Companion.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSuggestedSalesOrderObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSuggestedSalesOrderObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Uses the fixed older_openedStores key instead of a caller-supplied one. The text is parsed
     * even if getString returned null, and any exception is logged and becomes null.
     */
    public static Object getOlderOpenKeyObject(Context context) {
        try {
            String key = DatabaseData.older_openedStores.getKey();
            String object = getString(context, key);
            return OlderOpenStoresKeyDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOlderOpenKeyObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOlderOpenKeyObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same pattern for the fixed openedStoresKey entry, parsed as OpenStoresKeyDB, with null on
     * any failure.
     */
    public static Object getOpenKeyObject(Context context) {
        try {
            String key = DatabaseData.openedStoresKey.getKey();
            String object = getString(context, key);

            return OpenStoresKeyDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenKeyObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenKeyObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * The getOpen readers from here on share one shape. Each fetches the text for the caller's key
     * and parses it into one StoreVisit type only when text came back. On an exception it logs the
     * method name and key, then returns null, so a missing key never reaches the parser.
     */
    public static Object getOpenVisitData(Context context, String key) {
        try {
            String object = getString(context, key);
            // The null check keeps fromJSON away from a missing value; an empty string still
            // passes and is handed to the parser.
            if (object != null)
                return StoreVisitBeanData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenVisitData : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenVisitData", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses a whole StoreVisitBean. Its log entries are tagged getOpenObject, not this method's
     * name, so log searches must use that tag.
     */
    public static Object getOpenVisit(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }

        return null;
    }

    /**
     * Parses the key's text as StoreVisitBeanLifeCycle; nothing stored gives null without a parse
     * attempt.
     */
    public static Object getOpenLifeCycleObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanLifeCycle.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenLifeCycleObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenLifeCycleObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Returns a StoreVisitClientInfoBean, a different type from the ClientInfoDB that getObject
     * produces for the clientInfo key.
     */
    public static Object getOpenClientInfoObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitClientInfoBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenClientInfoObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenClientInfoObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitAdditionalInfoBean; the failure log carries the key so the bad entry
     * can be located.
     */
    public static Object getOpenAdditionalInfoObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitAdditionalInfoBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenAdditionalInfoObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenAdditionalInfoObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitAuditData, logging under the same name as the method so DBLogs entries
     * trace back here.
     */
    public static Object getOpenStoreVisitAuditData(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitAuditData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenStoreVisitAuditData : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenStoreVisitAuditData", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPreAudit; an empty stored string passes the null check and is
     * handed to fromJSON.
     */
    public static Object getOpenPreAuditObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPreAudit.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPreAuditObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPreAuditObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Returns Object, so callers cast the result to StoreVisitBeanStockReplenishment themselves.
     */
    public static Object getOpenStockReplenishmentObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanStockReplenishment.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenStockReplenishmentObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenStockReplenishmentObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanProductAudit; missing text and parse errors both come back as
     * null, so callers cannot tell them apart from the return.
     */
    public static Object getOpenProductAuditObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanProductAudit.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenProductAuditObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenProductAuditObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * The Data variant parses into StoreVisitBeanSuggestedSalesOrderData, while the next method
     * parses into StoreVisitBeanSuggestedSalesOrder. Both take the key from the caller.
     */
    public static Object getOpenSuggestedSalesOrderDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSuggestedSalesOrderData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSuggestedSalesOrderDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSuggestedSalesOrderDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanSuggestedSalesOrder. Unlike getSuggestedSalesOrderObject, it
     * checks for null text before parsing.
     */
    public static Object getOpenSuggestedSalesOrderObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSuggestedSalesOrder.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSuggestedSalesOrderObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSuggestedSalesOrderObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Unlike its neighbours, this reads through the store's class-based object deserialization,
     * not JSON. It only suits values written with the Object overload of putObject;
     * getOpenImagesAuditObjectFromJSON handles the text form.
     */
    public static Object getOpenImagesAuditObject(Context context, String key) {
        try {
            // This path skips getString, so it has to open the store itself before asking for the
            // object.
            getDBInstance(context);
            return databaseInstance.getObject(key, StoreVisitBeanImagesAudit.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenImagesAuditObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenImagesAuditObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * JSON counterpart of getOpenImagesAuditObject for the same StoreVisitBeanImagesAudit type. It
     * parses text only when text is present.
     */
    public static Object getOpenImagesAuditObjectFromJSON(Context context, String key) {
        try {
            getDBInstance(context);
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanImagesAudit.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenImagesAuditObjectFromJSON : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenImagesAuditObjectFromJSON", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Class-based read into StoreVisitBeanImagesAuditV1. Reading the same key through
     * getOpenImagesAuditObject requests a different class.
     */
    public static Object getOpenImagesAuditObjectV1(Context context, String key) {
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, StoreVisitBeanImagesAuditV1.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenImagesAuditObjectV1 : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenImagesAuditObjectV1", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanItemToList under the usual rule: null text gives null without
     * parsing.
     */
    public static Object getOpenItemToListObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanItemToList.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenItemToListObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenItemToListObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanBarcodesAudit; errors are logged to logcat and DBLogs with the
     * key.
     */
    public static Object getOpenBarcodesAuditObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanBarcodesAudit.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenBarcodesAuditObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenBarcodesAuditObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanSaleOrder, returned as Object for the caller to cast.
     */
    public static Object getOpenSaleOrderObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSaleOrder.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSaleOrderObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSaleOrderObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPromoter; a missing key returns null without any log entry, since
     * no exception occurs.
     */
    public static Object getOpenPromoterObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPromoter.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPromoterObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPromoterObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses a survey stored under the caller's key into StoreVisitBeanSurvey. This differs from
     * getCurrentSurveyObject, which reads the fixed SURVEY key into CurrentSurveyBean.
     */
    public static Object getOpenSurveyObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSurvey.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSurveyObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSurveyObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanCheckList; the next method reads the Data form into a separate
     * type.
     */
    public static Object getOpenCheckListObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanCheckList.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenCheckListObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenCheckListObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanCheckListData, not the CheckListsBean that getObject returns for
     * the checkList key.
     */
    public static Object getOpenCheckListDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanCheckListData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenCheckListDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenCheckListDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPlanogramData; the plain planogram form is read by
     * getOpenPlanogramObject.
     */
    public static Object getOpenPlanogramDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPlanogramData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPlanogramDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPlanogramDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPlanogram, distinct from PlanogramDB, which getObject builds for
     * the planogram key.
     */
    public static Object getOpenPlanogramObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPlanogram.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPlanogramObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPlanogramObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanImageSet; null text and parse errors both give null.
     */
    public static Object getOpenImageSetObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanImageSet.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenImageSetObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenImageSetObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPromotions, separate from the PromotionsDB that getObject returns
     * for companyPromotions.
     */
    public static Object getOpenPromotionsObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPromotions.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPromotionsObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPromotionsObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanCompetitorsData; the paired non-Data reader follows.
     */
    public static Object getOpenCompetitorsDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanCompetitorsData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenCompetitorsDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenCompetitorsDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanCompetitors; failures are logged with the key and give null.
     */
    public static Object getOpenCompetitorsObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanCompetitors.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenCompetitorsObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenCompetitorsObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanSOSData; the plain form is read by getOpenSOSObject.
     */
    public static Object getOpenSOSDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSOSData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSOSDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSOSDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanSOS under the same null and error handling as the other getOpen
     * readers.
     */
    public static Object getOpenSOSObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanSOS.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenSOSObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenSOSObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanBDA, a different type from the BDAData and BDA_DB that getObject
     * produces for its bda keys.
     */
    public static Object getOpenBDAObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanBDA.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenBDAObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenBDAObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanStockData; getOpenStockObject reads the plain form.
     */
    public static Object getOpenStockDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanStockData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenStockDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenStockDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanStock, not the StockDB that getObject returns for the stock key.
     */
    public static Object getOpenStockObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanStock.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenStockObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenStockObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanDeliveryReturnData, returned as Object for the caller to cast.
     */
    public static Object getOpenDeliveryReturnDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanDeliveryReturnData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenDeliveryReturnDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenDeliveryReturnDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanDelivery; null text gives null without parsing.
     */
    public static Object getOpenDeliveryObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanDelivery.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenDeliveryObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenDeliveryObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanDeliveryRequests; errors go to logcat and DBLogs with the key.
     */
    public static Object getOpenDeliveryRequestsObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanDeliveryRequests.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenDeliveryRequestsObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenDeliveryRequestsObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanReturn under the shared getOpen rules.
     */
    public static Object getOpenReturnObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanReturn.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenReturnObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenReturnObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanTrackingExpires, separate from the ExpiriesDB that getObject
     * returns for expiryTracking.
     */
    public static Object getOpenTrackingExpiresObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanTrackingExpires.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenTrackingExpiresObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenTrackingExpiresObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanLeaflet, not the LeafletDB that getObject returns for the leaflet
     * key.
     */
    public static Object getOpenLeafletObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanLeaflet.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenLeafletObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenLeafletObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanInvoiceCollection; missing text and failures both give null.
     */
    public static Object getOpenInvoiceCollectionObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanInvoiceCollection.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenInvoiceCollectionObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenInvoiceCollectionObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }
    /**
     * Parses into StoreVisitBeanPictureOfSuccessData; the plain form is read by the next method.
     */
    public static Object getOpenPictureOfSuccessDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPictureOfSuccessData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPictureOfSuccessDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPictureOfSuccessDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPictureOfSuccess, distinct from the PictureOfSuccessDB that
     * getObject builds.
     */
    public static Object getOpenPictureOfSuccessObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPictureOfSuccess.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPictureOfSuccessObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPictureOfSuccessObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPOSMaterialsData; getOpenPOSMaterialsObject reads the plain form.
     */
    public static Object getOpenPOSMaterialsDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPOSMaterialsData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPOSMaterialsDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPOSMaterialsDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPOSMaterials through its static fromJSON, unlike the Companion
     * parser getObject uses for posMaterials.
     */
    public static Object getOpenPOSMaterialsObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPOSMaterials.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPOSMaterialsObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPOSMaterialsObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanAssetManagementData; the plain form is read by the next method.
     */
    public static Object getOpenAssetManagementDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanAssetManagementData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenAssetManagementDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenAssetManagementDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanAssetManagement, separate from AssetManagementDB in getObject.
     */
    public static Object getOpenAssetManagementObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanAssetManagement.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenAssetManagementObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenAssetManagementObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * First of three mystery-shopper readers; each takes the caller's key and parses into its own
     * type, here StoreVisitBeanMysteryShopperData.
     */
    public static Object getOpenMysteryShopperDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanMysteryShopperData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenMysteryShopperDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenMysteryShopperDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanMysteryShopperHistory under the shared getOpen rules.
     */
    public static Object getOpenMysteryShopperHistoryObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanMysteryShopperHistory.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenMysteryShopperHistoryObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenMysteryShopperHistoryObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanMysteryShopper, distinct from the MysteryShopperDB that getObject
     * returns.
     */
    public static Object getOpenMysteryShopperObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanMysteryShopper.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenMysteryShopperObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenMysteryShopperObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPerformanceEvaluationData; the plain form is read by the next
     * method.
     */
    public static Object getOpenPerformanceEvaluationDataObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPerformanceEvaluationData.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPerformanceEvaluationDataObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPerformanceEvaluationDataObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPerformanceEvaluation, separate from PerformanceEvaluationDB in
     * getObject.
     */
    public static Object getOpenPerformanceEvaluationObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPerformanceEvaluation.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPerformanceEvaluationObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPerformanceEvaluationObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses into StoreVisitBeanPriceCollection, not the PriceCollectionData that getObject
     * returns for the priceCollection key.
     */
    public static Object getOpenPriceCollectionObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null)
                return StoreVisitBeanPriceCollection.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getOpenPriceCollectionObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getOpenPriceCollectionObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Prefix search over SUBMITTED_VISIT keys, which covers every user and store. It returns an
     * empty array on failure, so callers can loop without a null check. The store must already be
     * open.
     */
    public static String[] getAllSubmittedVisitsKey(Context context) {
        try {
            return databaseInstance.findKeys(DatabaseData.SUBMITTED_VISIT.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Builds the key "<SUBMITTED_VISIT key>-<userId>-<storeId>". For example, user 7 and store 42
     * give the prefix followed by "-7-42". The JSON is parsed into the v1_78_1 StoreVisitBeanSync
     * without a null check, and failures are logged with the key and give null.
     */
    public static Object getSubmittedVisitObject(Context context, Long storeId) {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            String object = getString(context, key);
            return StoreVisitBeanSync.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmittedVisitObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmittedVisitObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Reads the same per-user, per-store key as getSubmittedVisitObject, but through class-based
     * deserialization into the StoreVisitBeanSync from package v1_76_12. The next three readers
     * differ only in the package of the class requested.
     */
    public static Object getStoreVisitBeanSync1_76_12(Context context, Long storeId) {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, com.ixrivex.fieldForce.objects.syncedVisit.v1_76_12.StoreVisitBeanSync.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getStoreVisitBeanSync : " + e.getMessage());
            LogsObject logObject = new LogsObject("getStoreVisitBeanSync", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same key and pattern, requesting the StoreVisitBeanSync class from package v1_77_5.
     */
    public static Object getStoreVisitBeanSync1_77_5(Context context, Long storeId) {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, com.ixrivex.fieldForce.objects.syncedVisit.v1_77_5.StoreVisitBeanSync.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getStoreVisitBeanSync1_77_5 : " + e.getMessage());
            LogsObject logObject = new LogsObject("getStoreVisitBeanSync1_77_5", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same key and pattern, requesting the StoreVisitBeanSync class from package v1_77_6.
     */
    public static Object getStoreVisitBeanSync1_77_6(Context context, Long storeId) {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, com.ixrivex.fieldForce.objects.syncedVisit.v1_77_6.StoreVisitBeanSync.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getStoreVisitBeanSync1_77_6 : " + e.getMessage());
            LogsObject logObject = new LogsObject("getStoreVisitBeanSync1_77_6", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same key and pattern, requesting the StoreVisitBeanSync class from package v1_77_8.
     */
    public static Object getStoreVisitBeanSync1_77_8(Context context, Long storeId) {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, com.ixrivex.fieldForce.objects.syncedVisit.v1_77_8.StoreVisitBeanSync.class);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getStoreVisitBeanSync1_77_8 : " + e.getMessage());
            LogsObject logObject = new LogsObject("getStoreVisitBeanSync1_77_8", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Class-based read of the same key into the v1_78_1 StoreVisitBeanSync. Unlike the other
     * readers it reports to DBLogs and then rethrows, so callers can tell a failed read from a
     * stored value. A null storeId is concatenated as the text "null".
     */
    public static Object getStoreVisitBeanSyncThrowsException(Context context, Long storeId) throws Exception {
        String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + storeId;
        try {
            getDBInstance(context);
            return databaseInstance.getObject(key, StoreVisitBeanSync.class);
        } catch (Exception e) {
            LogsObject logObject = new LogsObject("getStoreVisitBeanSyncThrowsException", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            throw e;
        }
    }

    /**
     * Wraps the throwing reader for callers that want null instead of an exception. The inner
     * method has already reported to DBLogs, so here the error is only printed.
     */
    public static Object getStoreVisitBeanSync(Context context, Long storeId) {
        try {
            return getStoreVisitBeanSyncThrowsException(context, storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the per-user list at "<submittedVisits key>-<userId>" with the same parser getObject
     * uses for submittedVisits. The text is parsed without a null check.
     */
    public static Object getSubmittedVisitsObject(Context context) {
        String key = DatabaseData.submittedVisits.getKey() + "-" + AppPreferences.getInstance(context).getUserId();
        try {
            String s = getString(context, key);
            return SubmittedStoresDB.fromJSON(s);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmittedVisitsObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmittedVisitsObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * JSON read of a StoreVisitBean that rejects both null and empty text before parsing, so a
     * blanked entry returns null without a parse attempt.
     */
    public static Object getSubmitObject(Context context, String key) {
        try {
            String object = getString(context, key);
            if (object != null && !object.equals(""))
                return StoreVisitBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmitObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmitObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Parses the caller's key into the v1_78_1 StoreVisitBeanSync, for example a key from
     * getAllSubmittedVisitsKey. Unlike getSubmitObject, it makes no null or empty check first.
     */
    public static Object getSubmitObject_(Context context, String key) {
        try {
            String object = getString(context, key);
            return StoreVisitBeanSync.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmitObject_ : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmitObject_", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Uses the fixed notSyncedSellOut key with no user id appended, so every user shares one
     * entry. Failures are logged and give null.
     */
    public static Object getSubmitSellOutObject(Context context) {
        try {
            String object = getString(context, DatabaseData.notSyncedSellOut.getKey());
            return SubmittedSellOutDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmitSellOutObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmitSellOutObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same pattern for the fixed notSyncedSurvey key, parsed as SubmittedSurveyDB.
     */
    public static Object getSubmitSurveyObject(Context context) {
        try {
            String object = getString(context, DatabaseData.notSyncedSurvey.getKey());
            return SubmittedSurveyDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSubmitSurveyObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSubmitSurveyObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Same pattern for the fixed savedSurvey key, parsed as SavedSurveyDB.
     */
    public static Object getSavedSurveyObject(Context context) {
        try {
            String object = getString(context, DatabaseData.savedSurvey.getKey());
            return SavedSurveyDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getSavedSurveyObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getSavedSurveyObject", "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Reads the fixed syncedStores key. Errors go only to logcat, not DBLogs, and give null.
     */
    public static Object getSyncObject(Context context) {
        try {
            String object = getString(context, DatabaseData.syncedStores.getKey());
            return SyncedStoresDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager", e.toString());
        }
        return null;
    }


    /**
     * Reads the fixed SELL_OUT key into SellOutBean; errors are logged to logcat only.
     */
    public static Object getCurrentSellOutObject(Context context) {
        try {
            String object = getString(context, DatabaseData.SELL_OUT.getKey());
            return SellOutBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager", e.toString());
        }
        return null;
    }

    /**
     * Reads the fixed BULK_STORES key into BulkStoresListDB; errors are logged to logcat only.
     */
    public static Object getCurrentBulkStoresListObject(Context context) {
        try {
            String object = getString(context, DatabaseData.BULK_STORES.getKey());
            return BulkStoresListDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager", e.toString());
        }
        return null;
    }


    /**
     * Reads the fixed SURVEY key into CurrentSurveyBean; errors are logged to logcat only.
     */
    public static Object getCurrentSurveyObject(Context context) {
        try {
            String object = getString(context, DatabaseData.SURVEY.getKey());
            return CurrentSurveyBean.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager", e.toString());
        }
        return null;
    }

    /**
     * Per-user list at "<notSyncedImages key>-<userId>", the same key saveNotSyncedImages writes.
     * The text is parsed without a null check.
     */
    public static Object getNotSyncedImagesObject(Context context) {
        String key = DatabaseData.notSyncedImages.getKey() + "-" + AppPreferences.getInstance(context).getUserId();
        try {
            String object = getString(context, key);
            return NotSyncedImagesDB.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getNotSyncedImagesObject : " + e.getMessage());
            LogsObject logObject = new LogsObject("getNotSyncedImagesObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
            return null;
        }
    }

    /**
     * Writes already-serialized text under the per-user key that getNotSyncedImagesObject reads.
     * It returns true only after a successful put. Null input is logged and returns false without
     * touching the store.
     */
    public static boolean saveNotSyncedImages(Context context, String object) {
        boolean result = false;
        String key = DatabaseData.notSyncedImages.getKey() + "-" + AppPreferences.getInstance(context).getUserId();
        if (object != null) {
            try {
                getDBInstance(context);
                databaseInstance.put(key, object);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logObject = new LogsObject("Error Database saveNotSyncedImages", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
                new DBLogs(logObject);
            }
        } else {
            LogsObject logObject = new LogsObject("Error Database saveNotSyncedImages", "object = null  , key = " + key);
            new DBLogs(logObject);
        }
        return result;
    }

    /**
     * Image key is "<imageRef key>-<userId>-<uniqueId>"; for example, user 7 and id "abc" give the
     * prefix followed by "-7-abc". Returns null when nothing is stored there.
     */
    public static Object getImage(Context context, String uniqueId) {
        String key = DatabaseData.imageRef.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + uniqueId;
        try {
            String object = getString(context, key);
            if (object != null)
                return ImageObj.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getImage : " + e.getMessage());
            LogsObject logObject = new LogsObject("getImage", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Appends uniqueId straight onto the imageRef key, with no separators and no user id. It
     * therefore only finds entries written under exactly that joined string, not the keys
     * saveImage builds.
     */
    public static Object getImage_(Context context, String uniqueId) {
        String key = DatabaseData.imageRef.getKey() + uniqueId;
        try {
            String object = getString(context, key);
            if (object != null)
                return ImageObj.fromJSON(object);
        } catch (Exception e) {
            Log.e("NoSqlManager ", "getImage_ : " + e.getMessage());
            LogsObject logObject = new LogsObject("getImage_", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * The long id becomes its decimal text, so saveImage(ctx, 42L, s) and saveImage(ctx, "42", s)
     * write the same key.
     */
    public static boolean saveImage(Context context, long uniqueId, String object) {
        return saveImage(context, String.valueOf(uniqueId), object);
    }

    /**
     * Stores image text under the same key getImage reads. It returns true only after a successful
     * put, and false for null input or any failure.
     */
    public static boolean saveImage(Context context, String uniqueId, String object) {
        boolean result = false;
        String key = DatabaseData.imageRef.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + uniqueId;
        if (object != null) {
            try {
                getDBInstance(context);
                databaseInstance.put(key, object);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logObject = new LogsObject("Error Database saveImage", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
                new DBLogs(logObject);
            }
        } else {
            LogsObject logObject = new LogsObject("Error Database saveImage", "object = null  , key = " + key);
            new DBLogs(logObject);
        }
        return result;
    }

    /**
     * Every key beginning with the imageRef key, across all users. It gives an empty array on
     * failure and relies on the store being open.
     */
    public static String[] getAllImagesKey() {
        try {
            return databaseInstance.findKeys(DatabaseData.imageRef.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Counts keys beginning with "<imageRef key>-<userId>". A failed search returns 0, the same as
     * having no images.
     */
    public static Integer getAllImagesKeySize(Context context) {
        try {
            return databaseInstance.findKeys(DatabaseData.imageRef.getKey() + "-" + AppPreferences.getInstance(context).getUserId()).length;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Generic writer used when the argument's static type is Object. The value goes to the store's
     * object-serializing put, so it pairs with class-based reads such as getOpenImagesAuditObject
     * rather than getString. It returns true only after a successful put; null is logged and
     * refused.
     */
    public static boolean putObject(Context context, String key, Object object) {
        boolean result = false;
        if (object != null) {
            try {
                getDBInstance(context);
                databaseInstance.put(key, object);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logObject = new LogsObject("Error Database putObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
                new DBLogs(logObject);
            }
        } else {
            LogsObject logObject = new LogsObject("Error Database putObject", "object = null  , key = " + key);
            new DBLogs(logObject);
        }
        return result;
    }

    /**
     * String overload, picked when the argument's static type is String. It stores plain text for
     * getString and the fromJSON readers, with the same null and failure handling as the Object
     * overload.
     */
    public static boolean putObject(Context context, String key, String object) {
        boolean result = false;
        if (object != null) {
            try {
                getDBInstance(context);
                databaseInstance.put(key, object);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logObject = new LogsObject("Error Database putObject", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
                new DBLogs(logObject);
            }
        } else {
            LogsObject logObject = new LogsObject("Error Database putObject", "object = null  , key = " + key);
            new DBLogs(logObject);
        }
        return result;
    }

    /**
     * Stores an int with putInt, read back with getInt as in getStructureType. A null Integer is
     * logged and refused before unboxing could fail.
     */
    public static boolean putInteger(Context context, String key, Integer object) {
        boolean result = false;
        if (object != null) {
            try {
                getDBInstance(context);
                databaseInstance.putInt(key, object);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logObject = new LogsObject("Error Database putInteger", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
                new DBLogs(logObject);
            }
        } else {
            LogsObject logObject = new LogsObject("Error Database putInteger", "object = null  , key = " + key);
            new DBLogs(logObject);
        }
        return result;
    }

    /**
     * Central text reader behind most getters. It opens the store if needed and returns the value
     * under key. Any exception is printed, reported with the key, and turned into null, so callers
     * see absence and failure alike as null.
     */
    public static String getString(Context context, String key) {
        try {
            getDBInstance(context);
            return databaseInstance.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            LogsObject logObject = new LogsObject("Error Database getString", "key : " + key + " ," + "SnappydbException :" + e.getMessage());
            new DBLogs(logObject);
        }
        return null;
    }

    /**
     * Opens the store and asks whether key exists. False covers both a missing key and any
     * failure.
     */
    public static boolean checkExisting(Context context, String key) {
        boolean result = false;
        try {
            getDBInstance(context);
            result = databaseInstance.exists(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Instance accessor returning the object it is called on, through the instance field; every
     * other member is static.
     */
    public NoSqlManager getInstance() {
        return instance;
    }


}
