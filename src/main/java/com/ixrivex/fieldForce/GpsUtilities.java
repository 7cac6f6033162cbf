/*
 * Gathers helpers shared by the location tracking code behind one lazily created instance. These
 * cover messages to the user, checks that device location is switched on, the Play services
 * settings prompt, starting and stopping GpsLoggerService, storage of unsynced track points, and
 * distance and geofence checks. Unsynced points are kept as one NotSyncedLocationsDB record under
 * the notSyncedLocations key: getGpsTrackPoints reads the whole list and updateGpsTrackPointDB
 * overwrites it. syncTrackingLocationData combines the two around a server upload.
 * stopTrackingLocation resets the preferences that GpsLoggerService reads on each tick.
 */
package com.ixrivex.fieldForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.NotSyncedLocationsDB;
import com.ixrivex.fieldForce.objects.gps.GpsTrackPoint;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.LocationLogs;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GpsUtilities {


    /**
     * Created lazily in getInstance with no locking.
     */
    public static GpsUtilities INSTANCE;

    public static GpsUtilities getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GpsUtilities();
        }
        return INSTANCE;
    }

    /**
     * Holds the last dialog shown so that the next message dismisses it first rather than stacking
     * dialogs.
     */
    private AlertDialog alertDialog;

    /**
     * Posts to the main looper because callers such as the GpsLoggerService timer run on other
     * threads. On API 26 and above a Toast is shown. Older versions use a dialog window of type
     * TYPE_TOAST so it can appear from a service or application context.
     */
    public void alertDialog(Context context, String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog).create();
                    alertDialog.setMessage(message);
                    if (alertDialog.getWindow() != null) {
                        alertDialog.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same result as isConnectingToGPS, and also shows a message to the user when location is off.
     */
    public boolean checkConnectingToGPS(Context context) {
        boolean isOpen = isConnectingToGPS(context);
        if (!isOpen) {
            alertDialog(context, "To continue, turn on device location, which uses Google's location service !");
        }
        return isOpen;
    }

    /**
     * A LOCATION_MODE of 0 is the platform's "off" value and returns false at once. A non-zero
     * mode, or a missing setting, falls through to the provider check.
     */
    public boolean isConnectingToGPS(Context context) {

        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            Log.d("locationMode", "locationMode : " + locationMode);

            if (locationMode == 0) {
                return false;
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return checkingGPS(context);
    }

    /**
     * True when either the GPS or the network provider is enabled; false if no LocationManager is
     * available.
     */
    private boolean checkingGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        if (lm != null) {
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps_enabled || network_enabled) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Asks Play services whether current settings meet a high-accuracy request at a 10 s interval
     * and 5 s fastest interval. On RESOLUTION_REQUIRED it opens the system dialog with request
     * code 1000, and the result goes to the activity's onActivityResult. A context that is not an
     * Activity ends in a ClassCastException, which is ignored, as are other status codes.
     */
    public void displayLocationSettingsRequest(Context context) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(task1 -> {
            try {
                LocationSettingsResponse response = task1.getResult(ApiException.class);
                if (response != null && response.getLocationSettingsStates() != null)
                    Log.d("response", "LocationSettingsResponse : " + response.getLocationSettingsStates().isLocationPresent());
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult((Activity) context, 1000);
                        } catch (IntentSender.SendIntentException | ClassCastException e) {
                        }
                        break;
                }
            }
        });
    }


    /**
     * Starts the service only when tracking is enabled in preferences and the service flag is not
     * set, so repeated calls do not log or start again.
     */
    public void startTrackingLocation(Context context) {
        boolean hasTrackingLocation = AppPreferences.getInstance(context).getHasTrackingLocation();

        if (hasTrackingLocation && !GpsLoggerService.isRunning()) {
            LogsObject logsObject = new LogsObject("startTrackingLocation", "startTrackingLocation");
            new LocationLogs(logsObject);

            Intent intent = new Intent(context, GpsLoggerService.class);
            context.startService(intent);
        }

    }

    /**
     * Resets the start time to "" so the next session records a fresh start, and zeroes the last
     * position and time. isRunning is cleared before stopService so a later startTrackingLocation
     * is not blocked while onDestroy is still pending.
     */
    public void stopTrackingLocation(Context context) {
        LogsObject logsObject = new LogsObject("stopTrackingLocation", "stopTrackingLocation");
        new LocationLogs(logsObject);

        AppPreferences.getInstance(context).setTrackingStartTime("");
        AppPreferences.getInstance(context).setLastLat("0");
        AppPreferences.getInstance(context).setLastLong("0");
        AppPreferences.getInstance(context).setLastTimeGettingLatLng(0L);
        AppPreferences.getInstance(context).setRebootGpsLoggerService(false);
        GpsLoggerService.setIsRunning(false);
        Intent intent = new Intent(context, GpsLoggerService.class);
        context.stopService(intent);
    }

    /**
     * Returns an empty list when the record is missing, holds a null list, or fails to load;
     * otherwise it returns the list taken from the stored record.
     */
    public List<GpsTrackPoint> getGpsTrackPoints(Context context) {
        List<GpsTrackPoint> gpsTrackPointsList = new ArrayList<>();
        try {
            try {
                NotSyncedLocationsDB notSyncedLocationsDB = (NotSyncedLocationsDB) NoSqlManager.getObject(context, DatabaseData.notSyncedLocations.getKey());
                if (notSyncedLocationsDB == null) {
                    notSyncedLocationsDB = new NotSyncedLocationsDB();
                }
                if (notSyncedLocationsDB.getNotSyncGpsTrackPoints() != null) {
                    gpsTrackPointsList = notSyncedLocationsDB.getNotSyncGpsTrackPoints();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            Log.d("", "");
        }
        return gpsTrackPointsList;
    }

    /**
     * Overwrites the whole record, so an empty list clears every stored point.
     */
    public void updateGpsTrackPointDB(Context context, List<GpsTrackPoint> gpsTrackPointList) {
        NotSyncedLocationsDB notSyncedLocationsDB = new NotSyncedLocationsDB();
        notSyncedLocationsDB.setNotSyncGpsTrackPoints(gpsTrackPointList);
        NoSqlManager.putObject(context, DatabaseData.notSyncedLocations.getKey(), notSyncedLocationsDB.toJSON());
    }

    /**
     * Location.distanceTo returns the distance in meters; the empty provider name has no effect on
     * the result.
     */
    public float getDistanceInMeters(double sourceLatitude, double sourceLongitude, double destinationLatitude, double destinationLongitude) {
        Location start = new Location("");
        start.setLatitude(sourceLatitude);
        start.setLongitude(sourceLongitude);

        Location end = new Location("");
        end.setLatitude(destinationLatitude);
        end.setLongitude(destinationLongitude);
        return start.distanceTo(end);
    }

    /**
     * Locations are "lat,lng" strings. With geofencing off, or a max distance that is null or not
     * above 0, the result is true. When geofencing is on, an empty, null or "0,0" first location
     * gives true; a valid first location with a null second gives false; otherwise the result is
     * distance <= max. Example: max 100 with distance 80 gives true, and 150 gives false.
     */
    public boolean checkingGeofencingBetween2Locations(Activity activity, String firstLocation, String secondLocation) {
        try {
            LogsObject logsObject = new LogsObject(" gms checkingGeofencingBetween2Locations ", "MaxDistance: " + AppPreferences.getInstance(activity).getMaxDistance() + " firstLocation: " + firstLocation + " secondLocation: " + secondLocation);
            new SaveLogsDB(logsObject);
            boolean check = true;
            if (AppPreferences.getInstance(activity).getCheckGeofencing() && AppPreferences.getInstance(activity).getMaxDistance() != null && AppPreferences.getInstance(activity).getMaxDistance() > 0) {
                check = false;
                if (firstLocation != null && !firstLocation.isEmpty() && !firstLocation.equals("0,0") && secondLocation != null) {
                    String[] firstLocationSplit = firstLocation.split(",");
                    double firstLat = Double.parseDouble(firstLocationSplit[0]);
                    double firstLng = Double.parseDouble(firstLocationSplit[1]);
                    String[] secondLocationSplit = secondLocation.split(",");
                    double secondLat = Double.parseDouble(secondLocationSplit[0]);
                    double secondLng = Double.parseDouble(secondLocationSplit[1]);
                    double distance = getDistanceInMeters(firstLat, firstLng, secondLat, secondLng);
                    LogsObject logsObject2 = new LogsObject("gms checkingGeofencingBetween2Locations", "distance: " + distance);
                    new SaveLogsDB(logsObject2);
                    if (distance <= AppPreferences.getInstance(activity).getMaxDistance()) {
                        check = true;
                    }
                } else if (firstLocation == null || firstLocation.isEmpty() || firstLocation.equals("0,0")) {
                    check = true;
                }
            }
            return check;
        } catch (Exception e) {
            // Any parse or index error is logged with its first stack frame, and the check passes.
            LogsObject logsObject = new LogsObject("gms checkingGeofencingBetween2Locations exception line number: " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), "firstLocation: " + firstLocation + "secondLocation: " + secondLocation);
            new SaveLogsDB(logsObject);
            return true;
        }
    }

    /**
     * Uploads all unsynced points as one JSON array. The uploaded points are removed from the
     * local store only when the server message equals VALID, ignoring case. Otherwise the points
     * are kept for the next attempt.
     */
    public void syncTrackingLocationData(Context context, ServerDataProvider serverDataProvider) {
        try {
            GpsUtilities gpsUtilities = getInstance();

            List<GpsTrackPoint> gpsTrackPointsSync = gpsUtilities.getGpsTrackPoints(context);
            if (gpsTrackPointsSync != null && gpsTrackPointsSync.size() > 0) {
                String json = AppHelper.getObjectMapper().writeValueAsString(gpsTrackPointsSync);
                // The count is taken before the upload so that only the uploaded prefix is removed
                // afterwards, even if new points are added during the request.
                int syncedCount = gpsTrackPointsSync.size();
                final ResponseBean responseBean = serverDataProvider.userTracking(json);
                if (responseBean != null && responseBean.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // Same lock as TrackingLocation.storeLocation, so a point stored meanwhile is kept.
                    synchronized (TrackingLocation.class) {
                        List<GpsTrackPoint> storedPoints = gpsUtilities.getGpsTrackPoints(context);
                        // Drops the first syncedCount points and keeps the rest. Example: 5
                        // uploaded and 7 now stored keeps the last 2. Math.min covers a store that
                        // has shrunk: 3 stored gives subList(3,3), which is empty. Copying into a
                        // new ArrayList avoids saving a view.
                        List<GpsTrackPoint> gpsTrackPoints = new ArrayList<>(storedPoints.subList(Math.min(syncedCount, storedPoints.size()), storedPoints.size()));
                        gpsUtilities.updateGpsTrackPointDB(context, gpsTrackPoints);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {
            Log.d("", "");
        }
    }

}
