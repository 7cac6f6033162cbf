/*
 * Gives an activity one position fix per request, with a progress dialog, a time limit and a
 * fallback to the last cached position. checkPermissionLocation asks for permission if needed,
 * then getCurrentLocation starts one request through the fused provider or the platform providers.
 * The first fix, the time-out, a cancel on the dialog or the lack of any provider all end in
 * sendLocation. It resets the request and either calls finishFetchingLocation directly or
 * broadcasts the result for gps_receiver. isFetchingLocation is the shared gate: every callback
 * checks it, so only the first outcome of a request is reported.
 */
package com.ixrivex.fieldForce.activities.parent.level2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.ixrivex.fieldForce.MockLocationDetector;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level1.RequestParentActivity;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.LocationLogs;
import com.ixrivex.fieldForce.views.ProgressDialogView;

/**
 * Base for screens that need the device's current position (start and end of a visit, location
 * answers, new clients, image locations). A subclass calls checkPermissionLocation(); the fix is
 * looked up with the fused provider of Google Play services, or with the platform LocationManager
 * where Play services is not there, and is broadcast on the action the subclass registered through
 * registerGpsReceiver(action). The receiver hands it to finishFetchingLocation.
 * <p>
 * finishFetchingLocation(isTimeOut, isLocationAvailable, lat, lng, accuracy, isMock, id, name,
 * isLastKnown): isTimeOut is true when no position came before the time limit or the user cancelled
 * the wait; isLocationAvailable is false when no position can be had (no permission, no provider);
 * id and name are the values given to checkPermissionLocation(id, name) (0 and null for the plain
 * call); isLastKnown marks a cached position used because no fresh fix came in time.
 */
public abstract class GetCurrentLocationActivity extends RequestParentActivity {

    /**
     * Request code of the location permission prompt. The screens below use 1 for their own
     * permission list.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 1001;

    /**
     * How long a fresh fix is waited for.
     */
    private static final long LOCATION_TIME_OUT = 30 * 1000;

    //Progress Bar of the subclasses' layouts (R.id.linearProgressBar / R.id.lblProgressBar)
    public LinearLayout linearProgressBar;
    public TextView lblProgressBar;

    /**
     * While this is null, sendLocation calls finishFetchingLocation directly instead of
     * broadcasting.
     */
    private String gpsAction;
    /**
     * Tracks registration, so the receiver is unregistered only when it was registered and
     * re-registering replaces the old filter.
     */
    private boolean gpsReceiverRegistered = false;

    /**
     * Set while a request runs; a second checkPermissionLocation only updates id and name.
     */
    private boolean isFetchingLocation = false;
    /**
     * The default id 0 matches the plain checkPermissionLocation() call.
     */
    private Integer requestedId = 0;
    private String requestedName = null;
    /**
     * Cached position gathered during the current request and used when no fresh fix arrives; it
     * is reset on each new request so an older request's cache is never reported.
     */
    private Location lastKnownLocation;
    private ProgressDialog locationProgressDialog;

    /**
     * Only one of the fused or platform pairs is active in a request, and stopLocationUpdates
     * clears both.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback fusedLocationCallback;
    private LocationManager locationManager;
    private LocationListener platformLocationListener;

    /**
     * Posts to the main looper, the same thread the location callbacks are delivered on, so a
     * time-out and a fix never run at the same moment.
     */
    private final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the time-out that was posted.
     */
    private final Runnable timeOutRunnable = this::onLocationTimeOut;

    /**
     * Subclasses register the action their results come on, by calling registerGpsReceiver(action).
     */
    public abstract void registerGpsReceiver();

