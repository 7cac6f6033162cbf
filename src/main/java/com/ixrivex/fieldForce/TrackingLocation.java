/*
 * Keeps a single static instance that turns each call into at most one stored GPS point.
 * getLastLocation checks permission and asks the fused provider for its cached fix. A fix newer
 * than lastStoredFixTime is appended to the GpsUtilities point list; otherwise requestSingleUpdate
 * starts a one-shot high-accuracy request whose callback stores its fix and unregisters itself.
 * singleUpdateCallback is the only record of a pending request, so the methods that read or change
 * it hold the instance lock.
 */
package com.ixrivex.fieldForce;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.ixrivex.fieldForce.objects.gps.GpsTrackPoint;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.LocationLogs;

import java.util.List;

/**
 * Takes the user's position for GPS tracking. Each call of getLastLocation (one per tick of
 * GpsLoggerService) stores one GpsTrackPoint in the not-synced list that
 * GpsUtilities.syncTrackingLocationData later posts. The fused provider's cached fix is used when
 * it is newer than the last stored point; otherwise one fresh fix is requested.
 */
public class TrackingLocation {

    /**
     * getInstance replaces this whenever the client could not be created, so a later call tries
     * again.
     */
    private static TrackingLocation INSTANCE;

    private final Context context;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback singleUpdateCallback;
    /**
     * Time of the last fix stored, so the same cached fix is not stored twice.
     */
    private long lastStoredFixTime = 0;

    private TrackingLocation(Context context) {
        // Holding the application context keeps this static instance from holding on to an
        // activity; the given context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.context);
        } catch (Exception e) {
            new LocationLogs(new LogsObject("TrackingLocation", "no fused location client: " + e.getMessage()));
            mFusedLocationClient = null;
        }
    }

    public static synchronized TrackingLocation getInstance(Context context) {
        if (INSTANCE == null || INSTANCE.mFusedLocationClient == null) {
            INSTANCE = new TrackingLocation(context);
        }
        return INSTANCE;
    }

    public FusedLocationProviderClient getmFusedLocationClient() {
        return mFusedLocationClient;
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough to go on.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Safe to call from any thread; the fused client answers on the main thread.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation() {
        // Without a client, every call does nothing.
        if (mFusedLocationClient == null) {
            return;
        }
        if (!hasLocationPermission()) {
            new LocationLogs(new LogsObject("TrackingLocation", "location permission not granted"));
            return;
        }
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        // A cached fix with the same or an older time was already stored, so a
                        // fresh fix is requested instead. For example, a cached time of 1000 with
                        // lastStoredFixTime 1000 goes to requestSingleUpdate, and so does a null
                        // fix.
                        if (location != null && location.getTime() > lastStoredFixTime) {
                            storeLocation(location);
                        } else {
                            requestSingleUpdate();
                        }
                    })
                    .addOnFailureListener(e -> new LocationLogs(new LogsObject("TrackingLocation getLastLocation", "failure: " + e.getMessage())));
        } catch (Exception e) {
            new LocationLogs(new LogsObject("TrackingLocation getLastLocation", "Exception: " + e.getMessage()));
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void requestSingleUpdate() {
        // One request at a time: a tick that comes while a fix is pending adds nothing.
        if (singleUpdateCallback != null || mFusedLocationClient == null) {
            return;
        }
        singleUpdateCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                // Unregistered first, so the next call can start a new request even if storing
                // throws.
                removeLocationUpdates();
                Location location = locationResult.getLastLocation();
                // Checked again, because a cached fix may have been stored while this request was
                // waiting.
                if (location != null && location.getTime() > lastStoredFixTime) {
                    storeLocation(location);
                }
            }
        };
        try {
            // Asks for high accuracy with a 1000 ms interval and at most one update, so the
            // provider ends the request after one fix.
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                    .setMaxUpdates(1)
                    .build();
            mFusedLocationClient.requestLocationUpdates(request, singleUpdateCallback, Looper.getMainLooper());
        } catch (Exception e) {
            // Cleared, so a failed request does not block later ones.
            singleUpdateCallback = null;
            new LocationLogs(new LogsObject("TrackingLocation requestLocationUpdates", "Exception: " + e.getMessage()));
        }
    }

    /**
     * Stops a pending fresh-fix request, if any. Stored points are kept.
     */
    public synchronized void removeLocationUpdates() {
        if (mFusedLocationClient != null && singleUpdateCallback != null) {
            try {
                mFusedLocationClient.removeLocationUpdates(singleUpdateCallback);
            } catch (Exception e) {
                new LocationLogs(new LogsObject("TrackingLocation removeLocationUpdates", "Exception: " + e.getMessage()));
            }
        }
        // Cleared even when the client is missing or removal throws, so a later request can start.
        singleUpdateCallback = null;
    }

    private void storeLocation(Location location) {
        // The class lock makes the read, add and write of the stored list run one at a time within
        // this class; two overlapping writers could each read the same list and lose one point.
        synchronized (TrackingLocation.class) {
            // Recorded before the list is written, so later cached fixes with this time are
            // skipped.
            lastStoredFixTime = location.getTime();
            GpsUtilities gpsUtilities = GpsUtilities.getInstance();
            List<GpsTrackPoint> points = gpsUtilities.getGpsTrackPoints(context);
            points.add(new GpsTrackPoint(location.getLatitude(), location.getLongitude(), location.getTime()));
            gpsUtilities.updateGpsTrackPointDB(context, points);
        }
        new LocationLogs(new LogsObject("TrackingLocation", "point stored: " + location.getLatitude() + "," + location.getLongitude()));
    }
}
