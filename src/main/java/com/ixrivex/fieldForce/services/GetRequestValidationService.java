/*
 * Asks the server whether a request id and PIN are valid, then reports the outcome through a local
 * broadcast whose action name the caller supplies in the start intent. On a valid answer, the
 * matching RequestBean is marked valid in the in-memory DataModel map, keyed first by schedule id
 * and then by access code. The whole map is then saved as JSON through NoSqlManager before the
 * success broadcast goes out. onStartCommand queues each run on a single worker thread; the run
 * fills the shared message field, and setListener sends at most one broadcast per run before the
 * run ends with stopSelf(startId).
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
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetRequestValidationService extends Service {

    private final String TAG = "GetRequestValidationSrv";
    /**
     * There is one worker thread, so queued runs execute one after another in start order and
     * never overlap on the shared fields below.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set at the start of a run and cleared by setListener, which limits each run to a single
     * broadcast.
     */
    private boolean isRunning = false;
    /**
     * Error text for the broadcast's msg extra. It is reset to empty each run, so a success or
     * re-login broadcast carries an empty string.
     */
    private String message = "";
    private ServerDataProvider serverDataProvider;
    /**
     * Fetched from the application context inside each run, before any setListener call can use
     * it.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Returning null makes this a start-only service; clients cannot bind to it.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Broadcasts under the caller-chosen action, bundling the current message with the access
     * code, list position and schedule id of the validated row; failure paths pass null for those
     * three. Because isRunning is cleared first, a second call in the same run sends nothing.
     */
    private void setListener(String action, boolean result, boolean invalidToken, Integer accessCode, Integer position, Long scheduleId
            , boolean forCheckIn) {
        if (isRunning) {
            isRunning = false;
            Intent intentSend = new Intent();
            intentSend.setAction(action);
            intentSend.putExtra("result", result);
            intentSend.putExtra("invalidToken", invalidToken);
            intentSend.putExtra("msg", message);
            intentSend.putExtra("accessCode", accessCode);
            intentSend.putExtra("position", position);
            intentSend.putExtra("scheduleId", scheduleId);
            intentSend.putExtra("checkIn", forCheckIn);
            broadcaster.sendBroadcast(intentSend);
        }
    }


    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    /**
     * Starts run one at a time on the service's worker thread, and each run resets the isRunning and
     * message fields shared by this one instance. START_NOT_STICKY means the system neither restarts the service
     * nor redelivers this intent after the process is killed.
     */
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // This Thread is never started; the executor only invokes its run() on the worker thread,
        // so the object serves as a plain Runnable.
        Thread thread = new Thread() {

            public void run() {

                try {
                    // A null intent, or one without extras, skips straight to stopSelf and sends
                    // no broadcast.
                    if (intent != null && intent.getExtras() != null) {

                        isRunning = true;
                        message = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        String action = intent.getExtras().getString("action");
                        // Missing numeric extras read as 0 from the Bundle, and a missing checkIn
                        // flag reads as true.
                        Long requestId = intent.getExtras().getLong("requestId");
                        String pin = intent.getExtras().getString("pin");
                        Integer accessCode = intent.getExtras().getInt("accessCode");
                        boolean forCheckIn = intent.getExtras().getBoolean("checkIn", true);
                        Integer position = intent.getExtras().getInt("position");
                        Long scheduleId = intent.getExtras().getLong("scheduleId");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        ResponseBean response = serverDataProvider.getRequestValidation(requestId, pin);
                        if (isRunning) {

                            if (response != null) {
                                // The server message is compared case-insensitively with the VALID
                                // name. Any other message falls through to the re-login check and
                                // then to the error branch.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                    // The map nests schedule id to access code to bean. For
                                    // example, scheduleId 7 and accessCode 3 end as {7: {3: bean}}
                                    // with the bean valid. Missing levels are created empty, so a
                                    // first validation still builds the full path.
                                    Map<Long, Map<Integer, RequestBean>> requestBeanMap = DataModel.getInstance().getRequestBeanMap(getApplicationContext());
                                    if (requestBeanMap == null) {
                                        requestBeanMap = new LinkedHashMap<>();
                                    }
                                    Map<Integer, RequestBean> accessCodeMap = requestBeanMap.get(scheduleId);
                                    if (accessCodeMap == null) {
                                        accessCodeMap = new LinkedHashMap<>();
                                    }
                                    RequestBean requestBean = accessCodeMap.get(accessCode);
                                    if (requestBean == null) {
                                        // A bean made here starts not valid and is flagged valid
                                        // on the next line, so new and existing beans end in the
                                        // same state.
                                        requestBean = new RequestBean(scheduleId, requestId, false, forCheckIn);
                                    }
                                    requestBean.setValid(true);
                                    accessCodeMap.put(accessCode, requestBean);
                                    // Putting the inner map back matters when it was freshly
                                    // created above; for an existing one it re-stores the same
                                    // reference.
                                    requestBeanMap.put(scheduleId, accessCodeMap);
                                    DataModel.getInstance().setRequestBeanMap(requestBeanMap);


                                    // The whole nested map, not just the changed bean, is
                                    // serialised and stored under the request database key.
                                    RequestDB request = new RequestDB();
                                    request.setRequestMap(requestBeanMap);
                                    try {
                                        NoSqlManager.putObject(getApplicationContext(), DatabaseData.request.getKey(), request.toJSON());
                                    } catch (Exception ex) {
                                        Log.d("save_requestDB", "save_requestDB Exception " + ex);
                                    }


                                    setListener(action, true, false, accessCode, position, scheduleId, forCheckIn);
                                } else if (ResponseUtils.isReLogin(response)) {
                                    // The re-login case is reported through invalidToken set to
                                    // true, with an empty msg and null row identifiers.
                                    setListener(action, false, true, null, null, null, forCheckIn);
                                } else {

                                    // An EXCEPTION message is replaced by a local sync-error
                                    // string; any other error passes the server's description
                                    // through.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources()
                                                .getString(R.string.exceptionSync);
                                    } else {
                                        message = response.getDescription();
                                    }

                                    setListener(action, false, false, null, null, null, forCheckIn);
                                }
                            } else {
                                // A null response is treated as no connectivity. The text joins
                                // three string resources, with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(action, false, false, null, null, null, forCheckIn);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from the server call or the map handling ends in the same
                    // no-network broadcast, with action and checkIn read again from the intent.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(intent.getExtras().getString("action"), false, false, null, null, null,
                            intent.getExtras().getBoolean("checkIn", true));
                }

                // Reset before stopping, so the next queued run starts with the flag false.
                isRunning = false;
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer queued run keeps it alive.
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {

        Log.d(TAG, "onDestroy");

        // shutdown lets already queued runs finish but rejects new ones.
        executor.shutdown();
        stopSelf();
    }
}
