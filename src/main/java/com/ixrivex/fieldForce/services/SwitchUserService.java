/*
 * Switches the signed-in account to one stored in the users list and reports the outcome as a
 * local "SWITCH_USER" broadcast. Each start command queues one job on a single-thread executor: it
 * reads the stored users, picks the target's tokens (and the parent account's tokens when a
 * different parent is stored), refreshes a token, fetches the user's data, then clears local files
 * and saves the new login and users list. The fields carry state from the job to its broadcast.
 * The isRunning flag allows at most one broadcast per job and lets onDestroy silence a job that is
 * still running.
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
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.serverDataProvider.Token;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SwitchUserService extends Service{

    private final String TAG = "SwitchUserService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    /**
     * Set true when a job with extras starts and cleared by the first setListener call, by the end
     * of the job or by onDestroy; while false, every setListener call sends nothing.
     */
    private boolean isRunning = false;
    private String message = "";
    private String username = "";
    private boolean hasPrimaryAccount = false;

    /**
     * Reports a finished switch, carrying the current message, username and hasPrimaryAccount
     * fields, so those must be set before calling; it clears isRunning, so any later call in the
     * same job is ignored.
     */
    private void setListener(boolean result, boolean invalidToken){
        if(isRunning){
            isRunning = false;
            Intent intent1 = new Intent();
            intent1.setAction("SWITCH_USER");
            intent1.putExtra("result", result);
            intent1.putExtra("invalidToken", invalidToken);
            intent1.putExtra("msg", message);
            intent1.putExtra("username", username);
            intent1.putExtra("hasPrimaryAccount", hasPrimaryAccount);
            broadcaster.sendBroadcast(intent1);
        }
    }

    /**
     * Reports that the parent account's token could not be refreshed: result is false,
     * invalidParentToken is true, and no "msg" or "hasPrimaryAccount" extras are included.
     */
    private void setListener(){
        if(isRunning){
            isRunning = false;
            Intent intent1 = new Intent();
            intent1.setAction("SWITCH_USER");
            intent1.putExtra("result", false);
            intent1.putExtra("invalidParentToken", true);
            intent1.putExtra("username", username);
            broadcaster.sendBroadcast(intent1);
        }
    }

    @Override
    public void onCreate(){
        Log.d(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId){
        Log.d(TAG,"onStart");
        // The Thread is only used as a Runnable handed to the executor, so jobs from repeated
        // start commands run one after another and never overlap.
        Thread thread = new Thread() {
            @Override
            public void run(){
                try {
                    if(intent != null && intent.getExtras() != null) {
                        isRunning = true;
                        message = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        String userBeanKey = intent.getExtras().getString("userBeanKey");

                        // When no users list is stored, an empty one is used, so every lookup
                        // below returns null and the tokens stay empty strings.
                        UsersDB usersDB = (UsersDB)NoSqlManager.getObject(
                                getApplicationContext(), DatabaseData.addUsers.getKey());

                        if(usersDB == null){
                            usersDB = new UsersDB();
                        }

                        LoginUserBean loginUserBean;

                        String token = "";
                        String refreshToken = "";
                        String parentToken = "";
                        String parentRefreshToken = "";
                        String parentUsername = "";

                        loginUserBean = usersDB.getUsersMap().get(userBeanKey);
                        if(loginUserBean != null) {
                            token = loginUserBean.getToken();
                            refreshToken = loginUserBean.getRefreshToken();
                            username = loginUserBean.getUsername();

                            hasPrimaryAccount = loginUserBean.getHasPrimaryAccount();
                            parentUsername = loginUserBean.getParentUsername();
                        }

                        // Parent tokens are looked up only when a parent id is stored and differs
                        // from the requested key, so switching to the parent itself leaves them
                        // empty.
                        if(usersDB.getParentUserId() != null && !userBeanKey.equals(usersDB.getParentUserId())) {
                            LoginUserBean parentUserBean = usersDB.getUsersMap().get(usersDB.getParentUserId());
                            if(parentUserBean != null) {
                                parentToken = parentUserBean.getToken();
                                parentRefreshToken = parentUserBean.getRefreshToken();
                            }
                        }

                        if(AppHelper.isNetworkAvailable(getApplicationContext())){
                            // Accounts with a primary account validate the parent's token; other
                            // accounts validate their own. For example, when hasPrimaryAccount is
                            // true and the refreshed parent token comes back empty, username
                            // becomes the parent's username and the invalid-parent broadcast is
                            // sent.
                            if(hasPrimaryAccount) {
                                parentToken = Token.checkingParentValidity(getApplicationContext(), parentToken, parentRefreshToken);
                                if (StringUtils.isEmpty(parentToken)) {
                                    username = parentUsername;
                                    setListener();
                                    return;
                                }
                            } else {
                                token = Token.checkingParentValidity(getApplicationContext(), token, refreshToken);
                                if (StringUtils.isEmpty(token)) {
                                    setListener(false, true);
                                    return;
                                }
                            }

                            serverDataProvider = new ServerDataProvider(getApplicationContext());
                            UserDataResponse userDataResponse = serverDataProvider.getUserData(token);
                            // When onDestroy has run during the request, isRunning is false, the
                            // response is not examined, and the setListener calls below send
                            // nothing.
                            if(isRunning){
                                if(userDataResponse != null){
                                    // On a valid response, the server's bean replaces the stored
                                    // one but keeps the local tokens and parent username. It is
                                    // stored under the key "id-idCompany", so id 7 in company 3
                                    // gives "7-3".
                                    if(userDataResponse.getData() != null && userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                        loginUserBean = userDataResponse.getData();
                                        loginUserBean.setToken(token);
                                        loginUserBean.setRefreshToken(refreshToken);
                                        loginUserBean.setParentUsername(parentUsername);

                                        // An account that has no multiple accounts is always
                                        // marked as the primary one.
                                        if(!loginUserBean.getHasMultipleAccounts()){
                                            loginUserBean.setHasPrimaryAccount(true);
                                        }

                                        usersDB.getUsersMap().put(loginUserBean.getId() + "-" + loginUserBean.getIdCompany(), loginUserBean);
                                    }
                                    else{
                                        // A response that calls for a new login is reported as an
                                        // invalid token rather than with a message.
                                        if(ResponseUtils.isReLogin(userDataResponse)){
                                            setListener(false, true);
                                            return;
                                        }

                                        // An EXCEPTION message from the server is replaced by the
                                        // localized sync error; any other failure passes the
                                        // server's description through.
                                        if(userDataResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())){
                                            message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                        }
                                        else{
                                            message = userDataResponse.getDescription();
                                        }
                                        setListener(false, false);
                                        return;
                                    }
                                }
                            }
                            // The bean is null only when the key was not in the users list and no
                            // response was received. Local files and the alarm are cleared before
                            // the new login data and users list are saved.
                            if(loginUserBean != null){
                                LogoutHelper.deleteAllFiles(getApplicationContext(), true);
                                LogoutHelper.turnOffAlarm();

                                LoginHelper.saveLoginData(getApplicationContext(), loginUserBean);

                                NoSqlManager.putObject(getApplicationContext(),
                                        DatabaseData.addUsers.getKey(), usersDB.toJSON());
                                setListener(true, false);
                            }
                            else{
                                setListener(false, false);
                            }
                        }
                        else{
                            // Without a network nothing is requested and the job fails with the
                            // localized no-network text.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                                    + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                    + getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(false, false);
                        }
                    }
                    else{
                        // isRunning was never set for this job, so this call sends no broadcast
                        // and the service simply stops.
                        setListener(false, false);
                    }
                }catch(Exception e){
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                // stopSelf(startId) stops the service only when no newer start command has
                // arrived, so a queued job is not cut off.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        Log.d(TAG,"onDestroy");
        isRunning = false;
        if(serverDataProvider != null){
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
