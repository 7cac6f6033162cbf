/*
 * Started service that uploads stores through ServerDataProvider.addStores on a single-thread
 * executor, one request per start command. It reports the outcome with a local broadcast, action
 * "ADD_STORES", carrying "result", "invalidToken" and "msg". The worker and onDestroy share
 * isRunning, message, broadcaster and serverDataProvider. After the network call, the response is
 * handled only while isRunning is still set. Each run ends with stopSelf(startId).
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddStoresService extends Service {

    private final String TAG = "AddStoresService";
    private LocalBroadcastManager broadcaster;
    /**
     * Set when a request starts, and cleared by setListener, at the end of the run and in
     * onDestroy. It guards both the handling of the response and the broadcast.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    /**
     * Text for the "msg" extra. It is emptied for each request, so a success sends "".
     */
    private String message = "";
    /**
     * A single worker keeps store uploads from repeated starts in order and never parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The flag is cleared before sending, so each request yields at most one broadcast, even if
     * the catch block runs later.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent in = new Intent();
            in.setAction("ADD_STORES");
            in.putExtra("result", result);
            in.putExtra("invalidToken", invalidToken);
            in.putExtra("msg", message);
            broadcaster.sendBroadcast(in);
        }

    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");


    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // The Thread object is only a Runnable here. The executor runs its run() on its own
        // worker.
        Thread thread = new Thread() {
            public void run() {
                ResponseBean response;
                String params;

                try {
                    // A null intent or missing extras skips the upload, sends no broadcast and
                    // goes straight to stopSelf.
                    if (intent != null)
                        if (intent.getExtras() != null) {
                            isRunning = true;
                            message = "";
                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                            params = intent.getExtras().getString("params");
                            serverDataProvider = new ServerDataProvider(getApplicationContext());
                            // The blocking upload. The service may be destroyed while this call
                            // waits.
                            response = serverDataProvider.addStores(params);
                            // If onDestroy ran during the upload, the response is dropped without
                            // a broadcast.
                            if (isRunning) {
                                if (response != null) {
                                    // A VALID status, compared without regard to case, is success.
                                    // A null status message throws, and the catch turns it into
                                    // the no-network result.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName()))
                                        setListener(true, false);
                                    else if (ResponseUtils.isReLogin(response)) {
                                        // Token or session failure is sent as invalidToken=true so
                                        // the receiver can prompt for login.
                                        setListener(false, true);
                                    } else {
                                        // A server EXCEPTION shows the local exceptionSync text.
                                        // Other failures show the server description.
                                        if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        else
                                            message = response.getDescription();
                                        setListener(false, false);
                                    }
                                } else {
                                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext()
                                            .getResources().getString(R.string.CheckYourConnection)
                                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                                    setListener(false, false);
                                }
                            }
                        }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext()
                            .getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                isRunning = false;
                // This ends the service only if no later start command has arrived.
                stopSelf(startId);
            }
        };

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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
