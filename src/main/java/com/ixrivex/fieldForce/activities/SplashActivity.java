/*
 * Startup screen that applies the saved language, checks for an app update and then routes the
 * user to the launcher, the sign-in screen or a summary screen. onCreate asks UpdateManager
 * whether an update is needed. If not, it goes straight to initTheApp. If so, it fetches the
 * supported versions and starts an immediate update when the server's minimum version is above the
 * installed version code, and a flexible one otherwise. initTheApp then either routes at once on a
 * language change or checks permissions and calls UpdateFromFile, which chooses the destination
 * after a delay. Every route stores its target in the shared intent field, and go() starts it once
 * the logo animation ends.
 */
package com.ixrivex.fieldForce.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.launcher.LIncentivesActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.activities.loginLogout.SignInActivity;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.activities.summary.SummaryActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.GroupRole;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.LoginDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.versions.SupportedVersionBean;
import com.ixrivex.fieldForce.services.SupportedVersionsKT;
import com.ixrivex.fieldForce.tasks.GetAppDbData;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.UniqueIdLogs;
import com.ixrivex.fieldForce.updatemanager.UpdateManager;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.Permissions;
import com.ixrivex.fieldForce.utilities.SecurityTags;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.views.CustomDialog;

public class SplashActivity extends AppCompatActivity {

    /**
     * Used only as the postDelayed delay in UpdateFromFile.
     */
    private static final int SPLASH_DURATION = 1000; // 1 sec
    private Activity activity;
    /**
     * Destination chosen by the routing methods. go() starts it when the exit animation ends, and
     * if it is still null the splash just finishes.
     */
    private Intent intent;
    /**
     * Set in onBackPressed. Once true, go() does nothing, so a delayed routing callback cannot
     * open a screen after the user has backed out.
     */
    private boolean IsBackButtonPressed;
    /**
     * The assignmentId and formPush extras are copied into the launcher intent once and then set
     * to null. formPush stays null when the activity was started without extras.
     */
    private String assignmentId;
    private Boolean formPush;
    /**
     * True when the starting intent carries CHANGE_LANGUAGE. initTheApp then skips the permission
     * check, the login restore and the data load.
     */
    private boolean CHANGE_LANGUAGE;

    private UpdateManager mUpdateManager;
    private SupportedVersionsKT supportedVersionsKT;

