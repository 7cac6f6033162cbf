/*
 * Fetches the incentives list for one branch off the main thread and reports the outcome through a
 * local broadcast with action GET_INCENTIVE_LIST. Each start request becomes a job on a
 * single-thread executor, so requests are handled in order and never overlap. A job clears message
 * and jsonInString, calls ServerDataProvider.getIncentives, turns the response into a result flag,
 * a re-login flag and a message, and passes these to setListener. The isRunning flag ties the job,
 * setListener and onDestroy together, so each job sends at most one broadcast and onDestroy can
 * silence the job in flight.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.IncentivesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IncentivesService extends Service {

    private final String TAG = "IncentivesService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;

    /**
     * True only between the start of a job and its first broadcast; onDestroy also clears it.
     */
    private boolean isRunning = false;
    /**
     * message and jsonInString hold the msg and response extras for the current job and are
     * emptied when each job starts.
     */
    private String message = "";

    private String jsonInString = "";

    /**
     * Sends nothing unless isRunning is true, and clears the flag, so a job cannot broadcast
     * twice. The response extra carries JSON only on success and is empty otherwise.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction("GET_INCENTIVE_LIST");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            intent.putExtra("response", jsonInString);
            broadcaster.sendBroadcast(intent);
        }
    }


    public IncentivesService() {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // If the intent or its extras are missing, isRunning is never set, so the job
                    // broadcasts nothing and just stops the service.
                    if (intent != null && intent.getExtras()!= null) {
                        isRunning = true;
                        message = "";
                        jsonInString = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // A missing branchId extra reads as 0 through Bundle.getInt.
                        Integer branchId = intent.getExtras().getInt("branchId");
                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        IncentivesResponse response = serverDataProvider.getIncentives(branchId);
                        // onDestroy may have cleared isRunning during the server call, in which
                        // case no outcome is reported.
                        if (isRunning) {
                            if (response != null) {
                                // Message names are compared case-insensitively with MessageAPI
                                // values.
                                if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    try {
                                        ObjectMapper mapper = AppHelper.getObjectMapper();
                                        // The whole response object is serialised to JSON for the
                                        // receiver; on failure an empty string is sent while
                                        // result stays true.
                                        jsonInString = mapper.writeValueAsString(response);
                                    } catch (Exception e) {
                                        jsonInString = "";
                                    }
                                    setListener(true, false);
                                } else if (ResponseUtils.isReLogin(response))
                                    setListener(false, true);
                                else {
                                    // An EXCEPTION message is replaced by the localised sync-error
                                    // text, and any other failure shows the server's description.
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    else
                                        message = response.getDescription();

                                    setListener(false, false);
                                }
                            } else {
                                // A null response gets the no-network text: three resource
                                // strings, with a space only after the first.
                                message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                        getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                        getApplicationContext().getResources().getString(R.string.TryAgain);
                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, such as a null getMessage, falls back to the no-network text
                    // and is sent only if isRunning is still true.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                isRunning = false;
                // stopSelf with startId leaves the service running while a later start request
                // exists.
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        // The system does not recreate the service after a kill, so a pending fetch is simply
        // lost.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Silences the current job; executor.shutdown still runs already queued jobs, and each of
        // them sets isRunning again.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }
}
