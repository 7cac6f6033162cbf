/*
 * Fetches the field definitions for the add-new-client dynamic form, then the new-client
 * additional-info surveys, on a background worker. Both are cached in the DataModel singleton and
 * saved together through NoSqlManager. onStartCommand queues each run on a single-thread executor,
 * so runs never overlap. Each run resets the shared message, makes the two server calls in order
 * and reports the outcome through setListener as a local broadcast. The isRunning flag is set when
 * a run starts, cleared by its first broadcast and cleared by onDestroy, so a run already under
 * way when the service is destroyed reports nothing.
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
import com.ixrivex.fieldForce.objects.database.DynamicFormsDB;
import com.ixrivex.fieldForce.responses.AddNewClientDynamicFormResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetDynamicCustomerFormService extends Service {

    private final String TAG = "DynamicCustomerFormSrv";
    /**
     * Single worker thread: start requests that arrive while a run is in progress wait and then
     * execute in arrival order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True only while a run is in progress and has not yet broadcast; it is written from the
     * worker thread and from onDestroy.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * User-facing error text for the current run; it is reset to empty at each run start and sent
     * as the msg extra, so a success broadcast carries an empty string.
     */
    private String message = "";

    /**
     * Broadcasts the result, invalidToken and the current message on DYNAMIC_ADD_NEW_CLIENT_FORM.
     * Clearing isRunning before sending makes this fire at most once per run, and never after
     * onDestroy has cleared the flag.
     */
    private void setListener(boolean result, boolean invalidToken)
    {
        if(isRunning) {
            isRunning = false;
            Intent in = new Intent();
            in.setAction("DYNAMIC_ADD_NEW_CLIENT_FORM");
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

    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // The Thread object is only handed to the executor as a Runnable and is never started
        // itself, so the work runs on the executor's single thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    message = "";
                    isRunning = true;

                    // setListener depends on broadcaster being assigned here before any result is
                    // reported.
                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                    serverDataProvider = new ServerDataProvider(getApplicationContext());

                    AddNewClientDynamicFormResponse addNewClientDynamicFormResponse = serverDataProvider.getAddNewClientDynamicForm();
                    // Checked again after the blocking network call: if onDestroy ran in the
                    // meantime, the response is dropped without touching DataModel, storage or the
                    // broadcast.
                    if (isRunning) {
                        if (addNewClientDynamicFormResponse != null) {
                            if (addNewClientDynamicFormResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                // The form fields go into DataModel at once but are written to
                                // storage only after the survey call below also succeeds, so a
                                // failed second call leaves memory updated and storage unchanged.
                                DataModel.getInstance().setDynamicFormCustomerList(addNewClientDynamicFormResponse.getData().getCompanyDynamicFormFieldBeans());
                                DynamicFormsDB dynamicFormsDB = new DynamicFormsDB();
                                dynamicFormsDB.setDynamicFormCustomers(addNewClientDynamicFormResponse.getData().getCompanyDynamicFormFieldBeans());
                                //Get Surveys for Customers
                                SurveyListResponseBean additionalInfoResponse = serverDataProvider.getAdditionalInoNewClient();
                                if (additionalInfoResponse != null) {
                                    if (additionalInfoResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                        DataModel.getInstance().setAdditionalInfoNewClient(additionalInfoResponse.getData());
                                        dynamicFormsDB.setAdditionalInfoNewClient(additionalInfoResponse.getData());
                                        // Both parts are saved as one JSON document under the
                                        // dynamicForms key, and only then is success broadcast.
                                        NoSqlManager.putObject(getApplicationContext(), DatabaseData.dynamicForms.getKey(), dynamicFormsDB.toJSON());
                                        setListener(true, false);
                                    } else {
                                        // Responses flagged by ResponseUtils.isReLogin are
                                        // reported with invalidToken true and an empty message
                                        // instead of an error text.
                                        if (ResponseUtils.isReLogin(additionalInfoResponse)) {
                                            setListener(false, true);
                                        } else {
                                            // An EXCEPTION status gets the localized exceptionSync
                                            // text; any other non-valid status passes the server's
                                            // own description through.
                                            if (additionalInfoResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                                message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                            } else {
                                                message = additionalInfoResponse.getDescription();
                                            }
                                            setListener(false, false);
                                        }
                                    }
                                } else {
                                    // A null survey response is treated as a connectivity failure
                                    // and reported with a message built from three string
                                    // resources.
                                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                                    setListener(false, false);
                                }
                            } else {
                                if (ResponseUtils.isReLogin(addNewClientDynamicFormResponse)) {
                                    setListener(false, true);
                                } else {
                                    if (addNewClientDynamicFormResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = addNewClientDynamicFormResponse.getDescription();
                                    }
                                    setListener(false, false);
                                }
                            }
                        } else {
                            // A null form response takes the same connectivity-failure path,
                            // before any data is cached.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(false, false);
                        }
                    }
                }catch (Exception e){
                    // Any exception, for example from a null getMessage or getData on a malformed
                    // response, ends the run with the same no-network message.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                // Cleared even when no broadcast was sent. stopSelf(startId) stops the service
                // only if no newer start request has arrived.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // repeat a lost run.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing the flag makes an in-flight run drop its result and suppress its broadcast.
        isRunning = false;

        if(serverDataProvider != null){
            // Releases the provider's connection through setConn(null) and drops the reference.
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        // shutdown refuses new submissions but lets the current run and any queued ones finish.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
