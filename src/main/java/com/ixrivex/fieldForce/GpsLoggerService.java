/*
 * Runs a started service that, on a fixed-rate timer, decides whether location tracking should
 * continue and either asks TrackingLocation for the last location or stops tracking through
 * GpsUtilities. onCreate schedules the timer, and each tick runs checkingTime on the timer's
 * background thread. Tracking ends when the tracking preference is off or when more than 11 hours
 * separate now from the stored tracking start time. The static isRunning flag is shared with
 * GpsUtilities, which reads it before starting the service and clears it when stopping. onDestroy
 * cancels the timer and removes location updates.
 */
package com.ixrivex.fieldForce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.LocationLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GpsLoggerService extends Service {
    private static final String TAG = "GpsLoggerService";
    /**
     * Static, so the timer can be reached outside any one instance; onDestroy cancels it.
     */
    private static Timer timer;
    /**
     * Set true in onCreate and false in onDestroy or by GpsUtilities.stopTrackingLocation;
     * startTrackingLocation skips starting while it is true.
     */
    private static boolean isRunning = false;

    private TrackingLocation trackingLocation;
    private GpsUtilities gpsUtilities;

    /**
     * Called once per timer tick, off the main thread. An empty or missing start time means this
     * is the first tick of a tracking session, so the current time is saved as the start.
     */
    private void checkingTime() {
        try {
            if (AppPreferences.getInstance(getApplicationContext()).getHasTrackingLocation()) {

                Date TimeStacking = null;
                String trackingStartTime = AppPreferences.getInstance(getApplicationContext()).getTrackingStartTime();
                // stopTrackingLocation stores "" here, so an empty string is treated the same as
                // no start time.
                if (trackingStartTime != null && !trackingStartTime.equals("")) {
                    TimeStacking = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().parse(trackingStartTime);
                }

                if (TimeStacking != null) {
                    Date currentDateTime = DateTimeHelper.getCurrentDateTime();
                    // Math.abs makes a start time in the future count too. Example: start 08:00,
                    // now 19:30, gives 11.5 h, which is above 39,600,000 ms, so tracking stops.
                    long different = TimeStacking.getTime() - currentDateTime.getTime();
                    boolean moreThan11H = Math.abs(different) > 11 * 60 * 60 * 1000;
                    if (moreThan11H) {
                        LogsObject logsObject = new LogsObject("stopTrackingLocation", "moreThan10H stopTrackingLocation");
                        new LocationLogs(logsObject);
                        gpsUtilities.stopTrackingLocation(this);
                    } else {
                        getLocation();
                    }
                } else {
                    // The 11-hour window is measured from this first tick onward.
                    Date currentDateTime = DateTimeHelper.getCurrentDateTime();
                    String trackingStartTime2 = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(currentDateTime);
                    AppPreferences.getInstance(getApplicationContext()).setTrackingStartTime(trackingStartTime2);
                    getLocation();
                }
            } else {
                LogsObject logsObject = new LogsObject("stopTrackingLocation", "HasTrackingLocation = false stopTrackingLocation");
                new LocationLogs(logsObject);
                gpsUtilities.stopTrackingLocation(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location is requested only while automatic date and time is on, which keeps the stored start
     * time comparable with the clock. The TrackingLocation singleton is fetched again if its fused
     * client has been lost.
     */
    private void getLocation() {
        boolean autoTime = DateTimeHelper.checkAutoDateTime(getApplicationContext());
        if (autoTime) {
            if (trackingLocation == null || trackingLocation.getmFusedLocationClient() == null) {
                trackingLocation = TrackingLocation.getInstance(getApplicationContext());
            }
            trackingLocation.getLastLocation();
        } else {
            gpsUtilities.alertDialog(getApplicationContext(), "To continue, set automatic date time  !");
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        isRunning = true;
        AppPreferences.getInstance(getApplicationContext()).setRebootGpsLoggerService(true);
        trackingLocation = TrackingLocation.getInstance(getApplicationContext());
        gpsUtilities = GpsUtilities.getInstance();

        // Default is 10 s. The preference is in seconds, so a stored value of 30 gives 30000 ms.
        long tackingFrequencyInterval = 10000;
        if (AppPreferences.getInstance(getApplicationContext()).getTrackingFrequencyInterval() != null && AppPreferences.getInstance(getApplicationContext()).getTrackingFrequencyInterval() > 0) {
            tackingFrequencyInterval = AppPreferences.getInstance(getApplicationContext()).getTrackingFrequencyInterval() * 1000;
        }
        timer = new Timer();
        // A delay of 0 runs the first check at once.
        timer.scheduleAtFixedRate(new mainTask(), 0, tackingFrequencyInterval);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        // START_STICKY lets the system recreate the service after it is killed, which runs
        // onCreate and schedules the timer again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {

        isRunning = false;
        if (timer != null) {
            timer.cancel();
        }

        if (trackingLocation != null) {
            trackingLocation.removeLocationUpdates();
        }

        LogsObject logsObject = new LogsObject("destroy TrackingLocation", "destroy TrackingLocation");
        new LocationLogs(logsObject);
    }

    /**
     * The timer body only forwards to checkingTime, so every tick uses the same decision logic.
     */
    private class mainTask extends TimerTask {
        public void run() {
            checkingTime();
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static void setIsRunning(boolean isRunning) {
        GpsLoggerService.isRunning = isRunning;
    }
}
