/*
 * Provides a ZBar camera scanner screen (me.dm7 ZBarScannerView) with three persisted toggles:
 * flash; auto, where scanning resumes by itself; and confirmation, where each result passes
 * through ConfirmationBarcodeDialog before it is kept. It also offers manual entry through
 * BarcodeDialog. Results from both the ZXing and the ZBar handler funnel into
 * handleResult(String), which beeps and adds the trimmed, unique text to barcodeList.
 * continueScanning then uses mResumeScanning, mContinuouslyScanning, mClick and mPause to decide
 * whether to resume the preview or leave. back() saves the toggles and, outside continuous mode,
 * delivers the list through ScanningHelper.observeLiveData; in continuous mode each addBarcode
 * delivers at once. onPause calls back(), so any pause closes the screen.
 */
package com.ixrivex.fieldForce.activities.scanning;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.zxing.Result;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.IBarcodeScanningLibrary;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.BarcodeDialog;

import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanningActivity extends AppCompatActivity implements IBarcodeScanningLibrary, ZXingScannerView.ResultHandler, ZBarScannerView.ResultHandler {
    /**
     * Holds the same object as this; it serves as the context for helpers and lambdas.
     */
    private Activity activity;
    /**
     * Intent extra key, shared with ContinuousCaptureActivity and read by both startScan methods.
     */
    public static final String ContinuouslyScanning = "ContinuouslyScanning";
    private boolean mContinuouslyScanning;
    /**
     * Set to the same value as mContinuouslyScanning. When true, each added barcode is delivered
     * immediately and back() skips delivery.
     */
    private boolean mAutomaticallyUpdate;
    private boolean mFlash;
    private boolean mAuto;
    /**
     * When true, the preview resumes with this activity as result handler, so decodes arrive in
     * handleResult. When false, it resumes with a null handler, so decodes are not passed to this
     * activity until the scan button sets it again.
     */
    private boolean mClick;
    private boolean mConfirmation;
    /**
     * A one-shot grant to resume the preview: continueScanning clears it when it resumes.
     */
    private boolean mResumeScanning;
    private boolean mPause;
    /**
     * Set whenever the camera should be started again on the next onResume.
     */
    private boolean mRestart;
    private Button btnScan;
    private ArrayList<String> barcodeList = new ArrayList<>();
    private ZBarScannerView mScannerView;

    private void getExtraData() {
        mContinuouslyScanning = false;
        mAutomaticallyUpdate = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The chained assignment gives both flags the extra's value.
            mAutomaticallyUpdate = mContinuouslyScanning = getIntent().getExtras().getBoolean(ScanningActivity.ContinuouslyScanning);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);

        setFinishOnTouchOutside(false);

        mFlash = AppPreferences.getInstance(getApplicationContext()).getToggleFlash();
        mAuto = AppPreferences.getInstance(getApplicationContext()).getToggleAuto();
        mClick = true;
        mConfirmation = AppPreferences.getInstance(getApplicationContext()).getToggleConf();
        mResumeScanning = true;
        mPause = false;
        mRestart = false;
        // The mode flags are read after the preference toggles and before the view starts the
        // camera.
        getExtraData();

        setContentView(R.layout.activity_scaling_scanner);
        mScannerView = findViewById(R.id.mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.setAspectTolerance(0.50f);
        mScannerView.setFlash(mFlash);
        mScannerView.startCamera();

        //Handling toggle buttons state on view load
        Button btnToggleConf = findViewById(R.id.btnConf);
        btnToggleConf.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (mConfirmation) {
            btnToggleConf.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_conf_on));
        } else {
            btnToggleConf.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_conf_off));
        }

        Button btnToggleAuto = findViewById(R.id.btnAuto);
        btnToggleAuto.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The icon shows the manual state, so auto on shows ic_manual_off and auto off shows
        // ic_manual_on.
        if (mAuto) {
            btnToggleAuto.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_manual_off));
        } else {
            btnToggleAuto.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_manual_on));
        }

        Button btnToggleFlash = findViewById(R.id.btnFlashLight);
        btnToggleFlash.setTypeface(AppHelper.getTypefaceMedium(activity));
        if(mFlash) {
            btnToggleFlash.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_light_on));
        }else{
            btnToggleFlash.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_light_off));
        }

        Button btnAddManualEntryCode = findViewById(R.id.btnManual);
        btnAddManualEntryCode.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnScan = findViewById(R.id.btnScan);
        btnScan.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnAddManualEntryCode.setOnClickListener(view -> addManuelBarcodePopup());

        // Manual mode scan button: it sets mClick and grants one resume, so continueScanning
        // resumes the preview with this activity as handler and the next decode is accepted.
        btnScan.setOnClickListener(view -> {
            mClick = true;
            mResumeScanning = true;
            mRestart = true;
            continueScanning();
        });

        // Overrides the mClick = true set above: in manual mode mClick ends false and the scan
        // button is visible; in auto mode it stays true and the button is hidden.
        showBtnScan();
    }

    private void addManuelBarcodePopup() {
        // The second lambda argument goes to hideKeyboard and the third is added as the barcode.
        // In single-scan mode one manual entry closes the screen.
        BarcodeDialog.dialog(activity, (dialog, text, input) -> {
            AppHelper.hideKeyboard(activity, text);
            dialog.dismiss();
            addBarcode(input);
            Toast.makeText(activity, "Contents = " + input, Toast.LENGTH_SHORT).show();
            if (!mContinuouslyScanning) {
                back();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScannerView != null) {
            // Runs only while the view exists. onStop clears mScannerView, so after a stop nothing
            // is resumed here. On the first resume, mResumeScanning from onCreate lets
            // continueScanning start the preview.
            if (mRestart) {
                mRestart = false;
                mScannerView.startCamera();
            }
            continueScanning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            // Any pause saves the toggles, delivers the list unless in continuous mode, and
            // finishes the activity.
            back();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mScannerView != null) {
            // Releases the camera, detaches this handler and drops the view. The null check in the
            // other lifecycle methods relies on this.
            mScannerView.stopCameraPreview();
            mScannerView.stopCamera();
            mScannerView.destroyDrawingCache();
            mScannerView.removeAllViews();
            mScannerView.setResultHandler(null);
            mScannerView = null;
            mRestart = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScannerView != null) {
            mScannerView.stopCameraPreview();
            mScannerView.stopCamera();
            mScannerView.destroyDrawingCache();
            mScannerView.removeAllViews();
            mScannerView.setResultHandler(null);
            mScannerView = null;
            mRestart = true;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both the ZXing and ZBar result types are reduced to their text and share one path.
        handleResult(rawResult.getText());
    }

    @Override
    public void handleResult(me.dm7.barcodescanner.zbar.Result rawResult) {
        handleResult(rawResult.getContents());
    }

    private void handleResult(String text) {
        try {
            // Plays the bundled beep sound; any failure is only logged, and handling continues.
            Uri notification = Uri.parse("android.resource://com.ixrivex.fieldForce/raw/beep_07");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }
        // With confirmation on, adding and resuming wait for the dialog callback in
        // ConfirmationBarcodePopup.
        if (mConfirmation) {
            ConfirmationBarcodePopup(text);
        } else {
            addBarcode(text);
            Toast.makeText(activity, "Contents = " + text, Toast.LENGTH_SHORT).show();
            // Auto mode resumes 800 ms after the result. In continuous mode the preview restarts
            // with mClick true. In single-scan mode mResumeScanning is already false, so
            // continueScanning calls back() and the screen closes.
            if (mAuto) {
                final Handler handler = new Handler();
                final Runnable runnable = () -> {
                    mRestart = true;
                    continueScanning();
                };
                handler.postDelayed(runnable, 800);
            } else {
                // Manual mode clears mClick. In continuous mode the preview resumes with a null
                // handler until the scan button is pressed; in single-scan mode continueScanning
                // calls back() at once.
                mClick = false;
                mRestart = true;
                continueScanning();
            }
        }
    }

    /**
     * The view delivers one result and then waits for resumeCameraPreview. Trace for single-scan
     * manual mode after the first result: mResumeScanning is false and mContinuouslyScanning is
     * false, so with mPause false the screen closes through back(). In continuous mode the preview
     * always resumes, with mClick choosing whether results are accepted.
     */
    private void continueScanning() {
        if (mScannerView != null) {
            if (mResumeScanning || mContinuouslyScanning) {
                mResumeScanning = false;
                if (mClick) {
                    mScannerView.resumeCameraPreview(this);
                } else {
                    mScannerView.resumeCameraPreview(null);
                }
            } else {
                if (mPause) {
                    mPause = false;
                } else {
                    back();
                }
            }
        }
    }

    private void ConfirmationBarcodePopup(String text) {
        // On OK the possibly edited text is kept; Cancel or empty input keeps nothing. In manual
        // mode mClick is cleared, so the next result needs the scan button. The same
        // continueScanning decision as a direct result follows.
        ConfirmationBarcodeDialog.dialog(activity, text, (dialog, input, isOkButtonPressed) -> {
            dialog.dismiss();
            if (isOkButtonPressed) {
                addBarcode(input);
            }
            if (!mAuto) {
                mClick = false;
            }
            mRestart = true;
            continueScanning();
        });
    }

    public void toggleFlash(View view) {
        mFlash = !mFlash;
        if(mScannerView!=null){
            mScannerView.setFlash(mFlash);
        }
        if(mFlash) {
            view.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_light_on));
        }else {
            view.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_light_off));
        }
    }

    /**
     * Flipping auto updates mClick and the scan button, and grants one resume so the preview
     * restarts under the new mode.
     */
    public void toggleAuto(View view) {
        mAuto = !mAuto;
        if(mAuto) {
            view.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_manual_off));
        }else{
            view.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_manual_on));
        }
        showBtnScan();
        mResumeScanning = true;
        continueScanning();
    }

    /**
     * Auto mode accepts results without a button press; manual mode ignores them until btnScan is
     * pressed.
     */
    private void showBtnScan() {
        if (mAuto) {
            mClick = true;
            btnScan.setVisibility(View.INVISIBLE);
        } else {
            mClick = false;
            btnScan.setVisibility(View.VISIBLE);
        }
    }

    public void toggleConf(View view) {
        mConfirmation = !mConfirmation;

        if (mConfirmation) {
            view.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_conf_on));
        } else {
            view.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_conf_off));
        }
    }

    /**
     * Null, empty and whitespace-only input is ignored, and text is stored trimmed and once. In
     * continuous mode returnResult delivers and clears the list after each add, so scanning the
     * same code twice delivers it twice.
     */
    private void addBarcode(String item) {
        String trimmedItem = "";
        if (item != null && !item.isEmpty()) {
            trimmedItem = item.trim();
        }
        if (!trimmedItem.isEmpty()) {
            if (barcodeList == null) {
                barcodeList = new ArrayList<>();
            }
            if (!barcodeList.contains(trimmedItem)) {
                barcodeList.add(trimmedItem);
            }
            if (mAutomaticallyUpdate) {
                returnResult();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity; back() still saves the toggles and
        // delivers the list.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and goes straight to back(); every other key goes to the
        // default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private void back() {
        //save flash, auto & confirmation state in SharedPreferences
        AppPreferences.getInstance(activity).setToggleFlash(mFlash);
        AppPreferences.getInstance(activity).setToggleAuto(mAuto);
        AppPreferences.getInstance(activity).setToggleConf(mConfirmation);
        // In continuous mode every item was already delivered by addBarcode, so nothing is sent
        // again on exit.
        if (!mAutomaticallyUpdate) {
            returnResult();
        }
        finish();
    }

    @Override
    public void startScan(Activity activity,boolean mContinuouslyScanning) {
        Intent intent = new Intent(activity, ScanningActivity.class);
        intent.putExtra(ScanningActivity.ContinuouslyScanning, mContinuouslyScanning);
        activity.startActivity(intent);
    }

    @Override
    public void handleActivityResult(Activity activity,int requestCode,
                                     int resultCode,Intent data) {
        //do nothing
    }

    /**
     * Delivers the list, then replaces it, so each item is delivered once per list.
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
