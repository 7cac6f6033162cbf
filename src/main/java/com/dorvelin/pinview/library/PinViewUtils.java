package com.dorvelin.pinview.library;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

class PinViewUtils {

    private static final String LOG_TAG = PinViewUtils.class.getSimpleName();
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in setId.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // The platform counter needs API level 17 or later.
        return View.generateViewId();
    }

    /**
     * Convert Pixel to DP
     */
    public static float convertPixelToDp(Context context, float pixels) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The 160f keeps the division in float, so 240 dpi gives a factor of 1.5 instead of a
        // truncated 1, and 48 px becomes 32 dp.
        return pixels / (displayMetrics.densityDpi / 160f);
    }

    // Intentionally does nothing.
    public static void hideKeyboard(Context context) {
    }

}
