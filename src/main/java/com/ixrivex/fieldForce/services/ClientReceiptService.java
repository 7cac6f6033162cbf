/*
 * Fetches client receipts for a date range and branch on a background thread and passes them to
 * the app as a JSON string in a local broadcast with action CLIENT_RECEIPT. onStartCommand queues
 * a job on a single-thread executor. The job reads calFrom, calTo and branchId from the extras,
 * adds the stored user id, calls the server and picks one outcome for setListener. The job and
 * setListener share isRunning, message and jsonInString, and isRunning limits each job to one
 * broadcast. onDestroy clears isRunning so that an unfinished job stays silent.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.ClientDataParam;
import com.ixrivex.fieldForce.responses.ClientReceiptsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientReceiptService extends Service {
    private final String TAG = "ClientReceiptService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * Set when a job starts and cleared by the first broadcast or by onDestroy; while it is false,
     * setListener does nothing.
     */
    private boolean isRunning = false;
    private String message = "";
    /**
     * The serialized receipts response; it stays empty on every failure path and when
     * serialization fails.
     */
    private String jsonInString = "";

    /**
     * Broadcasts the outcome once per job: result, invalidToken and msg, plus the receipts JSON
     * under response.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("CLIENT_RECEIPT");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", reLogin);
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
            @SuppressWarnings("rawtypes")
            public void run() {
                try {
                    // A null intent or one without extras sends no broadcast; the job only stops
                    // the service.
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;
                        message = "";
                        jsonInString = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // The dates travel as serializable extras; a missing key gives null, and
                        // null is passed to the server unchanged.
                        Date calFrom = (Date) intent.getExtras().get("calFrom");
                        Date calTo = (Date) intent.getExtras().get("calTo");
                        // Bundle.getInt returns 0 when branchId is absent, so a missing branch is
                        // sent as 0.
                        Integer branchId = Integer.valueOf(intent.getExtras().getInt("branchId"));

                        serverDataProvider =  new ServerDataProvider(getApplicationContext());
                        Integer userId = AppPreferences.getInstance(getApplicationContext()).getUserId();
                        ClientReceiptsResponse clientReceiptsResponse = serverDataProvider.getClientReceipt(new ClientDataParam(calFrom, calTo, userId, branchId));

                        // If onDestroy ran during the server call, the result is dropped without a
                        // broadcast.
                        if (isRunning) {
                            if (clientReceiptsResponse != null) {
                                // Only the message is checked; a VALID response is reported as
                                // success even if its data is empty.
                                if (clientReceiptsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    try {
                                        // The whole response object, not just its data, is
                                        // serialized with the shared ObjectMapper. A serialization
                                        // failure still reports success, but with an empty
                                        // response.
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(clientReceiptsResponse);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }
                                    setListener(true, false);
                                } else {
                                    // ResponseUtils decides whether the failure needs a new login;
                                    // that broadcast has an empty message.
                                    if (ResponseUtils.isReLogin(clientReceiptsResponse)) {
                                        setListener(false, true);
                                    } else {
                                        // An EXCEPTION message is replaced by the app's own
                                        // exceptionSync text; any other failure shows the server's
                                        // description.
                                        if (clientReceiptsResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        } else {
                                            message = clientReceiptsResponse.getDescription();
                                        }
                                        setListener(false, false);
                                    }
                                }
                            } else {
                                // A null response is treated the same as a network failure.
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
                // Covers the no-extras path, where nothing was broadcast. The service ends after
                // the latest request.
                isRunning = false;
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Silences any job still waiting on the server, drops the provider's connection and stops
        // the executor from accepting new jobs.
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
        // Started-only service; binding is not supported.
        return null;
    }
}
