/*
 * Loads the catalogues for the user and company IDs stored in AppPreferences on a worker thread
 * and reports the result as a local broadcast with action CATALOGUES. Start commands queue on a
 * single-thread executor; each run resets the shared message and jsonInString fields, calls the
 * server, and ends with at most one broadcast through setListener. The intent is never read, so
 * every start command does the same fetch. If onDestroy runs during the request, the result is
 * discarded without a broadcast.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.CataloguesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueService extends Service{
    private final String TAG = "CatalogueService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    private ServerDataProvider serverDataProvider;
    
    private LocalBroadcastManager broadcaster;
    /**
     * Shared between the worker thread and onDestroy; false means no broadcast may be sent.
     */
    private boolean isRunning;
    
    private String message;
    private String jsonInString;

    public CatalogueService() {
        this.isRunning = false;
        this.message = "";
        this.jsonInString = "";
    }

    /**
     * Clearing the flag before sending ensures a run broadcasts once, even if an exception later
     * reaches the catch block.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("CATALOGUES");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", reLogin);
            intent.putExtra("msg", this.message);
            intent.putExtra("response", this.jsonInString);

            broadcaster.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d(this.TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(this.TAG, "onStart");

        // The executor runs this Thread's run method on its single worker; the Thread object
        // itself is never started.
        executor.execute(new Thread() {
            public void run() {
                try {
                    // Set first so that an exception anywhere below still yields a failure
                    // broadcast.
                    isRunning = true;

                    message = "";
                    jsonInString = "";

                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                    serverDataProvider = new ServerDataProvider(getApplicationContext());

                    // Both IDs come from the stored preferences, not from the intent.
                    CataloguesResponse catalogueResponse = serverDataProvider.getCatalogues(AppPreferences.getInstance(getApplicationContext()).getUserId(), AppPreferences.getInstance(getApplicationContext()).getCompanyId());
                    // skip reporting if the service was stopped during the request
                    if(isRunning){
                        if(catalogueResponse != null) {
                            if (catalogueResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                try {
                                    // A serialization failure still broadcasts success, with an
                                    // empty response extra.
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(catalogueResponse);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }

                                setListener(true, false);
                            }else{
                                // Set before the re-login check, so unlike the other services a
                                // re-login broadcast carries the server's description as msg.
                                message = catalogueResponse.getDescription();

                                if(ResponseUtils.isReLogin(catalogueResponse)){
                                    setListener(false, true);
                                }else{
                                    // For a server-side exception the description is replaced by
                                    // the local sync-error string; otherwise the same description
                                    // is set again.
                                    if(catalogueResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = catalogueResponse.getDescription();

                                    setListener(false, false);
                                }
                            }
                        }else {
                            // A null response is reported as lost connectivity; only the first two
                            // strings are separated by a space.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                    getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                    getApplicationContext().getResources().getString(R.string.TryAgain);

                            setListener(false, false);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the request or from reading the response end up here and
                    // send the same connectivity message.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                // Cleared even when no broadcast was sent, such as when the service was destroyed
                // mid-request.
                isRunning = false;

                // With stopSelf on this startId, a newer start command keeps the service alive
                // until its own run finishes.
                stopSelf(startId);
            }
        });

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(this.TAG, "onDestroy");
        isRunning = false;

        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        // Queued tasks still execute after shutdown, but send nothing since isRunning is now
        // false.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
