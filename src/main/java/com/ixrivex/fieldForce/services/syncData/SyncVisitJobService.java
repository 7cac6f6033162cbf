/*
 * Sends one stored store visit, chosen by the storeId extra, to the server and reports the outcome
 * under the broadcast action named by the action extra. onHandleWork builds the request from the
 * submitted visit, first syncs tracking locations through the same ServerDataProvider, then posts
 * the visit. On a valid reply it queues returned image records for UploadImgJobService, updates
 * the store status, moves the visit from the submitted to the synced map in DataModel and deletes
 * its stored record. setListener clears the static isRunning flag as it broadcasts, so each run
 * sends at most one broadcast and any later setListener call in that run does nothing.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SyncVisitResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.GetSubmitVisitDbDataHelper;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.List;

public class SyncVisitJobService extends JobIntentService {
    /**
     * Properties
     */
    private static boolean isRunning = false;
    /**
     * Held in a field so onDestroy can clear its connection while a request is in flight.
     */
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    /**
     * Methods
     */
    public static void enqueueWork(Context context, Intent work) {
        // onHandleWork reads an action string and a storeId long from the intent's extras; an
        // intent without extras is ignored.
        enqueueWork(context, SyncVisitJobService.class, JobUtilities.syncVisitJobServiceId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            if (isRunning())
                return;
            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
            Bundle extras = intent.getExtras();
            // Returning here happens before the flag is set, so no broadcast is made.
            if (extras == null)
                return;
            isRunning = true;
            String action = extras.getString("action");
            boolean invalidToken = false;
            // getLong yields 0 when the extra is missing, so storeId is then 0 rather than null.
            Long storeId = extras.getLong("storeId");
            StoreVisitBeanSync submittedVisit = null;
            // The detailed visit is loaded only when DataModel lists the store among its submitted
            // visits; otherwise submittedVisit stays null and no payload is built.
            if (DataModel.getInstance().getSubmittedVisits(getApplicationContext()).get(storeId) != null)
                submittedVisit = GetSubmitVisitDbDataHelper.getSubmittedVisit(getApplicationContext(),
                        storeId);
            String storeName = null;
            boolean isCanceled = false;
            String submittedVisitParams = null;
            String msg = "";
            // A visit without a branch id leaves storeName and the payload null; a null cancel
            // flag counts as not cancelled.
            if (submittedVisit != null && submittedVisit.getBranchId() != null) {
                storeName = submittedVisit.getBranchName();
                isCanceled = submittedVisit.getIsCanceled() != null ? submittedVisit.getIsCanceled() : false;
                submittedVisitParams = StoreVisitBeanSync.getSubmittedVisitParams(getApplicationContext(), submittedVisit);
            }
            // Reports the visit as already synced; setListener clears isRunning, so the code below
            // still runs but the isRunning check after the server call ends the run without a
            // second broadcast.
            if (submittedVisitParams == null || submittedVisitParams.isEmpty()) {
                msg = getApplicationContext().getResources().getString(R.string.visitAlreadySynced);
                setListener(action, false, false, msg, storeId, storeName);
            }
            serverDataProvider = new ServerDataProvider(getApplicationContext());
            try {
                // Tracking locations are sent before the visit through the same provider; an
                // OutOfMemoryError there is swallowed so the visit sync still runs.
                GpsUtilities.getInstance().syncTrackingLocationData(getApplicationContext(), serverDataProvider);
            } catch (OutOfMemoryError outOfMemoryError) {
                Log.d("", "");
            }
            SyncVisitResponse response = serverDataProvider.syncStoreVisits(submittedVisitParams);
            // The run ends here if onDestroy cleared the flag or a broadcast was already sent;
            // setListener sends only while the flag is set.
            if (!isRunning()) {
                setListener(action, false, false, getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" +
                        getApplicationContext().getResources().getString(R.string.DataSubmitted), storeId, storeName);
                return;
            }
            if (response != null) {
                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // Image records from the response are appended to the stored not-synced list
                    // and saved; a save failure is kept in ex only for the log line below.
                    NotSyncedImagesDB notSyncedImages = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());
                    if (notSyncedImages == null)
                        notSyncedImages = new NotSyncedImagesDB();
                    List<VisitImageBean> notSyncImages = notSyncedImages.getNotSyncImages();
                    if (notSyncImages == null)
                        notSyncImages = new ArrayList<>();
                    LogsObject logsObject = new LogsObject("SyncVisitJobService ",
                            "before notSyncImages.size() : " + notSyncImages.size());
                    new SyncedLogs(logsObject);
                    int responseSize_visitImageBeanList = 0;
                    List<VisitImageBean> visitImageBeanList;
                    String ex = "";
                    if ((visitImageBeanList = response.getImages()) != null && visitImageBeanList.size() > 0) {
                        responseSize_visitImageBeanList = visitImageBeanList.size();
                        notSyncImages.addAll(visitImageBeanList);
                        try {
                            notSyncedImages.setNotSyncImages(notSyncImages);
                            LogsObject logsObject1 = new LogsObject("SyncVisitJobService ",
                                    "after notSyncImages.size() : " + notSyncImages.size());
                            new SyncedLogs(logsObject1);
                            NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImages.toJSON());
                        } catch (Exception e) {
                            ex = e.getMessage();
                        }
                    }
                    LogsObject logsObject1 = new LogsObject("SyncVisitJobService response" + " visitId: " + storeId,
                            "go valid,  responseSize_visitImageBeanList : " + responseSize_visitImageBeanList + ", ex : " + ex);
                    new SyncedLogs(logsObject1);

                    // When checkIfNewStoreVisit reports a new store, its entry is removed using
                    // the visit's schedule date and id.
                    if (StoreVisitBeanSync.checkIfNewStoreVisit(submittedVisit)) {
                        UpdateData.removeNewStores(getApplicationContext(), submittedVisit.getScheduleDate(), submittedVisit.getId());
                    }
                    // Pending images, older ones included, start an upload job, or set the restart
                    // flag of one already running.
                    if (notSyncImages.size() > 0) {
                        if (!UploadImgJobService.isRunning()) {
                            Intent uploadIntent = new Intent(getApplicationContext(), UploadImgJobService.class);
                            UploadImgJobService.enqueueWork(getApplicationContext(), uploadIntent);
                        } else
                            UploadImgJobService.setRestart(true);
                    }
                    UpdateData.updateStoreStatus(getApplicationContext(), storeId,
                            236, isCanceled);
                    // The visit is copied into the synced map before it is removed from the
                    // submitted map, because the value is read from the submitted map here.
                    DataModel.getInstance().getSyncedVisits(getApplicationContext()).put(storeId,
                            DataModel.getInstance().getSubmittedVisits(getApplicationContext()).get(storeId));
                    UpdateData.updateSyncVisits();

                    // Each visit's record has its own key, joined with hyphens from the
                    // SUBMITTED_VISIT key, the user id and the store id; that record is deleted.
                    String key = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId() + "-" + storeId;
                    NoSqlManager.deleteObject(getApplicationContext(), key);
                    DataModel.getInstance().getSubmittedVisits(getApplicationContext()).remove(storeId);

                    // The per-user index of submitted visits is rewritten from the in-memory map,
                    // which no longer holds this store.
                    SubmittedStoresDB submittedStores = new SubmittedStoresDB();
                    submittedStores.setSubmittedVisits(DataModel.getInstance().getSubmittedVisits(getApplicationContext()));
                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.submittedVisits.getKey() + "-" +
                            AppPreferences.getInstance(getApplicationContext()).getUserId(), submittedStores.toJSON());
                    // Success is broadcast with an empty message, since msg is set only on the
                    // already-synced path, after which this call sends nothing.
                    setListener(action, true, false, msg, storeId, storeName);
                } else {
                    LogsObject logsObject = new LogsObject("SyncVisitJobService visitId: " + storeId,
                            "response: " + response.getMessage());
                    new SyncedLogs(logsObject);
                    // Re-login is checked first; a CONFLICT reply is reported as duplicate visits,
                    // an EXCEPTION reply with a fixed text, and anything else with the server's
                    // description.
                    if (ResponseUtils.isReLogin(response)) {
                        invalidToken = true;
                        setListener(action, false, invalidToken, msg, storeId, storeName);
                    } else if (response.getMessage().equalsIgnoreCase(MessageAPI.CONFLICT.getName()))
                        setListener(action, false, false, getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" +
                                getApplicationContext().getResources().getString(R.string.DuplicateVisits), storeId, storeName);
                    else
                        setListener(action, false, false, (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()) ?
                                (getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" +
                                        getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n" +
                                        getApplicationContext().getResources().getString(R.string.DataSubmitted)) :
                                (getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + response.getDescription() + "\n" +
                                        getApplicationContext().getResources().getString(R.string.DataSubmitted))), storeId, storeName);
                }
            } else {
                // A null response is reported with the no-network text.
                LogsObject logsObject = new LogsObject("SyncVisitJobService visitId: " + storeId,
                        "response equal null");
                new SyncedLogs(logsObject);
                setListener(action, false, false, getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                        getApplicationContext().getResources().getString(R.string.TryAgain), storeId, storeName);
            }

            isRunning = false;
            stopSelf();
        } catch (Exception e) {
            // An exception resets the flag without a broadcast of its own; one may already have
            // been sent earlier in the run.
            isRunning = false;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static flag makes the check after the server call end the run and blocks
        // any later broadcast.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
        super.onDestroy();
    }

    private void setListener(String action, boolean result, boolean invalidToken,
                             String msg, Long storeId, String storeName) {
        // Clearing the flag before sending makes this the only broadcast of the run; the action
        // comes from the intent's action extra, so the caller chooses which receivers get the
        // reply.
        if (isRunning()) {
            isRunning = false;
            Intent syncVisitsIntent = new Intent();
            syncVisitsIntent.setAction(action);
            syncVisitsIntent.putExtra("result", result);
            syncVisitsIntent.putExtra("invalidToken", invalidToken);
            syncVisitsIntent.putExtra("msg", msg);
            syncVisitsIntent.putExtra("storeId", storeId);
            syncVisitsIntent.putExtra("storeName", storeName);
            broadcaster.sendBroadcast(syncVisitsIntent);
        }
    }

    /**
     * Static, so the state is shared by every instance and readable without one.
     */
    public static boolean isRunning() {
        return isRunning;
    }
}
