package com.ixrivex.fieldForce.autoSync;

import android.content.Context;

/**
 * Both methods ignore the context and do nothing, so callers get no scheduling or cancelling.
 */
public class AutoSyncUtilities {
    public static void startAutoSync(Context context) {
        // No-op: auto sync scheduling is disabled.
    }

    public static void stopAutoSync(Context context) {
        // No-op: auto sync scheduling is disabled.
    }
}
