/*
 * Fetches the incentive-rewards list for one branch on a background thread and reports the outcome
 * as a local broadcast with action GET_INCENTIVE_REWARD_LIST. onStartCommand queues one job per
 * start request on a single-thread executor, so jobs run one after another. Each job resets the
 * shared message and jsonInString fields, calls ServerDataProvider, sorts the response into
 * success, re-login or failure, and hands the result to setListener. The isRunning flag is shared
 * by the job, setListener and onDestroy, and it limits each job to at most one broadcast.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.IncentiveRewardsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IncentiveRewardsService extends Service {

    private final String TAG = "IncentiveRewardsSrv";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    /**
     * Set true when a job starts, and cleared by setListener, by onDestroy and at the end of each
     * job; setListener sends only while it is true.
     */
    private boolean isRunning = false;
    /**
     * message and jsonInString are reset at the start of each job and become the msg and response
     * extras of the broadcast.
     */
    private String message = "";

    private String jsonInString = "";

    /**
     * Clears isRunning before sending, so any later call in the same job sends nothing. result
     * true means a VALID response, and invalidToken true means ResponseUtils flagged the response
     * as needing a new login.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("GET_INCENTIVE_REWARD_LIST");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            intent.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intent);
        }
    }


    public IncentiveRewardsService() {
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
                    // With no intent or no extras, isRunning stays false, so nothing is broadcast
                    // and the job only stops the service.
                    if (intent != null && intent.getExtras()!= null) {
                        isRunning = true;
                        message = "";
                        jsonInString = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // Bundle.getInt yields 0 when branchId is absent, so a missing extra
                        // queries branch 0.
                        Integer branchId = intent.getExtras().getInt("branchId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        IncentiveRewardsResponse response = serverDataProvider.getIncentivesRewards(branchId);
                        // Checked again after the blocking server call, because onDestroy may have
                        // cleared isRunning in the meantime, which drops the result silently.
                        if (isRunning) {
                            if (response != null) {
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    try {
                                        // If serialisation fails, response is sent as an empty
                                        // string but result is still true.
                                        jsonInString = AppHelper.getObjectMapper().writeValueAsString(response);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }
                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response))
                                    setListener(false, true);
                                else {
                                    // For any other failure, an EXCEPTION message maps to the
                                    // localised sync-error text, and anything else passes the
                                    // server's description through.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = response.getDescription();

                                    setListener(false, false);
                                }
                            } else {
                                // A null response is reported with the no-network text, built from
                                // three strings with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in the job, including a null getMessage, is reported with the
                    // same no-network text.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                isRunning = false;
                // Stops the service only if startId is still the latest start request, so a newer
                // queued request keeps it alive.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        // Not recreated by the system after the process is killed, so an interrupted fetch is not
        // retried.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Stops the job in flight from broadcasting; shutdown still lets queued jobs run, and each
        // of them sets isRunning again when it starts.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }
}