    private ImageView logo;
    private ProgressBar progress;
    private TextView txtFlexibleUpdateProgress;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update manager receives destroy and resume events from this activity.
        if (mUpdateManager != null)
            mUpdateManager.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUpdateManager != null)
            mUpdateManager.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows every operation on the main thread, so the synchronous store reads made later on
        // it are not reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        activity = this;
        AppHelper.hideSoftKeyboard(activity);
        // Initialised here, before updateUserData reads the login record through NoSqlManager.
        MerchandiserApplication.getInstance().initNoSqlManager();

        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(android.app.Service.NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted.
        if (notificationManager != null)
            notificationManager.cancelAll();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                assignmentId = bundle.getString("assignmentId");
                // getBoolean returns false when the key is absent, while a missing bundle leaves
                // formPush null. CHANGE_LANGUAGE defaults to false explicitly.
                formPush = bundle.getBoolean("formPush");
                CHANGE_LANGUAGE = bundle.getBoolean("CHANGE_LANGUAGE",false);
            }catch (Exception e){
                Log.d("Exception","Exception");
            }
        }
        AppLanguage appLanguage = AppHelper.getAppLanguage(activity);
        // The saved language is applied before the layout is set, and the date formats are rebuilt
        // afterwards.
        LanguageHelper.changeLang(activity, appLanguage);
        DateTimeFormat.refreshFormats();

        LogsObject logsObject = new LogsObject("Splash screen",
                "uniqueId: " + MerchandiserApplication.getInstance().getUniqueId());
        new UniqueIdLogs(logsObject);

        DataModel.getInstance().setNotNull(false);
        setContentView(R.layout.activity_splash);
        initUI();

        mUpdateManager = UpdateManager.Builder(this);
        // This listener is the only way onCreate continues. needUpdate == false proceeds into the
        // app, and true first asks the server which versions are still supported.
        mUpdateManager.addUpdateInfoListener(needUpdate -> {
            if (!needUpdate){
                initTheApp();
            }else {
                // ViewModelProvider(this) returns the activity-scoped instance, which is the same
                // object across configuration changes.
                supportedVersionsKT = new ViewModelProvider(this).get(SupportedVersionsKT.class);
                getSupportedVersions();
            }
        });
    }

    private void initUI(){
        logo = (ImageView) findViewById(R.id.splash_logo);
        progress = (ProgressBar) findViewById(R.id.progress);
        txtFlexibleUpdateProgress = findViewById(R.id.txtFlexibleUpdateProgress);
    }

    private void getSupportedVersions(){
        // One-shot guard. The first of onSuccess or onFailure clears it, and any later callback
        // does nothing, so only one update flow is started.
        supportedVersionsKT.isGettingData = true;
        supportedVersionsKT.updateData(activity, new SupportedVersionsKT.APIListener() {
            @Override
            public void onSuccess(boolean fromServer, SupportedVersionBean model) {
                if (supportedVersionsKT.isGettingData){
                    supportedVersionsKT.isGettingData = false;
                    if (model != null){
                        Integer minimumVersion = SplashActivity.getInteger(model.getMinimumSupportedVersion());
                        // Example: a minimum of "42" with version code 40 starts an immediate
                        // update. A minimum of "40" with code 40, an unparsable value or a null
                        // model all fall back to a flexible update.
                        if (minimumVersion != null && minimumVersion > AppHelper.getVersionCode(activity)){
                            callImmediateUpdate();
                        }else {
                            callFlexibleUpdate();
                        }
                    }else {
                        callFlexibleUpdate();
                    }
                }
            }

            @Override
            public void onFailure(boolean fromServer, boolean success, String msg) {
                if (supportedVersionsKT.isGettingData){
                    supportedVersionsKT.isGettingData = false;
                    // A failed version lookup still offers the optional flexible update instead of
                    // blocking startup.
                    callFlexibleUpdate();
                }
            }
        });
    }

    /**
     * Returns null instead of throwing on any parse failure, including a null value, because
     * parseInt throws NumberFormatException for that too.
     */
    private static Integer getInteger(String value){
        try {
            return Integer.parseInt(value);
        }catch (Exception ex){
            return null;
        }
    }

    private void callFlexibleUpdate(){
        // The listener is added before start(). Each progress value is shown as text, for example
        // 37 becomes "Downloading: 37 %", and cancelling the download continues into the app.
        mUpdateManager.addFlexibleUpdateDownloadListener(new UpdateManager.FlexibleUpdateDownloadListener() {
            @Override
            public void onDownloadProgress(Integer progress) {
                String text = "Downloading: " + progress + " %";
                txtFlexibleUpdateProgress.setText(text);
            }

            @Override
            public void onCancelUpdate() {
                initTheApp();
            }
        });
        // mode 0: flexible update
        mUpdateManager.mode(AppUpdateType.FLEXIBLE).start();
        // The progress label stays hidden unless a flexible update has been started.
        txtFlexibleUpdateProgress.setVisibility(View.VISIBLE);
    }

    private void callImmediateUpdate(){
        // mode 1: immediate update
        mUpdateManager.mode(AppUpdateType.IMMEDIATE).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the update request are handled here. Any other result code, such as
        // RESULT_OK, does nothing.
        if (requestCode == UpdateManager.REQUEST_CODE){
            if (resultCode == RESULT_CANCELED){
                Toast.makeText(this, "Update is Cancelled", Toast.LENGTH_LONG).show();
                // Cancelling an immediate update closes the splash, while cancelling a flexible
                // one carries on into the app.
                if (mUpdateManager.getMode() == AppUpdateType.IMMEDIATE){
                    finish();
                }else {
                    initTheApp();
                }
            }else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED){
                Toast.makeText(this, "RESULT IN APP UPDATE FAILED", Toast.LENGTH_LONG).show();
                // A failed in-app update closes the splash in both modes.
                finish();
            }
        }
    }

    private void initTheApp(){
        if (CHANGE_LANGUAGE) {
            // A null group role id falls through to the schedule launcher, and only the External
            // role opens incentives.
            if (AppPreferences.getInstance(activity).getGroupRoleId() != null &&
                    AppPreferences.getInstance(activity).getGroupRoleId().equals(GroupRole.External.getId())) {
                intent = new Intent(activity, LIncentivesActivity.class);
            } else {
                intent = new Intent(activity, LScheduleActivity.class);
            }
            intent.putExtra("assignmentId", assignmentId);
            intent.putExtra("formPush", formPush);
            assignmentId = null;
            formPush = null;
            go();
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        // Below Android 6.0, permissions are granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.hasPermissions(this, Permissions.PERMISSIONS)) {
                android.util.Log.d("TAG", "Permission has already been granted, obtain the UUID");
                UpdateFromFile();
            } else {
                ActivityCompat.requestPermissions(activity, Permissions.PERMISSIONS, Permissions.PERMISSION_ALL);
            }
        } else {
            android.util.Log.d("TAG", "Po need to request permission, obtain the UUID");
            UpdateFromFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Permissions.PERMISSION_ALL) {
            // Below Android 13, the first four results must all be granted. From Android 13 on,
            // only entries 0 and 3 are checked. An empty result array, for example from an
            // interrupted request, shows the popup.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 &&grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[3] == PackageManager.PERMISSION_GRANTED) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 &&grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED)) {
                android.util.Log.d("TAG", "Enable GRANTED");
                UpdateFromFile();
            } else popupMessage();
        }
    }

    /**
     * Explains why the permissions are needed. Cancel closes the splash, and OK asks again, which
     * comes back to onRequestPermissionsResult.
     */
    private void popupMessage() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.notice))
                .setMessage(activity.getResources().getString(R.string.grantingPermission))

                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // if this button is clicked, close current activity
                    finish();
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ActivityCompat.requestPermissions(activity, Permissions.PERMISSIONS, Permissions.PERMISSION_ALL);
                })
                .create().show();
    }

    private void UpdateFromFile() {
        // The Handler uses the current (main) thread's looper, so the routing below runs on the UI
        // thread after SPLASH_DURATION.
        new Handler().postDelayed(() -> {
            // A logged-in flag already set in preferences is enough on its own. Otherwise
            // updateUserData(activity, false) restores the session from the stored login record
            // and returns true only if that record is marked logged in.
            if ((AppPreferences.getInstance(activity).getLoggedIn() ? AppPreferences.getInstance(activity).getLoggedIn() : updateUserData(activity, false))) {

                if (AppPreferences.getInstance(activity).getGroupRoleId() != null &&
                        AppPreferences.getInstance(activity).getGroupRoleId().equals(GroupRole.External.getId())) {
                    intent = new Intent(activity, LIncentivesActivity.class);
                } else {
                    intent = new Intent(activity, LScheduleActivity.class);
                }
                intent.putExtra("assignmentId", assignmentId);
                intent.putExtra("formPush", formPush);
                assignmentId = null;
                formPush = null;
                // The launcher is started only after GetAppDbData reports completion through its
                // listener.
                GetAppDbData data = new GetAppDbData(activity);
                data.setListener(() -> go());
                data.execute();

            } else {
                // Not logged in but not explicitly logged out either. Before going to sign-in, the
                // code checks whether submitted visit data has not been synced yet.
                if (!AppPreferences.getInstance(activity).getLoggedOut()) {
                    // getNotSyncSize fills the LiveData observed below, and the routing decision
                    // is made in that observer.
                    VisitsModule launcherModule = new ViewModelProvider((ViewModelStoreOwner) activity).get(VisitsModule.class);
                    launcherModule.getNotSyncSize(activity);
                    launcherModule.getVisitsHelper().observe((LifecycleOwner) activity, visitsBean -> {
                        LogoutHelper.CheckExistSubmittedData checkExistSubmittedData = new LogoutHelper.CheckExistSubmittedData();
                        // The helper's isExistSubmittedData chooses between the warning dialog and
                        // sign-in, and its getMsg supplies the dialog text.
                        LogoutHelper.CheckExistSubmittedData helper = checkExistSubmittedData.invoke(activity,visitsBean,activity.getResources().getString(R.string.logoutMsg), false);
                        if (helper.isExistSubmittedData()) {
                            // Both branches write a log entry with the username before routing.
                            @SuppressLint("DefaultLocale") LogsObject logsObject = new LogsObject("something wrong",
                                    AppPreferences.getInstance(activity).getUsername() +
                                            "doesn't Logged out !!!! Exist Data Submitted");
                            new SaveLogsDB(logsObject);
                            somethingWrongPopup(activity, helper.getMsg());
                        } else {
                            @SuppressLint("DefaultLocale") LogsObject logsObject = new LogsObject("something wrong",
                                    AppPreferences.getInstance(activity).getUsername() +
                                            "doesn't Logged out !!!!" + "No Data Submitted");
                            new SaveLogsDB(logsObject);
                            intent = new Intent(activity, SignInActivity.class);
                            go();
                        }
                    });
                } else {
                    intent = new Intent(activity, SignInActivity.class);
                    go();
                }
            }
        }, SPLASH_DURATION);
    }

    private void somethingWrongPopup(Activity activity, String msg) {
        // Offers three choices. The center callback opens SummaryActivity with isException set,
        // the right-center one goes to sign-in, and the right one closes the splash.
        CustomDialog.dialog(activity, msg, null, null, R.string.yes, R.string.no, R.string.cancel, new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
                intent = new Intent(activity, SummaryActivity.class);
                // The isException extra is set to true.
                intent.putExtra("isException", true);
                go();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
                intent = new Intent(activity, SignInActivity.class);
                go();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }, true);
    }

    private void go() {
        // After a back press nothing is started. Otherwise the spinner is hidden and the logo
        // animation plays first.
        if (!IsBackButtonPressed) {
            AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.splash_animation);
            anim.setTarget(logo);
            progress.setVisibility(View.GONE);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // finish() runs even when no intent was set, so the splash never stays open
                    // after the animation.
                    if (intent != null)
                        startActivity(intent);
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass handles the press, so a pending routing callback sees it when
        // it calls go().
        IsBackButtonPressed = true;
        super.onBackPressed();
    }

    /**
     * Copies the stored login record into AppPreferences only when it has a user id and isLogged
     * is true. Otherwise it returns the isLoggedIn argument unchanged, so UpdateFromFile gets
     * false when the record is missing.
     */
    public static boolean updateUserData(Activity activity,boolean isLoggedIn) {
        LoginDB loginDB = (LoginDB) NoSqlManager.getObject(activity, DatabaseData.login.getKey());
        if (loginDB != null && loginDB.getUserId() != null && loginDB.getIsLogged()!= null && loginDB.getIsLogged()) {
            try {
                // From here the result is already true. If a later step throws, the exception is
                // only logged, and the fields copied before it stay in preferences.
                isLoggedIn = loginDB.getIsLogged();
                AppPreferences.getInstance(activity).setLoggedIn(loginDB.getIsLogged());
                AppPreferences.getInstance(activity).setUserId(loginDB.getUserId());
                AppPreferences.getInstance(activity).setName(loginDB.getName());
                AppPreferences.getInstance(activity).setAltName(loginDB.getAltname());
                AppPreferences.getInstance(activity).setUsername(loginDB.getUsername());
                AppPreferences.getInstance(activity).setParentUsername(loginDB.getParentUsername());
                AppPreferences.getInstance(activity).setCompanyId(loginDB.getCompanyId());
                AppPreferences.getInstance(activity).setCompanyName(loginDB.getCompanyName());
                AppPreferences.getInstance(activity).setCompanyAltName(loginDB.getCompanyAltName());
                AppPreferences.getInstance(activity).setGroupRoleId(loginDB.getIdGroupRole());
                AppPreferences.getInstance(activity).setToken(loginDB.getToken());
                AppPreferences.getInstance(activity).setRefreshToken(loginDB.getRefreshToken());
                AppPreferences.getInstance(activity).setHasMultipleAccount(loginDB.getHasMultipleAccounts());
                AppPreferences.getInstance(activity).setHasPrimaryAccount(loginDB.getHasPrimaryAccount());
                AppPreferences.getInstance(activity).setHasForceChangePassword(loginDB.getForceChangePassword());
                // Both language objects are stored in preferences as JSON strings.
                AppPreferences.getInstance(activity).setDefaultLanguage(loginDB.getDefaultLanguage().toJSON());
                AppPreferences.getInstance(activity).setAltLanguage(loginDB.getAltLanguage().toJSON());
                SecurityTags securityTags = new SecurityTags();
                // The record's security tags are handed to SecurityTags.updateSecurityTags after
                // the preference fields.
                securityTags.updateSecurityTags(activity, loginDB.getSecurityTags());
            } catch (Exception e) {
                Log.d("Exception","Exception : "+e);
            }
        }
        return isLoggedIn;
    }

}
