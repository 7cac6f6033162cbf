/*
 * Loads sell-out history for a branch over a date range and broadcasts it locally under
 * HISTORY_SELL_OUT_DATA. A valid response is reshaped before sending: each sell-out's items are
 * grouped by its formatted creation date, and the raw sell-out list is replaced by an empty one.
 * The result is then serialised to JSON for the response extra. Runs are queued on a single worker
 * thread, setListener sends at most one broadcast per run, and onDestroy clears isRunning so that
 * a run still waiting on the server reports nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.params.GetSellOutsParam;
import com.ixrivex.fieldForce.responses.HistorySellOutResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistorySellOutService extends Service {

    private final String TAG = "HistorySellOutService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isRunning = false;
    private String message = "";
    /**
     * JSON of the reshaped response; it is empty on every failure path because it is reset per
     * run.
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
            intentSend.setAction("HISTORY_SELL_OUT_DATA");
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

                        // The range bounds arrive as long values and read as 0 when missing. They
                        // are wrapped with the branch id into GetSellOutsParam for the server
                        // call.
                        Long calFrom = intent.getExtras().getLong("calFrom");
                        Long calTo = intent.getExtras().getLong("calTo");
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        HistorySellOutResponse response = serverDataProvider.getHistorySellOut(new GetSellOutsParam(calFrom, calTo, branchId));
                        // the result is dropped if the service was destroyed meanwhile
                        if (isRunning) {

                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                    ArrayList<SellOutBean> sellOutList = response.getData();
                                    // LinkedHashMap keeps dates in the order they first appear in
                                    // the server list, and a date shared by several sell-outs
                                    // collects all their items in one list. For example, sell-outs
                                    // A and B on the same formatted day, with 2 and 3 items, give
                                    // one key holding 5 items, A's first.
                                    HashMap<String, ArrayList<SellOutItemBean>> sellOutItemsMap = new LinkedHashMap<>();
                                    for (SellOutBean sellOutBean : sellOutList) {
                                        // A sell-out whose item list is null or empty adds no date
                                        // key.
                                        if (sellOutBean.getSellOutItems() != null && sellOutBean.getSellOutItems().size() > 0) {
                                            // The list for a date is created the first time that
                                            // date is seen and appended to afterwards.
                                            if (sellOutItemsMap.get(sellOutBean.getCreationDateFormatted()) == null) {
                                                sellOutItemsMap.put(sellOutBean.getCreationDateFormatted(), new ArrayList<SellOutItemBean>());
                                            }
                                            sellOutItemsMap.get(sellOutBean.getCreationDateFormatted()).addAll(sellOutBean.getSellOutItems());
                                        }
                                    }
                                    response.setDataGroupingByDate(sellOutItemsMap);
                                    // The ungrouped list is swapped for an empty one, so the
                                    // serialised JSON does not repeat the sell-outs alongside the
                                    // grouped items.
                                    response.setData(new ArrayList<SellOutBean>());

                                    try {
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception ex) {
                                        // A serialisation failure still yields a success
                                        // broadcast, but with an empty response string.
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
                    // Any exception, including one from the grouping loop, ends in the same
                    // no-network broadcast.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                // Reset before stopping; this has no effect on paths where setListener already
                // cleared the flag.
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
