/*
 * Fetches the latest product audit for one int parameter on a background worker and returns it
 * through a local broadcast. onStartCommand reads the action and parameter from the intent extras,
 * calls ServerDataProvider, and serialises a valid response to JSON in the shared jsonInString
 * field. setListener then broadcasts that string on the caller-chosen action.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.LatestProductAuditResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetLatestProductAuditService extends Service {

    private final String TAG = "GetLatestProductAudit";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    /**
     * JSON of the last valid response; it is reset at the start of each run and left empty on
     * failure, on a non-valid status or on a serialisation error.
     */
    private String jsonInString = "";

    /**
     * Only the serialised response goes with the broadcast; no request identifier is echoed back.
     */
    private void setListener(String action)
    {
        Intent in = new Intent();
        in.setAction(action);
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
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String action = intent.getExtras().getString("action");
                        // A missing param extra reads as 0 and is still sent to the server.
                        Integer param = intent.getExtras().getInt("param");

                        ServerDataProvider serverDataProvider = new ServerDataProvider(getApplicationContext());

                        LatestProductAuditResponse latestProductAuditResponse = serverDataProvider.getLatestProductAudit(param);
                        if (latestProductAuditResponse != null) {
                            if (latestProductAuditResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                try {
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(latestProductAuditResponse);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }
                            }
                        }
                        // Broadcast for every request that has extras; receivers see an empty
                        // response string when no usable result was obtained.
                        setListener(action);
                    }
                } catch (Exception e) {
                    Log.d("Service Exception", "GetLiveQtyService Exception : " + e);
                }

                // stopSelf(startId) stops the service only if no newer start request has arrived.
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
