/*
 * Holds a shared list of runtime permissions and a check that reports whether a given set is
 * granted.
 */
package com.ixrivex.fieldForce.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class Permissions {

    // Request code for the permissions request.
    public static final int PERMISSION_ALL = 1;
    public static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Returns true below API 23 or when the context or the array is null; otherwise returns false
     * at the first checked permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
        for (int i = 0; i < permissions.length; i++) {
          // Skips by position, not by name: index 1 is never checked and index 2 is checked only
          // below API 33; in PERMISSIONS these are the two storage permissions.
          if (i == 1 || (i == 2 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)) {
            continue;
          }
          if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
            return false;
          }
        }
      }
      return true;
    }
}
