/*
 * Requests a branch's store-visit history for a date range and broadcasts the result locally under
 * HISTORY_VISITS. The company id is read from AppPreferences at request time and sent along with
 * the range and branch. A valid response is serialised whole to JSON for the response extra. Each
 * start is queued on one worker thread, and setListener emits at most one broadcast per run.
 * onDestroy clears isRunning and drops the server provider, so an unfinished run reports nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.GetStoreVisitsParam;
import com.ixrivex.fieldForce.responses.HistoryResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryService extends Service {

    private final String TAG = "HistoryService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isRunning = false;
    private String message = "";
    /**
     * JSON of the valid response, reset to empty per run so that failure broadcasts carry an empty
     * string.
     */
    private String jsonInString = "";
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends the fixed action with result, invalidToken, msg and the JSON string. Clearing
     * isRunning first makes later calls in the same run no-ops.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intentSend = new Intent();
            intentSend.setAction("HISTORY_VISITS");
            intentSend.putExtra("result", result);
            intentSend.putExtra("invalidToken", invalidToken);
            intentSend.putExtra("msg", message);
            intentSend.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intentSend);
        }
    }

    public void onCreate() {

        Log.d(TAG, "onCreate");

    }

    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        Thread thread = new Thread() {

            public void run() {

                try {
                    if (intent != null && intent.getExtras() != null) {

                        isRunning = true;
                        message = "";
                        jsonInString = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // The range bounds come as strings and are null when missing; a missing
                        // branchId reads as 0.
                        String calFrom = intent.getExtras().getString("calFrom");
                        String calTo = intent.getExtras().getString("calTo");
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        // The company id is read from preferences at this moment, so it reflects
                        // whichever company is stored when the run starts.
                        HistoryResponse response = serverDataProvider.historyVisitsS(new GetStoreVisitsParam(calFrom, calTo
                                , AppPreferences.getInstance(getApplicationContext()).getCompanyId(), branchId));
                        // the result is dropped if the service was destroyed meanwhile
                        if (isRunning) {

                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                    try {
                                        // A serialisation failure still yields a success
                                        // broadcast, but with an empty response string.
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception ex) {
                                        jsonInString = "";
                                    }

                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    // A response that calls for signing in again sets
                                    // invalidToken, and msg stays empty.
                                    setListener(false, true);
                                } else {

                                    // EXCEPTION becomes a local sync-error string; other messages
                                    // forward the server description.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources()
                                                .getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }

                                    setListener(false, false);
                                }
                            } else {
                                // A null response is reported as no network, joining three string
                                // resources with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from the request or the serialisation path ends in the same
                    // no-network broadcast.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                // Reset before stopping; this has no effect where setListener already cleared the
                // flag.
                isRunning = false;
                // Stops the service only if this is the latest start id, so a newer queued run
                // keeps it alive.
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {

        Log.d(TAG, "onDestroy");
        // Cleared before the provider is released, so a run returning from the server afterwards
        // stays silent.
        isRunning = false;

        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        // shutdown lets already queued runs finish but accepts no new ones.
        executor.shutdown();
        stopSelf();
    }
}
