/*
 * Stand-in for org.opencv.android.OpenCVLoader from the OpenCV Android SDK (org.opencv:opencv AAR),
 * whose native libraries are built for Android only. The OpenCV classes themselves
 * (org.opencv.core, org.opencv.imgproc) come from org.openpnp:opencv, which ships the same Java
 * API with native libraries for desktop JVMs (Linux x86_64/ARM, macOS, Windows); this class loads
 * those natives. Only the member the app calls (MerchandiserApplication): initDebug().
 */
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private static final String TAG = "OpenCV/StaticHelper";

    private static boolean loaded;

    private OpenCVLoader() {
    }

    /**
     * Loads OpenCV's native library; true when it is loaded (now or before), false when this
     * machine has no native build or loading failed, as the Android loader answers.
     */
    public static synchronized boolean initDebug() {
        if (loaded) {
            return true;
        }
        try {
            // Extracts the platform's library from the openpnp jar to a fresh temporary file and
            // loads it for this class loader (each Robolectric sandbox has its own).
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
            Log.d(TAG, "OpenCV loaded: " + org.opencv.core.Core.VERSION);
        } catch (Throwable e) {
            Log.e(TAG, "OpenCV native library could not be loaded", e);
            loaded = false;
        }
        return loaded;
    }
}
