/*
 * Chooses a scanner implementation from the stored scanning-method preference and routes every
 * result into the ScanningISubject singleton, whose registered observers receive it.
 * registerScanning has to run before launchBarcodeScannerLibrary, because it sets scanningMethods,
 * and a switch on a null enum throws NullPointerException. ZXING launches
 * ContinuousCaptureActivity, GOOGLE_HUAWEI uses a BarcodeScannerVM ViewModel whose LiveData result
 * is observed, and any other value launches ScanningActivity. Every path ends in observeLiveData.
 */
package com.ixrivex.fieldForce.activities.scanning;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ixrivex.fieldForce.enums.BarcodeResult;
import com.ixrivex.fieldForce.interfaces.IBarcodeScanningLibrary;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.scanning.BarcodeScannerVM;
import com.ixrivex.fieldForce.scanning.ScanningMethods;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScanningHelper {
    IBarcodeScanningLibrary scanningLibrary;
    public ISubject scanningISubject;
     ScanningMethods scanningMethods;

    public void registerScanning(Activity activity, IObserver iObserver){
        // The stored method name is lowercased before the enum lookup.
        scanningMethods = ScanningMethods.getByName(AppPreferences.getInstance(activity).getScanningMethod().toLowerCase());
        scanningISubject = ScanningISubject.getInstance();
        // ScanningISubject ignores the criteria argument; registering the same observer twice
        // keeps it once.
        scanningISubject.registerObserver(iObserver,new ArrayList<>());
    }

    public void destroyScanning(IObserver iObserver){
        if(scanningISubject !=null){
            scanningISubject.removeObserver(iObserver, new ArrayList<>());
        }
    }

    public void launchBarcodeScannerLibrary(Activity activity, boolean continuous){
     switch (scanningMethods) {
            case ZXING:
                scanningLibrary = new ContinuousCaptureActivity();
                break;
            case GOOGLE_HUAWEI:
                // The ViewModel is scoped to the activity, so the activity has to be a
                // ViewModelStoreOwner and a LifecycleOwner, or the casts throw ClassCastException.
                scanningLibrary =  new ViewModelProvider((ViewModelStoreOwner) activity).get(BarcodeScannerVM.class);
                ((BarcodeScannerVM)scanningLibrary).getResult().observe((LifecycleOwner) activity, result -> {
                    if (result != null) {
                        observeLiveData(result);
                    }
                });

                break;
            default:
                scanningLibrary = new ScanningActivity();
        }

     scanningLibrary.startScan(activity,continuous);

    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Requires an earlier launchBarcodeScannerLibrary, which sets scanningLibrary.
        scanningLibrary.handleActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * Normalizes a result to a list of strings. A list is copied, a string other than the
     * CANCELLED or NO_DATA names becomes a single entry, and those two names give an empty list.
     * For example, "CANCELLED" still notifies observers, with []. The subject itself is the
     * notification data, so observers read getBarcodeList. Any other type throws
     * ClassCastException.
     */
    public static void observeLiveData(Object result) {
        if (result != null) {
            List<String> barcode = new ArrayList<>();
            if (result instanceof List<?>) {
                if (((List<?>) result).size() > 0) {
                    barcode.addAll((Collection<? extends String>) result);
                }
            } else if (!(result.equals(BarcodeResult.CANCELLED.name()) || result.equals(BarcodeResult.NO_DATA.name()))) {
                barcode.add((String) result);
            }
            ScanningISubject manager = ScanningISubject.getInstance();
            manager.setBarcodeList(barcode);
            manager.notifyObservers(manager);
        }
    }
}
