/*
 * Sends one redeem request per start command to the server and reports the outcome through a local
 * "ADD_REDEEM" broadcast. The queued task reads the transaction date, branch id and incentive
 * reward id from the intent, builds a RedeemParam, posts its JSON through ServerDataProvider and
 * maps the reply to success, re-login, an error message or a timeout. The isRunning flag links the
 * task, setListener and onDestroy. The task raises it, and setListener lowers it when
 * broadcasting. onDestroy also lowers it, so a request that finishes after destruction reports
 * nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.RedeemParam;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RedeemService extends Service {
    private final String TAG = "RedeemService";

    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private String message = "";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Clears isRunning before sending, so a request yields at most one broadcast. The three flags
     * choose the outcome: success, a session that needs a new login, or a timeout-style failure.
     * The "msg" extra carries whatever message the task last set, so message must be assigned
     * before the call.
     */
    private void setListener(boolean result, boolean invalidToken, boolean timeOut) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("ADD_REDEEM");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("timeOut", timeOut);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    public RedeemService() {
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.d(TAG, "onStart");

        // create a task that runs in a non ui thread, one request at a time
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        if (intent.getExtras() != null) {
                            isRunning = true;

                            // Reset so that a message from an earlier request never leaks into
                            // this one's broadcast.
                            message = "";

                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                            // Bundle getters return 0 for a missing key, so an absent "branchId"
                            // sends branch 0 rather than failing.
                            Long transactionDate = intent.getExtras().getLong("transactionDate");
                            Integer branchId = intent.getExtras().getInt("branchId");
                            Integer incentiveRewardId = intent.getExtras().getInt("incentiveRewardId");

                            serverDataProvider = new ServerDataProvider(getApplicationContext());

                            RedeemParam param = new RedeemParam(transactionDate, branchId, incentiveRewardId);
                            ResponseBean response = serverDataProvider.addRedeem(param.toJSON());

                            // Re-checked after the blocking server call. onDestroy clears the
                            // flag, and in that case the reply is dropped without a broadcast.
                            if (isRunning) {
                                if (response != null) {
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                        setListener(true, false, false);
                                    } else if (ResponseUtils.isReLogin(response)) {
                                        setListener(false, true, false);
                                    } else {
                                        // The generic EXCEPTION reply is replaced with the app's
                                        // own sync error string; any other failure shows the
                                        // server's description as sent.
                                        if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        } else {
                                            message = response.getDescription();
                                        }

                                        setListener(false, false, false);
                                    }
                                } else {
                                    // A null reply counts as no connectivity and sets timeOut. The
                                    // three strings are joined with a space only after the first
                                    // one.
                                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                            + getApplicationContext().getResources().getString(R.string.TryAgain);

                                    setListener(false, false, true);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the request, the parsing or the resource lookup is
                    // reported the same way as a null reply.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false, true);
                }

                // Runs on every path, so the service stops after its latest request.
                // START_NOT_STICKY keeps the system from recreating it after its process is
                // killed.
                isRunning = false;
                stopSelf(startId);
            }
        };

        // The Thread object serves only as a Runnable. Its run executes on the executor's one
        // worker thread, so overlapping start commands are handled in arrival order.
        executor.execute(thread);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;

        // Passes null to setConn and drops the reference. The shutdown that follows refuses new
        // tasks but lets a queued or running one finish.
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
