/*
 * Fetches the users-assignments list for the company id stored in preferences, on a single-thread
 * executor, and reports it as a local "USERS_ASSIGNMENTS" broadcast. On success the whole response
 * is serialized to a JSON string and sent in the "response" extra. Failures carry an invalid-token
 * flag or a message instead. isRunning allows one broadcast per job and lets onDestroy silence a
 * job in progress.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.AssignmentUsersResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsersAssignmentsService extends Service{

    private final String TAG = "UsersAssignmentsService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerDataProvider serverDataProvider;
    private boolean isRunning = false;
    private String message = "";
    /**
     * Reset to empty at the start of each job; it stays empty for failures and for a success whose
     * serialization throws.
     */
    private String jsonInString = "";
    private LocalBroadcastManager broadcaster;

    /**
     * The message and jsonInString fields must be set before this call because both are copied
     * into the broadcast.
     */
    private void setListener(boolean result, boolean invalidToken){
        if(isRunning){
            isRunning = false;
            Intent intent1 = new Intent();
            intent1.setAction("USERS_ASSIGNMENTS");
            intent1.putExtra("result", result);
            intent1.putExtra("invalidToken", invalidToken);
            intent1.putExtra("msg", message);
            intent1.putExtra("response", jsonInString);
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
        Thread thread = new Thread() {
            @Override
            public void run(){
                // Unlike the other services here, no intent extras are needed, so every job sets
                // isRunning and broadcasts.
                try {
                    isRunning = true;
                    message = "";
                    jsonInString = "";

                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                    serverDataProvider = new ServerDataProvider(getApplicationContext());
                    AssignmentUsersResponse assignmentUsersResponse = serverDataProvider.getUsersAssignments(
                            AppPreferences.getInstance(getApplicationContext()).getCompanyId());
                    // When onDestroy ran during the request, the response is dropped without a
                    // broadcast.
                    if(isRunning) {
                        if(assignmentUsersResponse != null){
                            if(assignmentUsersResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                // If serialization throws, the broadcast still reports success but
                                // with an empty "response" string, so receivers must handle an
                                // empty value.
                                try {
                                    jsonInString = AppHelper.getObjectMapper().writeValueAsString(assignmentUsersResponse);
                                } catch (Exception e) {
                                    jsonInString = "";
                                }

                                setListener(true, false);
                            }
                            else if(ResponseUtils.isReLogin(assignmentUsersResponse)){
                                setListener(false, true);
                            }
                            else{
                                if(assignmentUsersResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())){
                                    message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                }
                                else{
                                    message = assignmentUsersResponse.getDescription();
                                }
                                setListener(false, false);
                            }
                        }
                        else{
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                                    + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                    + getApplicationContext().getResources().getString(R.string.TryAgain);
                            setListener(false, false);
                        }
                    }
                }catch(Exception e){
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                // Stopping with startId keeps the service running while a later request is still
                // queued.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        // Clearing isRunning makes the running job's setListener calls do nothing; shutdown() lets
        // queued jobs finish.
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
