/*
 * Fetches the last selling price of one product for a branch on a background worker and hands the
 * result back through a local broadcast. onStartCommand reads the request from the intent extras,
 * calls ServerDataProvider, and serialises a valid response to JSON in the shared jsonInString
 * field. setListener then broadcasts that string on the caller-chosen action, together with the
 * product id and list position copied from the request.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.LastSellingPriceResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetLastSellingPriceService extends Service {

    private final String TAG = "GetLastSellingPriceSrv";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    /**
     * JSON of the last valid response. It is reset before each call and stays empty when the call
     * failed, returned a non-valid status or could not be serialised.
     */
    private String jsonInString = "";

    /**
     * productId and position are copied unchanged from the request, so each reply carries the
     * identifiers it was asked with.
     */
    private void setListener(String action, int position, Long productId)
    {
        Intent in = new Intent();
        in.setAction(action);
        in.putExtra("productId",productId);
        in.putExtra("position", position);
        in.putExtra("response", jsonInString);
        broadcaster.sendBroadcast(in);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        Thread thread = new Thread() {
            public void run() {
                try {
                    // Without extras nothing is fetched or broadcast, but the service still stops
                    // below.
                    if(intent != null && intent.getExtras() != null){

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String action = intent.getExtras().getString("action");
                        // Missing int or long extras read as 0, so position, branchId and
                        // productId are never null here.
                        int pos = intent.getExtras().getInt("position");
                        Integer branchId = intent.getExtras().getInt("branchId");
                        Long productId = intent.getExtras().getLong("productId");

                        ServerDataProvider serverDataProvider = new ServerDataProvider(getApplicationContext());

                        jsonInString = "";
                        LastSellingPriceResponse lastSellingPriceResponse = serverDataProvider.getLastSellingPrice(branchId, productId);
                        if (lastSellingPriceResponse != null) {
                            if (lastSellingPriceResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                try {
                                    // The whole response object, status included, is serialised; a
                                    // serialisation error falls back to an empty string.
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(lastSellingPriceResponse);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }
                            }
                        }
                        // Sent for every request that has extras, whether it succeeded or not; an
                        // empty response string is the only failure signal.
                        setListener(action, pos, productId);
                    }
                } catch (Exception e) {
                    Log.d("Service Exception", "Service Exception : " + e);
                }

                // stopSelf(startId) stops the service only once this was the latest start request.
                stopSelf(startId);
            }
        };
        executor.execute(thread);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
