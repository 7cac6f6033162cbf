/*
 * Runs a sticky reminder service that starts an AlarmTask on each start command and exposes its
 * latest instance and running state through static members. onStartCommand marks it running,
 * publishes itself through setReminderService and calls setAlarm. stop_service cancels that task
 * and stops the service, while onDestroy only clears the flag.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ReminderService extends Service {
    private static ReminderService reminderService;
    private static boolean isRunning = false;

    private AlarmTask alarmTask;

    public static ReminderService getReminderService() {
        return reminderService;
    }

    public static void setReminderService(ReminderService reminderService) {
        ReminderService.reminderService = reminderService;
    }

    @Override
    public void onCreate() {
        Log.d("ScheduleService", "onCreate");

        Log.d("ScheduleService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ScheduleService", "onStart");

        Log.d("ScheduleService", "onStart");

        isRunning = true;

        setReminderService(this);

        // setAlarm builds a new AlarmTask with this service as its context and calls run directly,
        // so the task's setup runs on the calling thread, which here is the main thread.
        setAlarm(this);

        // START_STICKY asks the system to restart the service after its process is killed. The
        // restart calls onStartCommand again, which ignores the intent and sets the alarm anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("ScheduleService", "onDestroy");
        Log.d("ScheduleService", "onDestroy");

        isRunning = false;
    }

    public void stop_service() {
        System.out.println("stop_service");

        stopAlarm();
        stopSelf();
        isRunning = false;
        System.out.println("isRunning : " + ReminderService.isRunning());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public void setAlarm(Context context) {
        System.out.println("setAlarm");

        alarmTask = new AlarmTask(context);
        alarmTask.run();
    }

    public void stopAlarm() {
        System.out.println("stopAlarm");

        alarmTask.cancel();
    }
}
