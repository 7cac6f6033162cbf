/*
 * Fetches an ageing report from the server for a parameter passed in the start intent and sends
 * the outcome with an AGEING_REPORT local broadcast. Each start request runs on a single-thread
 * executor. On success the whole response object is serialized to JSON and sent in the response
 * extra. The isRunning flag shared with setListener limits each run to one broadcast and silences
 * runs still going when the service is destroyed.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.AgeingReportResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgeingReportService extends Service {

    private final String TAG = "AgeingReportService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private boolean isRunning = false;
    private String message = "";
    /**
     * Holds the serialized response for setListener and is reset to empty at the start of each
     * request, so a failed run never sends an earlier report.
     */
    private String jsonInString = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the fixed AGEING_REPORT action. Clearing isRunning before sending keeps the catch block
     * from sending a second broadcast after one has already gone out.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning){
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("AGEING_REPORT");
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

                    if (intent != null && intent.getExtras() != null){
                        isRunning = true;
                        message = "";
                        jsonInString = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        // The "param" string extra is passed to getAgeingReport as given. A
                        // missing extra gives null.
                        String paramForAgeing = intent.getExtras().getString("param");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        AgeingReportResponse response = serverDataProvider.getAgeingReport(paramForAgeing);
                        // Skips every broadcast when onDestroy ran while the request was in
                        // flight.
                        if (isRunning) {
                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    try {
                                        // A serialization failure still counts as success, but the
                                        // response extra is then empty.
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }
                                    setListener( true, false);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    setListener( false, true);
                                } else {
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }
                                    setListener(false, false);
                                }
                            } else {
                                // A null response is treated as no connection, the same as an
                                // exception.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener( false, false);
                            }
                        }
                    }

                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener( false, false);
                }
                isRunning = false;
                stopSelf(startId);
            }
        };
        // The Thread object is used only as a Runnable here, so its run executes on the executor's
        // single thread.
        executor.execute(thread);
        // START_NOT_STICKY means the system does not restart the service by itself after killing
        // it, so no request is replayed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        if (serverDataProvider != null){
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }
}
