/*
 * Rebuilds the stored schedule from the server and reconciles it with local state: submitted
 * visits, per-store statuses, stores added locally per date, and stores currently opened. The
 * schedules are sorted, and each store gets its day fields. Submitted visits are marked with
 * status 235, and local new stores are appended to the schedule with the matching date. Statuses
 * for stores no longer scheduled are dropped. Then the schedules, statuses, opened stores, opened
 * stores missing from the schedule, and cancel and skip reasons are written to NoSql storage. A
 * valid response with no schedules writes nothing and reports no error. Failures clear the result
 * on the shared ListenerBean, and exceptions are also recorded in Crashlytics.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.database.OlderOpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.ReasonsDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusStoresDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UserSchedulesResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateUserScheduleAppData {

    /**
     * Writes happen one after another with no rollback, so an exception midway keeps every write
     * made before it. For example, the schedule may be saved while the opened stores are not.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // User Schedule
            if (serverDataProvider != null) {
                UserSchedulesResponse userSchedulesResponse = serverDataProvider.getUserSchedule();
                if (userSchedulesResponse != null) {
                    if (userSchedulesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (userSchedulesResponse.getData() != null) {
                            // A valid response with null data or an empty schedule list skips
                            // every write and leaves the result untouched, so the previously
                            // stored schedule stays in use.
                            if (userSchedulesResponse.getData().getUserSchedules() != null && userSchedulesResponse.getData().getUserSchedules().size() > 0) {
                                // Both maps are keyed by store id, the same id gathered into
                                // storesIDs below.
                                Map<Long, SyncedStoreBean> submittedVisits = DataModel.getInstance().getSubmittedVisits(context);
                                Map<Long, StatusBean> statusMap = DataModel.getInstance().getStatusMap(context);
                                if (statusMap == null) {
                                    // A null map is replaced so that the puts and the retainAll
                                    // below work. LinkedHashMap keeps insertion order in the saved
                                    // JSON.
                                    statusMap = new LinkedHashMap<>();
                                }
                                List<UserSchedule> userSchedules = userSchedulesResponse.getData().getUserSchedules();
                                // Sorts the response list in place, so the saved schedule keeps
                                // IntegerComparator's order.
                                Collections.sort(userSchedules, new IntegerComparator());
                                // Local new stores are keyed by Date, and the lookup below uses
                                // the schedule date as the key. A store is attached only when its
                                // key equals that date exactly.
                                HashMap<Date, List<Store>> newStores = UpdateData.getUserNewStoresDB(context).getNewStores();
                                List<Long> storesIDs = new ArrayList<>();
                                for (UserSchedule userSchedule : userSchedules) {
                                    if (userSchedule.getStores() == null) {
                                        // A null store list becomes an empty one so that the loop
                                        // below and the appending of new stores do not fail.
                                        userSchedule.setStores(new ArrayList<>());
                                    }
                                    for (Store store : userSchedule.getStores()) {
                                        store.setDayNumber(userSchedule.getDayNumber());
                                        store.setDayName(userSchedule.getDayName());
                                        store.setAltDayName(userSchedule.getAltdayName());
                                        // Every scheduled id is collected here and later decides
                                        // which statuses survive. An id that appears on two days
                                        // is added twice, which is harmless for retainAll.
                                        storesIDs.add(store.getId());
                                        SyncedStoreBean syncedStoreBean = submittedVisits.get(store.getId());
                                        if (syncedStoreBean != null) {
                                            // Already submitted visit
                                            StatusBean statusBean = new StatusBean(235, syncedStoreBean.getCancelled());
                                            // For a store with a submitted visit, this replaces
                                            // any status it already had. The second argument
                                            // passes on the visit's cancelled value.
                                            statusMap.put(store.getId(), statusBean);
                                        }
                                    }

                                    // New Stores
                                    List<Store> newStoresOfDay = newStores.get(userSchedule.getScheduleDate());
                                    if (newStoresOfDay != null && newStoresOfDay.size() > 0) {
                                        for (Store store : newStoresOfDay) {
                                            // New stores are appended after the server's stores
                                            // for that day, and their ids are kept so their
                                            // statuses survive. They do not get the day fields set
                                            // above and are not checked against submitted visits.
                                            storesIDs.add(store.getId());
                                            userSchedule.getStores().add(store);
                                        }
                                    }
                                }
                                // Removing keys through keySet() removes the entries from the map
                                // itself. For example, keys {1, 2, 3} with scheduled ids [1, 3]
                                // leave {1, 3}.
                                statusMap.keySet().retainAll(storesIDs);
                                // Runs before the save, so any change it makes to the schedule
                                // objects is persisted.
                                UpdateData.updateUserSchedule(userSchedules, statusMap);
                                UserSchedulesDB userSchedulesDB = new UserSchedulesDB();
                                userSchedulesDB.setUserSchedules(userSchedules);
                                NoSqlManager.putObject(context, DatabaseData.userSchedule.getKey(), userSchedulesDB.toJSON());
                                StatusStoresDB statusStoresDB = new StatusStoresDB();
                                statusStoresDB.setStatusMap(statusMap);
                                // The statuses are saved after pruning, so statuses for stores
                                // that are no longer scheduled are not kept in storage.
                                NoSqlManager.putObject(context, DatabaseData.statusStores.getKey(), statusStoresDB.toJSON());

                                // The version code is recorded only when a schedule was actually
                                // written. The early exit for an empty response skips it.
                                AppPreferences.getInstance(context).setLatestAppVersion(AppHelper.getVersionCode(context));

                                // Opened stores are looked up in three places in turn: memory,
                                // then storage, then a new empty map.
                                Map<Long, OpenedStoreBean> openedStoreBeanMap = DataModel.getInstance().getOpenedKeyStores(context);
                                if (openedStoreBeanMap == null) {
                                    try {
                                        OpenStoresKeyDB openStoresKeyDB = null;
                                        // A missing key skips the read, so the empty-map branch is
                                        // taken.
                                        if (NoSqlManager.checkExisting(context, DatabaseData.openedStoresKey.getKey())) {
                                            // If the stored object cannot be read or is not an
                                            // OpenStoresKeyDB, the catch below falls back to an
                                            // empty map instead of failing the whole update.
                                            openStoresKeyDB = (OpenStoresKeyDB) NoSqlManager.getOpenKeyObject(context);
                                        }
                                        if (openStoresKeyDB != null && openStoresKeyDB.getOpenedStores() != null) {
                                            openedStoreBeanMap = openStoresKeyDB.getOpenedStores();
                                        } else {
                                            openedStoreBeanMap = new LinkedHashMap<>();
                                        }
                                        if (openedStoreBeanMap == null) {
                                            openedStoreBeanMap = new LinkedHashMap<>();
                                        }
                                    } catch (Exception e) {
                                        openedStoreBeanMap = new LinkedHashMap<>();
                                    }
                                }
                                // Built from scratch on each run. It collects the opened stores
                                // whose id matches no store in any schedule, including the
                                // appended new stores.
                                Map<Long, OpenedStoreBean> older_openedStoreBeanMap = new LinkedHashMap<>();
                                for (OpenedStoreBean osb : openedStoreBeanMap.values()) {
                                    boolean isFound = false;
                                    for (UserSchedule userSchedule : userSchedules) {
                                        if (isFound) {
                                            // Once a match is found, this exits the outer loop so
                                            // the remaining days are not searched.
                                            break;
                                        }

                                        for (Store store : userSchedule.getStores()) {
                                            // Long ids are compared with equals, so values are
                                            // compared, not boxed references.
                                            if (store.getId().equals(osb.getId())) {
                                                isFound = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!isFound) {
                                        //Opened Older Stores
                                        Long storeID = osb.getId();
                                        OpenedStoreBean olderOSB = null;
                                        // Holds a copy of the id, names, check-in time and visit
                                        // date. The original entry stays in the opened map.
                                        olderOSB = new OpenedStoreBean(osb.getId(), osb.getBranchName(), osb.getBranchAltName(), osb.getCheckinTime(), osb.getVisitDate());
                                        older_openedStoreBeanMap.put(storeID, olderOSB);
                                    }
                                }

                                // The opened map goes back to memory and storage unchanged, so a
                                // store copied into the older map is still listed as opened.
                                DataModel.getInstance().setOpenedKeyStores(openedStoreBeanMap);
                                OpenStoresKeyDB openStoresKeyDB = new OpenStoresKeyDB();
                                openStoresKeyDB.setOpenedStores(openedStoreBeanMap);
                                NoSqlManager.putObject(context, DatabaseData.openedStoresKey.getKey(), openStoresKeyDB.toJSON());

                                OlderOpenStoresKeyDB older_openedStoresKeyDB = new OlderOpenStoresKeyDB();
                                older_openedStoresKeyDB.setOlder_openedStores(older_openedStoreBeanMap);
                                // Replaces the previous list of older stores rather than merging
                                // with it.
                                NoSqlManager.putObject(context, DatabaseData.older_openedStores.getKey(), older_openedStoresKeyDB.toJSON());

                                // Skip Reasons
                                List<ReasonBean> skipReasonBeans = userSchedulesResponse.getData().getSkipReasons();
                                // The reasons are stored in memory and storage exactly as the
                                // response gives them, null lists included.
                                DataModel.getInstance().setSkipReasons(skipReasonBeans);
                                // Cancel Reasons
                                List<ReasonBean> cancelReasonBeans = userSchedulesResponse.getData().getCancelReasons();
                                DataModel.getInstance().setCancelReasons(cancelReasonBeans);

                                // Each reason kind gets its own ReasonsDB under its own key, and
                                // each object fills only the list for its kind.
                                ReasonsDB cancelReasonsDB = new ReasonsDB();
                                cancelReasonsDB.setCancelReasonList(cancelReasonBeans);
                                NoSqlManager.putObject(context, DatabaseData.cancelReasons.getKey(), cancelReasonsDB.toJSON());

                                ReasonsDB skipReasonsDB = new ReasonsDB();
                                skipReasonsDB.setSkipReasonList(skipReasonBeans);
                                NoSqlManager.putObject(context, DatabaseData.skipReasons.getKey(), skipReasonsDB.toJSON());
                            }
                        }
                    } else {
                        initError(listenerBean);
                        // A non-valid message may mean the session expired. isReLogin sets the
                        // flag the caller checks.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(userSchedulesResponse));
                    }
                } else {
                    initError(listenerBean);
                }
            } else {
                initError(listenerBean);
            }
        } catch (Exception e) {
            // Exceptions are recorded in Crashlytics here before the error is flagged.
            FirebaseCrashlytics.getInstance().recordException(e);
            initError(listenerBean);
        }
        return listenerBean;
    }
    /**
     * Appends the "user schedule" label and clears the result.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"user schedule\" ");
    }
}
