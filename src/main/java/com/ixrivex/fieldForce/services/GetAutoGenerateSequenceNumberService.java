package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.AutoGenerateSequenceNumberResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetAutoGenerateSequenceNumberService extends Service {

    private final String TAG = "AutoGenerateSequenceNbr";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private String message = "";
    /**
     * Filled only on success; it stays empty when serialisation throws or the call fails.
     */
    private String jsonInString = "";
    private ServerDataProvider serverDataProvider;

    /**
     * The action is fixed, so every caller listens on the same name. Clearing isRunning before
     * sending keeps a run from broadcasting twice.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("AUTO_GENERATE_SEQUENCE_NUMBER");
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
    public int onStartCommand(final Intent intent, final int flags, final int startId){
        Log.d(TAG, "onStart");
        final Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;

                        message = "";
                        // Cleared per run because the fields are shared across queued commands and
                        // would otherwise leak the last result.
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // Forwarded as-is; a missing extra reaches the server call as null.
                        String params = intent.getExtras().getString("params");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        AutoGenerateSequenceNumberResponse response = serverDataProvider.getAutoGenerateSequenceNumber(params);

                        // Checked again after the blocking call: onDestroy may have cleared it,
                        // and then no broadcast is sent.
                        if (isRunning) {
                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    // A serialisation failure still counts as success, with an
                                    // empty response extra.
                                    try {
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception ex) {
                                        jsonInString = "";
                                    }
                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    // A re-login reply sends invalidToken true with an empty msg.
                                    setListener(false, true);
                                } else {
                                    // EXCEPTION replies get the generic sync text; any other
                                    // failure shows the server description.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }
                                    setListener(false, false);
                                }
                            }
                            else {
                                // A null response means no usable reply and is reported as a
                                // connectivity problem.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception in the worker is reported the same way as a null response.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                // Ensures the flag is false even on paths that broadcast nothing.
                isRunning = false;
                // Stops only if no newer start command is pending.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        // A killed process does not restart this request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Suppresses any broadcast still pending from a run in progress.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
