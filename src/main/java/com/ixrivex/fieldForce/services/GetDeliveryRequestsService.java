/*
 * Downloads the delivery requests for a branch and date, then caches them both in the DataModel
 * singleton and in NoSqlManager storage under a key tied to the store. Commands run one at a time
 * on a single-thread executor. It keeps no running flag, so every request that completes
 * broadcasts, even one finishing after onDestroy, while an exception is only logged and sends
 * nothing. Each broadcast uses the caller's action and echoes storeId so receivers can match the
 * reply to the store they asked about.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryRequests;
import com.ixrivex.fieldForce.responses.DeliveryRequestResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetDeliveryRequestsService extends Service {

    private final String TAG = "GetDeliveryRequestsSrv";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    private String message = "";

    /**
     * There is no guard, so every call broadcasts. broadcaster must already be assigned, which run
     * does before any call.
     */
    private void setListener(String action, Long storeId, boolean result, boolean invalidToken) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("storeId", storeId);
        intent.putExtra("result", result);
        intent.putExtra("invalidToken", invalidToken);
        intent.putExtra("msg", message);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId){
        Log.d(TAG, "onStart");
        final Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    if (intent != null && intent.getExtras() != null) {
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String action = intent.getExtras().getString("action");

                        // getLong returns 0 if storeId is missing, so the cache key and the
                        // broadcast would then use 0.
                        Long storeId = intent.getExtras().getLong("storeId");

                        // A missing branchId reads as 0 and is still sent to the server.
                        Integer branchId = intent.getExtras().getInt("branchId");

                        // Passed unparsed to the server call, and null if absent.
                        String date = intent.getExtras().getString("deliveryDate");

                        // The provider is created inline and not kept, so onDestroy has nothing to
                        // reset here.
                        DeliveryRequestResponse deliveryRequestResponse = new ServerDataProvider(getApplicationContext()).getDeliveryRequestList(
                                branchId, date);

                        if (deliveryRequestResponse != null) {
                            if (deliveryRequestResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                // Wraps storeId and branchId with the returned data so the cached
                                // copy records which store and branch it belongs to.
                                StoreVisitBeanDeliveryRequests storeVisitBeanDeliveryRequests = new StoreVisitBeanDeliveryRequests(storeId, branchId,
                                        deliveryRequestResponse.getData());
                                // Makes this list the current store's requests for the rest of the
                                // app.
                                DataModel.getInstance().setCurrentStoreDeliveryRequests(storeVisitBeanDeliveryRequests);
                                // The key is the DeliveryRequests prefix followed by the store id,
                                // for example the prefix plus "42" for storeId 42, so each store
                                // keeps its own entry.
                                NoSqlManager.putObject(getApplicationContext(), DatabaseData.DeliveryRequests.getKey() + storeId, storeVisitBeanDeliveryRequests.toJSON());
                                // Sent after both caches are written, so a receiver that reacts to
                                // it finds the new data in place.
                                setListener(action, storeId, true, false);
                            }
                            else {
                                // Set to the server description first; a re-login reply keeps it,
                                // and the branch below may replace it for EXCEPTION.
                                message = deliveryRequestResponse.getDescription();
                                if (ResponseUtils.isReLogin(deliveryRequestResponse)) {
                                    setListener(action, storeId, false, true);
                                } else {
                                    if (deliveryRequestResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = deliveryRequestResponse.getDescription();
                                    }
                                    setListener(action, storeId, false, false);
                                }
                            }
                        }
                        else {
                            // A null response is reported as a connectivity failure built from
                            // three strings, with a space only after the first.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                    getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                    getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(action, storeId, false, false);
                        }
                    }
                }
                catch (Exception e) {
                    // Exceptions are only logged, so a caller gets no broadcast for this run and
                    // cannot count on a reply for every request.
                    Log.d("Service Exception", "GetDeliveryRequestsService Exception : " + e);
                }
                // Stops only when this is the latest start command, so queued requests still run.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Tasks already queued still finish and broadcast, since nothing here suppresses them.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
