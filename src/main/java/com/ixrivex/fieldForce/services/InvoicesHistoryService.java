/*
 * Loads a client's invoice history for a date range and branch, first refreshing the all-items
 * data when checkingData says it is due, and reports the outcome through a local broadcast with
 * action INVOICES_HISTORY. Each start request becomes a job on a single-thread executor. A job
 * prefills message with the no-network text, may run UpdateAllItemsAppData and record today's date
 * in AppPreferences, and then calls getInvoicesHistory, which queries the server and passes the
 * outcome to setListener. The isRunning flag ensures each job broadcasts at most once and lets
 * onDestroy silence the job in flight.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.params.InvoicesHistoryParam;
import com.ixrivex.fieldForce.responses.ClientInvoicesHistoryResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.services.updateAppData.UpdateAllItemsAppData;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InvoicesHistoryService extends Service {

    private final String TAG = "InvoicesHistoryService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    /**
     * Set at the start of each job and cleared by setListener, by onDestroy and at the end of the
     * job.
     */
    private boolean isRunning = false;
    private String message = "";

    private String jsonInString = "";

    /**
     * The flag is cleared before sending, so only the first call in a job broadcasts; later calls
     * in the same job are no-ops.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("INVOICES_HISTORY");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            intent.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intent);
        }
    }

    public InvoicesHistoryService() {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (intent != null && intent.getExtras()!= null) {
                        isRunning = true;
                        // message is prefilled with the no-network text, so any failure that sets
                        // no specific text, such as a null history response or a refresh failure
                        // without a response, reports that text.
                        message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " ";
                        message += getApplicationContext().getResources().getString(R.string.CheckYourConnection);
                        message += getApplicationContext().getResources().getString(R.string.TryAgain);
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // The dates must have been put into the extras as Date objects; a value of
                        // another type throws ClassCastException, which is caught below and
                        // reported as a failure, while a missing value is passed on as null.
                        Date calFrom = (Date) intent.getExtras().get("calFrom");
                        Date calTo = (Date) intent.getExtras().get("calTo");
                        // Bundle.getInt yields 0 when branchId is absent.
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        // Decides whether the all-items refresh must run before the history
                        // request; see checkingData for the date rules.
                        boolean getData = checkingData();

                        // When no refresh is due, or onDestroy has already cleared isRunning, the
                        // else branch goes straight to getInvoicesHistory.
                        if(isRunning && getData) {
                            ListenerBean listenerBean = new ListenerBean(true, false, new StringBuilder());
                            UpdateAllItemsAppData allItemsAppData = new UpdateAllItemsAppData();
                            // updateData receives the provider created above and returns the
                            // ListenerBean whose result and invalidToken flags select the branch
                            // below.
                            listenerBean = allItemsAppData.updateData(getApplicationContext(), listenerBean, serverDataProvider);

                            if (listenerBean.isResult()) {
                                String current = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                                Log.d("current", "current : " + current);

                                // Stores today's date as the last all-items refresh, which makes
                                // checkingData return false for the rest of the day unless
                                // lastUpdate is empty.
                                AppPreferences.getInstance(getApplicationContext()).setLastUpdateAllItems(current);

                                // The invoice history is fetched only after a successful refresh;
                                // a failed refresh ends the job with a failure broadcast.
                                getInvoicesHistory(calFrom, calTo, branchId);
                            }
                            else if(listenerBean.isInvalidToken())
                                setListener(false, true);
                            else {
                                // Without an all-items response, the prefilled no-network text is
                                // kept; otherwise an EXCEPTION message maps to the sync-error text
                                // and anything else to the server description.
                                if (allItemsAppData.getAllItemsResponse() != null) {
                                    if (allItemsAppData.getAllItemsResponse().getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = allItemsAppData.getAllItemsResponse().getDescription();
                                }
                                setListener(false, false);
                            }
                        }
                        else
                            getInvoicesHistory(calFrom, calTo, branchId);
                    }
                    else
                        setListener(false, false);
                } catch (Exception ex) {
                    // Exceptions from the refresh, the preference writes or the history call all
                    // end here with the current message.
                    setListener(false, false);
                }
                isRunning = false;
                // Stops the service only if startId is the latest start request, so newer queued
                // requests keep it alive.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return Service.START_NOT_STICKY;
    }

    /**
     * Builds the request from the dates, the company id stored in AppPreferences and the branch,
     * then reports the outcome. A null response keeps whatever message the job has, which is the
     * no-network text.
     */
    private void getInvoicesHistory(Date calFrom, Date calTo, Integer branchId) {
        InvoicesHistoryParam invoicesHistoryParam = new InvoicesHistoryParam(calFrom, calTo,
                AppPreferences.getInstance(getApplicationContext()).getCompanyId(), branchId);

        ClientInvoicesHistoryResponse response = serverDataProvider.getInvoicesHistory(invoicesHistoryParam);

        // A server call can block for a while, and onDestroy may clear isRunning during it, so the
        // result is dropped in that case.
        if (isRunning) {
            if (response != null) {
                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    try {
                        ObjectMapper mapper = AppHelper.getObjectMapper();
                        // On success the whole response is serialised for the receiver; a
                        // serialisation error sends an empty response with result still true.
                        jsonInString = mapper.writeValueAsString(response);
                    } catch (Exception e) {
                        jsonInString = "";
                    }
                    setListener(true, false);
                } else if (ResponseUtils.isReLogin(response))
                    setListener(false, true);
                else {
                    // An EXCEPTION reply shows the localised sync-error text; other failures show
                    // the server's description.
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                    else
                        message = response.getDescription();

                    setListener(false, false);
                }
            } else
                setListener(false, false);
        }
    }

    /**
     * Returns true when the all-items refresh should run. With today as D: an empty or null
     * lastUpdate always gives true; lastUpdate equal to D gives false; an earlier lastUpdate gives
     * true unless lastUpdateAllItems is already D.
     */
    private boolean checkingData() {
        String current = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
        String lastUpdate = AppPreferences.getInstance(getApplicationContext()).getLastUpdate();
        String lastUpdateAllItems = AppPreferences.getInstance(getApplicationContext()).getLastUpdateAllItems();

        Log.d("current", "current : " + current);
        Log.d("lastUpdate", "lastUpdate : " + lastUpdate);
        Log.d("lastUpdateAllItems", "lastUpdateAllItems : " + lastUpdateAllItems);

        // Both stored values are compared as strings in DateUtils' default date format, so they
        // match only when they were written with the same format.
        if(lastUpdate == null || lastUpdate.equals("") || (!lastUpdate.equals(current) && (lastUpdateAllItems == null || lastUpdateAllItems.equals("") || !lastUpdateAllItems.equals(current))))
            return true;

        return false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Silences the job in flight; shutdown still runs queued jobs, and each of them sets
        // isRunning again when it starts.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }
}
