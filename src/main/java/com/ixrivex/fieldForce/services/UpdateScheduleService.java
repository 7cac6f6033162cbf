/*
 * Starts a plain thread that asks the server provider to update the last schedule fetch date, then
 * stops the service. No result is reported. Errors are only logged. Each start command gets its
 * own thread, and all threads share the serverDataProvider field.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

public class UpdateScheduleService extends Service{

    private final String TAG = "UpdateScheduleService";
    private ServerDataProvider serverDataProvider;

    @Override
    public void onCreate(){
        Log.d(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d(TAG,"onStart");
        Thread thread = new Thread() {
            @Override
            public void run(){
                try {
                    serverDataProvider = new ServerDataProvider(getApplicationContext());
                    serverDataProvider.updateLastGetScheduleDate();
                }catch(Exception e){
                    Log.d("Service Exception","UpdateScheduleService Exception : " + e);
                }
                // stopSelf() without a start id stops the service even if other start commands are
                // still being handled.
                stopSelf();
            }
        };
        thread.start();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        Log.d(TAG,"onDestroy");
        if(serverDataProvider != null){
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
