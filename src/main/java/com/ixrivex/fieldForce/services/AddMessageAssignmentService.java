/*
 * Started service that posts a message for an assignment through
 * ServerDataProvider.AddAssignmentMessage, one request per start command, on a single-thread
 * executor. The outcome goes out as a local broadcast with action "ADD_MESSAGE_ASSIGNMENT" and
 * extras "result", "invalidToken" and "msg". The worker and onDestroy share isRunning, message,
 * broadcaster and serverDataProvider. Each run finishes with stopSelf(startId).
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

public class AddMessageAssignmentService extends Service {

    private final String TAG = "AddMsgAssignmentService";
    /**
     * With one worker thread, messages from repeated starts are sent one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    /**
     * Allows only one broadcast per request. onDestroy clears it so that a late result is not
     * broadcast.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    /**
     * Holds the "msg" extra. It is reset to "" at each request, so a success carries empty text.
     */
    private String message = "";

    /**
     * Clearing the flag before sending means a failure inside this method cannot lead the catch
     * block to broadcast a second time.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent in = new Intent();
            in.setAction("ADD_MESSAGE_ASSIGNMENT");
            in.putExtra("result", result);
            in.putExtra("invalidToken", invalidToken);
            in.putExtra("msg", message);
            broadcaster.sendBroadcast(in);
        }

    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");


    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // The Thread is only handed to the executor as a Runnable, so run() executes on the
        // executor's worker.
        Thread thread = new Thread() {
            public void run() {
                ResponseBean response;
                String params;

                try {


                    // Without an intent or extras, isRunning stays false and nothing is broadcast.
                    if (intent != null)
                        if (intent.getExtras() != null) {
                            isRunning = true;
                            message = "";
                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                            // The "params" extra is passed to the server call unchanged, and it
                            // may be null.
                            params = intent.getExtras().getString("params");
                            serverDataProvider = new ServerDataProvider(getApplicationContext());
                            response = serverDataProvider.AddAssignmentMessage(params);
                            if (response != null) {
                                // A VALID status, compared without regard to case, is the only
                                // success. A null status message throws, and the catch reports
                                // that as a network failure.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName()))
                                    setListener(true, false);
                                else if (ResponseUtils.isReLogin(response)) {
                                    // A session that needs a new login is reported with
                                    // invalidToken=true and result=false.
                                    setListener(false, true);
                                } else {
                                    // A server EXCEPTION maps to the exceptionSync resource. Other
                                    // failures pass on the server's description.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = response.getDescription();
                                    setListener(false, false);
                                }
                            } else {
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext()
                                        .getResources().getString(R.string.CheckYourConnection)
                                        + getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext()
                            .getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                isRunning = false;
                // This stops the service only if startId is still the latest start, so a newer
                // queued request is not cut off.
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        if (serverDataProvider != null) {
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
