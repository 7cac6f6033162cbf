/*
 * Fetches the top-selling items for a branch on a background thread and broadcasts the outcome
 * locally under the fixed TOP_SELLING_ITEMS action. A valid response is serialised to a JSON
 * string with the shared ObjectMapper and passed in the response extra, while error text goes in
 * msg. onStartCommand queues each run on one worker thread, and setListener sends at most one
 * broadcast per run. onDestroy clears isRunning and releases the server provider, so a run still
 * waiting on the server stays silent.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.TopSellingItemsResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetTopSellingItemsService extends Service {

    private final String TAG = "GetTopSellingItemsSrv";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isRunning = false;
    private String message = "";
    /**
     * JSON of the last valid response, reset to empty at the start of each run so that failures
     * broadcast an empty string.
     */
    private String jsonInString = "";
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * message and jsonInString are read at send time, so they must be set before calling. The
     * isRunning check makes any later call in the same run a no-op.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intentSend = new Intent();
            intentSend.setAction("TOP_SELLING_ITEMS");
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

                        // A missing branchId extra reads as 0.
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        TopSellingItemsResponse response = serverDataProvider.getTopSellingItem(branchId);
                        // the result is dropped if the service was destroyed meanwhile
                        if (isRunning) {

                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                    try {
                                        // If serialising fails, the broadcast still reports
                                        // success, but with an empty response string.
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception ex) {
                                        jsonInString = "";
                                    }

                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    // invalidToken set to true marks a response that calls for
                                    // signing in again; msg stays empty.
                                    setListener(false, true);
                                } else {

                                    // EXCEPTION maps to a local sync-error string; any other
                                    // message forwards the server description.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources()
                                                .getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }

                                    setListener(false, false);
                                }
                            } else {
                                // A null response means no reply arrived. msg becomes three
                                // resource strings joined, with a space only after the first.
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

                // Stops the service only when this is the latest start id. isRunning needs no
                // reset here, because setListener already cleared it on every path that set it.
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {

        Log.d(TAG, "onDestroy");
        // Cleared first, so a run that returns from the server afterwards skips its broadcast.
        isRunning = false;

        if (serverDataProvider != null) {
            // Releases the provider; the worker no longer touches this field once its server call
            // has returned.
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        // shutdown lets already queued runs finish but accepts no new ones.
        executor.shutdown();
        stopSelf();
    }
}
