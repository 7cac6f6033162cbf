/*
 * Wraps the Google Play services code scanner behind IBarcodeScanningLibrary and publishes each
 * scan outcome as a string in LiveData. A caller picks a one-shot or a repeating scan through
 * startScan(activity, continuouslyScanning). Both paths first ask Play services to install the
 * scanner module, then open the scanner without waiting for that install request. Each outcome
 * writes the raw value, "NO_DATA", "CANCELLED" or the failure message into _barcodeLiveData, which
 * observers read through result.
 */
package com.ixrivex.fieldForce.scanning

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.ixrivex.fieldForce.interfaces.IBarcodeScanningLibrary

//This class uses the code scanner from Google Play services
class BarcodeScannerVM(appContext: Application) : AndroidViewModel(appContext), IBarcodeScanningLibrary {
    /**
     * allowManualInput lets the user type a code into the scanner screen instead of scanning one.
     */
    private val options = GmsBarcodeScannerOptions.Builder()
        .allowManualInput()
        .build()

    private val scanner: GmsBarcodeScanner = GmsBarcodeScanning.getClient(appContext, options)
    private val _barcodeLiveData: MutableLiveData<String?> = MutableLiveData()

    private val barcodeLiveData: LiveData<String?>
        get() = _barcodeLiveData

    private val moduleInstall = ModuleInstall.getClient(appContext)
    /**
     * Built once and reused on every scan, so each scan sends the same install request for the
     * module behind the scanning client.
     */
    private val moduleInstallRequest =
        ModuleInstallRequest.newBuilder()
            .addApi(GmsBarcodeScanning.getClient(appContext))
            .build()

    private fun startScan() {
        moduleInstall()

        scanner.startScan().addOnSuccessListener {
            // A scan with no raw value still posts the "NO_DATA" marker, so observers always get
            // an update.
            _barcodeLiveData.value = it.rawValue ?: "NO_DATA"
        }.addOnCanceledListener {
            _barcodeLiveData.value = "CANCELLED"
        }.addOnFailureListener {
            // The message can be null, which is why the LiveData holds String?.
            _barcodeLiveData.value = it.localizedMessage?.toString()
        }
    }
    private fun startContinuouslyScanning() {
        moduleInstall()
        scanner.startScan().addOnSuccessListener {
            _barcodeLiveData.value = it.rawValue ?: "NO_DATA"
            // Only a success reopens the scanner, so a cancel or a failure ends the loop after
            // posting its value.
            startContinuouslyScanning()
        }.addOnCanceledListener {
            _barcodeLiveData.value = "CANCELLED"
        }.addOnFailureListener {
            _barcodeLiveData.value = it.localizedMessage?.toString()
        }
    }

        private fun moduleInstall() {
        // The outcome is only logged, and scans do not depend on it.
        moduleInstall.installModules(moduleInstallRequest)
            .addOnSuccessListener {
                if (it.areModulesAlreadyInstalled()) {
                    Log.d("aaaaaaaa", "")
                }
            }
            .addOnFailureListener {
                Log.d("bbbbbbbbbbbb", "")
            }
    }

    override val result: LiveData<*>?
        get() = barcodeLiveData

    /**
     * The activity argument is ignored because the Play services scanner does not need one.
     */
    override fun startScan(activity: Activity?, continuouslyScanning: Boolean) {
        if (continuouslyScanning) {
            startContinuouslyScanning()
        } else {
            startScan()
        }
    }

    override fun handleActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }
}
