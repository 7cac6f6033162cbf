/*
 * Uploads locally stored submitted sell-outs to the server in batches of five as background work,
 * and removes each batch the server accepts from the stored map before reporting the overall
 * outcome by local broadcast. onHandleWork loads the stored map, slices its values into chunks,
 * copies each item and passes the chunk to syncVisits, which posts it and records an error message
 * and a re-login flag in instance fields. An accepted batch goes to syncSucceedAllVisits, which
 * deletes its entries from svs, saves the rest and broadcasts UPDATE_SELL_OUT. After the loop,
 * setListener broadcasts SYNC_ALL_SELL_OUT with the combined result. The static isRunning flag
 * blocks overlapping runs, and onDestroy clears it, which stops the loop and silences the
 * broadcasts.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.params.SyncSellOutParam;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncSellOutsJobService extends JobIntentService {

    /**
     * Static, so every instance shares it; set when a run starts and cleared at its end, on
     * exception and in onDestroy, and both the batch loop and every broadcast check it.
     */
    private static boolean isRunning = false;

    /**
     * Stored map of pending sell-outs for the current run; syncSucceedAllVisits removes entries
     * using each bean's creation date as the key and saves whatever is left.
     */
    private Map<Long, SellOutBean> svs;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    /**
     * Set once the server asks for a new login; it ends the batch loop and is sent in the final
     * broadcast.
     */
    private boolean invalidToken = false;
    /**
     * Text of the latest failure; each failing batch overwrites it, so the final broadcast carries
     * the last error rather than the first.
     */
    private String message = "";

    /**
     * Final report of a run, dropped when the run is no longer marked as running.
     */
    private void setListener(boolean result) {
        if (isRunning()) {
            Intent intent = new Intent();
            intent.setAction("SYNC_ALL_SELL_OUT");
            intent.putExtra("result", result);
            intent.putExtra("msg", message);
            intent.putExtra("invalidToken", invalidToken);
            broadcaster.sendBroadcast(intent);
        }
    }

    private void updateListener() {
        if (isRunning()) {
            Intent intent = new Intent();
            intent.setAction("UPDATE_SELL_OUT");
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Returns true only when the network is up and the server answers VALID; every other path sets
     * message and returns false.
     */
    private boolean syncVisits(List<SellOutBean> sellOutBeanList) {

        if (AppHelper.isNetworkAvailable(getApplicationContext())) {

            SyncSellOutParam syncSellOutParam = new SyncSellOutParam();
            syncSellOutParam.setSellOuts(new ArrayList<>());
            syncSellOutParam.getSellOuts().addAll(sellOutBeanList);

            String params = "";
            ObjectMapper mapper = AppHelper.getObjectMapper();
            try {
                params = mapper.writeValueAsString(syncSellOutParam);
            } catch (JsonProcessingException e) {
                // On a serialization failure params stays empty and is still sent.
                e.printStackTrace();
            }
            serverDataProvider = new ServerDataProvider(getApplicationContext());
            ResponseBean response = serverDataProvider.syncSellOut(params);

            // The service was destroyed during the request, so the response is ignored and the
            // connection message is reported instead.
            if (!isRunning()) {
                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
                        + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                        + getApplicationContext().getResources().getString(R.string.TryAgain);

                return false;
            } else {

                //handle response with logs
                if (response != null) {
                    //save logs response
                    LogsObject logsObject = new LogsObject("SyncSellOutsJobService response ", response.getMessage() + " , response.getDescription() : " + response.getDescription());
                    new SellOutLogs(logsObject);

                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (isRunning()) {
                            // Entries are removed only while still running, so a batch accepted
                            // after destruction stays stored even though true is returned.
                            syncSucceedAllVisits(sellOutBeanList);
                        }
                        return true;
                    } else {
                        if (ResponseUtils.isReLogin(response)) {
                            invalidToken = true;
                        }
                        if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                            message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                    + getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n"
                                    + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                        } else {
                            message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                    + response.getDescription() + "\n"
                                    + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                        }

                        return false;
                    }
                } else {
                    //save logs response
                    LogsObject logsObject = new LogsObject("SyncSellOutsJobService response ", "response equal null");
                    new SellOutLogs(logsObject);

                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
                            + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);

                    return false;
                }
            }
        } else {
            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
                    + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                    + getApplicationContext().getResources().getString(R.string.TryAgain);

            return false;
        }
    }

    /**
     * Queues work under the sell-out job id from JobUtilities.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncSellOutsJobService.class, JobUtilities.syncSellOutsJobServiceId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            // Work queued while a run is active is dropped without a broadcast.
            if (!isRunning()) {

                isRunning = true;
                // These are instance fields, so they are reset for each run.
                invalidToken = false;
                message = "";

                broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                //get submitted sell out list
                boolean result = true;
                // When nothing is stored, no request is made and no result is broadcast.
                SubmittedSellOutDB submittedSellOutDB = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(getApplicationContext());

                if (submittedSellOutDB != null && submittedSellOutDB.getSubmittedSellOut() != null && submittedSellOutDB.getSubmittedSellOut().size() > 0) {

                    svs = submittedSellOutDB.getSubmittedSellOut();

                    // Batches follow the map's iteration order.
                    List<SellOutBean> sellOutBeanList = new ArrayList<>(svs.values());

                    int vSize = sellOutBeanList.size();
                    for (int i = 0; i < vSize; ) {

                        //stop if service destroy
                        if (!isRunning() || invalidToken) {
                            break;
                        }

                        List<SellOutBean> list = new ArrayList<>();

                        // chunkSize is the exclusive end index of this batch: for 12 items the
                        // slices are [0,5), [5,10) and [10,12).
                        int chunkSize = i + 5;
                        if (chunkSize < vSize) {
                            list.addAll(sellOutBeanList.subList(i, chunkSize));
                        } else {
                            list.addAll(sellOutBeanList.subList(i, vSize));
                        }

                        //copy each item into a new list
                        List<SellOutBean> list_copy = new ArrayList<>();
                        for (SellOutBean sellOutBean : list) {
                            // Each item is sent as a bean built by getNewSellOutBean rather than
                            // the stored instance itself.
                            list_copy.add(SellOutBean.getNewSellOutBean(sellOutBean));
                        }

                        //call service
                        boolean syncResult = syncVisits(list_copy);
                        // result stays false once any batch fails, while the remaining batches are
                        // still sent.
                        if (result) {
                            result = syncResult;
                        }

                        i = chunkSize;
                    }


                    if (isRunning()) {
                        setListener(result);
                    }

                }

                isRunning = false;
                stopSelf();

            }

        } catch (Exception e) {
            // setListener only sends this if the flag is still set, so an exception after
            // onDestroy is not reported.
            message = "Exception : " + e.getMessage();
            setListener(false);
            isRunning = false;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (serverDataProvider != null) {
            // Clears the provider's connection and drops the reference.
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Rewrites the whole remaining map under the notSyncedSellOut key, then tells listeners the
     * stored list changed.
     */
    private void syncSucceedAllVisits(List<SellOutBean> sellOutBeanList) {
        //remove all success objects from map and db
        for (SellOutBean sbo : sellOutBeanList) {
            svs.remove(sbo.getCreationDate());
        }

        SubmittedSellOutDB submittedSellOutDB = new SubmittedSellOutDB();
        submittedSellOutDB.setSubmittedSellOut(svs);
        NoSqlManager.putObject(getApplicationContext(), DatabaseData.notSyncedSellOut.getKey(), submittedSellOutDB.toJSON());

        updateListener();
    }

}
