/*
 * Runs the user-facing logout flow and the local data wipe behind it. checkLogout refuses while
 * the image-upload job runs. Otherwise it requests pending-data counts from VisitsModule, takes
 * the first VisitsBean delivered, and lets CheckExistSubmittedData build a warning text. When data
 * is pending, the user passes two confirmation dialogs (logoutPopupError, then
 * ConfLogoutPopupError); when none is pending, a single confLogoutPopup is shown. Confirming calls
 * logout, which notifies the server when online, wipes local data via deleteAllFiles, stops the
 * reminder alarm and returns to SignInActivity.
 */
package com.ixrivex.fieldForce.activities.loginLogout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.VisitsBean;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.push.FcmHelper;
import com.ixrivex.fieldForce.services.LogoutServiceKT;
import com.ixrivex.fieldForce.services.ReminderService;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.UniqueIdLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;

public class LogoutHelper {

    /**
     * The activity must also be a ViewModelStoreOwner and a LifecycleOwner; otherwise the casts
     * below throw ClassCastException.
     */
    public static void checkLogout(Activity activity) {
        if (!UploadImgJobService.isRunning()) {
            VisitsModule visitsModule = new ViewModelProvider((ViewModelStoreOwner) activity).get(VisitsModule.class);
            // Counts are requested before the observer is attached; the observer handles only the
            // first VisitsBean it receives.
            visitsModule.getNotSyncSize(activity);
            LiveData<VisitsBean> visitsHelper = visitsModule.getVisitsHelper();
            visitsHelper.observe((LifecycleOwner) activity, new Observer<VisitsBean>() {
                @Override
                public void onChanged(VisitsBean visitsBean) {
                    // getVisitsHelper() makes a new LiveData on each call, so the observer is
                    // removed from the instance it was added to.
                    visitsHelper.removeObserver(this);
                    // Passing false for isAutoSyncWork makes submitted store visits and unsynced
                    // images count toward the warning. For example, surveys 2 and opened visits 1
                    // give a message with both lines and isExistSubmittedData true.
                    CheckExistSubmittedData checkExistSubmittedData = new CheckExistSubmittedData().invoke(activity, visitsBean, activity.getResources().getString(R.string.logoutMsg),false);
                    if (checkExistSubmittedData.isExistSubmittedData())
                        logoutPopupError(activity, checkExistSubmittedData.getMsg());
                    else
                        confLogoutPopup(activity, activity.getResources().getString(R.string.logoutMsg));
                }
            });
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.cannotLoggedOutBeforeFinishingUploadingImages), Toast.LENGTH_LONG).show();
    }

    /**
     * The "yes" button (right-center callback) logs out and "no" (right) just dismisses; the other
     * three callbacks do nothing.
     */
    private static void confLogoutPopup(Activity activity, String msg) {
        CustomDialog.dialog(activity, msg, null, null,
                null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        logout(activity);
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }
                }, true);

    }

    /**
     * The first prompt when data is pending: "yes" opens a second data-loss confirmation instead
     * of logging out directly.
     */
    private static void logoutPopupError(Activity activity, String msg) {
        CustomDialog.dialog(activity, msg, null, null,
                null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        ConfLogoutPopupError(activity);
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }
                }, true);
    }

    private static void ConfLogoutPopupError(Activity activity) {
        // The message is the dataLost text and the wantToLogOut text joined by " \n "; only "yes"
        // here reaches logout.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.dataLost) + " \n " + activity.getResources().getString(R.string.wantToLogOut), null, null,
                null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        logout(activity);
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }
                }, true);
    }

    private static void logout(Activity activity) {
        // An uncancelable progress dialog covers the steps up to navigation.
        ProgressDialog progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.logging_out), activity);
        // The server logout call is made only when a network is available; offline, the local wipe
        // and navigation still happen. isGettingData is set before the call.
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            new ViewModelProvider((ViewModelStoreOwner)activity).get(LogoutServiceKT.class).getPost(activity,null);
        }
        // The user id is read before deleteAllFiles calls AppPreferences.clearData().
        LogsObject logs = new LogsObject("Logout user :" + AppPreferences.getInstance(activity).getUserId(), "token : ***");
        new SaveLogsDB(logs);
        // false means a full wipe: the database is recreated empty and the file storage directory
        // is removed.
        deleteAllFiles(activity, false);
        turnOffAlarm();
        ProgressDialogView.dismiss(progressDialog);
        // SignInActivity is started before the current activity finishes, so the user lands on
        // sign-in.
        activity.startActivity(new Intent(activity, SignInActivity.class));
        activity.finish();
    }

    /**
     * Stops ReminderService only when isRunning() reports true; otherwise it only writes a log
     * line.
     */
    public static void turnOffAlarm() {
        if (ReminderService.isRunning()) {
            Log.d("alarm running", "alarm running");
            ReminderService.getReminderService().stop_service();
            System.out.println("stop alarm");
            Log.d("stop alarm", "stop alarm");
        } else
            Log.d("alarm not running", "alarm not running");
    }

    /**
     * keepUnSyncedData chooses between keeping the unsynced NoSql keys and the storage directory
     * (true) and destroying both (false). FCM data and preferences are cleared and tracking and
     * auto-sync are stopped in both cases.
     */
    public static void deleteAllFiles(Context context, boolean keepUnSyncedData) {
        new FcmHelper(context).clearData(context);
        AppPreferences.getInstance(context).clearData();
        AppPreferences.getInstance(context).setLoggedOut(true);
        DataModel.getInstance().setDataTOEmpty();
        GpsUtilities.getInstance().stopTrackingLocation(context);
        AutoSyncUtilities.stopAutoSync(context);
        // The unique id is logged before and after the wipe, and is written back into the store
        // below so it survives a database rebuild.
        LogsObject logs = new LogsObject("uniqueId before Logout", "uniqueId: " + MerchandiserApplication.getInstance().getUniqueId());
        new UniqueIdLogs(logs);
        if (keepUnSyncedData)
            NoSqlManager.deleteAllKeysExceptUnSyncedData(context);
        else {
            // The database is reopened right after being destroyed so that the store can be
            // written to again, starting with the uniqueId put.
            NoSqlManager.destroyDatabase();
            NoSqlManager.createOrOpenDatabase(context);
        }
        NoSqlManager.putObject(context, "uniqueId", MerchandiserApplication.getInstance().getUniqueId());
        LogsObject logs1 = new LogsObject("uniqueId after Logout", "uniqueId: " + MerchandiserApplication.getInstance().getUniqueId());
        new UniqueIdLogs(logs1);
        if (!keepUnSyncedData) {
            File storageDir = FilesHelper.getFileStorage(context);
            // Only the directory's direct entries are deleted before the directory itself; each
            // delete result is logged, not checked.
            if (storageDir != null && storageDir.exists()) {
                File[] files = storageDir.listFiles();
                if (files != null) {
                    for (File file : files)
                        Log.d("storageDir", "storageDir : " + file.delete());
                    Log.d("storageDir", "storageDir : " + storageDir.delete());
                }
            }
        }
        // Files in this directory are deleted in both modes, but the directory itself is kept.
        File directory = FilesHelper.getFileDirectory(context);
        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files)
                    Log.d("directory files", "directory file:  " + file.getName() + " " + file.delete());
            }
        }
    }

    /**
     * Turns pending-data counts into a warning message, a notification text and flags. Call invoke
     * first; it resets every field, so one instance can be reused.
     */
    public static class CheckExistSubmittedData {
        private boolean existSubmittedData;
        private boolean goUnSyncVisit,goOpenVisit;
        private String msg, notificationMsg;

        public boolean isExistSubmittedData() {
            return existSubmittedData;
        }

        public String getMsg() {
            return msg;
        }

        public String getNotificationMsg() {
            return notificationMsg;
        }

        public boolean isGoUnSyncVisit() {
            return goUnSyncVisit;
        }

        public boolean isGoOpenVisit() {
            return goOpenVisit;
        }

        /**
         * With isAutoSyncWork true, submitted store visits and unsynced images are left out of msg
         * and existSubmittedData, but not out of notificationMsg. For example, stores 3 and images
         * 5 with the rest 0 give existSubmittedData false and msg with only the prefix and NB
         * line, yet notificationMsg is the "visits and images" text.
         */
        public CheckExistSubmittedData invoke(Context context,VisitsBean visitsBean,String msgOred,boolean isAutoSyncWork) {
            existSubmittedData = false;
            msg = "";
            notificationMsg = "";
            goUnSyncVisit = false;
            goOpenVisit=false;
            int notSyncImagesSize = visitsBean.notSyncImagesSize;
            int openedVisitsSize = visitsBean.openedVisitsSize;
            int submittedStoresSize = visitsBean.submittedStoreBeansSize;
            int submittedSurveysSize = visitsBean.submittedSurveysSize;
            int submittedSellOutSize = visitsBean.submittedSellOutsSize;
            // msg always starts with the caller's prefix and the NB line, even when nothing is
            // pending, so callers must check isExistSubmittedData.
            msg = msgOred + " \n " + " " + context.getResources().getString(R.string.NB);
            // Each non-zero count appends a line made of its label and the number; every count
            // except opened visits also sets goUnSyncVisit.
            if (!isAutoSyncWork && submittedStoresSize > 0) {
                goUnSyncVisit = true;
                msg += " \n " + context.getResources().getString(R.string.SubmittedVisits) + " " + submittedStoresSize;

            }
            if (submittedSurveysSize > 0) {
                goUnSyncVisit = true;
                msg += " \n " + context.getResources().getString(R.string.SubmittedSurvey) + " " + submittedSurveysSize;

            }
            if (submittedSellOutSize > 0) {
                goUnSyncVisit = true;
                msg += " \n " + context.getResources().getString(R.string.SubmittedSellOut) + " " + submittedSellOutSize;
            }
            if (!isAutoSyncWork && notSyncImagesSize > 0) {
                goUnSyncVisit = true;
                msg += " \n " + context.getResources().getString(R.string.ImagesNotSync) + " " + notSyncImagesSize;
            }
            // Opened visits set goOpenVisit rather than goUnSyncVisit.
            if (openedVisitsSize > 0) {
                goOpenVisit=true;
                msg += " \n " + context.getResources().getString(R.string.OpenVisits) + " " + openedVisitsSize;
            }

            // The most specific combination is tested first. For example, opened 2, surveys 1 and
            // images 0 fail the first two tests and match the third ("unsynced and opened
            // visits"). With all counts 0, notificationMsg stays "".
            if (openedVisitsSize > 0 && (submittedStoresSize > 0 || submittedSurveysSize > 0 || submittedSellOutSize > 0) && notSyncImagesSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveUnsyncedVisitsAndImagesAndOpenedVisits);
            else if ((submittedStoresSize > 0 || submittedSurveysSize > 0 || submittedSellOutSize > 0) && notSyncImagesSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveUnsyncedVisitsAndImages);
            else if (openedVisitsSize > 0 && (submittedStoresSize > 0 || submittedSurveysSize > 0 || submittedSellOutSize > 0))
                notificationMsg = context.getResources().getString(R.string.notificationMsgunYouHaveUnyncedAndOpenedVisits);
            else if (openedVisitsSize > 0 && notSyncImagesSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveUnsyncedImagesAndOpenedVisits);
            else if (submittedStoresSize > 0 || submittedSurveysSize > 0 || submittedSellOutSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveUnsyncedVisits);
            else if (notSyncImagesSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveUnsyncedImages);
            else if (openedVisitsSize > 0)
                notificationMsg = context.getResources().getString(R.string.notificationMsgYouHaveOpenedVisits);

            // This repeats the conditions that added lines to msg, so existSubmittedData is true
            // exactly when msg has at least one line after NB.
            if (openedVisitsSize > 0 || (!isAutoSyncWork && submittedStoresSize > 0) || (!isAutoSyncWork && notSyncImagesSize > 0) || submittedSurveysSize > 0 || submittedSellOutSize > 0)
                existSubmittedData = true;
            return this;
        }
    }
}
