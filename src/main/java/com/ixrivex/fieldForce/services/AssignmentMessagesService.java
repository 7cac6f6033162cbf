/*
 * Fetches the messages of one assignment on a worker thread, optionally first sending an update
 * for that assignment, and reports the outcome as a local broadcast with action
 * GET_MESSAGE_ASSIGNMENTS. Each start command queues one task on a single-thread executor, so
 * tasks run in order and reuse the message, jsonInString, broadcaster and serverDataProvider
 * fields. A task sets isRunning, calls the server, refreshes notifications on success, and ends
 * through setListener, which sends at most one broadcast per run. onDestroy clears isRunning, so a
 * task still waiting on the server sends nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.notifications.NotificationHelper;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;
import com.ixrivex.fieldForce.params.UpdateAssignmentParam;
import com.ixrivex.fieldForce.responses.AssignmentMessagesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssignmentMessagesService extends Service {
    private final String TAG = "AssignmentMsgService";
    /**
     * A single worker thread means queued commands never overlap, which is what lets the per-run
     * fields below be reset and reused.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    private ServerDataProvider serverDataProvider;
    
    private LocalBroadcastManager broadcaster;
    /**
     * Set at the start of a run and cleared by setListener, by the end of the run and by
     * onDestroy; a broadcast is only sent while it is true.
     */
    private boolean isRunning;
    
    private String message;
    /**
     * Sent as the "response" extra; stays empty unless the call succeeded and serialization
     * worked.
     */
    private String jsonInString;

    public AssignmentMessagesService() {
        this.isRunning = false;
        this.message = "";
        this.jsonInString = "";
    }

    /**
     * Clears the flag before sending, so a second call in the same run sends nothing. broadcaster
     * must already have been set by the current run.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("GET_MESSAGE_ASSIGNMENTS");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", reLogin);
            intent.putExtra("msg", this.message);
            intent.putExtra("response", this.jsonInString);

            broadcaster.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d(this.TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(this.TAG, "onStart");

        // The Thread is used only as a Runnable: the executor calls run on its own worker and this
        // Thread is never started.
        executor.execute(new Thread() {
            public void run() {
                try {
                    // A null intent or one without extras does no work and sends no broadcast,
                    // because isRunning stays false.
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            isRunning = true;

                            message = "";
                            jsonInString = "";

                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                            serverDataProvider = new ServerDataProvider(getApplicationContext());

                            // Bundle getters return defaults for absent keys, so a missing
                            // "params" gives assignment 0 and a missing "updateAssignment" gives
                            // false.
                            Long assignmentID = intent.getExtras().getLong("params");
                            boolean updateAssignment = intent.getExtras().getBoolean("updateAssignment");
                            if(updateAssignment){
                                // This local shadows the field, so the update body never becomes
                                // the broadcast's response extra; if serialization fails an empty
                                // body is sent.
                                String jsonInString = "";
                                try {
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(new UpdateAssignmentParam(assignmentID, true));
                                } catch (Exception e) {
                                    jsonInString = "";
                                }

                                serverDataProvider.updateAssignments(jsonInString);
                            }

                            // The ID is sent as text, for example 42 becomes "42"; a null response
                            // is reported below as a connectivity error.
                            AssignmentMessagesResponse messageAssignmentsResponse = serverDataProvider.getAssignmentMessages(assignmentID + "");

                            if (messageAssignmentsResponse != null) {
                                if (messageAssignmentsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                    // A one-entry map keyed by this assignment ID, passed with the
                                    // other notification argument set to null.
                                    HashMap<Long, List<AssignmentMessageBean>> assignmentMessagesMap = new LinkedHashMap<Long, List<AssignmentMessageBean>>();
                                    assignmentMessagesMap.put(assignmentID, messageAssignmentsResponse.getData());
                                    NotificationHelper.updateNotifications(getApplicationContext(), null, assignmentMessagesMap);

                                    try {
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(messageAssignmentsResponse);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }

                                    setListener(true, false);
                                }else if(ResponseUtils.isReLogin(messageAssignmentsResponse)){
                                    setListener(false, true);
                                }else{
                                    // A server-side exception is shown as the local sync-error
                                    // string; any other failure shows the server's description.
                                    if(messageAssignmentsResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = messageAssignmentsResponse.getDescription();

                                    setListener(false, false);
                                }
                            } else {
                                // Only the first two strings are separated by a space; the last
                                // two are joined directly.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);

                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                isRunning = false;

                // stopSelf with this startId ends the service only if no later start command has
                // arrived, so queued commands still run.
                stopSelf(startId);
            }
        });

        // If the process is killed, the system does not recreate the service to redeliver this
        // command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(this.TAG, "onDestroy");
        isRunning = false;

        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        // shutdown refuses new tasks but still lets tasks already queued run.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
