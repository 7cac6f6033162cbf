/*
 * Obtains the device's FCM token and registers it with the app's server, caching the token and the
 * app version it was issued under in a private SharedPreferences file. getRegistrationId is the
 * entry point: it reuses the cached token when Play services are available and the stored version
 * matches, and otherwise fetches a fresh token from FirebaseMessaging. Both paths end in
 * register(String), which saves the token before any network call and posts it only when a
 * connection exists. clearData wipes the cache so the next getRegistrationId fetches a new token.
 */
package com.ixrivex.fieldForce.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.serverDataProvider.RegistrationParam;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.GCMLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class FcmHelper {

    private final String TAG = "GCM NOTIFICATION";
    private final String PROPERTY_REG_ID = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * The constructor's context is used for preferences, version lookups and the Play services
     * check; checkPlayServices casts it to Activity, so it must be an Activity whenever Play
     * services report a user-resolvable error.
     */
    private final Context context;

    public FcmHelper(Context context) {
        this.context = context;
    }

    /**
     * The TAG string doubles as the preferences file name, so changing the log tag would orphan
     * the stored token.
     */
    private SharedPreferences getFCMPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public void clearData(Context context) {
        final SharedPreferences prefs = getFCMPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The token and the current app version are stored together; getRegistrationId treats a
     * version mismatch as a stale token.
     */
    private void updateFCMPreferences(String registrationId) {
        final SharedPreferences prefs = getFCMPreferences(context);
        int appVersion = AppHelper.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public void getRegistrationId() {

        String registrationId = "";

        if (checkPlayServices()) {
            SharedPreferences prefs = getFCMPreferences(context);
            registrationId = prefs.getString(PROPERTY_REG_ID, "");
            if (registrationId == null)
                registrationId = "";
            // Integer.MIN_VALUE as the default means a missing stored version counts as a
            // mismatch. Example: stored 12, current 13 clears the cached token, so register()
            // fetches a new one.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = AppHelper.getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }
        }

        // If Play services are unavailable, registrationId stays "" and a fresh token is still
        // requested.
        if (registrationId.isEmpty()) register();
        else {
            register(registrationId);
        }
    }

    private void register() {
        new Thread(() -> {
            try {
                // getToken completes asynchronously; the catch below covers only exceptions thrown
                // while starting the request, and a failed task is just logged.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            register(task.getResult());
                        });

            } catch (Exception e) {
                LogsObject logsObject = new LogsObject("register Exception", e.getMessage());
                new GCMLogs(logsObject);
                // A thrown exception triggers one further attempt through retry_register, which
                // logs its own exception and does not retry again.
                retry_register();
            }
        }).start();
    }

    private void retry_register() {
        new Thread(() -> {
            try {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            register(task.getResult());
                        });

            } catch (Exception e) {
                LogsObject logsObject = new LogsObject("retry_register Exception", e.getMessage());
                new GCMLogs(logsObject);
            }
        }).start();
    }

    private void register(String newRegistrationId) {
        // Saving before the network check keeps the token even offline; a later getRegistrationId
        // under the same app version reuses it and posts it again.
        updateFCMPreferences(newRegistrationId);
        if (AppHelper.isNetworkAvailable(context)) {
            Integer userId = AppPreferences.getInstance(context).getUserId();
            String token = MerchandiserApplication.getInstance().getUniqueId();
            // The server receives the logged-in user id, the FCM token and the application's
            // unique id together as JSON.
            RegistrationParam param = new RegistrationParam(userId, newRegistrationId, token);
            ServerDataProvider dataProvider = new ServerDataProvider(context);
            dataProvider.registration(param.toJSON());
        }
    }

    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        resultCode = googleAPI.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode))
            {
                googleAPI.getErrorDialog((Activity) context, resultCode, 9000).show();
            }
            return false;
        }
        return true;
    }
}
