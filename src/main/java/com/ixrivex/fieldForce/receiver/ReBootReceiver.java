/*
 * Restarts background work after the device finishes booting, only for a logged-in user. Location
 * tracking starts when tracking is enabled and the reboot flag for the GPS logger is set. Auto
 * sync starts when it is enabled and its own reboot flag is set. Any exception is caught and
 * logged without details.
 */
package com.ixrivex.fieldForce.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class ReBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The action is compared case-insensitively, and any other broadcast reaching this
            // receiver is ignored.
            if (context != null && intent != null && intent.getAction() != null
                    && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                // GPS
                if (AppPreferences.getInstance(context).getHasTrackingLocation()) {
                    // All three preferences must be true; turning off one of them, such as the
                    // reboot flag, keeps tracking off after boot even for a logged-in user.
                    if (AppPreferences.getInstance(context).getRebootGpsLoggerService()) {
                        if (AppPreferences.getInstance(context).getLoggedIn()) {
                            GpsUtilities.getInstance().startTrackingLocation(context);
                        }
                    }
                }
                // Auto sync
                if (AppPreferences.getInstance(context).getAutoSyncData()) {
                    // This check does not depend on the GPS branch, so auto sync can restart even
                    // when location tracking does not.
                    if (AppPreferences.getInstance(context).getRebootAutoSyncService()) {
                        if (AppPreferences.getInstance(context).getLoggedIn()) {
                            AutoSyncUtilities.startAutoSync(context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }
    }
}
