/*
 * Drives the picture flow for the screens built on it. A toolbar tap runs takePicture. That method
 * may wait for a location fix through the inherited location request before startCamera opens the
 * camera. onActivityResult then either hands control to the subclass or removes an empty file.
 * savingImage processes the file on a worker thread and posts the result back to the main thread.
 * imageLocation and waitingImageLocation carry the pending location between these callbacks, and
 * isPause is cleared only in startCamera and set again in onResume.
 */
package com.ixrivex.fieldForce.activities.parent.level3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.cameraUtility.CameraUtilityBean;
import com.ixrivex.fieldForce.objects.image.DoImBackgroundParam;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.CameraUtility;
import com.ixrivex.fieldForce.utilities.Permissions;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base for screens that take pictures. The toolbar's add/edit image items open the camera through
 * CameraUtility (the photo goes to a file shared through the app's FileProvider). When the picture
 * comes back the subclass is told through onImageCapture(); it calls savingImage(), which fixes
 * and stamps the file and hands it over through finishSavingImage(itemRef, location, imageObj).
 * itemRef is the capture time in milliseconds, used as the image's id; location is "lat,lng" when
 * gettingImageLocation asks for it, else null.
 */
public abstract class CameraActivity extends GetCurrentLocationActivity {

    /**
     * Id of the visit (or sale order) the pictures belong to.
     */
    public Long visitId;

    /**
     * Set by the subclass when a location is to be kept with every picture.
     */
    public boolean gettingImageLocation = false;

    /**
     * Set by the subclass when a blurred picture is to be refused.
     */
    public boolean checkBlurry = false;

    /**
     * False from the moment the camera opens until this screen is back, so subclasses can tell a
     * real pause from the camera covering the screen.
     */
    public boolean isPause = true;

    /**
     * Toolbar items looked up in onCreateOptionsMenu(Menu); they stay null until the menu is
     * built, so subclasses should use them from onCreateOptionsMenu() or later.
     */
    public MenuItem add_image;
    public MenuItem edit_image;

    /**
     * Location for the picture being taken, "lat,lng" or null. savingImage copies it when it
     * starts, so a later change does not reach a save already running.
     */
    private String imageLocation;
    /**
     * True only while takePicture waits for a fix; finishFetchingLocation drops any fix that
     * arrives while it is false, so other location updates never open the camera.
     */
    private boolean waitingImageLocation = false;
    /**
     * Only one saving dialog is kept: savingImage dismisses the old one before showing a new one,
     * and onDestroy dismisses it so it does not outlive the window.
     */
    private ProgressDialog savingProgressDialog;

    //================================ subclass ================================
    public abstract boolean openCamera();

    /**
     * Runs instead of the camera whenever openCamera returned false.
     */
    public abstract void failedOpenCamera();

    /**
     * Called only when the camera returns RESULT_OK; savingImage is meant to be called from here
     * or later.
     */
    public abstract void onImageCapture();

    /**
     * Read afresh on every startCamera, so each capture can get its own name.
     */
    public abstract String getImageName();

    /**
     * Runs on the main thread after a successful save, and only while the screen is not finishing;
     * location may be null.
     */
    public abstract void finishSavingImage(long itemRef, String location, ImageObj imgObj);

    /**
     * Called after the camera menu is built; add_image and edit_image are set by then.
     */
    public abstract void onCreateOptionsMenu();

    //================================ menu ================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_menu, menu);
        add_image = menu.findItem(R.id.add_image);
        edit_image = menu.findItem(R.id.edit_image);
        // The items are looked up first so the subclass hook can show, hide or enable them.
        onCreateOptionsMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items share one flow; when openCamera refuses, failedOpenCamera runs and the camera
        // stays closed.
        if (item.getItemId() == R.id.add_image || item.getItemId() == R.id.edit_image) {
            if (openCamera()) {
                takePicture();
            } else {
                failedOpenCamera();
            }
            // The tap is consumed either way, so the super class never handles these ids.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //================================ camera ================================

    /**
     * With gettingImageLocation the location is settled first: the visit's start (or branch)
     * location when the company asks for it, else the device's position.
     */
    private void takePicture() {
        // Cleared first, so a location from an earlier picture is never reused for this one.
        imageLocation = null;
        if (gettingImageLocation) {
            // When the visit's own location is known, it is used at once and no device fix is
            // requested.
            if (AppPreferences.getInstance(activity).getHasAddStartVisitOrBranchLocationToImages()) {
                imageLocation = getVisitLocation();
            }
            if (imageLocation == null) {
                // The camera is opened later from finishFetchingLocation; returning here keeps it
                // from opening twice.
                waitingImageLocation = true;
                checkPermissionLocation();
                return;
            }
        }
        // Reached when no location is wanted, or when the visit's location is already set.
        startCamera();
    }

    /**
     * The current visit's start location, else its branch location; null outside that visit or
     * when neither is known.
     */
    private String getVisitLocation() {
        try {
            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            // Only the visit that DataModel holds as current counts; visitId.equals is false for a
            // null bean id as well as for a different visit.
            if (storeVisitBean != null && visitId != null && visitId.equals(storeVisitBean.getId())) {
                if (isLocation(storeVisitBean.getLocation())) {
                    return storeVisitBean.getLocation();
                }
                if (isLocation(storeVisitBean.getStoreLocation())) {
                    return storeVisitBean.getStoreLocation();
                }
            }
        } catch (Exception e) {
            // A failure while reading the stored visit is logged and counts as no location, so the
            // caller asks for the device's position instead.
            new SaveLogsDB(new LogsObject("CameraActivity getVisitLocation", "Exception: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Rejects null, blank and the exact string "0,0"; a value written differently, such as
     * "0.0,0.0", passes.
     */
    private static boolean isLocation(String latLng) {
        return latLng != null && !latLng.trim().isEmpty() && !latLng.equals("0,0");
    }

    private void startCamera() {
        // Cleared before the camera covers the screen; onResume sets it back.
        isPause = false;
        CameraUtility.getInstance().openCameraFromActivity(activity, getImageName());
    }

    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    /**
     * Location for the next picture. Without one the camera still opens, unless the company
     * requires a location on images.
     */
    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double lat, double lng, double accuracy,
                                       boolean isMock, Integer id, String name, boolean isLastKnown) {
        if (!waitingImageLocation) {
            return;
        }
        // Cleared before acting, so a second callback for the same request cannot open the camera
        // twice.
        waitingImageLocation = false;
        if (isLocationAvailable) {
            // Built by joining the doubles, e.g. lat 31.5 and lng 35.25 give "31.5,35.25".
            imageLocation = lat + "," + lng;
            startCamera();
        } else if (AppPreferences.getInstance(activity).getHasAddingLocationToImagesRequired()) {
            // The camera stays closed and the user is told; a new tap restarts the flow from
            // takePicture.
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.imageLocationRequired));
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CameraUtility asked for the permissions instead of opening the camera: open it now.
        if (requestCode == CameraUtility.REQUEST_IMAGE_CAPTURE && Permissions.hasPermissions(activity, Permissions.PERMISSIONS)) {
            startCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraUtility.REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                onImageCapture();
            } else {
                // No picture: the empty file made for it is removed.
                CameraUtilityBean bean = AppPreferencesStatic.getInstance(activity).getCurrentCameraUtilityBean();
                if (bean != null && bean.getCurrentPhotoPath() != null) {
                    File file = new File(bean.getCurrentPhotoPath());
                    // Only a zero-length file is removed, so a file that already holds data is
                    // kept even when the result is not OK.
                    if (file.exists() && file.length() == 0) {
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so isPause is still false while onImageCapture
        // runs and becomes true only here.
        isPause = true;
    }

    //================================ saving ================================

    /**
     * Rotates, stamps and recompresses the last picture off the main thread, then hands it to
     * finishSavingImage. A file that could not be processed, or a blurred one when checkBlurry is
     * set, is deleted and the user is told.
     */
    public void savingImage() {
        CameraUtilityBean bean = AppPreferencesStatic.getInstance(activity).getCurrentCameraUtilityBean();
        // Reads the bean that CameraUtility saved; with no bean, no path or no file on disk,
        // nothing is processed.
        if (bean == null || bean.getCurrentPhotoPath() == null || !new File(bean.getCurrentPhotoPath()).exists()) {
            new SaveLogsDB(new LogsObject("CameraActivity savingImage visitId: " + visitId, "no captured file"));
            Toast.makeText(activity, activity.getResources().getString(R.string.unsaved_image), Toast.LENGTH_SHORT).show();
            return;
        }
        // Path and location are copied now, so a new tap that resets imageLocation during the work
        // cannot change this picture.
        final String path = bean.getCurrentPhotoPath();
        final String location = imageLocation;

        // Any dialog left from an earlier save is dismissed first, so no shown dialog loses its
        // reference.
        ProgressDialogView.dismiss(savingProgressDialog);
        savingProgressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.saving), activity);

        // A fresh single-thread executor for each save; the task shuts it down itself once its
        // result is posted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Runs on the worker thread; a null result or isResult false is treated as a file that
            // could not be processed.
            DoImBackgroundParam result = CameraUtility.getInstance().doInBackground(activity, path, checkBlurry);
            // Back on the main thread for the dialog, toasts and the subclass callback.
            handler.post(() -> {
                ProgressDialogView.dismiss(savingProgressDialog);
                // The dialog is dismissed before this check, so a screen closed during the save
                // drops the result and leaves the file on disk.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result == null || !result.isResult()) {
                    new File(path).delete();
                    new SaveLogsDB(new LogsObject("CameraActivity savingImage visitId: " + visitId, "image not processed: " + path));
                    Toast.makeText(activity, activity.getResources().getString(R.string.unsaved_image), Toast.LENGTH_SHORT).show();
                } else if (result.isBlur() != null && Boolean.TRUE.equals(result.isBlur().getFirst())) {
                    new File(path).delete();
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.BlurDetected));
                } else {
                    // The id is taken from the clock when processing ends, not when the picture
                    // was shot.
                    long itemRef = DateTimeHelper.getCurrentDateInMillis();
                    ImageObj imgObj = new ImageObj(itemRef, path);
                    imgObj.setName(bean.getFileName());
                    imgObj.setExtension(bean.getFileExtension());
                    // Stored under its ref, where the image upload (UploadImgJobService) reads it.
                    new Thread(() -> NoSqlManager.saveImage(activity, itemRef, imgObj.toJSON())).start();
                    // Called without waiting for the store thread, so the JSON may not be written
                    // yet when the subclass runs.
                    finishSavingImage(itemRef, location, imgObj);
                }
            });
            // Shutting down from inside the task lets that task finish; the thread then exits.
            executor.shutdown();
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super, so the dialog window is not leaked with the activity.
        ProgressDialogView.dismiss(savingProgressDialog);
        super.onDestroy();
    }
}
