/*
 * Loads one assignment from the server by id, updates notifications from its data and sends the
 * outcome with a GET_ASSIGNMENTS_BY_ID local broadcast. Start requests run one at a time on a
 * single-thread executor. On success the full response is serialized to JSON for the response
 * extra. The isRunning flag shared between the worker and setListener allows only one broadcast
 * per run, and onDestroy clears it.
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
import com.ixrivex.fieldForce.responses.AssignmentResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssignmentIdService extends Service {

    private final String TAG = "AssignmentIdService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private boolean isRunning = false;
    private String message = "";
    /**
     * The serialized response that setListener puts into the response extra. It is empty when
     * serialization fails.
     */
    private String jsonInString = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One-shot sender with the fixed GET_ASSIGNMENTS_BY_ID action. Clearing isRunning first means
     * a later call, such as from the catch block, sends nothing.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning){
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("GET_ASSIGNMENTS_BY_ID");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            intent.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        Thread thread = new Thread() {
            public void run() {
                try {

                    // A missing intent or missing extras gives no broadcast, and the service stops
                    // below.
                    if (intent != null && intent.getExtras() != null){
                        isRunning = true;
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        // Bundle.getLong returns 0 when "params" is absent, so the request then
                        // goes out with id 0.
                        Long assignmentId = intent.getExtras().getLong("params");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        AssignmentResponse response = serverDataProvider.getAssignment(assignmentId);
                        if (response != null) {
                            if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                // Notifications are updated from the response data before the
                                // broadcast, so receivers see the updated state.
                                NotificationHelper.updateNotifications(getApplicationContext(), response.getData());
                                try {
                                    // Serialization uses the shared ObjectMapper from AppHelper. A
                                    // failure still counts as success, with an empty response
                                    // extra.
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }
                                setListener(true, false);
                            } else if (ResponseUtils.isReLogin(response)) {
                                setListener(false, true);
                            } else {
                                // An EXCEPTION reply is replaced by the generic sync-error text.
                                // Any other failure passes on the server's description.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                    message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                } else {
                                    message = response.getDescription();
                                }
                                setListener(false, false);
                            }
                        } else {
                            // A null response gets the same no-network text as an exception.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                    getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                    getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(false, false);

                        }
                    }

                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                // Runs after every path, including no extras, so the flag is cleared and this
                // start id is released even when nothing was sent.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        // Clears the provider's connection through setConn(null) and drops the reference.
        if (serverDataProvider != null){
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }
}
