/*
 * Signs a user in with credentials from the start intent and reports the outcome through a local
 * "RE_LOGIN" broadcast. The queued task logs in through ServerDataProvider and uses the returned
 * token to fetch the user's profile. It then attaches both tokens to that profile, wipes local
 * files if a different user signs in, may record the account in a stored UsersDB, saves the login
 * data, sends the app version and requests an FCM registration id. Requests run one at a time on a
 * single-thread executor, and isRunning allows each request one broadcast.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.loginLogout.LoginHelper;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.push.FcmHelper;
import com.ixrivex.fieldForce.responses.LoginResponse;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SignInService extends Service {
    private final String TAG = "SignInService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private String message = "";

    /**
     * Clears isRunning before sending, so only the first call for a request broadcasts.
     * hasMultipleAccounts is true only on the success path when the profile says so, and "msg"
     * carries the message set before the call.
     */
    private void setListener(boolean result, boolean hasMultipleAccounts) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("RE_LOGIN");
            intent.putExtra("result", result);
            intent.putExtra("hasMultipleAccounts", hasMultipleAccounts);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    public SignInService() {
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
                    if (intent != null) {
                        if (intent.getExtras() != null) {
                            isRunning = true;

                            message = "";

                            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                            String userName = intent.getExtras().getString("username");
                            String password = intent.getExtras().getString("password");

                            serverDataProvider = new ServerDataProvider(getApplicationContext());

                            LoginResponse loginResponse = serverDataProvider.login(userName, password);

                            // Skipped when onDestroy has cleared the flag during the login call,
                            // so a destroyed service broadcasts nothing.
                            if (isRunning) {
                                if (loginResponse != null) {
                                    // Success needs both a non-null data payload and the VALID
                                    // message. Otherwise the login reply's own description is
                                    // shown.
                                    if (loginResponse.getData() != null && loginResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                        String token = loginResponse.getData().getToken();
                                        String refreshToken = loginResponse.getData().getRefreshToken();

                                        // A second request made with the token just issued. Its
                                        // failure cases mirror the login ones, and a null reply
                                        // maps to the errorLoggingIn string.
                                        UserDataResponse userDataResponse = serverDataProvider.getUserData(token);

                                        if (userDataResponse != null) {
                                            if (userDataResponse.getData() != null && userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                                LoginUserBean userBean = userDataResponse.getData();
                                                // The tokens come from the login reply and are
                                                // copied onto the profile bean, so the copies saved
                                                // below carry them.
                                                userBean.setToken(token);
                                                userBean.setRefreshToken(refreshToken);

                                                int userId = userBean.getId();
                                                int companyId = userBean.getIdCompany();
                                                boolean hasMultipleAccounts = userBean.getHasMultipleAccounts();

                                                UsersDB usersDB = (UsersDB) NoSqlManager.getObject(getApplicationContext(), DatabaseData.addUsers.getKey());

                                                // A missing stored users list starts as an empty
                                                // UsersDB, so the checks below never see null.
                                                if (usersDB == null) {
                                                    usersDB = new UsersDB();
                                                }

                                                // A different user signed in: delete the previous user's files
                                                if (!AppPreferences.getInstance(getApplicationContext()).getUserId().equals(userId)) {
                                                    LogoutHelper.deleteAllFiles(getApplicationContext(), true);
                                                    LogoutHelper.turnOffAlarm();

                                                }
                                                // Save the account in the stored users list
                                                if (hasMultipleAccounts && (usersDB.getParentUserId() == null || usersDB.getParentUserId().isEmpty() || usersDB.getParentUserId().equals(userId + "-" + companyId))) {
                                                    usersDB.getUsersMap().put(userId + "-" + companyId, userBean);

                                                    usersDB.setParentUserId(userId + "-" + companyId);

                                                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.addUsers.getKey(), usersDB.toJSON());
                                                }

                                                // saveLoginData runs first, and the user id passed
                                                // to sendVersion is read from AppPreferences after
                                                // it.
                                                LoginHelper.saveLoginData(getApplicationContext(), userBean);
                                                serverDataProvider.sendVersion(AppPreferences.getInstance(getApplicationContext()).getUserId(), AppHelper.getVersionId(getApplicationContext()), MerchandiserApplication.getInstance().getUniqueId());
                                                // Request the FCM registration id
                                                FcmHelper fcmHelper = new FcmHelper(getApplicationContext());
                                                fcmHelper.getRegistrationId();

                                                // Success is broadcast only after the storage,
                                                // version and FCM steps have returned. An exception
                                                // in any of them goes to the catch block and is
                                                // reported as a network failure instead.
                                                setListener(true, hasMultipleAccounts);
                                            } else {
                                                message = userDataResponse.getDescription();

                                                setListener(false, false);
                                            }
                                        } else {
                                            message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);

                                            setListener(false, false);
                                        }
                                    } else {
                                        message = loginResponse.getDescription();

                                        setListener(false, false);
                                    }
                                } else {
                                    message = getApplicationContext().getResources().getString(R.string.errorLoggingIn);

                                    setListener(false, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every exception, whether from the network or from local storage, gets the
                    // no-network text, and hasMultipleAccounts is false.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                isRunning = false;
                stopSelf(startId);
            }
        };

        // Queued on the single worker thread, so two sign-in intents are handled one after the
        // other.
        executor.execute(thread);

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

        executor.shutdown();
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
