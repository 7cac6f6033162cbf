/*
 * Builder makes one UpdateManager per screen, and it shares a single update-info task among the
 * check, the start and their listeners. addUpdateInfoListener and start each add a completion
 * callback to that task, so both see the same answer even if it arrived earlier. For flexible
 * updates, start registers an install-state listener, which is removed on cancel, failure, install
 * or onDestroy. The listener fields are plain references that onDestroy clears, so callbacks
 * arriving later do nothing.
 */
package com.ixrivex.fieldForce.updatemanager;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;

import java.lang.ref.WeakReference;

/**
 * In-app update through Google Play (com.google.android.play:app-update). Built on the launch
 * screen: it asks the store whether a newer version is out and tells the UpdateInfoListener; the
 * screen then starts a flexible (mode 0) or immediate (mode 1) update. The store's update screen
 * answers in the activity's onActivityResult with REQUEST_CODE (781). A flexible download reports
 * its progress and is installed once downloaded; a cancelled or failed one is reported through
 * FlexibleUpdateDownloadListener.onCancelUpdate.
 * <p>
 * Where the store can't be reached (no Google Play on the device) the check fails and counts as
 * "no update". setAppUpdateManager lets a caller put another AppUpdateManager in place of the
 * store's (for example the library's testing FakeAppUpdateManager).
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Request code of the store's update screen, read back in SplashActivity.onActivityResult.
     */
    public static final int REQUEST_CODE = 781;

    /**
     * Used instead of the store's AppUpdateManager when set.
     */
    private static AppUpdateManager appUpdateManagerOverride;

    /**
     * Held weakly so a pending task callback does not keep a finished activity alive;
     * startUpdateFlow gives up once it has been collected.
     */
    private final WeakReference<Activity> activityRef;
    private final AppUpdateManager appUpdateManager;
    /**
     * Created once in the constructor and read by both addUpdateInfoListener and start, whereas
     * onResume asks the store again.
     */
    private final Task<AppUpdateInfo> appUpdateInfoTask;

    /**
     * AppUpdateType.FLEXIBLE (0) or AppUpdateType.IMMEDIATE (1).
     */
    private int mode = AppUpdateType.FLEXIBLE;

    private UpdateInfoListener updateInfoListener;
    private FlexibleUpdateDownloadListener flexibleUpdateDownloadListener;
    private boolean installListenerRegistered = false;

    public interface UpdateInfoListener {
        void onReceiveUpdateInfo(boolean needUpdate);
    }

    public interface FlexibleUpdateDownloadListener {
        /**
         * Downloaded share in percent, 0 to 100.
         */
        void onDownloadProgress(Integer progress);

        void onCancelUpdate();
    }

    /**
     * Receives download and install events only while registered, that is, from a flexible start
     * until an end state or onDestroy.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            switch (state.installStatus()) {
                case InstallStatus.DOWNLOADING:
                    if (flexibleUpdateDownloadListener != null) {
                        long total = state.totalBytesToDownload();
                        // Multiplying before dividing keeps whole-percent precision in long
                        // arithmetic: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
                        // = 25. A total of zero or less gives 0 instead of a division by zero.
                        int progress = total > 0 ? (int) (state.bytesDownloaded() * 100 / total) : 0;
                        flexibleUpdateDownloadListener.onDownloadProgress(progress);
                    }
                    break;
                case InstallStatus.DOWNLOADED:
                    if (flexibleUpdateDownloadListener != null) {
                        flexibleUpdateDownloadListener.onDownloadProgress(100);
                    }
                    // The download is installed at once; the app restarts into the new version.
                    appUpdateManager.completeUpdate();
                    break;
                case InstallStatus.CANCELED:
                case InstallStatus.FAILED:
                    log("install status " + state.installStatus() + ", error " + state.installErrorCode());
                    // Unregistered before the listener is told, so a new start called from
                    // onCancelUpdate registers again cleanly.
                    unregisterInstallListener();
                    if (flexibleUpdateDownloadListener != null) {
                        flexibleUpdateDownloadListener.onCancelUpdate();
                    }
                    break;
                case InstallStatus.INSTALLED:
                    unregisterInstallListener();
                    break;
                default:
                    break;
            }
        }
    };

    private UpdateManager(Activity activity, AppUpdateManager appUpdateManager) {
        this.activityRef = new WeakReference<>(activity);
        this.appUpdateManager = appUpdateManager;
        // Asked once; every later step reads this answer.
        this.appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    }

    /**
     * Each call builds a new manager and, through the constructor, sends a new update-info
     * request, so one store query goes out per call.
     */
    public static UpdateManager Builder(Activity activity) {
        AppUpdateManager manager = appUpdateManagerOverride != null
                ? appUpdateManagerOverride
                : AppUpdateManagerFactory.create(activity);
        return new UpdateManager(activity, manager);
    }

    /**
     * Replaces the store's AppUpdateManager for the UpdateManagers built afterwards; null restores
     * the store's.
     */
    public static void setAppUpdateManager(AppUpdateManager appUpdateManager) {
        // Static and shared by every later Builder call. It is written without synchronisation, so
        // set it on the same thread that calls Builder.
        appUpdateManagerOverride = appUpdateManager;
    }

    /**
     * needUpdate is true when the store offers a newer version (or an update it started is still
     * running); false when it offers none or can't be asked.
     */
    public UpdateManager addUpdateInfoListener(UpdateInfoListener listener) {
        // Only one listener is kept. A second call replaces the first and adds one more task
        // callback, and every callback reports to whichever listener is current.
        this.updateInfoListener = listener;
        // Fires even if the shared task has already finished, so a late call still gets an answer.
        appUpdateInfoTask.addOnCompleteListener(task -> {
            boolean needUpdate = false;
            if (task.isSuccessful() && task.getResult() != null) {
                int availability = task.getResult().updateAvailability();
                needUpdate = availability == UpdateAvailability.UPDATE_AVAILABLE
                        || availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
            } else {
                log("update info not available: " + (task.getException() != null ? task.getException().getMessage() : "no result"));
            }
            // The null check covers onDestroy having cleared the listener before the store
            // answered.
            if (updateInfoListener != null) {
                updateInfoListener.onReceiveUpdateInfo(needUpdate);
            }
        });
        return this;
    }

    public UpdateManager addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
        this.flexibleUpdateDownloadListener = listener;
        return this;
    }

    /**
     * Set this before start, which reads the mode both when it registers the install listener and
     * when the task answers; onResume reads it too.
     */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Opens the store's update screen for the chosen mode. A flexible update that the store does
     * not allow, or that can't be started, is reported as cancelled so the app goes on.
     */
    public void start() {
        if (mode == AppUpdateType.FLEXIBLE) {
            // Registered before the update flow opens, so no early DOWNLOADING event is missed.
            registerInstallListener();
        }
        appUpdateInfoTask.addOnCompleteListener(task -> {
            AppUpdateInfo info = task.isSuccessful() ? task.getResult() : null;
            // Only UPDATE_AVAILABLE starts a flow here, although the info check also counts an
            // update in progress; an immediate update already in progress is picked up in
            // onResume.
            if (info != null && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(mode) && startUpdateFlow(info)) {
                return;
            }
            log("update not started, mode " + mode);
            // Immediate mode sends no notice on this path, so no listener hears that the update
            // did not start.
            if (mode == AppUpdateType.FLEXIBLE) {
                unregisterInstallListener();
                if (flexibleUpdateDownloadListener != null) {
                    flexibleUpdateDownloadListener.onCancelUpdate();
                }
            }
        });
    }

    /**
     * Returns the store's own answer on whether its screen was started; returns false as well when
     * the activity is gone or the intent cannot be sent.
     */
    private boolean startUpdateFlow(AppUpdateInfo info) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        try {
            return appUpdateManager.startUpdateFlowForResult(info, mode, activity, REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            log("startUpdateFlowForResult: " + e.getMessage());
            return false;
        }
    }

    /**
     * Coming back to the screen: an immediate update the store is still running is shown again, and
     * a flexible download that finished meanwhile is installed.
     */
    public void onResume(Activity activity) {
        // Asks the store again instead of reusing appUpdateInfoTask, whose answer may be stale
        // after the screen was away.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (mode == AppUpdateType.IMMEDIATE
                    && info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    // Uses the activity passed in rather than the weak reference, so the flow
                    // opens on the screen that is resuming.
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    log("resume immediate update: " + e.getMessage());
                }
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            }
        });
    }

    /**
     * After this, pending task callbacks still run but reach no listener, because both fields are
     * null.
     */
    public void onDestroy(Activity activity) {
        unregisterInstallListener();
        updateInfoListener = null;
        flexibleUpdateDownloadListener = null;
    }

    private void registerInstallListener() {
        if (!installListenerRegistered) {
            appUpdateManager.registerListener(installStateUpdatedListener);
            installListenerRegistered = true;
        }
    }

    private void unregisterInstallListener() {
        if (installListenerRegistered) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
            installListenerRegistered = false;
        }
    }

    private static void log(String message) {
        Log.d(TAG, message);
        new SaveLogsDB(new LogsObject(TAG, message));
    }
}
