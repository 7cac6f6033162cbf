/*
 * Fetches the due invoices for a branch of the company stored in AppPreferences and broadcasts the
 * outcome locally under an action name the caller supplies. Requests are queued on a single-thread
 * executor and share the isRunning, message, jsonInString and serverDataProvider fields, which
 * each run resets before use. On success the whole response is serialised to JSON with the app's
 * ObjectMapper and sent as the response extra, so receivers parse it back instead of getting an
 * object. isRunning gates setListener, so a run sends at most one broadcast and none after
 * onDestroy.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.DueInvoicesParam;
import com.ixrivex.fieldForce.responses.DueInvoicesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DueInvoicesService extends Service {

    private final String TAG = "DueInvoicesService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private String message = "";
    /**
     * JSON of a successful response; it stays empty on failure or when serialisation fails.
     */
    private String jsonInString = "";
    private ServerDataProvider serverDataProvider;

    /**
     * The action comes from the starting intent, so each caller can listen for its own action
     * string. A broadcast goes out only while isRunning is true, and the flag is cleared first.
     */
    private void setListener(String action, boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction(action);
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
                        // Both outputs are reset because the fields outlive a single request;
                        // without this, a failure could carry the previous run's text or JSON.
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // getString returns null if no action extra was given.
                        String action = intent.getExtras().getString("action");

                        // A missing branchId reads as 0.
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        DueInvoicesResponse dueInvoicesResponse = serverDataProvider.getDueInvoices(new DueInvoicesParam(
                                AppPreferences.getInstance(getApplicationContext()).getCompanyId(), branchId));

                        // Checked again after the network call so that a run overtaken by
                        // onDestroy stays silent.
                        if (isRunning) {
                            if (dueInvoicesResponse != null) {
                                if (dueInvoicesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    // A serialisation error still reports success, just with an
                                    // empty response extra.
                                    try {
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(dueInvoicesResponse);
                                    } catch (Exception ex) {
                                        jsonInString = "";
                                    }
                                    setListener(action, true, false);
                                } else if (ResponseUtils.isReLogin(dueInvoicesResponse)) {
                                    // invalidToken true tells the receiver to log in again; msg
                                    // stays empty because message was reset at the start.
                                    setListener(action, false, true);
                                }
                                else {
                                    // EXCEPTION maps to the generic sync message, and other
                                    // failures show the server's own description.
                                    if (dueInvoicesResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = dueInvoicesResponse.getDescription();
                                    }
                                    setListener(action, false, false);
                                }
                            }
                            else {
                                // A null response is reported as a connectivity failure built from
                                // three strings, with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(action, false, false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Like the null-response path, an exception here is broadcast as a failure.
                    Log.d("Service Exception", "Service Exception");
                    // Unlike the other failure paths, this one uses the generic sync message, and
                    // it broadcasts only if the run created the broadcaster and has not broadcast
                    // yet.
                    if (isRunning && broadcaster != null) {
                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                        // The action is read again from the intent because the local variable is
                        // out of scope in this catch block.
                        setListener(intent.getExtras().getString("action"), false, false);
                    }
                }
                isRunning = false;
                // Stops the service only when this is the latest start command, so requests still
                // queued are not cut off.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing the flag suppresses the broadcast of any request still in flight.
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
