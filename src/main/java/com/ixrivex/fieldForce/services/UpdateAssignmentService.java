/*
 * Sends an assignment update to the server on a single-thread executor and reports the result as a
 * local "UPDATE_ASSIGNMENT" broadcast. The broadcast carries a success flag, an invalid-token flag
 * for responses that need a new login, and a message for other failures. isRunning limits each job
 * to one broadcast and lets onDestroy silence a job in progress.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateAssignmentService extends Service{

    private final String TAG = "UpdateAssignmentService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerDataProvider serverDataProvider;
    private String message = "";
    private LocalBroadcastManager broadcaster;
    /**
     * Set true only when the intent has extras and cleared by the first setListener call, so each
     * job broadcasts at most once.
     */
    private boolean isRunning = false;

    /**
     * The message field must be set before this call because it is copied into the "msg" extra.
     */
    private void setListener(boolean result, boolean invalidToken){
        if(isRunning){
            isRunning = false;
            Intent intent1 = new Intent();
            intent1.setAction("UPDATE_ASSIGNMENT");
            intent1.putExtra("result", result);
            intent1.putExtra("invalidToken", invalidToken);
            intent1.putExtra("msg", message);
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
                try {
                    // An intent without extras sends no broadcast; the job just stops the service.
                    if(intent != null && intent.getExtras() != null) {
                        isRunning = true;
                        message = "";

                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                        // The "params" string goes to updateAssignments unchanged; a missing key
                        // yields null.
                        String params = intent.getExtras().getString("params");

                        serverDataProvider = new ServerDataProvider(getApplicationContext());
                        ResponseBean response = serverDataProvider.updateAssignments(params);
                        // When onDestroy ran during the request, the response is ignored and
                        // nothing is broadcast.
                        if(isRunning) {
                            if(response != null){
                                // Valid means success, a response that needs a new login sets
                                // invalidToken, and everything else fails with a message: the
                                // localized sync error for EXCEPTION, otherwise the server's
                                // description.
                                if(response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())){
                                    setListener(true, false);
                                }
                                else if(ResponseUtils.isReLogin(response)){
                                    setListener(false, true);
                                }
                                else{
                                    if(response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())){
                                        message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                    }
                                    else{
                                        message = response.getDescription();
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
                    }
                }catch(Exception e){
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)
                            + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                            + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                // Stopping with startId keeps the service alive while a newer start command is
                // still queued.
                isRunning = false;
                stopSelf(startId);
            }
        };
        executor.execute(thread);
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
