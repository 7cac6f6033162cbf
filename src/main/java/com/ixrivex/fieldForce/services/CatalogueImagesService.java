/*
 * Downloads the images of one catalogue, chosen by the "catalogueId" extra, on a worker thread and
 * reports the result as a local broadcast with action CATALOGUE_IMAGES. Start commands queue on a
 * single-thread executor, and each run reuses the shared message, jsonInString and connection
 * fields. A run is skipped when the intent or its extras are missing, and its result is dropped if
 * the service was destroyed while the request was in flight. Unlike the assignment services, no
 * notifications are touched; the caller gets the serialized response or an error message.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.CatalogueImagesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueImagesService extends Service{
    private final String TAG = "CatalogueImagesService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    private ServerDataProvider serverDataProvider;
    
    private LocalBroadcastManager broadcaster;
    /**
     * Written by the worker thread and by onDestroy on the main thread; both the explicit check
     * after the request and setListener read it.
     */
    private boolean isRunning;
    
    private String message;
    private String jsonInString;

    public CatalogueImagesService() {
        this.isRunning = false;
        this.message = "";
        this.jsonInString = "";
    }

    /**
     * Sends the single broadcast for the current run and clears the flag so nothing else in the
     * run, and nothing after onDestroy, can send another.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("CATALOGUE_IMAGES");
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

        // The anonymous Thread is handed to the executor as a Runnable, so run executes on the
        // executor's worker rather than on a new thread.
        executor.execute(new Thread() {
            public void run() {
                try {
                    // Without an intent or extras no flag is set, so no broadcast is sent and the
                    // run only stops the service.
                    if(intent != null){
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            isRunning = true;

                            message = "";
                            jsonInString = "";

                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                            // getInt returns 0 when the key is absent, so a request without
                            // "catalogueId" asks for catalogue 0.
                            Integer catalogueId = intent.getExtras().getInt("catalogueId");

                            serverDataProvider = new ServerDataProvider(getApplicationContext());

                            // Blocks the worker until the server answers; onDestroy may run
                            // meanwhile and clear isRunning.
                            CatalogueImagesResponse catalogueImagesResponse = serverDataProvider.getImagesCatalogue(catalogueId);

                            // skip reporting if the service was stopped during the request
                            if(isRunning){
                                if(catalogueImagesResponse != null) {
                                    // Only a VALID status, compared case-insensitively, counts as
                                    // success.
                                    if (catalogueImagesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                        try {
                                            // If serialization fails the broadcast still reports
                                            // success, with an empty response extra.
                                            jsonInString = AppHelper.getObjectMapper().writeValueAsString(catalogueImagesResponse);
                                        } catch (Exception e) {
                                            jsonInString = "";
                                        }

                                        setListener(true, false);
                                    }else if(ResponseUtils.isReLogin(catalogueImagesResponse)){
                                        setListener(false, true);
                                    }else{
                                        // A server-side exception is shown as the local sync-error
                                        // string, any other status with the server's description.
                                        if(catalogueImagesResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        else
                                            message = catalogueImagesResponse.getDescription();

                                        setListener(false, false);
                                    }
                                }else {
                                    // A null response is reported as no network; only the first
                                    // two strings are separated by a space.
                                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                            getApplicationContext().getResources().getString(R.string.TryAgain);

                                    setListener(false, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the run is reported with the same connectivity text, as
                    // long as isRunning was already set.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);

                    setListener(false, false);
                }

                isRunning = false;

                // Stops the service only if no newer start command exists, so later queued
                // requests are not lost.
                stopSelf(startId);
            }
        });

        // The system will not restart the service on its own after killing the process.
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

        // Already queued tasks still run after shutdown, but their broadcasts are suppressed
        // because isRunning is false.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
