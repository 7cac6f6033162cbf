/*
 * A contract shared by the app's scanner implementations, so callers can start a scan and read its
 * results without knowing which library runs it.
 */
package com.ixrivex.fieldForce.interfaces

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData

/**
 * A barcode scanner (ML Kit, ZXing, ZBar, continuous capture). startScan starts it, results that
 * come back through onActivityResult are passed to handleActivityResult, and every scanned code is
 * published through result.
 */
interface IBarcodeScanningLibrary {
    /**
     * Nullable and untyped. Each implementation decides what one emitted value holds.
     */
    val result: LiveData<*>?

    fun startScan(activity: Activity?, continuouslyScanning: Boolean)

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
