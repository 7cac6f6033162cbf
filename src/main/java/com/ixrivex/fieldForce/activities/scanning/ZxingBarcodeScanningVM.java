/*
 * Wraps the ZXing intent-based scanner in a view model so scan results can be observed as
 * LiveData. startScan stores the host activity and the continuous flag, then launches the scanner.
 * The host must forward its activity results to handleActivityResult. That method posts each
 * decoded string to the LiveData returned by getResult, and relaunches the scanner while
 * continuous mode is on.
 */
package com.ixrivex.fieldForce.activities.scanning;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrivex.fieldForce.interfaces.IBarcodeScanningLibrary;

public class ZxingBarcodeScanningVM extends AndroidViewModel implements IBarcodeScanningLibrary {

    /**
     * Overwritten on every startScan call. When true, each result that carries contents relaunches
     * the scanner. A result without contents, such as a cancelled scan, ends the loop.
     */
    private boolean continuouslyScanning;
    private Activity activity;

    /**
     * Typed as Object to fit the interface, but only barcode strings are ever posted here;
     * postValue allows delivery from any thread.
     */
    private MutableLiveData<Object> _barcodeLiveData = new MutableLiveData<Object>();

    public ZxingBarcodeScanningVM(Application app) {
        super(app);
    }

    @Override
    public void startScan(Activity activity, boolean continuouslyScanning) {
        this.continuouslyScanning = continuouslyScanning;
        this.activity = activity;

        startBarcodeScanner();

    }

    private void startBarcodeScanner() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
        scanIntegrator.setPrompt("Scan a barcode");
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.initiateScan();
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes the integrator did not issue, so
        // unrelated results forwarded by the host fall through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                String barcode = result.getContents();
                _barcodeLiveData.postValue(barcode);
                if (continuouslyScanning) {
                    // The activity passed with this result replaces the stored one, so the
                    // relaunch starts from the instance that received the result.
                    this.activity = activity;
                    startBarcodeScanner();
                }
            }
        }
    }

    @Override
    public LiveData<Object> getResult() {
        return _barcodeLiveData;
    }
}
