/*
 * Logs the parent user in again with a username and password from the start intent and reports the
 * outcome through a local RE_LOGIN broadcast. Each start command is queued on a single-thread
 * executor, so requests run one after another. The worker calls login, then getUserData with the
 * returned token. On success it saves the user, with both tokens, into the stored UsersDB as the
 * parent user. setListener sends at most one broadcast per request, carrying the result, the
 * multiple-accounts flag, the message built along the way and a reLoginParent marker.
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
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.responses.LoginResponse;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReLoginParentService extends Service {
    private final String TAG = "ReLoginParentService";
    /**
     * With a single worker thread, start commands are handled strictly in order and never overlap
     * on the shared fields below.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    /**
     * Set for each request on the worker thread. setListener clears it so each request broadcasts
     * once, and onDestroy clears it to silence a request still in flight.
     */
    private boolean isRunning = false;
    private ServerDataProvider serverDataProvider;
    /**
     * Filled with the reason for a failure before setListener copies it into the "msg" extra;
     * reset to empty at the start of each request.
     */
    private String message = "";

    /**
     * The reLoginParent extra is always true here, and hasMultipleAccounts is true only when the
     * saved user reports it.
     */
    private void setListener(boolean val, boolean hasMultipleAccounts) {
        if (isRunning) {
            isRunning = false;
            Intent mIntent = new Intent();
            mIntent.setAction("RE_LOGIN");
            mIntent.putExtra("result", val);
            mIntent.putExtra("hasMultipleAccounts", hasMultipleAccounts);
            mIntent.putExtra("msg", message);
            mIntent.putExtra("reLoginParent", true);
            broadcaster.sendBroadcast(mIntent);
        }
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        // The Thread object is used only as a Runnable: the executor calls its run method on the
        // executor's own thread, and start is never called.
        Thread t = new Thread() {
            public void run() {
                try {
                    // Without an intent or extras, nothing is broadcast and the request just ends.
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;
                        message = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        String username = intent.getExtras().getString("username");
                        String password = intent.getExtras().getString("password");
                        serverDataProvider = new ServerDataProvider(getApplicationContext());

                        LoginResponse response = serverDataProvider.login(username, password);

                        // Skips reporting if onDestroy cleared the flag while the login call was
                        // in progress.
                        if (isRunning) {
                            if (response != null) {
                                // A login counts as valid only when data is present and the
                                // message matches MessageAPI.VALID ignoring case. Otherwise the
                                // server's description becomes the message.
                                if (response.getData() != null && response.getMessage()
                                        .equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    String token = response.getData().getToken();
                                    String refreshToken = response.getData().getRefreshToken();

                                    UserDataResponse dataResponse = serverDataProvider.getUserData(token);
                                    if (dataResponse != null) {
                                        if (dataResponse.getData() != null && dataResponse.getMessage()
                                                .equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                            LoginUserBean userObj = dataResponse.getData();
                                            userObj.setToken(token);
                                            userObj.setRefreshToken(refreshToken);

                                            int id = userObj.getId();
                                            int idCompany = userObj.getIdCompany();
                                            boolean hasMultipleAccounts = userObj.getHasMultipleAccounts();
                                            UsersDB usersDB = (UsersDB) (NoSqlManager.getObject(getApplicationContext(), DatabaseData.addUsers.getKey()));
                                            if (usersDB == null)
                                                usersDB = new UsersDB();
                                            // Keys the user by id and company id joined with a
                                            // hyphen (for example, id 42 in company 7 gives
                                            // "42-7") and marks that key as the parent user. The
                                            // whole UsersDB is then written back as JSON under the
                                            // addUsers key.
                                            usersDB.getUsersMap().put(id + "-" + idCompany, userObj);
                                            usersDB.setParentUserId(id + "-" + idCompany);
                                            NoSqlManager.putObject(getApplicationContext(), DatabaseData.addUsers.getKey(), usersDB.toJSON());

                                            setListener(true, hasMultipleAccounts);
                                        } else {
                                            message = dataResponse.getDescription();
                                            setListener(false, false);
                                        }
                                    } else {
                                        message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);
                                        setListener(false, false);
                                    }
                                } else {
                                    message = response.getDescription();
                                    setListener(false, false);
                                }
                            } else {
                                message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);
                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including a network failure, is reported as a connectivity
                    // message built from three string resources.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                isRunning = false;
                // stopSelf(startId) stops the service only if no newer start command has arrived,
                // so requests still queued on the executor get to run.
                stopSelf(startId);
            }
        };
        executor.execute(t);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        // shutdown lets a queued or running request finish but accepts no new ones.
        executor.shutdown();
        stopSelf();
    }
}
