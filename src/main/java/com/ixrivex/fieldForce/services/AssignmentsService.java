/*
 * Loads all assignments for the user ID stored in AppPreferences on a worker thread and reports
 * the result as a local broadcast with action GET_ASSIGNMENTS. Start commands queue on a
 * single-thread executor, and each run resets the shared message and jsonInString fields before
 * calling the server. No intent extras are read, so every start command, even one with a null
 * intent, triggers a full fetch. Success refreshes notifications and broadcasts the serialized
 * response; failures broadcast either a re-login flag or a user-facing message.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.notifications.NotificationHelper;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.GetAssignmentsParam;
import com.ixrivex.fieldForce.responses.AssignmentsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssignmentsService extends Service {
    private final String TAG = "AssignmentsService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    private ServerDataProvider serverDataProvider;
    
    private LocalBroadcastManager broadcaster;
    /**
     * Gates setListener: true from the start of a run until its single broadcast is sent or the
     * service is destroyed.
     */
    private boolean isRunning;
    
    private String message;
    private String jsonInString;

    public AssignmentsService() {
        this.isRunning = false;
        this.message = "";
        this.jsonInString = "";
    }

    /**
     * The flag is checked and cleared first, so each run sends at most one broadcast and none
     * after onDestroy. The extras are result, invalidToken, msg and response.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("GET_ASSIGNMENTS");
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

        executor.execute(new Thread() {
            public void run() {
                try {
                    // Set before anything else in the run, so even an exception from the first
                    // calls below still produces a failure broadcast.
                    isRunning = true;

                    message = "";
                    jsonInString = "";

                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                    serverDataProvider = new ServerDataProvider(getApplicationContext());

                    // The second constructor argument is passed as null here.
                    GetAssignmentsParam getAssignmentsParam = new GetAssignmentsParam(AppPreferences.getInstance(getApplicationContext()).getUserId(), null);

                    AssignmentsResponse assignmentsResponse = serverDataProvider.getAssignments(getAssignmentsParam);

                    if (assignmentsResponse != null) {
                        // The server status is compared case-insensitively with the VALID name;
                        // any other value goes to the re-login or error branches.
                        if (assignmentsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                            // Unlike the messages service, the assignment list is passed and the
                            // message map argument is null.
                            NotificationHelper.updateNotifications(getApplicationContext(), assignmentsResponse.getData(), null);
                            try {
                                // A serialization failure leaves response empty but still reports
                                // result true.
                                jsonInString = AppHelper.getObjectMapper().writeValueAsString(assignmentsResponse);
                            } catch (Exception e) {
                                jsonInString = "";
                            }

                            setListener(true, false);
                        }else if(ResponseUtils.isReLogin(assignmentsResponse)){
                            // Re-login broadcasts leave msg empty and signal only through
                            // invalidToken.
                            setListener(false, true);
                        }else{
                            if(assignmentsResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                            else
                                message = assignmentsResponse.getDescription();

                            setListener(false, false);
                        }
                    } else {
                        // A null response is treated as having no connection; the same text is
                        // used by the catch block.
                        message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                getApplicationContext().getResources().getString(R.string.TryAgain);

                        setListener(false, false);
                    }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                // Cleared again for runs where no broadcast path cleared it.
                isRunning = false;

                // Ends the service only if this is the latest start command, so commands queued
                // after it still run.
                stopSelf(startId);
            }
        });

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(this.TAG, "onDestroy");
        isRunning = false;

        if (serverDataProvider != null) {
            // Drops the provider's connection so the object holds no connection after the service
            // is gone.
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
