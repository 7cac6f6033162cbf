/*
 * Fetches live quantity for one long parameter on a background worker and returns it through a
 * local broadcast. onStartCommand reads the action, position and parameter from the intent extras
 * and takes the company id from AppPreferences. It calls ServerDataProvider and serialises a valid
 * response to JSON in the shared jsonInString field. setListener then broadcasts that string on
 * the caller-chosen action, along with the parameter and position from the request.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetLiveQtyService extends Service {

    private final String TAG = "GetLiveQtyService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    /**
     * JSON of the last valid response; it is reset at each run start and stays empty on failure,
     * on a non-valid status or on a serialisation error.
     */
    private String jsonInString = "";

    /**
     * param and position are echoed unchanged, so each reply carries the identifiers of the
     * request that produced it.
     */
    private void setListener(String action, int position, Long param)
    {
        Intent in = new Intent();
        in.setAction(action);
        in.putExtra("param",param);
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
                        jsonInString = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String action = intent.getExtras().getString("action");
                        int pos = intent.getExtras().getInt("position");
                        // Missing extras read as 0 for position and param.
                        Long param = intent.getExtras().getLong("param");

                        ServerDataProvider serverDataProvider = new ServerDataProvider(getApplicationContext());

                        // The company id comes from stored preferences, not from the intent, and
                        // the long param is sent as its decimal string, e.g. 42 becomes "42".
                        LiveQtyResponse liveQtyResponse = serverDataProvider.getLiveQty(AppPreferences.getInstance(getApplicationContext()).getCompanyId(), String.valueOf(param));
                        if (liveQtyResponse != null) {
                            if (liveQtyResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                try {
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(liveQtyResponse);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }
                            }
                        }
                        // Sent whether or not the call succeeded; an empty response string marks
                        // failure.
                        setListener(action, pos, param);
                    }
                } catch (Exception e) {
                    Log.d("Service Exception", "GetLiveQtyService Exception : " + e);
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
