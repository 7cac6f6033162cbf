/*
 * Fetches a statement of account for a branch and a currency and delivers it through a local
 * "STATEMENT_OF_ACCOUNT" broadcast, with the whole reply serialized to JSON in the "response"
 * extra. The queued task combines the company id from AppPreferences with the branch and currency
 * ids from the intent into a StatementOfAccountParam. It calls ServerDataProvider and maps the
 * reply to success, re-login or an error message. Requests run one at a time on a single-thread
 * executor, and isRunning, cleared by setListener and onDestroy, allows one broadcast per request.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.StatementOfAccountParam;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.StatementOfAccountResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatementOfAccountService extends Service {
    private final String TAG = "StatementOfActService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private String message = "";
    /**
     * JSON form of the last successful reply. It is reset to empty at the start of each request so
     * that a failure never carries an earlier statement.
     */
    private String jsonInString = "";

    /**
     * Clears isRunning before sending, so only the first call for a request broadcasts. Both
     * message and jsonInString are read here and must be set beforehand; on failure the "response"
     * extra is empty.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("STATEMENT_OF_ACCOUNT");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            intent.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intent);
        }
    }

    public StatementOfAccountService() {
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // create a thread to start the asynchronous task running in a non-ui thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;

                        message = "";
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // Bundle getters give 0 for a missing key, so a missing "currencyId"
                        // requests currency 0.
                        Integer branchId = intent.getExtras().getInt("branchId");
                        Long currencyId = intent.getExtras().getLong("currencyId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        // The company id comes from stored preferences, not from the intent, so it
                        // reflects whichever user is currently saved.
                        Integer companyId = AppPreferences.getInstance(getApplicationContext()).getCompanyId();

                        StatementOfAccountParam statementOfAccountParam = new StatementOfAccountParam(companyId, branchId, currencyId);

                        StatementOfAccountResponse statementOfAccountResponse = serverDataProvider.getStatementOfAccount(statementOfAccountParam);

                        // Checked after the blocking call; once onDestroy has cleared it, nothing
                        // is broadcast.
                        if (isRunning) {
                            if (statementOfAccountResponse != null) {
                                if (statementOfAccountResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    // Uses the shared ObjectMapper from AppHelper. If
                                    // serialization throws, the request still reports success but
                                    // with an empty JSON string, so receivers must handle ""
                                    // alongside a true result.
                                    try {
                                        ObjectMapper objectMapper = AppHelper.getObjectMapper();
                                        jsonInString = objectMapper.writeValueAsString(statementOfAccountResponse);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }

                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(statementOfAccountResponse)) {
                                    // invalidToken is set when ResponseUtils reports that the user
                                    // must log in again.
                                    setListener(false, true);
                                } else {
                                    // EXCEPTION replies show the app's sync error string; other
                                    // failures show the server's description.
                                    if (statementOfAccountResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = statementOfAccountResponse.getDescription();
                                    }

                                    setListener(false, false);
                                }
                            } else {
                                // A null reply counts as no connectivity. The three strings get a
                                // space only between the first two.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                                        + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                        + getApplicationContext().getResources().getString(R.string.TryAgain);

                                setListener(false, false);
                            }
                        }
                    } else {
                        message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                                + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                + getApplicationContext().getResources().getString(R.string.TryAgain);

                        setListener(false, false);
                    }

                } catch (Exception e) {
                    // Any exception, including one from parsing or resource lookup, is reported
                    // with the same no-network text.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                isRunning = false;
                stopSelf(startId);
            }
        };

        // The Thread object serves only as the Runnable run by the executor's one worker thread,
        // so requests never overlap.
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

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
