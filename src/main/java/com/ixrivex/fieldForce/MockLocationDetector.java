/*
 * Detects locations reported by a mock provider and shows a dialog that blocks the current
 * activity. "Yes" opens developer settings, and both buttons finish the activity.
 */
package com.ixrivex.fieldForce;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public class MockLocationDetector {

    public static boolean isLocationFromMockProvider(Location location) {
        // A null location counts as not mocked.
        return location != null ? location.isFromMockProvider() : false;
    }

    public static void alertTurnOffMockLocation(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // setCancelable(false) together with setCanceledOnTouchOutside(false) leaves the two
        // buttons as the only way out.
        builder.setMessage("Your Mock Location seems to be enabled,\nyou should turn off Mock Location to continue you visit!").setCancelable(false).setPositiveButton("Yes", (dialog, id) -> {
            Intent dialogIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            activity.startActivity(dialogIntent);
            activity.finish();
        }).setNegativeButton("No", (dialog, id) -> {
            dialog.cancel();
            activity.finish();
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        // show can throw when the activity's window is no longer valid; the exception is caught
        // and the dialog is skipped.
        try {
            alert.show();
        } catch (Exception e) {
            Log.d("", "");
        }
    }
}
