/*
 * Sends one sell-out payload, taken as a string from the "params" extra, to the server and
 * broadcasts the outcome under the intent's "action". On a VALID answer, it removes the entry
 * keyed by the "creationDate" extra from the stored submitted sell-outs. A static isRunning flag
 * makes a work item return at once while another run is active. setListener clears that flag
 * before it broadcasts, so each run sends at most one result.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;

import java.util.Map;

public class SyncSellOutJobService extends JobIntentService {

    private LocalBroadcastManager broadcaster;
    private static boolean isRunning = false;
    private ServerDataProvider serverDataProvider;

    /**
     * Broadcasts only while the flag is set and clears it first, so each run sends at most one
     * result. It sends no "response" extra.
     */
    private void setListener(String action, boolean isValid, boolean isReLogin, String errorMessage) {
        if (isRunning()) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", isValid);
            intent.putExtra("invalidToken", isReLogin);
            intent.putExtra("msg", errorMessage);
            broadcaster.sendBroadcast(intent);

        }
    }


    /**
     * Queues work under job ID 6 (syncSellOutJobServiceId).
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncSellOutJobService.class, JobUtilities.syncSellOutJobServiceId, work);
    }

    protected void onHandleWork(Intent intent) {
        try {
            if (!isRunning()) {
                broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The flag is set only when extras exist. Work without extras does nothing and
                    // leaves the flag unchanged.
                    isRunning = true;
                    String action = extras.getString("action");
                    String params = extras.getString("params");
                    // Bundle.getLong returns 0 when the key is missing. The boxed value is used as
                    // the map key below, so a missing date only removes an entry stored under 0.
                    Long creationDate = extras.getLong("creationDate");
                    serverDataProvider = new ServerDataProvider(getApplicationContext());
                    // This is a blocking network call on the JobIntentService worker thread.
                    ResponseBean response = serverDataProvider.syncSellOut(params);
                    // A false flag here means onDestroy ran while the request was pending.
                    if (isRunning()) {
                        if (response != null) {
                            if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                // The container is read with getSubmitSellOutObject and written
                                // back under the notSyncedSellOut key.
                                SubmittedSellOutDB submittedSellOutDB = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(getApplicationContext());
                                if (submittedSellOutDB != null && submittedSellOutDB.getSubmittedSellOut() != null) {
                                    Map<Long, SellOutBean> tempSubmitted = submittedSellOutDB.getSubmittedSellOut();
                                    // Storage is rewritten only when an entry exists for the date.
                                    // For example, with entries 41 and 42 and creationDate 42,
                                    // only 41 remains.
                                    if (tempSubmitted.get(creationDate) != null) {
                                        tempSubmitted.remove(creationDate);
                                        submittedSellOutDB.setSubmittedSellOut(tempSubmitted);
                                        NoSqlManager.putObject(getApplicationContext(), DatabaseData.notSyncedSellOut.getKey(), submittedSellOutDB.toJSON());
                                    }
                                }

                                String errorMessage = "";
                                // Success is broadcast even when no matching stored entry was
                                // found.
                                setListener(action, true, false, errorMessage);
                            } else {
                                // Every answer other than VALID is logged with its message and
                                // description.
                                LogsObject logsObject = new LogsObject("SyncSellOutJobService response ", response.getMessage() + " , response.getDescription() : " + response.getDescription());
                                new SellOutLogs(logsObject);
                                if (ResponseUtils.isReLogin(response))
                                    setListener(action, false, true, "");
                                else {
                                    String errorMessage = "";

                                    // For an EXCEPTION answer a fixed localized text is shown. Any
                                    // other answer embeds the server's description in the message.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                                    else
                                        errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + response.getDescription() + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);

                                    setListener(action, false, false, errorMessage);
                                }
                            }
                        } else {
                            // No response at all is reported to the user as a connectivity
                            // problem.
                            LogsObject logsObject = new LogsObject("SyncSellOutJobService response ", "response equal null");
                            new SellOutLogs(logsObject);
                            String errorMessage = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(action, false, false, errorMessage);
                        }
                        isRunning = false;
                        stopSelf();
                    } else {
                        String errorMessage = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                        setListener(action, false, false, errorMessage);
                    }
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
     * Resetting the flag here is what makes the check after syncSellOut see an interrupted run.
     * The provider's connection reference is cleared, and the field is set to null.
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
