/*
 * Asks the server for a request id for a JSON payload supplied by the caller. On success the id is
 * recorded, keyed by schedule and access code, in the request map held by DataModel and saved
 * through NoSqlManager. Runs are queued on a single-thread executor. Each run reads its inputs
 * from the intent extras, makes one server call, updates the map on success and reports through
 * setListener as a local broadcast on the caller-chosen action. The isRunning flag is set at the
 * start of a run and cleared by its first broadcast, which limits each run to one report.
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
import com.ixrivex.fieldForce.objects.database.RequestDB;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.responses.RequestIdResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetRequestIdService extends Service {

    private final String TAG = "GetRequestIdService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True from the start of a run until its first broadcast; setListener sends nothing while it
     * is false.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * User-facing error text for the current run; it is reset at each run start, so success
     * broadcasts carry an empty msg.
     */
    private String message = "";

    /**
     * Success broadcasts echo accessCode, position and scheduleId. Every failure path passes null
     * for all three, leaving result and invalidToken to describe the outcome.
     */
    private void setListener(String action, boolean result, boolean invalidToken, Integer accessCode, Integer position, Long scheduleId)
    {
        if(isRunning) {
            isRunning = false;
            Intent in = new Intent();
            in.setAction(action);
            in.putExtra("result", result);
            in.putExtra("invalidToken", invalidToken);
            in.putExtra("msg", message);
            in.putExtra("accessCode", accessCode);
            in.putExtra("position", position);
            in.putExtra("scheduleId", scheduleId);
            broadcaster.sendBroadcast(in);
        }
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
                    if(intent != null && intent.getExtras() != null){
                        isRunning = true;
                        message = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String action = intent.getExtras().getString("action");
                        String json = intent.getExtras().getString("param");
                        Integer accessCode = intent.getExtras().getInt("accessCode");
                        // checkIn defaults to true when the extra is absent, while accessCode,
                        // position and scheduleId read as 0 when missing.
                        boolean checkIn = intent.getExtras().getBoolean("checkIn", true);
                        Integer pos = intent.getExtras().getInt("position");
                        Long scheduleId = intent.getExtras().getLong("scheduleId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        RequestIdResponse requestIdResponse = serverDataProvider.getRequestId(json);
                        if (isRunning) {
                            if (requestIdResponse != null) {
                                if (requestIdResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    // The server's payload is the new request id itself.
                                    Long requestId = requestIdResponse.getData();
                                    // The map has two levels, scheduleId to accessCode to
                                    // RequestBean. A null map, or a schedule with no entry yet,
                                    // gets a fresh LinkedHashMap, which keeps insertion order.
                                    Map<Long, Map<Integer, com.ixrivex.fieldForce.objects.request.RequestBean>> requestBeanMap = DataModel.getInstance().getRequestBeanMap(getApplicationContext());
                                    if(requestBeanMap == null){
                                        requestBeanMap = new LinkedHashMap<>();
                                    }
                                    Map<Integer, RequestBean> data = requestBeanMap.get(scheduleId);
                                    if (data == null) {
                                        data = new LinkedHashMap<>();
                                    }
                                    // A new bean replaces any earlier one for the same accessCode
                                    // under this schedule, and the third argument is always false
                                    // for a newly stored bean. Example: scheduleId 7, accessCode 3
                                    // and a returned id 500 yield the entry {7: {3: RequestBean(7,
                                    // 500, false, checkIn)}}, beside any other schedules already
                                    // present.
                                    data.put(accessCode, new RequestBean(scheduleId, requestId, false, checkIn));
                                    requestBeanMap.put(scheduleId, data);
                                    // The updated map is set back on DataModel and then saved
                                    // whole under the request key.
                                    DataModel.getInstance().setRequestBeanMap(requestBeanMap);
                                    RequestDB requestDB = new RequestDB();
                                    requestDB.setRequestMap(requestBeanMap);
                                    // A storage failure is only logged; the in-memory map is
                                    // already updated and success is still broadcast.
                                    try {
                                        NoSqlManager.putObject(getApplicationContext(), DatabaseData.request.getKey(), requestDB.toJSON());
                                    } catch (Exception e) {
                                        Log.d("save_requestDB", "save_requestDB Exception " + e);
                                    }
                                    setListener(action, true, false, accessCode, pos, scheduleId);
                                } else {
                                    // Responses flagged by ResponseUtils.isReLogin are reported
                                    // with invalidToken true and an empty message.
                                    if (ResponseUtils.isReLogin(requestIdResponse)) {
                                        setListener(action, false, true, null, null, null);
                                    } else {
                                        // An EXCEPTION status gets the localized exceptionSync
                                        // text; any other non-valid status passes the server's own
                                        // description through.
                                        if (requestIdResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        } else {
                                            message = requestIdResponse.getDescription();
                                        }
                                        setListener(action, false, false, null, null, null);
                                    }
                                }
                            } else {
                                // A null response is treated as a connectivity failure and
                                // reported with a message built from three string resources.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(action, false, false, null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                }

                // Each start handles one request; the service stops itself after the latest one.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // shutdown refuses new submissions but lets the current run and any queued ones finish.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
