/*
 * Saves field-visit state to the app's key-value store through NoSqlManager, writing each bean as
 * JSON under a key built from a DatabaseData prefix plus the bean's id. updateDBData saves a whole
 * visit on one background thread: it calls the private updateData overloads in a fixed order and
 * skips any module whose AppPreferences flag is off. The single-bean update...Bean methods each
 * start a thread that runs one overload. Other methods keep the in-memory DataModel and the stored
 * copy in step: schedule colours, store statuses, user-added stores grouped by date, opened and
 * synced stores, catalogues, users and retained client info. Most methods catch failures and only
 * log or print them, so the caller is not told that a write failed.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.Store;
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
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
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
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.database.CataloguesDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.RetainValuesDB;
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.database.UserNewStoresDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusStoresDB;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static methods and no fields. Every piece of shared state it reads or writes is held by
 * the DataModel singleton, by AppPreferences or by NoSqlManager storage.
 */
public class UpdateData {


    /**
     * Saves every bean of one visit in a single pass. Any argument may be null: each updateData
     * overload checks for null and then writes nothing. A bean for a module whose preference flag
     * is off is ignored even if it is non-null, so switching a module off also stops its state
     * from being saved here. The two booleans add the schedule list before the beans and the
     * opened-stores map after them.
     */
    public static void updateDBData(Context ctx,
                                    boolean updateSchedule,
                                    StoreVisitBean storeVisitBean,
                                    StoreVisitBeanLifeCycle storeVisitBeanLifeCycle,
                                    StoreVisitBeanData storeVisitBeanData,
                                    StoreVisitClientInfoBean storeVisitClientInfoBean,
                                    StoreVisitBeanPreAudit storeVisitBeanPreAudit,
                                    StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment,
                                    StoreVisitBeanProductAudit storeVisitBeanProductAudit,
                                    StoreVisitBeanSuggestedSalesOrderData storeVisitBeanSuggestedSalesOrderData,
                                    StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder,
                                    StoreVisitBeanImagesAudit storeVisitBeanImagesAudit,
                                    StoreVisitBeanItemToList storeVisitBeanItemToList,
                                    StoreVisitBeanBarcodesAudit storeVisitBeanBarcodesAudit,
                                    StoreVisitBeanSaleOrder storeVisitBeanSaleOrder,
                                    StoreVisitBeanPromoter storeVisitBeanPromoter,
                                    StoreVisitBeanSurvey storeVisitBeanSurvey,
                                    StoreVisitBeanCheckList storeVisitBeanCheckList,
                                    StoreVisitBeanCheckListData storeVisitBeanCheckListData,
                                    StoreVisitBeanPlanogramData storeVisitBeanPlanogramData,
                                    StoreVisitBeanPlanogram storeVisitBeanPlanogram,
                                    StoreVisitBeanImageSet storeVisitBeanImageSet,
                                    StoreVisitBeanPromotions storeVisitBeanPromotions,
                                    StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData,
                                    StoreVisitBeanCompetitors storeVisitBeanCompetitors,
                                    StoreVisitBeanSOSData storeVisitBeanSOSData,
                                    StoreVisitBeanSOS storeVisitBeanSOS,
                                    StoreVisitBeanBDA storeVisitBeanBDA,
                                    StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData,
                                    StoreVisitBeanDelivery storeVisitBeanDelivery,
                                    StoreVisitBeanReturn storeVisitBeanReturn,
                                    StoreVisitBeanStockData storeVisitBeanStockData,
                                    StoreVisitBeanStock storeVisitBeanStock,
                                    StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires,
                                    StoreVisitBeanPriceCollection storeVisitBeanPriceCollection,
                                    StoreVisitBeanLeaflet storeVisitBeanLeaflet,
                                    StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection,
                                    StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData,
                                    StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess,
                                    StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData,
                                    StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials,
                                    StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData,
                                    StoreVisitBeanAssetManagement storeVisitBeanAssetManagement,
                                    StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData,
                                    StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory,
                                    StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper,
                                    StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData,
                                    StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation,
                                    boolean updateOpenedStores) {


        // All writes run one after another on this one thread, so the order inside a call is
        // fixed. A second updateDBData call gets its own thread, and nothing orders the two
        // threads against each other.
        Thread thread = new Thread(() -> {
            // The schedule is written from DataModel's current list before any visit bean. Callers
            // pass false when the schedule has not changed, which spares a write of the whole
            // list.
            if (updateSchedule) {
                updateSchedule(ctx);
            }
            // These three are saved with no preference check. The main bean is stored under its
            // bare id, and the data and life-cycle beans under their own prefixes.
            updateData(storeVisitBean);
            updateData(storeVisitBeanData);
            updateData(storeVisitBeanLifeCycle);

            // Client info is saved when either edit preference is on. For example, a user who can
            // edit only the additional info still has the bean written.
            if (AppPreferences.getInstance(ctx).getCanEditClientInfo() || AppPreferences.getInstance(ctx).getCanEditAdditionalClientInfo()) {
                updateData(storeVisitClientInfoBean);
            }
            if (AppPreferences.getInstance(ctx).getHasPreAuditModule()) {
                updateData(storeVisitBeanPreAudit);
            }
            if (AppPreferences.getInstance(ctx).getHasStockMovementAuditModule()) {
                updateData(storeVisitBeanStockReplenishment);
            }
            if (AppPreferences.getInstance(ctx).getHasAuditModule()) {
                updateData(storeVisitBeanProductAudit);
            }
            // Where a module has a "Data" bean and a main bean, the Data bean is written first.
            // The same order is used for check list, planogram, competitors, SOS, stock, picture
            // of success, POS materials, asset management, mystery shopper and performance
            // evaluation.
            if (AppPreferences.getInstance(ctx).getHasSuggestedSalesOrderModule()) {
                updateData(storeVisitBeanSuggestedSalesOrderData);
                updateData(storeVisitBeanSuggestedSalesOrder);
            }
            // The images audit bean is written if any one of the after, before or IR image
            // preferences is on.
            if (AppPreferences.getInstance(ctx).getHasTakeAfterImages() || AppPreferences.getInstance(ctx).getHasTakeBeforeImages() || AppPreferences.getInstance(ctx).getHasTakeImagesWithIR()) {
                updateData(storeVisitBeanImagesAudit);
            }
            if (AppPreferences.getInstance(ctx).getHasItemToListModule()) {
                updateData(storeVisitBeanItemToList);
            }
            if (AppPreferences.getInstance(ctx).getHasBarcodesAuditModule()) {
                updateData(storeVisitBeanBarcodesAudit);
            }
            if (AppPreferences.getInstance(ctx).getHasSalesOrderModule()) {
                updateData(storeVisitBeanSaleOrder);
            }
            // One promoter bean serves five preferences: stock audit, images, stock movement,
            // visitors and out-promoter. If any one of them is on, the bean is saved.
            if (AppPreferences.getInstance(ctx).getHasStockAuditPromoter() || AppPreferences.getInstance(ctx).getHasTakeImagesPromoter() ||
                    AppPreferences.getInstance(ctx).getHasStockMovementPromoter() || AppPreferences.getInstance(ctx).getHasVisitorsModule() ||
                    AppPreferences.getInstance(ctx).getHasOutPromoterModule()) {
                updateData(storeVisitBeanPromoter);
            }
            if (AppPreferences.getInstance(ctx).getHasSurveyModuleInsideVisit()) {
                updateData(storeVisitBeanSurvey);
            }
            if (AppPreferences.getInstance(ctx).getHasCheckListModule()) {
                updateData(storeVisitBeanCheckListData);
                updateData(storeVisitBeanCheckList);
            }
            if (AppPreferences.getInstance(ctx).getHasPlanogramAuditModule()) {
                updateData(storeVisitBeanPlanogramData);
                updateData(storeVisitBeanPlanogram);
            }
            if (AppPreferences.getInstance(ctx).getHasImageSet()) {
                updateData(storeVisitBeanImageSet);
            }
            // getHasCompetitorsPromotionsModule here and getHasCompetitorPromotionsModule below
            // are two separate getters. The promotions bean and the competitors pair are therefore
            // switched by different flags.
            if (AppPreferences.getInstance(ctx).getHasPromotionsModule() || AppPreferences.getInstance(ctx).getHasCompetitorsPromotionsModule()) {
                updateData(storeVisitBeanPromotions);
            }
            if (AppPreferences.getInstance(ctx).getHasCompetitorPromotionsModule()) {
                updateData(storeVisitBeanCompetitorsData);
                updateData(storeVisitBeanCompetitors);
            }
            if (AppPreferences.getInstance(ctx).getHasShareOfShelfModule()) {
                updateData(storeVisitBeanSOSData);
                updateData(storeVisitBeanSOS);
            }
            if (AppPreferences.getInstance(ctx).getHasBDAModule()) {
                updateData(storeVisitBeanBDA);
            }
            // The shared delivery/return data bean is written when either module is on. The
            // delivery and return beans below are each written only when their own module is on.
            // For example, with only returns enabled, the data bean and the return bean are saved
            // and the delivery bean is skipped.
            if (AppPreferences.getInstance(ctx).getHasReturnModule() || AppPreferences.getInstance(ctx).getHasDeliveryModule()) {
                updateData(storeVisitBeanDeliveryReturnData);
            }
            if (AppPreferences.getInstance(ctx).getHasDeliveryModule()) {
                updateData(storeVisitBeanDelivery);
            }
            if (AppPreferences.getInstance(ctx).getHasReturnModule()) {
                updateData(storeVisitBeanReturn);
            }
            if (AppPreferences.getInstance(ctx).getHasStockModule()) {
                updateData(storeVisitBeanStockData);
                updateData(storeVisitBeanStock);
            }
            // Tracking expires is saved either when its own module is on or when stock and stock
            // expiry are both on. For example, stock on with expiry off and tracking off skips it,
            // and stock on with expiry on saves it.
            if (AppPreferences.getInstance(ctx).getHasTrackingExpiresModule() || (AppPreferences.getInstance(ctx).getHasStockModule() && AppPreferences.getInstance(ctx).getHasStockExpiry())) {
                updateData(storeVisitBeanTrackingExpires);
            }
            if (AppPreferences.getInstance(ctx).getHasPriceCollectionModule()) {
                updateData(storeVisitBeanPriceCollection);
            }
            if (AppPreferences.getInstance(ctx).getHasLeafletModule()) {
                updateData(storeVisitBeanLeaflet);
            }
            if (AppPreferences.getInstance(ctx).getHasInvoiceCollectionModule()) {
                updateData(storeVisitBeanInvoiceCollection);
            }
            if (AppPreferences.getInstance(ctx).getHasPictureOfSuccessModule()) {
                updateData(storeVisitBeanPictureOfSuccessData);
                updateData(storeVisitBeanPictureOfSuccess);
            }
            if (AppPreferences.getInstance(ctx).getHasPOSMaterialsModule()) {
                updateData(storeVisitBeanPOSMaterialsData);
                updateData(storeVisitBeanPOSMaterials);
            }

            if (AppPreferences.getInstance(ctx).getHasAssetManagementModule()) {
                updateData(storeVisitBeanAssetManagementData);
                updateData(storeVisitBeanAssetManagement);
            }

            if (AppPreferences.getInstance(ctx).getHasMysteryShopperModule()) {
                updateData(storeVisitBeanMysteryShopperData);
                updateData(storeVisitBeanMysteryShopperHistory);
                updateData(storeVisitBeanMysteryShopper);
            }

            if (AppPreferences.getInstance(ctx).getHasPerformanceEvaluationModule()) {
                updateData(storeVisitBeanPerformanceEvaluationData);
                updateData(storeVisitBeanPerformanceEvaluation);
            }


            // The opened-stores map is written last, and it is taken from DataModel, not from any
            // argument.
            if (updateOpenedStores) {
                updateData();
            }
        });
        // The method returns as soon as the thread starts. A caller that reads storage right after
        // the call may still see the old values.
        thread.start();
    }

