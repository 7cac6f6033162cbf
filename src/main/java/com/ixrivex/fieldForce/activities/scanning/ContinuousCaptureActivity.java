/*
 * Runs a ZXing camera scanner through the journeyapps DecoratedBarcodeView, limited to QR and Code
 * 39, and collects distinct decoded texts in barcodeList. In single-scan mode the first new result
 * ends the activity. In continuous mode each new result is shown as status text, beeped and
 * previewed until the user leaves. Leaving through back() saves the torch state, passes the
 * collected list to ScanningHelper.observeLiveData, which notifies the ScanningISubject observers,
 * and then finishes. The class is also used as an IBarcodeScanningLibrary: calling startScan on a
 * plain instance only starts this activity with the mode flag.
 */
package com.ixrivex.fieldForce.activities.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.IBarcodeScanningLibrary;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContinuousCaptureActivity extends Activity implements IBarcodeScanningLibrary {
    private boolean mContinuouslyScanning;
    private boolean mFlash;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Last decoded text. A result whose text equals the previous one is ignored, so a code held in
     * front of the camera is handled once. Scanning A, B, A shows A again, but the list still
     * holds A only once because of the contains check.
     */
    private String lastText;

    private ArrayList<String> barcodeList = new ArrayList<>();


    /**
     * Defaults to single-scan mode (false) when the intent carries no extras.
     */
    private void getExtraData() {
        mContinuouslyScanning = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            mContinuouslyScanning = getIntent().getExtras().getBoolean(ScanningActivity.ContinuouslyScanning);
        }
    }

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Null text and repeats of the previous text are dropped before any toast, list change
            // or exit.
            if (result.getText() == null || result.getText().equals(lastText)) {
                return;
            }
            lastText = result.getText();
            Toast.makeText(ContinuousCaptureActivity.this, "Scanned: " + lastText, Toast.LENGTH_LONG).show();
            if (barcodeList == null) {
                barcodeList = new ArrayList<>();
            }
            // The list keeps each text once, in first-scan order.
            if (!barcodeList.contains(lastText)) {
                barcodeList.add(lastText);
            }
            if (mContinuouslyScanning){
                barcodeView.setStatusText(lastText);
                beepManager.playBeepSoundAndVibrate();

                //Added preview of scanned barcode
                ImageView imageView = findViewById(R.id.barcodePreview);
                imageView.setImageBitmap(result.getBitmapWithResultPoints(Color.YELLOW));
            }else{
                // Single-scan mode: the first distinct result saves the torch state, delivers the
                // list and closes the screen.
                back();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continuous_scan);
        getExtraData();

        // The torch starts in the state saved by back() in an earlier session.
        mFlash = AppPreferences.getInstance(getApplicationContext()).getToggleFlash();

        LinearLayout viewLayout = findViewById(R.id.buttonsLayout);
        viewLayout.setVisibility(View.INVISIBLE);

        barcodeView = findViewById(R.id.barcode_scanner);

        // Only QR_CODE and CODE_39 are decoded. initializeFromIntent then applies any scanner
        // settings in the intent, and decodeContinuous routes every decode to callback.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);

        //Handling flash mode updated on view load
        Button btnToggleFlash = findViewById(R.id.btnFlashLight);
        btnToggleFlash.setTypeface(AppHelper.getTypefaceMedium(this));
        if(mFlash) {
            btnToggleFlash.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_light_on));
            barcodeView.setTorchOn();
        }else{
            btnToggleFlash.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_light_off));
            barcodeView.setTorchOff();
        }

        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera follows the activity lifecycle: it resumes here and pauses in onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void toggleFlash(View view) {
        mFlash = !mFlash;
        if(mFlash) {
            view.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_light_on));
            barcodeView.setTorchOn();
        }else {
            view.setBackground(ContextCompat.getDrawable(this,R.drawable.ic_light_off));
            barcodeView.setTorchOff();
        }
    }

    /**
     * Switches the view to decode a single result with the same callback, in place of continuous
     * decoding.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(callback);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity; back() still saves the torch state
        // and delivers the list.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and goes straight to back(). Every other key is offered to
        // the scanner view first, then to the activity.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }else{
            return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Order matters: the preference is saved and the list is delivered before finish().
     */
    private void back() {
        //save flash state in SharedPreferences
        AppPreferences.getInstance(this).setToggleFlash(mFlash);
        returnResult();
        finish();
    }

    @Override
    public void startScan(Activity activity,boolean mContinuouslyScanning) {
        Intent intent = new Intent(activity, ContinuousCaptureActivity.class);
        intent.putExtra(ScanningActivity.ContinuouslyScanning, mContinuouslyScanning);
        activity.startActivity(intent);
    }

    @Override
    public void handleActivityResult(Activity activity,int requestCode,
                                     int resultCode,Intent data) {
        //do nothing
    }

    /**
     * Delivers the list, then replaces it so the next delivery starts empty. The LiveData returned
     * by getResult is discarded.
     */
    public void returnResult() {
        getResult();
        barcodeList = new ArrayList<>();
    }

    @Override
    public LiveData<Object> getResult() {
        ScanningHelper.observeLiveData(barcodeList);
        return new MutableLiveData<>();
    }
}
