/*
 * Plays the device's and the user's part around module screens: a camera app that resolves, a
 * photo written to the path the app chose, a drawn signature, and a confirmed date picker.
 * installCamera must run before the app fires its capture intent, so that the intent resolves to
 * an activity. takePicture then reads the photo path held in AppPreferencesStatic, writes an image
 * there, and delivers an OK result. signatureScreen must come before sign: the first opens the
 * signatures screen, and the second adds one signature to it.
 */
package com.ixrivex.fieldForce.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;


import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.objects.cameraUtility.CameraUtilityBean;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.CameraUtility;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device steps of the stock/returns/delivery and promoter/evaluation job tests: a camera app that
 * answers the capture intent (the picture is written where the app asked for it), signing.
 */
public final class ModuleDeviceSteps {

    private final AppDriver driver;

    public ModuleDeviceSteps(AppDriver driver) {
        this.driver = driver;
    }

    /** A camera app on the device (the app's FileProvider is the driver's, from the manifest). */
    public static void installCamera() {
        // Registers a ResolveInfo for ACTION_IMAGE_CAPTURE with Robolectric's package manager. The
        // app then finds a handler for the capture intent, while the answer itself comes from
        // takePicture.
        android.app.Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * The user taps the screen's add-image item, the camera app writes a picture to the file the app
     * gave it and answers OK; the screen saves it (off the main thread) and shows it.
     */
    public void takePicture(CameraActivity screen) {
        SessionSteps.menu(driver, "add_image");
        driver.run(300);
        // The bean holds the path the photo must be written to; a null bean means no capture was
        // started.
        CameraUtilityBean bean = AppPreferencesStatic.getInstance(screen).getCurrentCameraUtilityBean();
        if (bean == null) throw new AssertionError("the camera was not opened");
        // Writes a 64 by 48 all-red bitmap to that path as a JPEG at quality 90, as a camera app
        // would. A write failure becomes IllegalStateException.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(bean.getCurrentPhotoPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Delivers RESULT_OK with no data intent, which is how a camera answers after writing to
        // the given file. The 1.5 s run gives the screen time to save and show the image.
        shadowOf(screen).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        driver.run(1_500);
    }

    /** Taps the screen's toolbar menu item of that id name (see SessionSteps.menu). */
    public void menu(Activity screen, String itemIdName) {
        SessionSteps.menu(driver, itemIdName);
        driver.run(300);
    }

    /** The text of the latest toast (the app's CustomToast shows it in its own view). */
    public static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        if (t == null) return null;
        // For a toast with its own view, the text is read from that view's lblText TextView.
        // Otherwise, or when that view is missing, Robolectric's recorded toast text is returned.
        if (t.getView() != null) {
            android.view.View v = t.getView().findViewById(R.id.lblText);
            if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps the screen's signature button and answers "yes" (sign and finish); returns the signatures screen it opens. */
    public com.ixrivex.fieldForce.activities.signature.SignaturesActivity signatureScreen(Activity screen) {
        // The tap opens a confirmation dialog, which is given 300 ms to appear before its right
        // button is pressed.
        driver.tap(screen.findViewById(R.id.signature_button));
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": sign and finish
        com.ixrivex.fieldForce.activities.signature.SignaturesActivity signatures =
                driver.waitFor(com.ixrivex.fieldForce.activities.signature.SignaturesActivity.class, 5_000);
        driver.run(500);
        return signatures;
    }

    /**
     * On the signatures screen: taps its add item, picks the signatory in the sign screen, draws a
     * stroke on the pad and submits; the driver hands the signed picture back to the signatures
     * screen as the activity's result.
     */
    public void sign(com.ixrivex.fieldForce.activities.signature.SignaturesActivity signatures, String signatory) {
        SessionSteps.menu(driver, "action_addNew");
        com.ixrivex.fieldForce.activities.signature.SignActivity sign =
                driver.waitFor(com.ixrivex.fieldForce.activities.signature.SignActivity.class, 5_000);
        // Opens the signatory spinner and picks the popup row with that text.
        driver.tap(sign.findViewById(R.id.sp_data));
        driver.run(300);
        new ModuleGridSteps(driver).clickPopupRow(signatory);
        android.view.View pad = sign.findViewById(R.id.signature_view);
        driver.shown(pad, "signature_view"); // the pad as the screen lays it out
        // Three events sharing one down time: down at (50,50), a move to (200,120) 50 ms later,
        // and up at (300,150) 100 ms later. Together they draw a single stroke on the pad.
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 300, 150, 0));
        driver.tap(sign.findViewById(R.id.btnSubmit));
        driver.run(500);
        // The sign screen finishing shows the signature was accepted; if it is not finishing, the
        // latest toast is reported.
        if (!sign.isFinishing()) throw new AssertionError("not signed: " + toastText());
        // Waits up to 5 s for the signatures screen to become current again.
        driver.runUntil(() -> driver.current() == signatures, 5_000);
        driver.run(500);
    }

    /** Confirms the date picker the screen just showed (the app's DatePicker: Material day picker or month-year picker) on its preset date. */
    public void confirmDatePicker(androidx.fragment.app.FragmentActivity screen) {
        // The 300 ms run lets the picker, shown by the last tap, be added to the fragment manager.
        driver.run(300);
        java.util.List<androidx.fragment.app.Fragment> shown = screen.getSupportFragmentManager().getFragments();
        if (shown.isEmpty()) throw new AssertionError("no date picker shown");
        // The last fragment in the manager is taken to be the picker that was just shown.
        androidx.fragment.app.Fragment f = shown.get(shown.size() - 1);
        if (!(f instanceof androidx.fragment.app.DialogFragment)) throw new AssertionError("not a picker: " + f);
        android.app.Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
        // Tries the Material picker's confirm button first, then the standard dialog's positive
        // button.
        android.view.View ok = d.findViewById(com.google.android.material.R.id.confirm_button);
        if (ok == null) ok = d.findViewById(android.R.id.button1);
        if (ok == null) throw new AssertionError("no confirm button on " + f.getClass().getName());
        driver.tap(ok);
        driver.run(300);
    }
}