    /**
     * Works out a status-colour drawable for each schedule from the status of its stores, then
     * publishes the schedules and the status map to DataModel. A null schedule list does nothing.
     * The status map passed in is changed in place: entries made up from store fields are added to
     * it.
     */
    public static void updateUserSchedule(List<UserSchedule> userSchedules, Map<Long, StatusBean> statusBeanMap) {
        if (userSchedules != null) {
            try {
                // A null map is replaced with an empty LinkedHashMap. Every store then counts as
                // having no status unless its own fields produce one below.
                if (statusBeanMap == null)
                    statusBeanMap = new LinkedHashMap<>();

                for (UserSchedule userSchedule : userSchedules) {
                    // Gray is the starting value. A schedule with no stores, or a null store list,
                    // keeps gray.
                    userSchedule.setImageId(R.drawable.circle_gray);

                    // gotBlue and gotRed record that a store with status 235 or 234 has been seen.
                    // gotGreen does not mean a green store: it is set only for a store that has no
                    // usable status at all.
                    boolean gotGreen = false;
                    boolean gotBlue = false;
                    boolean gotRed = false;
                    if (userSchedule.getStores() != null && userSchedule.getStores().size() > 0) {
                        // visit status ids: 236 -> green, 235 -> blue, 234 -> red
                        for (Store store : userSchedule.getStores()) {
                            StatusBean statusBean = statusBeanMap.get(store.getId());
                            // A store missing from the map gets status 236 if it has a positive
                            // storeVisit count or is marked canceled. The made-up StatusBean goes
                            // into the shared map, so it is also saved to DataModel at the end.
                            if (statusBean == null || statusBean.getVisitStatusId() == null) {
                                if ((store.getStoreVisit() != null && store.getStoreVisit() > 0) || (store.getIsCanceled() != null && store.getIsCanceled())) {
                                    statusBean = new StatusBean(236, store.getIsCanceled());
                                    statusBeanMap.put(store.getId(), statusBean);
                                }
                            }
                            // A status of 236 sets green only while none of the three flags has
                            // been set, and it sets no flag itself. A later store can therefore
                            // still replace green. For example, with stores 236 then 235, the
                            // colour is green and then blue.
                            if (statusBean != null && statusBean.getVisitStatusId() != null && statusBean.getVisitStatusId().equals(236) && !gotBlue && !gotRed && !gotGreen) {
                                userSchedule.setImageId(R.drawable.circle_green);
                            } else if (statusBean != null && statusBean.getVisitStatusId() != null && statusBean.getVisitStatusId().equals(235) && !gotRed && !gotGreen) {
                                gotBlue = true;
                                userSchedule.setImageId(R.drawable.circle_blue);
                            } else if (statusBean != null && statusBean.getVisitStatusId() != null && statusBean.getVisitStatusId().equals(234)) {
                                userSchedule.setImageId(R.drawable.circle_red);
                                gotRed = true;
                            } else if (statusBean == null || statusBean.getVisitStatusId() == null) {
                                gotGreen = true;
                            }
                        }
                        // If any store was red or had no status, the colour chosen in the loop is
                        // replaced. It becomes red when the schedule date is before today, and
                        // gray otherwise. For example, stores 236 and "no status" on yesterday's
                        // schedule give red, and the same stores on today's schedule give gray. A
                        // 234 store on a future schedule also ends gray.
                        if (gotRed || gotGreen) {
                            // Today's date and the schedule date go through the same
                            // format-then-parse steps, so before() compares two values built the
                            // same way.
                            String current = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                            String date = DateUtils.getDefaultDate(userSchedule.getScheduleDate());
                            Date currentD = DateUtils.parseDefault_dd_mmm_yyyyToDate(current);
                            Date dateD = DateUtils.parseDefault_dd_mmm_yyyyToDate(date);
                            // If the schedule date cannot be parsed, dateD is null and the
                            // schedule is set to gray, not red.
                            if (dateD != null && dateD.before(currentD))
                                userSchedule.setImageId(R.drawable.circle_red);
                            else userSchedule.setImageId(R.drawable.circle_gray);
                        }
                    }
                }
                // DataModel is updated only after every schedule is processed. An exception part
                // way through skips both setters, even though the schedules already processed have
                // changed drawables.
                DataModel.getInstance().setUserSchedules(userSchedules);
                DataModel.getInstance().setStatusMap(statusBeanMap);
            } catch (Exception e) {
                // The failure is reported to Crashlytics and not rethrown, so the caller cannot
                // tell that DataModel was left unchanged.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Writes DataModel's current schedule list, wrapped in a UserSchedulesDB, under the
     * userSchedule key. If DataModel returns null, the stored value is left as it was. It runs on
     * the caller's thread; updateDBData calls it from its background thread.
     */
    public static void updateSchedule(Context context) {
        try {
            List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(context);
            if (userSchedules != null) {
                UserSchedulesDB userSchedulesDB = new UserSchedulesDB();
                userSchedulesDB.setUserSchedules(userSchedules);
                NoSqlManager.putObject(context, DatabaseData.userSchedule.getKey(), userSchedulesDB.toJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a user-created store to the stored map, which groups stores by schedule date. It reads
     * the stored map, appends to it and writes the whole map back. Adding the same store twice
     * leaves two entries in that date's list.
     */
    public static void addNewStores(Context context, Store newStore) {

        try {
            UserNewStoresDB userNewStoresDB = getUserNewStoresDB(context);
            HashMap<Date, List<Store>> newStoresMap = userNewStoresDB.getNewStores();
            // The first store for a date creates that date's list. The date object from the store
            // is the map key, so lookup depends on Date equality, which compares exact
            // milliseconds.
            if (newStoresMap.get(newStore.getScheduleDate()) == null)
                newStoresMap.put(newStore.getScheduleDate(), new ArrayList<>());
            newStoresMap.get(newStore.getScheduleDate()).add(newStore);
            saveUserNewStoresDB(context, userNewStoresDB);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes one user-created store from the list for its schedule date and saves the map again.
     * A null date, a null id, no stored map or no list for that date returns without writing
     * anything.
     */
    public static void removeNewStores(Context context, Date scheduleDate, Long storeId) {
        try {
            UserNewStoresDB userNewStoresDB = getUserNewStoresDB(context);
            if (scheduleDate == null || storeId == null)
                return;
            HashMap<Date, List<Store>> newStoresMap = userNewStoresDB.getNewStores();
            if (newStoresMap == null)
                return;
            List<Store> newStores = newStoresMap.get(scheduleDate);
            if (newStores == null)
                return;
            // Only the first store whose id matches is removed. The break is needed because
            // removing from the list while the for-each loop goes on would make the iterator throw
            // ConcurrentModificationException.
            for (Store nStore : newStores) {
                if (nStore.getId().equals(storeId)) {
                    newStores.remove(nStore);
                    break;
                }
            }
            // The list was already changed in place. Putting it again keeps the map entry, even
            // when the list is now empty, and the whole map is then saved.
            newStoresMap.put(scheduleDate, newStores);
            saveUserNewStoresDB(context, userNewStoresDB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: if nothing is stored under the newStores key, a new empty
     * UserNewStoresDB is returned, and it is not saved until a caller saves it.
     */
    public static UserNewStoresDB getUserNewStoresDB(Context context) {
        UserNewStoresDB userNewStoresDB = (UserNewStoresDB) NoSqlManager.getObject(context, DatabaseData.newStores.getKey());
        if (userNewStoresDB == null)
            userNewStoresDB = new UserNewStoresDB();
        return userNewStoresDB;
    }

    /**
     * Overwrites the whole newStores entry with the given object's JSON.
     */
    public static void saveUserNewStoresDB(Context context, UserNewStoresDB userNewStoresDB) {
        NoSqlManager.putObject(context, DatabaseData.newStores.getKey(), userNewStoresDB.toJSON());
    }


    /**
     * Records one store's visit status and canceled flag. It reads the stored map, replaces any
     * earlier entry for the same store id, and publishes the map to DataModel before saving it.
     * Unlike most methods here it has no try/catch, so a storage failure reaches the caller.
     */
    public static void updateStoreStatus(Context context, Long storeId, Integer visitStatusId, Boolean isCanceled) {
        StatusStoresDB statusStoresDB = getStoreStatusDB(context);
        statusStoresDB.getStatusMap().put(storeId, new StatusBean(visitStatusId, isCanceled));
        // DataModel is handed the same map object that is saved, so the in-memory statuses already
        // match even if the write below throws.
        DataModel.getInstance().setStatusMap(statusStoresDB.getStatusMap());
        saveStoreStatusDB(context, statusStoresDB);
    }

    /**
     * Same read, change, publish and save sequence as updateStoreStatus. Removing an id that is
     * not present still republishes and saves the map unchanged.
     */
    public static void removeStoreStatus(Context context, Long storeId) {
        StatusStoresDB statusStoresDB = getStoreStatusDB(context);
        statusStoresDB.getStatusMap().remove(storeId);
        DataModel.getInstance().setStatusMap(statusStoresDB.getStatusMap());
        saveStoreStatusDB(context, statusStoresDB);
    }

    /**
     * Ensures both the wrapper and its map are non-null, so updateStoreStatus and
     * removeStoreStatus can put and remove without checks.
     */
    private static StatusStoresDB getStoreStatusDB(Context context) {
        StatusStoresDB statusStoresDB = (StatusStoresDB) NoSqlManager.getObject(context, DatabaseData.statusStores.getKey());
        if (statusStoresDB == null)
            statusStoresDB = new StatusStoresDB();
        if (statusStoresDB.getStatusMap() == null)
            statusStoresDB.setStatusMap(new LinkedHashMap<>());
        return statusStoresDB;
    }

    /**
     * Replaces the whole statusStores entry with the wrapper's JSON.
     */
    private static void saveStoreStatusDB(Context context, StatusStoresDB statusStoresDB) {
        NoSqlManager.putObject(context, DatabaseData.statusStores.getKey(), statusStoresDB.toJSON());
    }


    /**
     * The main visit bean is stored under its id alone, with no DatabaseData prefix. The id is
     * turned into a string by concatenation, so a null id becomes the key "null".
     */
    private static void updateData(StoreVisitBean storeVisitBean) {
        if (storeVisitBean != null) {
            try {
                // The application context is used, not a caller's Activity, so this can run on any
                // background thread after the screen that started it is gone.
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), storeVisitBean.getId() + "", storeVisitBean.toJSON());
            } catch (Exception e) {
                // A failed write is only logged at debug level. The caller and the other writes in
                // updateDBData carry on.
                Log.d("storeVisitBean", "updateData Exception " + e);
            }
        }
    }

    /**
     * Each overload from here on follows one pattern: do nothing on null, otherwise write toJSON()
     * under the module's DatabaseData prefix plus the bean id, and log and swallow any exception.
     * Prefix plus id keeps the beans of different modules and different visits under separate
     * keys.
     */
    private static void updateData(StoreVisitBeanData storeVisitBeanData) {
        if (storeVisitBeanData != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.VD.getKey() + storeVisitBeanData.getId(), storeVisitBeanData.toJSON());
            } catch (Exception e) {
                Log.d("storeVisitBeanData", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPreAudit preAuditVisit) {
        if (preAuditVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PRE_AUDIT.getKey() + preAuditVisit.getId(), preAuditVisit.toJSON());
            } catch (Exception e) {
                Log.d("PreAuditVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanStockReplenishment stockReplenishmentVisit) {
        if (stockReplenishmentVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.STOCK_REPLENISHMENT.getKey() + stockReplenishmentVisit.getId(), stockReplenishmentVisit.toJSON());
            } catch (Exception e) {
                Log.d("stockReplenishmentVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanProductAudit productAuditVisit) {
        if (productAuditVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PRODUCT_AUDIT.getKey() + productAuditVisit.getId(), productAuditVisit.toJSON());
            } catch (Exception e) {
                Log.d("ProductAuditVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanSuggestedSalesOrderData suggestedSalesOrderDataVisit) {
        if (suggestedSalesOrderDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SUGGESTED_SALES_ORDER_DATA.getKey() + suggestedSalesOrderDataVisit.getId(), suggestedSalesOrderDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("suggestedSODataVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanSuggestedSalesOrder suggestedSalesOrderVisit) {
        if (suggestedSalesOrderVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SUGGESTED_SALES_ORDER.getKey() + suggestedSalesOrderVisit.getId(), suggestedSalesOrderVisit.toJSON());
            } catch (Exception e) {
                Log.d("suggestedSOVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanImagesAudit imagesAuditVisit) {
        if (imagesAuditVisit != null) {
            try {
                // This overload passes the images audit bean object itself to putObject, where the
                // others pass toJSON(). How it is then stored depends on NoSqlManager.
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.IMAGES_AUDIT.getKey() + imagesAuditVisit.getId(), imagesAuditVisit);
            } catch (Exception e) {
                Log.d("ImagesAuditVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanItemToList itemToListVisit) {
        if (itemToListVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.ITEM_TO_LIST.getKey() + itemToListVisit.getId(), itemToListVisit.toJSON());
            } catch (Exception e) {
                Log.d("ItemToListVisit", "updateData Exception " + e);
            }
        }
    }


    private static void updateData(StoreVisitBeanBarcodesAudit storeVisitBarcodesAuditVisit) {
        if (storeVisitBarcodesAuditVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.BARCODES_AUDIT.getKey() + storeVisitBarcodesAuditVisit.getId(), storeVisitBarcodesAuditVisit.toJSON());
            } catch (Exception e) {
                Log.d("BarcodesAuditVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanLifeCycle storeVisitBeanLifeCycle) {
        if (storeVisitBeanLifeCycle != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.LIFE_CYCLE.getKey() + storeVisitBeanLifeCycle.getId(), storeVisitBeanLifeCycle.toJSON());
            } catch (Exception e) {
                Log.d("storeVisitBeanLifeCycle", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitClientInfoBean storeVisitClientInfoBean) {
        if (storeVisitClientInfoBean != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.CLIENT_INFO.getKey() + storeVisitClientInfoBean.getId(), storeVisitClientInfoBean.toJSON());
            } catch (Exception e) {
                Log.d("ClientInfoVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanSaleOrder saleOrderVisit) {
        if (saleOrderVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SO.getKey() + saleOrderVisit.getId(), saleOrderVisit.toJSON());
            } catch (Exception e) {
                Log.d("SaleOrderVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPromoter promoterVisit) {
        if (promoterVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PR.getKey() + promoterVisit.getId(), promoterVisit.toJSON());
            } catch (Exception e) {
                Log.d("PromoterVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanSurvey surveyVisit) {
        if (surveyVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SURVEY.getKey() + surveyVisit.getId(), surveyVisit.toJSON());
            } catch (Exception e) {
                Log.d("SurveyVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanCheckListData checkListDataVisit) {
        if (checkListDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.CHECKLIST_DATA.getKey() + checkListDataVisit.getId(), checkListDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("CheckListDataVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanCheckList checkListVisit) {
        if (checkListVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.CHECKLIST.getKey() + checkListVisit.getId(), checkListVisit.toJSON());
            } catch (Exception e) {
                Log.d("CheckListVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPlanogramData planogramVisit) {
        if (planogramVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PLANOGRAM_DATA.getKey() + planogramVisit.getId(), planogramVisit.toJSON());
            } catch (Exception e) {
                Log.d("PlanogramDataVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPlanogram planogramVisit) {
        if (planogramVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PLANOGRAM.getKey() + planogramVisit.getId(), planogramVisit.toJSON());
            } catch (Exception e) {
                Log.d("PlanogramVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanImageSet imageSetVisit) {
        if (imageSetVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.IMAGE_SET.getKey() + imageSetVisit.getId(), imageSetVisit.toJSON());
            } catch (Exception e) {
                Log.d("ImageSetVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPromotions promotionsVisit) {
        if (promotionsVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PROMOTIONS.getKey() + promotionsVisit.getId(), promotionsVisit.toJSON());
            } catch (Exception e) {
                Log.d("PromotionsVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanCompetitorsData competitorsDataVisit) {
        if (competitorsDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.COMPETITORS_DATA.getKey() + competitorsDataVisit.getId(), competitorsDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("CompetitorsDataVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanCompetitors competitorsVisit) {
        if (competitorsVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.COMPETITORS.getKey() + competitorsVisit.getId(), competitorsVisit.toJSON());
            } catch (Exception e) {
                Log.d("CompetitorsVisit", "updateData Exception " + e);
            }
        }
    }

    /**
     * The SOS Data bean and the SOS bean below use different prefixes (SOS_Data and SOS) but log
     * under the same tag.
     */
    private static void updateData(StoreVisitBeanSOSData sosDataVisit) {
        if (sosDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SOS_Data.getKey() + sosDataVisit.getId(), sosDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("SOSVisitBean", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanSOS sosVisit) {
        if (sosVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.SOS.getKey() + sosVisit.getId(), sosVisit.toJSON());
            } catch (Exception e) {
                Log.d("SOSVisitBean", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanBDA bdaVisit) {
        if (bdaVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.BDA.getKey() + bdaVisit.getId(), bdaVisit.toJSON());
            } catch (Exception e) {
                Log.d("BDAVisitBean", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanDeliveryReturnData deliveryReturnDataVisit) {
        if (deliveryReturnDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.DELIVERY_RETURN_DATA.getKey() + deliveryReturnDataVisit.getId(), deliveryReturnDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("DataVisitBean", "updateData Exception " + e);
            }
        }
    }

    /**
     * A clone is stored with currentDelivery cleared, so the saved record leaves out the delivery
     * in progress. The field is cleared on the copy, not on deliveryVisit.
     */
    private static void updateData(StoreVisitBeanDelivery deliveryVisit) {
        if (deliveryVisit != null) {
            try {
                // store a copy of StoreVisitBeanDelivery without the currentDelivery
                StoreVisitBeanDelivery deliveryCopy = (StoreVisitBeanDelivery) deliveryVisit.clone();
                deliveryCopy.setCurrentDelivery(null);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.Delivery.getKey() + deliveryCopy.getId(), deliveryCopy.toJSON());
            } catch (Exception e) {
                Log.d("DeliveryVisitBean", "updateData Exception " + e);
            }
        }
    }

    /**
     * As with delivery, the return bean is cloned and the copy has currentReturn and openSourceId
     * cleared before it is written. A clone failure is caught below and nothing is saved.
     */
    private static void updateData(StoreVisitBeanReturn returnVisit) {
        if (returnVisit != null) {
            try {
                // store a copy of StoreVisitBeanReturn without the currentReturn and openSourceId
                StoreVisitBeanReturn returnCopy = (StoreVisitBeanReturn) returnVisit.clone();
                returnCopy.setCurrentReturn(null);
                returnCopy.setOpenSourceId(null);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.RETURN.getKey() + returnCopy.getId(), returnCopy.toJSON());
            } catch (Exception e) {
                Log.d("ReturnVisitBean", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanStockData stockDataVisit) {
        if (stockDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.STOCK_DATA.getKey() + stockDataVisit.getId(), stockDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("StockVisitBean", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanStock stockVisit) {
        if (stockVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.STOCK.getKey() + stockVisit.getId(), stockVisit.toJSON());
            } catch (Exception e) {
                Log.d("StockVisitBean", "updateData Exception " + e);
            }
        }
    }


    private static void updateData(StoreVisitBeanTrackingExpires trackingExpiresVisit) {
        if (trackingExpiresVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.TE.getKey() + trackingExpiresVisit.getId(), trackingExpiresVisit.toJSON());
            } catch (Exception e) {
                Log.d("TrackingExpiresVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPriceCollection priceCollectionVisit) {
        if (priceCollectionVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(),  DatabaseData.PC.getKey() + priceCollectionVisit.getId(), priceCollectionVisit.toJSON());
            } catch (Exception e) {
                Log.d("PriceCollectionVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanLeaflet leafletVisit) {
        if (leafletVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(),  DatabaseData.LEAFLET.getKey() + leafletVisit.getId(), leafletVisit.toJSON());
            } catch (Exception e) {
                Log.d("LeafletVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanInvoiceCollection invoiceCollection) {
        if (invoiceCollection != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(),  DatabaseData.INVOICE_COLLECTION.getKey() + invoiceCollection.getId(), invoiceCollection.toJSON());
            } catch (Exception e) {
                Log.d("InvoiceCollectionVisit", "updateData Exception " + e);
            }
        }
    }


    private static void updateData(StoreVisitBeanPictureOfSuccessData pictureOfSuccessDataVisit) {
        if (pictureOfSuccessDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PICTURE_OF_SUCCESS_DATA.getKey() + pictureOfSuccessDataVisit.getId(), pictureOfSuccessDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("PictureOfSuccessVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPictureOfSuccess pictureOfSuccessVisit) {
        if (pictureOfSuccessVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PICTURE_OF_SUCCESS.getKey() + pictureOfSuccessVisit.getId(), pictureOfSuccessVisit.toJSON());
            } catch (Exception e) {
                Log.d("PictureOfSuccessVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPOSMaterialsData posMaterialsDataVisit) {
        if (posMaterialsDataVisit != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.POS_MATERIALS_DATA.getKey() + posMaterialsDataVisit.getId(), posMaterialsDataVisit.toJSON());
            } catch (Exception e) {
                Log.d("POSMaterialsVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPOSMaterials posMaterials) {
        if (posMaterials != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.POS_MATERIALS.getKey() + posMaterials.getId(), posMaterials.toJSON());
            } catch (Exception e) {
                Log.d("POSMaterialsVisit", "updateData Exception " + e);
            }
        }
    }

    /**
     * Public, unlike most overloads. Callers can save asset management data directly, and then the
     * write runs on the caller's own thread, not a new one.
     */
    public static void updateData(StoreVisitBeanAssetManagementData assetManagementData) {
        if (assetManagementData != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.ASSET_MANAGEMENT_DATA.getKey() + assetManagementData.getId(), assetManagementData.toJSON());
            } catch (Exception e) {
                Log.d("AssetManagementVisit", "updateData Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanAssetManagement assetManagement) {
        if (assetManagement != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.ASSET_MANAGEMENT.getKey() + assetManagement.getId(), assetManagement.toJSON());
            } catch (Exception e) {
                Log.d("AssetManagementVisit", "updateData Exception " + e);
            }
        }
    }

    /**
     * Public, so callers can save mystery shopper data directly on their own thread. The history
     * overload below is also public and has the updateMysteryShopperHistoryBean wrapper for
     * background use.
     */
    public static void updateData(StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData) {
        if (storeVisitBeanMysteryShopperData != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.MYSTERY_SHOPPER_DATA.getKey() + storeVisitBeanMysteryShopperData.getId(), storeVisitBeanMysteryShopperData.toJSON());
            } catch (Exception e) {
                Log.d("MSDataVisit", "updateMysteryShopperDataVisitBean Exception " + e);
            }
        }
    }

    public static void updateData(StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory) {
        if (storeVisitBeanMysteryShopperHistory != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.MYSTERY_SHOPPER_HISTORY.getKey() + storeVisitBeanMysteryShopperHistory.getId(), storeVisitBeanMysteryShopperHistory.toJSON());
            } catch (Exception e) {
                Log.d("MSHistoryVisit", "updateMysteryShopperHistoryVisitBean Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper) {
        if (storeVisitBeanMysteryShopper != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.MYSTERY_SHOPPER.getKey() + storeVisitBeanMysteryShopper.getId(), storeVisitBeanMysteryShopper.toJSON());
            } catch (Exception e) {
                Log.d("MysteryShopperVisit", "updateMysteryShopperVisitBean Exception " + e);
            }
        }
    }


    private static void updateData(StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData) {
        if (storeVisitBeanPerformanceEvaluationData != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PERFORMANCE_EVALUATION_DATA.getKey() + storeVisitBeanPerformanceEvaluationData.getId(), storeVisitBeanPerformanceEvaluationData.toJSON());
            } catch (Exception e) {
                Log.d("PerformanceEvaluationD", "updatePerformanceEvaluationDataVisitBean Exception " + e);
            }
        }
    }

    private static void updateData(StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation) {
        if (storeVisitBeanPerformanceEvaluation != null) {
            try {
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PERFORMANCE_EVALUATION.getKey() + storeVisitBeanPerformanceEvaluation.getId(), storeVisitBeanPerformanceEvaluation.toJSON());
            } catch (Exception e) {
                Log.d("PerformanceEvaluation", "updatePerformanceEvaluationVisitBean Exception " + e);
            }
        }
    }

    /**
     * Writes DataModel's opened-stores map, wrapped in OpenStoresKeyDB, under the openedStoresKey
     * key. A null map leaves storage unchanged. It is called at the end of updateDBData and can
     * also be called on its own.
     */
    public static void updateData() {
        try {
            Map<Long, OpenedStoreBean> openedKeyStores = DataModel.getInstance().getOpenedKeyStores(MerchandiserApplication.getInstance().getApplicationContext());
            if (openedKeyStores != null) {
                OpenStoresKeyDB openStoresKeyDB = new OpenStoresKeyDB();
                openStoresKeyDB.setOpenedStores(openedKeyStores);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.openedStoresKey.getKey(), openStoresKeyDB.toJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Trims the synced-visit map to at most 30 entries, then publishes the trimmed map to
     * DataModel and saves it under the syncedStores key.
     */
    public static void updateSyncVisits() {
        try {
            Map<Long, SyncedStoreBean> syncedVisits = DataModel.getInstance().getSyncedVisits(MerchandiserApplication.getInstance().getApplicationContext());
            if (syncedVisits != null) {
                Map<Long, SyncedStoreBean> syncedVisitsLimited = new LinkedHashMap<>();

                // For a map of 30 or fewer entries every entry is copied. Only a larger map goes
                // through the evicting map below.
                if (syncedVisits.size() > 30) {
                    // After each put this map drops its eldest entry once it holds more than 30.
                    // Feeding in 35 entries therefore removes the first 5 inserted and keeps the
                    // last 30 in the source map's iteration order.
                    LinkedHashMap<Long, SyncedStoreBean> lastVisits = new LinkedHashMap<Long, SyncedStoreBean>() {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry eldest) {
                            return size() > 30;
                        }
                    };
                    for (Map.Entry<Long, SyncedStoreBean> entry : syncedVisits.entrySet()) {
                        lastVisits.put(entry.getKey(), entry.getValue());
                    }
                    // The 30 survivors are copied into a plain LinkedHashMap. The map given to
                    // DataModel and storage then has no eviction rule, and later puts elsewhere do
                    // not drop entries.
                    for (Map.Entry<Long, SyncedStoreBean> entry : lastVisits.entrySet()) {
                        syncedVisitsLimited.put(entry.getKey(), entry.getValue());
                    }
                } else {
                    syncedVisitsLimited.putAll(syncedVisits);
                }

                DataModel.getInstance().setSyncedVisits(syncedVisitsLimited);

                SyncedStoresDB syncedStoresDB = new SyncedStoresDB();
                syncedStoresDB.setSyncedStores(syncedVisitsLimited);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.syncedStores.getKey(), syncedStoresDB.toJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Saves the main bean on a new thread only when addObservation is true, and first clears
     * DataModel's add-observation flag on the caller's thread. When false, nothing is cleared and
     * nothing is saved.
     */
    public static void updateStoreVisitBean(boolean addObservation, StoreVisitBean storeVisitBean) {
        if (addObservation) {
            DataModel.getInstance().setIsAddObservation(false);
            Thread thread = new Thread(() -> updateData(storeVisitBean));
            thread.start();
        }
    }

    /**
     * Always saves the main bean on a new thread. Threads started by separate calls have no order
     * between them, so two quick saves of the same bean may land in either order.
     */
    public static void updateStoreVisitBean(StoreVisitBean storeVisitBean) {
        Thread thread = new Thread(() -> updateData(storeVisitBean));
        thread.start();
    }

    /**
     * The wrappers from here on each start one thread that runs one updateData overload and return
     * at once. A null bean starts a thread that writes nothing.
     */
    public static void updatePreAuditVisitBean(StoreVisitBeanPreAudit storeVisitBeanPreAudit) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPreAudit));
        thread.start();
    }

    public static void updateStockReplenishmentVisitBean(StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanStockReplenishment));
        thread.start();
    }

    public static void updateProductAuditVisitBean(StoreVisitBeanProductAudit storeVisitBeanProductAudit) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanProductAudit));
        thread.start();
    }

    /**
     * Only the main suggested sales order bean is saved here. Its Data bean is saved only through
     * updateDBData.
     */
    public static void updateSuggestedSalesOrderVisitBean(StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanSuggestedSalesOrder));
        thread.start();
    }

    /**
     * The images audit bean is saved only when isUpdate is true. Otherwise no thread is started.
     */
    public static void updateAuditImagesVisitBean(boolean isUpdate, StoreVisitBeanImagesAudit storeVisitBeanImagesAudit) {
        if (isUpdate) {
            Thread thread = new Thread(() ->
                    updateData(storeVisitBeanImagesAudit));
            thread.start();
        }
    }

    public static void updateItemToListVisitBean(StoreVisitBeanItemToList storeVisitBeanItemToList) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanItemToList));
        thread.start();
    }

    public static void updateBarcodesAuditVisitBean(StoreVisitBeanBarcodesAudit storeVisitBarcodesAuditVisit) {
        Thread thread = new Thread(() -> updateData(storeVisitBarcodesAuditVisit));
        thread.start();
    }

    public static void updateLifeCycleVisitBean(StoreVisitBeanLifeCycle storeVisitBeanLifeCycle) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanLifeCycle));
        thread.start();
    }

    public static void updateClientInfoVisitBean(StoreVisitClientInfoBean storeVisitClientInfoBean) {
        Thread thread = new Thread(() -> updateData(storeVisitClientInfoBean));
        thread.start();
    }

    public static void updateSaleOrderVisitBean(StoreVisitBeanSaleOrder storeVisitBeanSaleOrder) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanSaleOrder));
        thread.start();
    }

    public static void updatePromoterVisitBean(StoreVisitBeanPromoter storeVisitBeanPromoter) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPromoter));
        thread.start();
    }

    public static void updateSurveyVisitBean(StoreVisitBeanSurvey storeVisitBeanSurvey) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanSurvey));
        thread.start();
    }

    /**
     * Saves only the main check list bean. The check list Data bean is written only by
     * updateDBData.
     */
    public static void updateCheckListVisitBean(StoreVisitBeanCheckList storeVisitBeanCheckList) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanCheckList));
        thread.start();
    }

    public static void updateImageSetVisitBean(StoreVisitBeanImageSet storeVisitBeanImageSet) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanImageSet));
        thread.start();
    }

    public static void updatePlanogramVisitBean(StoreVisitBeanPlanogram storeVisitBeanPlanogram) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPlanogram));
        thread.start();
    }

    public static void updatePromotionsVisitBean(StoreVisitBeanPromotions storeVisitBeanPromotions) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPromotions));
        thread.start();
    }

    public static void updateCompetitorsVisitBean(StoreVisitBeanCompetitors storeVisitBeanCompetitors) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanCompetitors));
        thread.start();
    }

    /**
     * Saves only the main SOS bean. The SOS Data bean is written by updateDBData.
     */
    public static void updateSOSBean(StoreVisitBeanSOS storeVisitBeanSOS) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanSOS));
        thread.start();
    }

    public static void updateBDABean(StoreVisitBeanBDA storeVisitBeanBDA) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanBDA));
        thread.start();
    }

    /**
     * Goes through the cloning overload, so the stored copy lacks currentDelivery while the bean
     * passed in keeps its field.
     */
    public static void updateDeliveryVisitBean(StoreVisitBeanDelivery storeVisitBeanDelivery) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanDelivery));
        thread.start();
    }

    /**
     * Goes through the cloning overload, which clears currentReturn and openSourceId on the stored
     * copy only.
     */
    public static void updateReturnVisitBean(StoreVisitBeanReturn storeVisitBeanReturn) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanReturn));
        thread.start();
    }

    public static void updateStockVisitBean(StoreVisitBeanStock storeVisitBeanStock) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanStock));
        thread.start();
    }

    public static void updateTrackingExpiresVisitBean(StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanTrackingExpires));
        thread.start();
    }

    public static void updateLeafletVisitBean(StoreVisitBeanLeaflet storeVisitBeanLeaflet) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanLeaflet));
        thread.start();
    }

    public static void updateInvoiceCollectionVisitBean(StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanInvoiceCollection));
        thread.start();
    }

    public static void updatePictureOfSuccessVisitBean(StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPictureOfSuccess));
        thread.start();
    }

    public static void updatePOSMaterialVisitBean(StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPOSMaterials));
        thread.start();
    }

    public static void updateAssetManagementVisitBean(StoreVisitBeanAssetManagement storeVisitBeanAssetManagement) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanAssetManagement));
        thread.start();
    }


    /**
     * There is no thread wrapper for mystery shopper data. That bean is saved through its public
     * overload or through updateDBData.
     */
    public static void updateMysteryShopperHistoryBean(StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanMysteryShopperHistory));
        thread.start();
    }

    public static void updateMysteryShopperBean(StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanMysteryShopper));
        thread.start();
    }

    public static void updatePerformanceEvaluationBean(StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPerformanceEvaluation));
        thread.start();
    }

    /**
     * Collects the price-fishing items the user checked, stores them on the main visit bean and
     * saves that bean, all on a new thread. The add-observation flag in DataModel is cleared
     * first, whatever the inputs are.
     */
    public static void updatePriceFishing(StoreVisitBean storeVisitBean, List<PriceFishingResultBean> result) {
        Thread thread = new Thread(() -> {
            DataModel.getInstance().setIsAddObservation(false);

            List<PriceFishingItemBean> priceFishingArray = new ArrayList<>();
            // With a null bean or null results, no list is built. A null bean then writes nothing,
            // and with null results the bean is saved with its existing price-fishing array.
            if (storeVisitBean != null && result != null) {
                for (PriceFishingResultBean prBean : result) {
                    for (ProductCatBean prcBean : prBean.getProductCats()) {
                        for (PriceFishingItemBean prItemBean : prcBean.getProductsList()) {
                            // An item is kept only if it has a shelf price or a promo price and is
                            // checked. For example, a checked item with only a promo price is
                            // kept, and an unchecked item with both prices is dropped. A null
                            // isChecked value would throw when unboxed, and that exception is not
                            // caught on this thread.
                            if (prItemBean.getShelfPrice() != null || prItemBean.getPromoPrice() != null) {
                                if (prItemBean.getIsChecked()) priceFishingArray.add(prItemBean);
                            }
                        }
                    }
                }
                // The array is replaced even when nothing qualified, so an empty result clears any
                // earlier selection on the bean.
                storeVisitBean.setPriceFishingArray(priceFishingArray);
            }

            updateData(storeVisitBean);
        });
        thread.start();
    }

    /**
     * Has the same one-thread-per-call pattern as the wrappers above, placed after
     * updatePriceFishing.
     */
    public static void updatePriceCollectionBean(StoreVisitBeanPriceCollection storeVisitBeanPriceCollection) {
        Thread thread = new Thread(() -> updateData(storeVisitBeanPriceCollection));
        thread.start();
    }

    /**
     * Saves the whole catalogue list, wrapped in CataloguesDB, on a new thread, using the Activity
     * as the context. The entry under the catalogue key is replaced, not merged.
     */
    public static void updateCatalogue(Activity activity, List<CatalogueBean> catalogueBean) {
        Thread thread = new Thread(() -> {
            try {
                CataloguesDB catalogueDB = new CataloguesDB();
                catalogueDB.setData(catalogueBean);
                NoSqlManager.putObject(activity, DatabaseData.catalogue.getKey(), catalogueDB.toJSON());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }


    /**
     * Runs on the caller's thread. One sell-out bean is kept under a single fixed key, so each
     * save replaces the one before. A null bean is ignored.
     */
    public static void saveCurrentSellOutBean(Context activity, SellOutBean sellOutBean) {
        if (sellOutBean != null) {
            try {
                NoSqlManager.putObject(activity, DatabaseData.SELL_OUT.getKey(), sellOutBean.toJSON());
            } catch (Exception e) {
                Log.d("saveCurrentSellOutBean", "saveCurrentSellOutBean Exception " + e);
            }
        }
    }


    /**
     * Writes under the bare SURVEY key, with no id added, unlike the per-visit survey overload,
     * which adds the bean id to the same prefix. It runs synchronously on the caller's thread.
     */
    public static void updateSurveyBean(Context context, CurrentSurveyBean surveyBean) {
        if (surveyBean != null) {
            try {
                NoSqlManager.putObject(context, DatabaseData.SURVEY.getKey(), surveyBean.toJSON());
            } catch (Exception e) {
                Log.d("updateSurveyBean", "updateSurveyBean Exception " + e);
            }
        }
    }

    /**
     * Replaces the stored retained client-info values with the given map, on the caller's thread.
     * A null map leaves the stored values as they were.
     */
    public static void updateRetainValues(Context context, HashMap<String, EditClientInfoBean> map) {
        if (map != null) {
            try {
                RetainValuesDB retainValuesDB = new RetainValuesDB();
                retainValuesDB.setRetainValues(map);
                NoSqlManager.putObject(context, DatabaseData.retainValue.getKey(), retainValuesDB.toJSON());
            } catch (Exception e) {
                Log.d("updateRetainValues", "updateRetainValues Exception " + e);
            }
        }
    }


    /**
     * Saves the user map together with the parent user id, on a new thread, under the addUsers
     * key. The whole stored entry is replaced each time.
     */
    public static void updateUsers(Activity activity, String parentId, Map<String, LoginUserBean> map) {
        Thread thread = new Thread(() -> {
            try {
                UsersDB usersDB = new UsersDB();
                usersDB.setUsersMap(map);
                usersDB.setParentUserId(parentId);
                NoSqlManager.putObject(activity, DatabaseData.addUsers.getKey(), usersDB.toJSON());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

}
