/*
 * Uploads, in one request, the submitted visits for every store id in the stored bulk list, and
 * broadcasts the outcome under the action given in the work intent. On a VALID answer,
 * syncSucceedAllVisits first queues any returned images for upload. It then moves each visit from
 * submitted storage to synced storage, both in memory and in the NoSQL store. A static isRunning
 * flag makes a work item return at once while another run is active. setListener clears that flag
 * before it broadcasts, so each run sends at most one result.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.database.BulkStoresListDB;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.params.SyncDataParam;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SyncVisitResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.GetSubmitVisitDbDataHelper;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncBulkVisitJobService extends JobIntentService {

    /**
     * Set at the start of each run, before any setListener call can use it.
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Static, so it is shared by every instance in the process. onDestroy also resets it, which is
     * how an interrupted request is detected after it returns.
     */
    private static boolean isRunning = false;
    /**
     * Kept as a field so onDestroy can drop the provider's connection while a request is still in
     * flight.
     */
    private ServerDataProvider serverDataProvider;

    /**
     * Broadcasts only while the flag is set and clears it first, so later calls in the same run
     * send nothing. The shown calls always pass an empty "response" extra.
     */
    private void setListener(String action, boolean isValid, boolean isReLogin, String errorMessage, String response) {
        if (isRunning()) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", isValid);
            intent.putExtra("invalidToken", isReLogin);
            intent.putExtra("msg", errorMessage);
            intent.putExtra("response", response);
            broadcaster.sendBroadcast(intent);
        }
    }


    /**
     * Queues work under job ID 3 (syncBulkVisitsJobServiceId).
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncBulkVisitJobService.class, JobUtilities.syncBulkVisitsJobServiceId, work);
    }

    /**
     * The intent needs extras with an "action" string. Without extras nothing happens and the flag
     * is left as it was.
     */
    protected void onHandleWork(Intent intent) {
        try {
            if (!isRunning()) {
                broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The flag is set before the blocking request so that overlapping work items
                    // are ignored until this run ends.
                    isRunning = true;
                    String action = extras.getString("action");

                    // A null bulk list, or one with no ids, skips to the reset below, and that run
                    // sends no broadcast.
                    BulkStoresListDB bulkStoresListDB = (BulkStoresListDB) NoSqlManager.getCurrentBulkStoresListObject(getApplicationContext());
                    if (bulkStoresListDB != null) {
                        List<Long> storesIds = bulkStoresListDB.getBulkStoreListIds();
                        if (storesIds != null && storesIds.size() > 0) {
                            List<StoreVisitBeanSync> storeVisitBeanSyncs = new ArrayList<>();
                            // Ids with no stored submitted visit are dropped silently. For
                            // example, ids [5, 7, 9] with nothing stored for 7 give a request
                            // carrying visits 5 and 9.
                            for (Long storeId : storesIds) {
                                StoreVisitBeanSync storeVisitBeanSync = GetSubmitVisitDbDataHelper.getSubmittedVisit(getApplicationContext(), storeId);
                                if (storeVisitBeanSync != null)
                                    storeVisitBeanSyncs.add(storeVisitBeanSync);
                            }

                            if (storeVisitBeanSyncs.size() > 0) {
                                SyncDataParam syncDataParam = new SyncDataParam();
                                syncDataParam.setEmployeeBean(DataModel.getInstance().getEmployeeBean(getApplicationContext()));
                                syncDataParam.setStoreVisitBeans(storeVisitBeanSyncs);

                                serverDataProvider = new ServerDataProvider(getApplicationContext());
                                // This is a blocking network call on the JobIntentService worker
                                // thread.
                                SyncVisitResponse response = serverDataProvider.syncStoreVisits(syncDataParam);
                                // A false flag here means onDestroy ran while the request was
                                // pending.
                                if (isRunning()) {
                                    String errorMessage = "";
                                    if (response != null) {
                                        LogsObject logsObject = new LogsObject("SyncBulkVisitJobService response", "response.getMessage() : " + response.getMessage() + " , response.getDescription() : " + response.getDescription());
                                        new SyncedLogs(logsObject);
                                        // The message is compared case-insensitively. If
                                        // getMessage returns null, the call throws into the outer
                                        // catch, which ends the run without a broadcast.
                                        if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                            try {
                                                // Any exception in this block is reported as a
                                                // connection error even though the server answered
                                                // VALID.
                                                List<VisitImageBean> visitImageBeanV1781List = response.getImages();
                                                LogsObject logsObject1 = new LogsObject("SyncBulkVisitJobService response", "visitImageBeanV1781List.size() : " + (visitImageBeanV1781List != null ? visitImageBeanV1781List.size() : 0));
                                                new SyncedLogs(logsObject1);
                                                // Local storage is updated before the success
                                                // broadcast, so receivers that read storage
                                                // afterwards already see the visits as synced.
                                                syncSucceedAllVisits(storeVisitBeanSyncs, visitImageBeanV1781List);
                                                setListener(action, true, false, "", "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogsObject logsObject1 = new LogsObject("SyncBulkVisitJobService Exception", "SyncBulkVisitJobService Exception" + e.getMessage());
                                                new SyncedLogs(logsObject1);
                                                errorMessage = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                                                setListener(action, false, false, errorMessage, "");
                                            }
                                        } else if (ResponseUtils.isReLogin(response))
                                            setListener(action, false, true, "", "");
                                        else if (response.getMessage().equalsIgnoreCase(MessageAPI.CONFLICT.getName())) {
                                            // A CONFLICT answer reports the visits as duplicates.
                                            errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.DuplicateVisits);
                                            setListener(action, false, false, errorMessage, "");
                                        } else {

                                            // For an EXCEPTION answer a fixed localized text is
                                            // shown. Any other answer embeds the server's
                                            // description in the message.
                                            if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))

                                                errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                                            else
                                                errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + response.getDescription() + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);

                                            setListener(action, false, false, errorMessage, "");
                                        }
                                    } else {
                                        // No response at all is reported to the user as a
                                        // connectivity problem.
                                        LogsObject logsObject = new LogsObject("SyncBulkVisitJobService response", "response equal null");
                                        new SyncedLogs(logsObject);
                                        errorMessage = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                                        setListener(action, false, false, errorMessage, "");
                                    }
                                    isRunning = false;
                                    stopSelf();
                                } else {
                                    String errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                                    setListener(action, false, false, errorMessage, "");
                                }
                            }

                            // Every path through the batch reaches this point. The broadcast goes
                            // out only if the flag is still set, which here happens when no stored
                            // visit was found for any listed id, so the receiver gets a failure
                            // with an empty message.
                            String errorMessage = "";
                            setListener(action, false, false, errorMessage, "");
                        }
                    }

                    // Also reached when the bulk list is null or empty; those runs end without any
                    // broadcast.
                    isRunning = false;
                    stopSelf();
                }
            }
        } catch (Exception e) {
            // Any exception ends the run without a broadcast. Resetting the flag lets the next
            // work item run.
            isRunning = false;
            stopSelf();
        }
    }


    /**
     * Runs in two phases. First, the images returned by the server are appended to the stored
     * not-synced images, and the image uploader is started or flagged. Then, for each visit in
     * order, the new-store entry is removed if needed, the visit is added to the synced map and
     * that map is persisted. The stored submitted copy is deleted and the submitted map is
     * rewritten without it. Last, the store's status is updated.
     */
    private void syncSucceedAllVisits(List<StoreVisitBeanSync> storeVisitBeanSyncs, List<VisitImageBean> visitImageBeanV1781List) {
        if (visitImageBeanV1781List != null && visitImageBeanV1781List.size() > 0) {
            // With nothing stored yet, the images start from a fresh empty container.
            NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());
            if (notSyncedImagesDB == null)
                notSyncedImagesDB = new NotSyncedImagesDB();

            List<VisitImageBean> notSyncImages = notSyncedImagesDB.getNotSyncImages();
            if (notSyncImages == null)
                notSyncImages = new ArrayList<>();

            LogsObject logsObject1 = new LogsObject("SyncBulkVisitJobService syncSucceedAllVisits ", "before notSyncImages.size() : " + notSyncImages.size());
            new SyncedLogs(logsObject1);

            // Images are appended without removing duplicates. For example, 3 already stored plus
            // 2 returned gives 5.
            notSyncImages.addAll(visitImageBeanV1781List);

            // A failure while saving is only printed, and the visits below are still marked as
            // synced.
            try {
                notSyncedImagesDB.setNotSyncImages(notSyncImages);

                LogsObject logsObject11 = new LogsObject("SyncBulkVisitJobService syncSucceedAllVisits ", "after notSyncImages.size() : " + notSyncImages.size());
                new SyncedLogs(logsObject11);

                LogsObject logsObject2 = new LogsObject("SyncBulkVisitJobService syncSucceedAllVisits ", "notSyncedImagesDB.toJSON() : " + notSyncedImagesDB.toJSON());
                new SyncedLogs(logsObject2);

                NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB.toJSON());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (notSyncImages.size() > 0) {
                // A second upload job is not queued while one is running; the running one is
                // flagged with setRestart instead.
                if (!UploadImgJobService.isRunning()) {
                    Intent msgIntent = new Intent(getApplicationContext(), UploadImgJobService.class);
                    UploadImgJobService.enqueueWork(getApplicationContext(), msgIntent);
                } else
                    UploadImgJobService.setRestart(true);
            }
        }

        for (StoreVisitBeanSync storeVisitBeanSync : storeVisitBeanSyncs) {

            // A visit to a newly created store is also removed from the new-stores list, keyed by
            // its schedule date and id.
            if (StoreVisitBeanSync.checkIfNewStoreVisit(storeVisitBeanSync)) {
                UpdateData.removeNewStores(getApplicationContext(), storeVisitBeanSync.getScheduleDate(), storeVisitBeanSync.getId());
            }

            DataModel.getInstance().setCurrentStore(new StoreVisitBean());

            // Adds the visit to the in-memory synced map, keyed by visit id. A repeated id
            // replaces the earlier entry.
            DataModel.getInstance().
                    getSyncedVisits(getApplicationContext()).
                    put(storeVisitBeanSync.getId(),
                            new SyncedStoreBean(storeVisitBeanSync));

            try {
                // The whole synced map is written again for each visit, so N visits cause N full
                // writes.
                Map<Long, SyncedStoreBean> tempSyncedVisits = DataModel.getInstance().
                        getSyncedVisits(getApplicationContext());

                if (tempSyncedVisits != null) {
                    SyncedStoresDB syncedStoresDB = new SyncedStoresDB();
                    syncedStoresDB.setSyncedStores(tempSyncedVisits);
                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.syncedStores.getKey(), syncedStoresDB.toJSON());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("syncedStoresDB", "syncedStoresDB Exception " + e);
            }

            // The key is the SUBMITTED_VISIT key, then the user id, then the visit id, joined by
            // "-". For user 12 and visit 40 it ends in "-12-40".
            String objectName = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId() + "-" + storeVisitBeanSync.getId();
            NoSqlManager.deleteObject(getApplicationContext(), objectName);

            // Removes the visit from the in-memory submitted map, then persists the whole
            // remaining map under the submittedVisits key with the user id suffix.
            DataModel.getInstance().
                    getSubmittedVisits(getApplicationContext()).
                    remove(storeVisitBeanSync.getId());

            SubmittedStoresDB submittedStoresDB = new SubmittedStoresDB();
            submittedStoresDB.setSubmittedVisits(DataModel.getInstance().
                    getSubmittedVisits(getApplicationContext()));
            NoSqlManager.putObject(getApplicationContext(), DatabaseData.submittedVisits.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId(), submittedStoresDB.toJSON());

            // Updates the store's status through UpdateData, passing along the visit's canceled
            // flag.
            UpdateData.updateStoreStatus(getApplicationContext(), storeVisitBeanSync.getId(), 236, storeVisitBeanSync.getIsCanceled());
        }

    }

    /**
     * Resetting the flag here is what makes the check after syncStoreVisits see an interrupted
     * run. The provider's connection reference is cleared, and the field is set to null.
     */
    @Override
    public void onDestroy() {
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
        super.onDestroy();
    }

    /**
     * Static, so it reports a run by any instance of this service in the process.
     */
    public static boolean isRunning() {
        return isRunning;
    }

}
