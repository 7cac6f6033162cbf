/*
 * Changes the signed-in user's password on the server from a background thread and reports the
 * outcome through a local broadcast with action CHANGE_PASSWORD. onStartCommand queues one job per
 * start on a single-thread executor. The job calls the server and, on success, fetches the user's
 * data with the returned token, updates the stored users record, saves the login data and
 * broadcasts. The job and setListener share isRunning and message, and isRunning limits each job
 * to one broadcast. onDestroy clears isRunning so that a job still waiting on the server sends
 * nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.loginLogout.LoginHelper;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.responses.GeneralResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChangePasswordService extends Service {
    private final String TAG = "ChangePasswordService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerDataProvider serverDataProvider;
    private LocalBroadcastManager broadcaster;
    /**
     * True only while a job is in progress and has not yet broadcast; setListener and onDestroy
     * both clear it.
     */
    private boolean isRunning = false;
    /**
     * Text for the msg extra; it is reset to empty at the start of each job, so a re-login or
     * success broadcast carries an empty string.
     */
    private String message = "";

    /**
     * Sends the one result broadcast for the current job: result marks success, invalidToken asks
     * the receiver to log in again, and msg carries whatever message was set just before. Clearing
     * isRunning first means that a second call in the same job, or a call after onDestroy, sends
     * nothing.
     */
    private void setListener(boolean result, boolean reLogin) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("CHANGE_PASSWORD");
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

        // The Thread is only used as a Runnable; the executor runs it on its single worker, so
        // requests run one after another in the order they arrive.
        Thread thread = new Thread() {
            @SuppressWarnings("rawtypes")
            public void run() {
                try {
                    // A null intent or one without extras does no work and broadcasts nothing; the
                    // job then goes straight to stopSelf.
                    if (intent != null && intent.getExtras() != null) {
                        isRunning = true;
                        message = "";
                        // setListener depends on this field, so it must be assigned before any
                        // path can reach a broadcast.
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String oldPassword = intent.getExtras().getString("oldPassword");
                        String newPassword = intent.getExtras().getString("newPassword");
                        String confirmPassword = intent.getExtras().getString("confirmPassword");

                        serverDataProvider =  new ServerDataProvider(getApplicationContext());
                        // A blocking server call; any exception it throws ends in the catch block
                        // with the no-network message.
                        GeneralResponseBean generalResponse = serverDataProvider.changePassword(oldPassword, newPassword, confirmPassword);

                        // The users record is read before the response is checked so the current
                        // entry's username and primary-account flag can be copied onto the
                        // refreshed user. A missing record becomes an empty UsersDB.
                        UsersDB usersDBCommon = (UsersDB) NoSqlManager.getObject(getApplicationContext(), DatabaseData.addUsers.getKey());
                        if (usersDBCommon == null) {
                            usersDBCommon = new UsersDB();
                        }
                        // Keys in the users map have the form userId-companyId; for example, user
                        // 12 at company 3 gives "12-3".
                        String userKey = AppPreferences.getInstance(getApplicationContext()).getUserId() + "-" + AppPreferences.getInstance(getApplicationContext()).getCompanyId();
                        LoginUserBean loginUserBean3 = usersDBCommon.getUsersMap().get(userKey);
                        String parentUserName = "";
                        boolean hasPrimaryAccount = false;
                        // With no stored entry, the refreshed user gets an empty parent username
                        // and hasPrimaryAccount false.
                        if(loginUserBean3 != null) {
                            parentUserName = loginUserBean3.getUsername();
                            hasPrimaryAccount = loginUserBean3.getHasPrimaryAccount();
                        }

                        // Skips every outcome if onDestroy cleared the flag while the server call
                        // was running.
                        if (isRunning) {
                            if (generalResponse != null) {
                                // Success needs non-null data and a message equal to VALID,
                                // ignoring case; the data is then read as the token string.
                                if (generalResponse.getData() != null && generalResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    String token = (String) generalResponse.getData();
                                    String refreshToken = (String) generalResponse.getData();
                                    // A second blocking call, made with the new token, to fetch
                                    // the full user record.
                                    UserDataResponse userDataResponse = serverDataProvider.getUserData(token);
                                    if (userDataResponse != null) {
                                        if (userDataResponse.getData() != null && userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                            LoginUserBean loginUserBean = userDataResponse.getData();
                                            loginUserBean.setToken(token);
                                            loginUserBean.setRefreshToken(refreshToken);
                                            loginUserBean.setParentUsername(parentUserName);
                                            loginUserBean.setHasPrimaryAccount(hasPrimaryAccount);
                                            int oldUserId = loginUserBean.getId();
                                            int oldCompanyId = loginUserBean.getIdCompany();
                                            boolean hasMultipleAccounts = loginUserBean.getHasMultipleAccounts();
                                            // If the stored user id differs from the id the server
                                            // returned, local files are deleted and the alarm is
                                            // turned off. The delete is complete only when the
                                            // user has neither multiple accounts nor a primary
                                            // account; for example, hasMultipleAccounts false and
                                            // hasPrimaryAccount true gives isEntireDelete false.
                                            if (!(AppPreferences.getInstance(getApplicationContext()).getUserId().equals(oldUserId))) {
                                                boolean isEntireDelete = !hasMultipleAccounts && !hasPrimaryAccount;
                                                LogoutHelper.deleteAllFiles(getApplicationContext(), isEntireDelete);
                                                LogoutHelper.turnOffAlarm();
                                            }
                                            // With multiple accounts, the user is stored under its
                                            // key and marked as the parent. With only a primary
                                            // account, it is stored without that mark. Otherwise
                                            // the whole users record is removed.
                                            if (hasMultipleAccounts) {
                                                usersDBCommon.getUsersMap().put(oldUserId + "-" + oldCompanyId, loginUserBean);
                                                usersDBCommon.setParentUserId(oldUserId + "-" + oldCompanyId);
                                                NoSqlManager.putObject(getApplicationContext(), DatabaseData.addUsers.getKey(), usersDBCommon.toJSON());
                                            } else if (hasPrimaryAccount) {
                                                usersDBCommon.getUsersMap().put(oldUserId + "-" + oldCompanyId, loginUserBean);
                                                NoSqlManager.putObject(getApplicationContext(), DatabaseData.addUsers.getKey(), usersDBCommon.toJSON());
                                            } else {
                                                NoSqlManager.deleteObject(getApplicationContext(), DatabaseData.addUsers.getKey());
                                            }
                                            // Login data is saved after the users record is
                                            // settled, and only then is success broadcast.
                                            LoginHelper.saveLoginData(getApplicationContext(), loginUserBean);
                                            setListener(true, false);
                                        } else {
                                            // The user-data call answered but did not return VALID
                                            // data; the server's description is passed on.
                                            message = userDataResponse.getDescription();
                                            setListener(false, false);
                                        }
                                    } else {
                                        // The user-data call returned nothing at all.
                                        message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);
                                        setListener(false, false);
                                    }
                                } else {
                                    // ResponseUtils decides whether the failure means the session
                                    // must be renewed; that broadcast carries an empty message.
                                    if (ResponseUtils.isReLogin(generalResponse)) {
                                        setListener(false, true);
                                    } else {
                                        message = generalResponse.getDescription();

                                        setListener(false, false);
                                    }
                                }
                            } else {
                                // A null response to the password change gets the same login-error
                                // text as a null user-data response.
                                message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);
                                setListener(false, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the job, network or otherwise, is reported as a no-network
                    // failure built from three string resources.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }
                // Clears the flag on paths that never broadcast. stopSelf(startId) ends the
                // service only if this job belongs to the latest start request.
                isRunning = false;
                stopSelf(startId);
            }
        };

        executor.execute(thread);

        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it has been killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing isRunning here keeps any later setListener call from broadcasting, and the
        // provider's connection is dropped before the executor stops taking new jobs.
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
        // Started-only service; binding is not supported.
        return null;
    }
}
