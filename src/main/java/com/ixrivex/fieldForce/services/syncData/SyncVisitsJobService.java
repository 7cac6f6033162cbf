/*
 * Uploads locally submitted store visits to the server in batches of five, then moves each
 * accepted visit from the submitted store into the synced store and queues any images the server
 * returns. onHandleWork drives the run: it syncs tracking locations, snapshots the submitted visit
 * ids, builds a copy of each loadable visit for every batch and hands both lists to syncVisits.
 * syncVisits makes the server call, and on a valid reply syncSucceedAllVisits does the local
 * bookkeeping. A static running flag blocks overlapping runs and is checked between steps, so
 * onDestroy, which clears it, ends the loop early. Outcomes reach listeners as local broadcasts.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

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
import com.ixrivex.fieldForce.objects.database.SyncedStoresDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.params.SyncDataParam;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SyncVisitResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.GetSubmitVisitDbDataHelper;
import com.ixrivex.fieldForce.tasks.logs.SubmittedLogs;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncVisitsJobService extends JobIntentService {

    /**
     * Static, so it is shared by every instance of the service and can be read by other components
     * through isRunning(); set at the start of onHandleWork and cleared on finish, on failure and
     * in onDestroy.
     */
    private static boolean isRunning = false;
    /**
     * Set when a failed reply calls for re-login; it ends the batch loop after the current batch
     * and is sent in the final broadcast.
     */
    private boolean invalidToken = false;
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * Overwritten by syncVisits on each failure and not cleared by a later successful batch, so
     * the final broadcast carries the text of the most recent failure.
     */
    private String message = "";

    /**
     * Sends SYNC_ALL_VISITS with the overall result, the message and the invalidToken flag, but
     * only while the running flag is set, so nothing is sent once onDestroy has cleared it.
     */
    private void setListener(boolean result) {

        if (isRunning()) {

            Intent intent = new Intent();
            intent.setAction("SYNC_ALL_VISITS");
            intent.putExtra("result", result);
            intent.putExtra("msg", message);
            intent.putExtra("invalidToken", invalidToken);

            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Tells listeners the visit lists changed; called once after each batch the server accepted.
     */
    private void updateListener()
    {
        if (isRunning) {

            Intent intent = new Intent();
            intent.setAction("UPDATE_VISITS");
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Tells listeners to refresh the summary; called together with updateListener after each
     * accepted batch.
     */
    private void updateImgListener() {
        if (isRunning()) {
            Intent intent = new Intent();
            intent.setAction("UPDATE_SUMMARY");
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Uses the fixed job id from JobUtilities, so every request to this service goes into the same
     * work queue.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncVisitsJobService.class, JobUtilities.syncVisitsJobServiceId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            // Another run is active, so this work item returns without broadcasting anything.
            if (isRunning())
                return;

            isRunning = true;
            invalidToken = false;
            message = "";

            boolean result = true;

            // The broadcaster and the server provider are created fresh for each run; onDestroy
            // releases the provider's connection.
            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
            serverDataProvider = new ServerDataProvider(getApplicationContext());

            // Location tracking data is synced before visits; an OutOfMemoryError here is
            // swallowed so visit sync still runs, while other exceptions go to the outer catch.
            try {
                GpsUtilities.getInstance().syncTrackingLocationData(getApplicationContext(), serverDataProvider);
            } catch (OutOfMemoryError error) {
                Log.d("", "");
            }

            // Map keyed by visit id; a null map is treated as empty, so the loop is skipped and
            // the result stays true.
            Map<Long, SyncedStoreBean> submittedVisitMap = DataModel.getInstance().getSubmittedVisits(getApplicationContext());

            if (submittedVisitMap == null)
                submittedVisitMap = new LinkedHashMap<>();

            // Get submitted visit ids
            List<Long> visitIdsList = new ArrayList<>(submittedVisitMap.keySet());
            // The ids and their count are fixed here for the whole run, while syncSucceedAllVisits
            // removes accepted visits from the submitted visits.
            int listSize = visitIdsList.size();

            // Visits are sent in batches of 5
            int start = 0;
            // Example: with 12 ids the batches cover indexes 0 to 4, 5 to 9 and 10 to 11; the loop
            // also stops early if the service is stopped or a reply set invalidToken.
            while (start < listSize && isRunning() && !invalidToken) {

                List<StoreVisitBeanSync> storeVisitBeanSyncs = new ArrayList<>();
                List<StoreVisitBeanSync> submitVisitsList = new ArrayList<>();

                // end is clamped to listSize, so a short last batch does not read past the list.
                int end = start + 5;
                if (end > listSize)
                    end = listSize;

                for (int i = start; i < end; i++) {

                    StoreVisitBeanSync submitVisit = GetSubmitVisitDbDataHelper.getSubmittedVisit(getApplicationContext(), visitIdsList.get(i));

                    // A visit that cannot be loaded or has no branch id is only logged and
                    // skipped; it is not removed from the submitted visits here.
                    if (submitVisit == null || submitVisit.getBranchId() == null) {

                        try {
                            LogsObject logsObject;

                            if (submitVisit == null)
                                logsObject = new LogsObject("SyncVisitsJobService", "getSubmitObject return null ");
                            else
                                logsObject = new LogsObject("SyncVisitsJobService", "getSubmitObject return : " + submitVisit.toJSON());

                            new SyncedLogs(logsObject);
                        } catch (Exception ignored) {
                            Log.d("", "");
                        }

                    } else {

                        StoreVisitBeanSync storeVisitBeanSync;

                        try {
                            // Clone the submitted visit to send it to server
                            storeVisitBeanSync = (StoreVisitBeanSync) submitVisit.clone();

                            // For a new store visit, id and schedule id are cleared on the copy
                            // sent to the server, while submitVisit keeps its local id as the key
                            // for the bookkeeping after success.
                            if (StoreVisitBeanSync.checkIfNewStoreVisit(submitVisit)) {
                                storeVisitBeanSync.setId(null);
                                storeVisitBeanSync.setScheduleId(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogsObject logsObject = new LogsObject("SyncVisitsJobService getSubmittedVisit visitId: " + submitVisit.getId()+ ", "+submitVisit.getBranchName(), "storeVisitBeanSync.clone() exception :" + e.getMessage());
                            new SubmittedLogs(logsObject);
                            storeVisitBeanSync = null;
                        }

                        // The two lists stay parallel: originals for local bookkeeping, copies for
                        // the request.
                        if (storeVisitBeanSync != null) {
                            submitVisitsList.add(submitVisit);
                            storeVisitBeanSyncs.add(storeVisitBeanSync);
                        }
                    }
                }

                // A batch in which every visit was skipped sends no request and leaves the result
                // unchanged.
                if (submitVisitsList.size() > 0) {
                    boolean state = syncVisits(submitVisitsList, storeVisitBeanSyncs);

                    // Once a batch fails, the overall result stays false
                    if (result)
                        result = state;
                }

                start = start + 5;
            }

            // If the service was stopped during the run, neither the image upload nor the final
            // broadcast happens.
            if (isRunning()) {

                // Images are queued for upload only when every batch succeeded.
                if (result) {

                    NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());

                    if (notSyncedImagesDB == null)
                        notSyncedImagesDB = new NotSyncedImagesDB();

                    List<VisitImageBean> notSyncImages = notSyncedImagesDB.getNotSyncImages();

                    if (notSyncImages == null)
                        notSyncImages = new ArrayList<>();

                    // Any pending images, including ones left from earlier runs, trigger the
                    // upload step.
                    if (notSyncImages.size() > 0) {

                        // When the upload service is idle it is enqueued and a toast is shown;
                        // otherwise it gets setRestart(true) instead of a second enqueue.
                        if (!UploadImgJobService.isRunning()) {
                            Intent updateIntent = new Intent(getApplicationContext(), UploadImgJobService.class);
                            UploadImgJobService.enqueueWork(getApplicationContext(), updateIntent);

                            JobUtilities.setListenerSummary(getApplicationContext());

                            // The toast is posted to the main looper because onHandleWork runs on
                            // a background thread.
                            new Handler(Looper.getMainLooper()).post(()-> {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT).show();
                            });

                        } else {
                            UploadImgJobService.setRestart(true);
                        }
                    }
                }

                setListener(result);
            }

            // Cleared before stopSelf so the next enqueued work item is not rejected by the
            // running check.
            isRunning = false;
            stopSelf();

        } catch (Exception e) {
            // Any exception ends the run with a false result and the exception text; the running
            // flag is still set here, so setListener does broadcast.
            message = "Exception : " + e.getMessage();
            setListener(false);

            isRunning = false;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes the loop and the isRunning checks in onHandleWork and syncVisits
        // stop at their next check.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    // Sync visit data
    private boolean syncVisits(List<StoreVisitBeanSync> submitVisitList, List<StoreVisitBeanSync> storeVisitBeanSyncL) {

        // Returns true only for a VALID reply whose local bookkeeping finished without an
        // exception; every other path sets message and returns false.
        if (AppHelper.isNetworkAvailable(getApplicationContext())) {

            SyncDataParam syncData = new SyncDataParam();
            syncData.setEmployeeBean(DataModel.getInstance().getEmployeeBean(getApplicationContext()));
            syncData.setStoreVisitBeans(storeVisitBeanSyncL);

            // Blocking call on the worker thread; a null reply is handled below as a connection
            // failure.
            SyncVisitResponse response = serverDataProvider.syncStoreVisits(syncData);

            // If the service was stopped while the request was in flight, the reply is ignored
            // even if the server accepted it, so those visits stay in the submitted store.
            if (isRunning()) {

                if (response != null) {

                    LogsObject logsObject = new LogsObject("SyncVisitsJobService response", "response.getMessage() : " + response.getMessage() + " , response.getDescription() : " + response.getDescription());
                    new SyncedLogs(logsObject);

                    // The reply message is compared case-insensitively with the VALID name.
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        try {

                            List<VisitImageBean> visitImageBeanList = response.getImages();

                            logsObject = new LogsObject("SyncVisitsJobService response", "visitImageBeanV1781List.size() : " + (visitImageBeanList == null ? 0 : visitImageBeanList.size()));
                            new SyncedLogs(logsObject);

                            syncSucceedAllVisits(submitVisitList, visitImageBeanList);

                            return true;

                        } catch (Exception e) {

                            e.printStackTrace();

                            // An exception during local bookkeeping makes the batch count as
                            // failed and shows the connection message.
                            logsObject = new LogsObject("syncAllData() Exception", "syncAllData() Exception" + e.getMessage());
                            new SyncedLogs(logsObject);

                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                        }
                    } else {
                        // Re-login replies set invalidToken, which stops the loop in onHandleWork
                        // after this batch.
                        if (ResponseUtils.isReLogin(response)) {
                            // Invalid token action re-login
                            invalidToken = true;
                        }

                        // EXCEPTION replies get fixed error text; any other failure shows the
                        // server's description between the two fixed strings.
                        if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                            message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                        } else {
                            message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + response.getDescription() + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                        }
                    }
                } else {
                    LogsObject logsObject = new LogsObject("SyncVisitsJobService response", "response equal null");
                    new SyncedLogs(logsObject);
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                }
            } else {
                // if stopped: manually
                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
            }
        } else {
            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
        }

        return false;
    }

    // Handle the result of the sync visits request
    private void syncSucceedAllVisits(List<StoreVisitBeanSync> storeVisitBeanSyncList, List<VisitImageBean> visitImageBeanV1781List) {
        // Save visit images object
        if (visitImageBeanV1781List != null && visitImageBeanV1781List.size() > 0) {

            NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());

            if (notSyncedImagesDB == null)
                notSyncedImagesDB = new NotSyncedImagesDB();

            List<VisitImageBean> notSyncImages = notSyncedImagesDB.getNotSyncImages();

            if (notSyncImages == null) {
                notSyncImages = new ArrayList<>();
            }

            LogsObject logsObject = new LogsObject("syncSucceedAllVisits ", "before notSyncImages.size() : " + notSyncImages.size());
            new SyncedLogs(logsObject);

            // Appended rather than replaced, so images still pending from earlier batches stay
            // queued.
            notSyncImages.addAll(visitImageBeanV1781List);

            try {

                notSyncedImagesDB.setNotSyncImages(notSyncImages);

                logsObject = new LogsObject("syncSucceedAllVisits ", "after notSyncImages.size() : " + notSyncImages.size());
                new SyncedLogs(logsObject);
                logsObject = new LogsObject("syncSucceedAllVisits ", "notSyncedImagesDB.toJSON() : " + notSyncedImagesDB.toJSON());
                new SyncedLogs(logsObject);

                NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB.toJSON());

            } catch (Exception e) {
                // A failure while saving the images is only printed; the visits below are still
                // marked as synced.
                e.printStackTrace();
            }

        }

        // Add visit to synced visits map
        for (StoreVisitBeanSync storeVisitBeanSync : storeVisitBeanSyncList) {

            // if new store : remove it from new stores
            if (StoreVisitBeanSync.checkIfNewStoreVisit(storeVisitBeanSync)) {
                // New store visits are also removed from the stored new stores, found by schedule
                // date and visit id.
                UpdateData.removeNewStores(getApplicationContext(), storeVisitBeanSync.getScheduleDate(), storeVisitBeanSync.getId());
            }

            // The whole synced map is written to the database after each visit, not once per
            // batch.
            DataModel.getInstance().getSyncedVisits(getApplicationContext()).put(storeVisitBeanSync.getId(), new SyncedStoreBean(storeVisitBeanSync));

            try {
                Map<Long, SyncedStoreBean> syncedStoreBeanMap = DataModel.getInstance().getSyncedVisits(getApplicationContext());
                if (syncedStoreBeanMap != null) {
                    SyncedStoresDB syncedStoresDB = new SyncedStoresDB();
                    syncedStoresDB.setSyncedStores(syncedStoreBeanMap);
                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.syncedStores.getKey(), syncedStoresDB.toJSON());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("syncedStoresDB", "syncedStoresDB Exception " + e);
            }

            // Delete submitted visit from NoSql Db
            String visitKey = DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId() + "-" + storeVisitBeanSync.getId();
            // The key is the SUBMITTED_VISIT key, the user id and the visit id joined with dashes;
            // for user 7 and visit 42 it ends in "-7-42".
            NoSqlManager.deleteObject(getApplicationContext(), visitKey);

            // Remove submit visit from in memory object
            DataModel.getInstance().getSubmittedVisits(getApplicationContext()).remove(storeVisitBeanSync.getId());

            // Save the updated submitted visits to NoSql Db
            SubmittedStoresDB submittedStoresDB = new SubmittedStoresDB();
            submittedStoresDB.setSubmittedVisits(DataModel.getInstance().getSubmittedVisits(getApplicationContext()));

            // The remaining submitted visits are saved under the submittedVisits key followed by a
            // dash and the user id, once per visit.
            NoSqlManager.putObject(getApplicationContext(), DatabaseData.submittedVisits.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId(), submittedStoresDB.toJSON());

            // Updates the store status with the fixed code 236 and the visit's cancel flag.
            UpdateData.updateStoreStatus(getApplicationContext(), storeVisitBeanSync.getId(), 236, storeVisitBeanSync.getIsCanceled());
        }

        // Both update broadcasts go out once per accepted batch, after every visit in it is
        // handled.
        updateListener();
        updateImgListener();
    }
}
