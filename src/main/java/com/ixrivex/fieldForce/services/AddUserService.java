/*
 * Adds another user account on the server under the authority of a stored parent account, stores
 * the result locally and reports the outcome with a local broadcast. Each start request is queued
 * onto a single-thread executor, whose task loads the saved users database, gets a parent token
 * through Token.checkingParentValidity, calls addUser and, when the added user matches the
 * logged-in user, also fetches full user data. The worker and setListener share the isRunning flag
 * and the message field. isRunning makes sure each request broadcasts at most once, and onDestroy
 * clears it so that a run still in progress sends nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.loginLogout.LoginHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.objects.login.LoginBean;
import com.ixrivex.fieldForce.responses.LoginResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.serverDataProvider.Token;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddUserService extends Service {

    private final String TAG = "AddUserService";
    /**
     * One worker thread, so requests from several startService calls run one after another in the
     * order they arrive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    /**
     * Set when a request starts and cleared by the first broadcast or by onDestroy, which makes
     * setListener a one-shot per run.
     */
    private boolean isRunning = false;
    /**
     * Written just before setListener is called, because setListener reads this field rather than
     * taking the text as a parameter.
     */
    private String message = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends one broadcast with the caller-chosen action and the result, invalidToken and msg
     * extras. The flag is cleared before sending, so a later call in the same run, such as from
     * the catch block after a success, does nothing.
     */
    private void setListener(String action, boolean result, boolean invalidToken) {
        if (isRunning){
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg",message);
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
        // The Thread is only used as a Runnable: the executor calls its run method on the pool
        // thread, and start is never called.
        Thread thread = new Thread() {
            public void run() {
                // Starts empty so that the catch block can still pass an action to setListener if
                // reading the extras fails.
                String action = "";
                try {

                    // Without extras nothing runs, no broadcast is sent and the service just stops
                    // itself below.
                    if (intent != null && intent.getExtras() != null){
                        isRunning = true;
                        message = "";
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        action = intent.getExtras().getString("action");
                        String  usernameRgs = intent.getExtras().getString("username"),
                                passwordRgs = intent.getExtras().getString("password");

                        UsersDB database = (UsersDB) NoSqlManager.getObject(getApplicationContext(), DatabaseData.addUsers.getKey());
                        // No stored database yet gives an empty UsersDB, so the parent lookup
                        // finds nothing and the parent strings stay empty.
                        database = database == null ? new UsersDB() : database;
                        String  parentToken = "",
                                parentRefreshToken = "",
                                parentUsername = "";
                        // The parent's credentials come from the stored users map, keyed by the
                        // database's parent user id.
                        if (database.getParentUserId() != null) {
                            LoginUserBean loginUserBean = database.getUsersMap().get(database.getParentUserId());
                            if (loginUserBean != null){
                                parentToken = loginUserBean.getToken();
                                parentRefreshToken = loginUserBean.getRefreshToken();
                                parentUsername = loginUserBean.getUsername();
                            }
                        }

                        String newToken = Token.checkingParentValidity(getApplicationContext(), parentToken, parentRefreshToken);
                        // An empty token means no usable parent session. This is reported as
                        // invalidToken, and the early return skips the cleanup after the try
                        // block, so the flag reset and stopSelf are repeated here.
                        if (StringUtils.isEmpty(newToken)){
                            setListener(action, false, true);
                            isRunning = false;
                            stopSelf(startId);
                            return;
                        }

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        LoginResponse response = serverDataProvider.addUser(usernameRgs, passwordRgs, newToken);
                        // A destroy during the network call clears isRunning, so a late response
                        // is dropped without a broadcast.
                        if (isRunning){
                            if (response != null){
                                if (response.getData() != null && response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                    LoginBean loginBean = response.getData();
                                    String  token = loginBean.getToken(),
                                            refreshToken = loginBean.getRefreshToken();
                                    LoginUserBean userBean = loginBean.getUserBean();
                                    int userId = userBean.getId();
                                    int companyId = userBean.getIdCompany();
                                    // When the new account's user id and company id both equal the
                                    // ones in AppPreferences, full user data is fetched with the
                                    // new token and the login data is saved. Any other account is
                                    // stored from the add response alone.
                                    if (AppPreferences.getInstance(getApplicationContext()).getUserId().equals(userId) && AppPreferences.getInstance(getApplicationContext()).getCompanyId().equals(companyId)) {
                                        UserDataResponse userDataResponse = serverDataProvider.getUserData(token);
                                        if (userDataResponse != null) {
                                            if (userDataResponse.getData() != null && userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                                LoginUserBean user = userDataResponse.getData();
                                                // Key is user id and company id joined by a dash,
                                                // for example user 42 in company 7 gives "42-7".
                                                updateDB(database, userId + "-" + companyId, user, token, refreshToken, parentUsername);
                                                LoginHelper.saveLoginData(getApplicationContext(), user);
                                                setListener(action, true, false);
                                            }else if (ResponseUtils.isReLogin(userDataResponse)) {
                                                setListener(action, false, true);
                                            }else{
                                                // An EXCEPTION reply shows the generic sync-error
                                                // text instead of the server's description.
                                                if (userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())){
                                                    message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                                }else{
                                                    message = userDataResponse.getDescription();
                                                }
                                                setListener(action, false, false);
                                            }
                                        } else {
                                            // No user-data reply at all is reported with the
                                            // add-user error text.
                                            message = getApplicationContext().getResources().getString(R.string.errorAddUser);
                                            setListener(action, false, false);
                                        }
                                    } else{
                                        updateDB(database, userId + "-" + companyId, userBean, token, refreshToken, parentUsername);
                                        setListener(action, true, false);
                                    }
                                }else if (response.getMessage().equalsIgnoreCase(MessageAPI.INVALID_TOKEN.getName()) || response.getMessage().equalsIgnoreCase(MessageAPI.TOKEN_EXPIRED.getName())) {
                                    message = response.getDescription();
                                    setListener(action, false, true);
                                }else{
                                    if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())){
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    }else{
                                        message = response.getDescription();
                                    }
                                    setListener(action, false, false);
                                }
                            }else{
                                message = getApplicationContext().getResources().getString(R.string.errorAddUser);
                                setListener(action, false, false);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception thrown in the run, not only a network one, is reported with
                    // the no-network text.
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " +
                            getApplicationContext().getResources().getString(R.string.CheckYourConnection) +
                            getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(action, false, false);
                }
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return Service.START_NOT_STICKY;
    }

    /**
     * Writes the new tokens, the parent username and the primary-account flag into the bean,
     * stores it in the users map under the given key, then saves the whole database as JSON under
     * the addUsers key.
     */
    private void updateDB(UsersDB database, String userId, LoginUserBean user, String token, String refreshToken, String parentUsername) {
        user.setToken(token);
        user.setRefreshToken(refreshToken);
        user.setParentUsername(parentUsername);
        user.setHasPrimaryAccount(true);
        database.getUsersMap().put(userId, user);
        NoSqlManager.putObject(getApplicationContext(), DatabaseData.addUsers.getKey(), database.toJSON());
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        if (serverDataProvider != null){
            // Clears the provider's connection through setConn(null) and drops the reference
            // before the service goes away.
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        // shutdown lets a task already queued finish, but no new work is accepted afterwards.
        executor.shutdown();
        stopSelf();
    }
}
