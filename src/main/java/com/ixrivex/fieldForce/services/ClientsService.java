/*
 * Downloads the full client list on a background thread, keeps it in memory and in local storage,
 * and signals completion through a local broadcast with action GET_CLIENTS. Each start queues a
 * job on a single-thread executor. The job calls the server and, on a VALID reply, writes the list
 * to DataModel and NoSqlManager before setListener reports success. The broadcast carries no list,
 * so receivers read the stored data. isRunning and message are shared with setListener, and
 * onDestroy clears isRunning so an unfinished job stays silent.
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
import com.ixrivex.fieldForce.objects.database.ClientsListDB;
import com.ixrivex.fieldForce.responses.ClientsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientsService extends Service {
    private final String TAG = "ClientsService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * Allows one broadcast per job; it is cleared by setListener or onDestroy.
     */
    private boolean isRunning = false;
    private String message = "";

    /**
     * Broadcasts result, invalidToken and msg only; the client data itself goes to DataModel and
     * storage.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("GET_CLIENTS");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", reLogin);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        Thread thread = new Thread() {
            @SuppressWarnings("rawtypes")
            public void run() {
                try {
                    // This job does not check the intent's extras, so every start, even one with a
                    // null intent, fetches the list.
                    isRunning = true;
                    message = "";
                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                    serverDataProvider =  new ServerDataProvider(getApplicationContext());
                    ClientsResponse clientsResponse = serverDataProvider.getClients();
                    if (isRunning) {
                        if (clientsResponse != null) {
                            // The VALID check compares the message ignoring case; a VALID reply
                            // with no data still reports success but leaves the stored list
                            // untouched.
                            if (clientsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                if (clientsResponse.getData() != null) {
                                    // The in-memory list is updated first, and then the same list
                                    // is saved as JSON under the clientsList key, so both hold the
                                    // new data before the success broadcast.
                                    DataModel.getInstance().setClientsList(clientsResponse.getData());
                                    ClientsListDB clientsListDB = new ClientsListDB();
                                    clientsListDB.setStores(clientsResponse.getData());
                                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.clientsList.getKey(), clientsListDB.toJSON());
                                }
                                setListener(true, false);
                            } else {
                                // Session problems detected by ResponseUtils lead to a re-login
                                // broadcast with an empty message.
                                if (ResponseUtils.isReLogin(clientsResponse)) {
                                    setListener(false, true);
                                } else {
                                    // An EXCEPTION reply is shown with the app's exceptionSync
                                    // text; other failures show the server's description.
                                    if (clientsResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    } else {
                                        message = clientsResponse.getDescription();
                                    }
                                    setListener(false, false);
                                }
                            }
                        } else {
                            // A null response is reported as a missing network connection.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                                    getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                                    getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(false, false);
                        }
                    }
                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                // stopSelf(startId) stops the service only when this job belongs to the most
                // recent start.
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
        // Prevents a pending result from being broadcast, drops the provider's connection and
        // stops the executor from taking new jobs.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
