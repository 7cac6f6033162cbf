/*
 * Deletes a survey record on the server off the main thread and reports the outcome as a local
 * "DELETE_SURVEY" broadcast with result, invalidToken and msg extras. Each start command is queued
 * on a single-thread executor, so requests run one after another and share the isRunning, message
 * and serverDataProvider fields. The worker sets isRunning before calling the server. setListener
 * clears it, so one run sends at most one broadcast. onDestroy also clears it, so a result that
 * arrives after teardown is dropped.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeleteSurveyService extends Service {

    /**
     * Rebuilt for each command and kept in a field only so onDestroy can reset its connection and
     * drop it.
     */
    private ServerDataProvider serverDataProvider;
    private final String TAG = "DeleteSurveyService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Gate for setListener: true only while a command is being processed and no result has been
     * sent yet.
     */
    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private String message = "";

    /**
     * Broadcasts only if isRunning is still true, and clears it first, so a second call in the
     * same run or a call after onDestroy sends nothing. msg carries whatever the caller stored in
     * message beforehand.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("DELETE_SURVEY");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId){
        Log.d(TAG, "onStart");
        // Used only as a Runnable: the executor's worker thread calls run(), and this Thread
        // object is never started itself.
        final Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    // A null intent, or one without extras, skips straight to stopSelf and sends
                    // no broadcast.
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;

                        message = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // Bundle.getInt returns 0 when the key is missing, so an absent id is sent
                        // to the server as 0.
                        Integer surveyTakenId = intent.getExtras().getInt("surveyTakenId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        ResponseBean response = serverDataProvider.deleteSurvey(surveyTakenId);

                        // Checked again after the blocking call, because onDestroy may have
                        // cleared the flag while the request was in flight; in that case nothing
                        // is broadcast.
                        if (isRunning) {
                            if (response != null) {
                                // Three outcomes: VALID is success, a re-login response sets
                                // invalidToken, and anything else is a failure whose msg is the
                                // generic sync error for EXCEPTION or the server's description
                                // otherwise.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    setListener(false, true);
                                } else {
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }
                                    setListener(false, false);
                                }
                            }
                            else {
                                // A null response is reported as a connectivity failure; the
                                // message joins three strings, with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception in the worker gets the same connectivity message as a null
                    // response.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                // Reset here too, so a run that broadcast nothing also leaves the flag false.
                isRunning = false;
                // stopSelf(startId) stops the service only if no newer command has arrived, so
                // requests still queued keep running.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        // Not sticky: if the process is killed, the request is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing the flag makes any run still in flight skip its broadcast.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        // shutdown lets tasks that are already queued finish but refuses new ones.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