    public abstract void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double lat, double lng, double accuracy,
                                                boolean isMock, Integer id, String name, boolean isLastKnown);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the receiver is in place before any request can finish.
        registerGpsReceiver();
    }

    public void registerGpsReceiver(String action) {
        // The old registration is removed first, so one receiver never listens on two actions.
        if (gpsReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gps_receiver);
        }
        gpsAction = action;
        LocalBroadcastManager.getInstance(this).registerReceiver(gps_receiver, new IntentFilter(action));
        gpsReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        // Updates and the time-out are stopped and the gate closed first, so callbacks still
        // queued return without reporting to a destroyed activity.
        stopLocationUpdates();
        isFetchingLocation = false;
        ProgressDialogView.dismiss(locationProgressDialog);
        if (gpsReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gps_receiver);
            gpsReceiverRegistered = false;
        }
        super.onDestroy();
    }

    //======================================================================
    //============================= Request ================================
    //======================================================================

    public void checkPermissionLocation() {
        checkPermissionLocation(0, null);
    }

    /**
     * id and name come back unchanged in finishFetchingLocation, so a screen can tell which field
     * asked for the position.
     */
    public void checkPermissionLocation(Integer id, String name) {
        // Stored before the permission prompt so they survive until onRequestPermissionsResult.
        requestedId = id;
        requestedName = name;
        if (hasLocationPermission()) {
            getCurrentLocation();
        } else {
            // Both are asked for, and either one granted satisfies hasLocationPermission, so a
            // coarse-only grant still fetches a position.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, such as a screen's own code 1, are left to the superclass.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (hasLocationPermission()) {
                getCurrentLocation();
            } else {
                // Refused: the screen goes on without a position.
                sendLocation(false, null, false);
            }
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void getCurrentLocation() {
        // A running request is not restarted; its result carries whatever id and name were set
        // last.
        if (isFetchingLocation) {
            return;
        }
        isFetchingLocation = true;
        lastKnownLocation = null;

        // Any earlier dialog is dismissed before a new one is shown, so dialogs never stack.
        ProgressDialogView.dismiss(locationProgressDialog);
        locationProgressDialog = ProgressDialogView.getProgressDialog(this, getResources().getString(R.string.fetchingLocation), false, () -> {
            // Back on the dialog stops waiting, reported like a time-out.
            if (isFetchingLocation) {
                onLocationTimeOut();
            }
        });

        // Any earlier pending time-out is removed, so only this request's 30-second limit runs.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutHandler.postDelayed(timeOutRunnable, LOCATION_TIME_OUT);

        if (isGooglePlayServicesAvailable()) {
            requestFusedLocation();
        } else {
            requestPlatformLocation();
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        try {
            // Any exception from the availability check is treated as Play services being
            // unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    private void requestFusedLocation() {
        try {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // The cached fused position is only kept as a fallback; a fresh fix or the time-out
            // decides what is reported.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
                if (location != null) {
                    lastKnownLocation = location;
                }
            });
            fusedLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    onLocationFound(locationResult.getLastLocation(), false);
                }
            };
            // High accuracy with a 1000 ms interval, and setMaxUpdates(1) makes the provider stop
            // after the first fix.
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                    .setMaxUpdates(1)
                    .build();
            fusedLocationClient.requestLocationUpdates(request, fusedLocationCallback, Looper.getMainLooper())
                    .addOnFailureListener(this, e -> {
                        new LocationLogs(new LogsObject("GetCurrentLocationActivity fused", "failure: " + e.getMessage()));
                        removeFusedUpdates();
                        requestPlatformLocation();
                    });
        } catch (Exception e) {
            new LocationLogs(new LogsObject("GetCurrentLocationActivity fused", "Exception: " + e.getMessage()));
            removeFusedUpdates();
            requestPlatformLocation();
        }
    }

    /**
     * Listens on the GPS and network providers that are on. With neither on, the last known
     * position is used, or none.
     */
    @SuppressLint("MissingPermission")
    private void requestPlatformLocation() {
        // A fallback that arrives after the request already ended (by fix, time-out or cancel)
        // does nothing.
        if (!isFetchingLocation) {
            return;
        }
        boolean listening = false;
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // All four callbacks are written out: before API 30 the last three are abstract.
                platformLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        onLocationFound(location, false);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(@NonNull String provider) {
                    }

                    @Override
                    public void onProviderDisabled(@NonNull String provider) {
                    }
                };
                // GPS is tried before network and both may listen at once; whichever reports first
                // ends the request.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                        Location last = locationManager.getLastKnownLocation(provider);
                        // The newer cached position by fix time wins, compared also against the
                        // fused one: a GPS fix older than the network fix leaves the network fix.
                        if (last != null && (lastKnownLocation == null || last.getTime() > lastKnownLocation.getTime())) {
                            lastKnownLocation = last;
                        }
                        // Zero time and zero distance ask for updates as often as the provider
                        // gives them, and the first one ends the request.
                        locationManager.requestLocationUpdates(provider, 0, 0, platformLocationListener, Looper.getMainLooper());
                        listening = true;
                    }
                }
            }
        } catch (Exception e) {
            new LocationLogs(new LogsObject("GetCurrentLocationActivity LocationManager", "Exception: " + e.getMessage()));
        }

        // With no enabled provider, the request ends at once without waiting for the time-out. A
        // cached position is reported as last known; otherwise the result is unavailable, with
        // isTimeOut false.
        if (!listening) {
            stopLocationUpdates();
            if (lastKnownLocation != null) {
                sendLocation(false, lastKnownLocation, true);
            } else {
                sendLocation(false, null, false);
            }
        }
    }

    private void onLocationFound(Location location, boolean isLastKnown) {
        // Late results after the request ended are ignored, and so are null results.
        if (!isFetchingLocation || location == null) {
            return;
        }
        // Updates stop before the result is sent, so the second platform provider cannot report
        // again.
        stopLocationUpdates();
        sendLocation(false, location, isLastKnown);
    }

    private void onLocationTimeOut() {
        if (!isFetchingLocation) {
            return;
        }
        stopLocationUpdates();
        // A cached position with no fresh fix within 30 s is reported with isTimeOut false and
        // isLastKnown true; only when there is no cache is isTimeOut true.
        if (lastKnownLocation != null) {
            sendLocation(false, lastKnownLocation, true);
        } else {
            sendLocation(true, null, false);
        }
    }

    private void stopLocationUpdates() {
        // Each step checks for null or catches its own failure, so this can run when nothing is
        // active, as onDestroy does.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        removeFusedUpdates();
        if (locationManager != null && platformLocationListener != null) {
            try {
                locationManager.removeUpdates(platformLocationListener);
            } catch (Exception e) {
                new LocationLogs(new LogsObject("GetCurrentLocationActivity removeUpdates", "Exception: " + e.getMessage()));
            }
        }
        // Cleared so a later call does not try to remove the same listener again.
        platformLocationListener = null;
    }

    private void removeFusedUpdates() {
        if (fusedLocationClient != null && fusedLocationCallback != null) {
            try {
                fusedLocationClient.removeLocationUpdates(fusedLocationCallback);
            } catch (Exception e) {
                new LocationLogs(new LogsObject("GetCurrentLocationActivity removeLocationUpdates", "Exception: " + e.getMessage()));
            }
        }
        // Cleared even when removal failed, so the callback is not removed twice.
        fusedLocationCallback = null;
    }

    //======================================================================
    //============================= Result =================================
    //======================================================================

    /**
     * Ends the request and broadcasts its outcome on the registered action. The sender is named in
     * the intent, so screens further down the stack that listen on the same action ignore it.
     */
    private void sendLocation(boolean isTimeOut, Location location, boolean isLastKnown) {
        // The gate is closed first, so any callback still queued returns without reporting a
        // second result.
        isFetchingLocation = false;
        timeOutHandler.removeCallbacks(timeOutRunnable);
        ProgressDialogView.dismiss(locationProgressDialog);

        boolean available = location != null;
        // Without a position, coordinates and accuracy are sent as 0; isLocationAvailable tells
        // these apart from a real 0,0.
        double lat = available ? location.getLatitude() : 0;
        double lng = available ? location.getLongitude() : 0;
        double accuracy = available ? location.getAccuracy() : 0;
        boolean isMock = MockLocationDetector.isLocationFromMockProvider(location);

        new LocationLogs(new LogsObject("GetCurrentLocationActivity " + getClass().getSimpleName(),
                "timeOut: " + isTimeOut + ", available: " + available + ", location: " + lat + "," + lng
                        + ", accuracy: " + accuracy + ", mock: " + isMock + ", lastKnown: " + isLastKnown));

        if (gpsAction == null) {
            finishFetchingLocation(isTimeOut, available, lat, lng, accuracy, isMock, requestedId, requestedName, isLastKnown);
            return;
        }

        Intent intent = new Intent(gpsAction);
        // The identity hash of this activity instance is the tag gps_receiver compares against.
        intent.putExtra("sender", System.identityHashCode(this));
        intent.putExtra("isTimeOut", isTimeOut);
        intent.putExtra("isLocationAvailable", available);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("isMock", isMock);
        // A null id is left out, so the receiver can rebuild null from its absence rather than
        // reading 0.
        if (requestedId != null) {
            intent.putExtra("id", requestedId.intValue());
        }
        intent.putExtra("name", requestedName);
        intent.putExtra("isLastKnown", isLastKnown);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private final BroadcastReceiver gps_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts from other activities on the same action carry a different identity hash
            // and are ignored.
            if (intent.getIntExtra("sender", 0) != System.identityHashCode(GetCurrentLocationActivity.this)) {
                return;
            }
            // A missing id extra becomes null again, matching what was requested.
            Integer id = intent.hasExtra("id") ? intent.getIntExtra("id", 0) : null;
            finishFetchingLocation(intent.getBooleanExtra("isTimeOut", false),
                    intent.getBooleanExtra("isLocationAvailable", false),
                    intent.getDoubleExtra("lat", 0),
                    intent.getDoubleExtra("lng", 0),
                    intent.getDoubleExtra("accuracy", 0),
                    intent.getBooleanExtra("isMock", false),
                    id,
                    intent.getStringExtra("name"),
                    intent.getBooleanExtra("isLastKnown", false));
        }
    };
}
