/*
 * Started service that sends one "add assignments" request per start command to
 * ServerDataProvider. The work runs on a single-thread executor, and the result goes out as a
 * local broadcast with action "ADD_ASSIGNMENT" carrying "result", "invalidToken" and "msg". The
 * isRunning, message, broadcaster and serverDataProvider fields are shared between the worker and
 * onDestroy. Each run ends with stopSelf(startId).
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

public class AddAssignmentService extends Service {

    private final String TAG = "AddAssignmentService";
    /**
     * This is only set inside the worker, and it is set before any setListener call that can send.
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Gates setListener so that each request broadcasts at most once. onDestroy clears it, so a
     * result that arrives after destruction is dropped.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    /**
     * Holds the text sent as "msg". It is reset to "" for each request, so a success broadcasts an
     * empty message.
     */
    private String message = "";
    /**
     * A single worker means requests from repeated starts run one at a time, in the order they
     * arrive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * result=true means the server answered VALID, and invalidToken=true means the user must log
     * in again. Clearing isRunning before sending stops a second broadcast, for example from the
     * catch block after a failure inside this method.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent in = new Intent();
            in.setAction("ADD_ASSIGNMENT");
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
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.d(TAG, "onStart");

        // The Thread object is used only as a Runnable. Its run() executes on the executor's
        // worker, not on a new thread.
        Thread thread = new Thread() {
            public void run() {
                ResponseBean response;
                String params;

                try {


                    // A null intent or one without extras sends no broadcast. The run only reaches
                    // stopSelf.
                    if (intent != null)
                        if (intent.getExtras() != null) {
                            isRunning = true;
                            message = "";
                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                            params = intent.getExtras().getString("params");
                            serverDataProvider = new ServerDataProvider(getApplicationContext());
                            // This blocking network call is the reason the work runs off the main
                            // thread.
                            response = serverDataProvider.addAssignments(params);
                            if (response != null) {
                                // The server status is compared without regard to case. A null
                                // message here would throw, and the catch would then report it as
                                // a connection failure.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName()))
                                    setListener(true, false);
                                else if (ResponseUtils.isReLogin(response)) {
                                    setListener(false, true);
                                } else {
                                    // A server-side EXCEPTION shows a local sync error text. Any
                                    // other failure shows the server's own description.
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
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since.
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
        executor.shutdown();
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
