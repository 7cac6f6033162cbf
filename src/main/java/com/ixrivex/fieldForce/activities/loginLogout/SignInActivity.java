/*
 * Collects a username and password, checks them locally, and hands them to SignInService in an
 * Intent, then waits for its RE_LOGIN local broadcast. isGettingData links the steps: signIn sets
 * it before the progress dialog appears, and the receiver and the cancel confirmation clear it.
 * While it is set, further sign-in attempts are ignored. On success the stored app data is loaded
 * and the home screen for the user's role opens; on failure a popup shows the message.
 */
package com.ixrivex.fieldForce.activities.loginLogout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.launcher.LIncentivesActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.enums.GroupRole;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.services.SignInService;
import com.ixrivex.fieldForce.tasks.GetAppDbData;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

/**
 * Sign-in screen, opened by SplashActivity when no login is stored and by LogoutHelper. The login
 * itself runs in SignInService (login, user data, stored session and security tags, version,
 * push registration), which answers on the "RE_LOGIN" broadcast. On success the home screen opens
 * as SplashActivity opens it for a stored login.
 */
public class SignInActivity extends AppCompatActivity {

    private Activity activity;

    private EditText usernameET;
    private EditText passwordET;

    /**
     * A new dialog is created for each attempt; the receiver, the cancel confirmation and
     * onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so a cancelled login can stop the same service it started.
     */
    private Intent intent_SignInService;

    /**
     * Set while this screen waits for SignInService, so RE_LOGIN broadcasts meant for the re-login
     * dialogs of other screens are ignored.
     */
    private boolean isGettingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        setContentView(R.layout.activity_sign_in);
        initUI();
        // LocalBroadcastManager delivers only broadcasts sent inside this app process. The
        // receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(signIn_receiver, new IntentFilter("RE_LOGIN"));
    }

    private void initUI() {
        usernameET = findViewById(R.id.username_edit_text);
        usernameET.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The last user's name is offered again.
        String lastUsername = AppPreferences.getInstance(activity).getUsername();
        if (lastUsername != null && !lastUsername.isEmpty()) {
            usernameET.setText(lastUsername);
        }

        passwordET = findViewById(R.id.password_edit_text);
        passwordET.setTypeface(AppHelper.getTypefaceMedium(activity));
        passwordET.setOnEditorActionListener((v, actionId, event) -> {
            // The Done or Go keyboard action signs in, just like the button.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                signIn();
                return true;
            }
            return false;
        });

        // Same show/hide toggle as the re-login dialog; the tag holds the current state.
        ImageView imgShowPass = findViewById(R.id.imgShowPass);
        // The tag starts at HIDE, so the first tap switches to showing the password.
        imgShowPass.setTag("HIDE");
        imgShowPass.setOnClickListener(view -> {
            if (imgShowPass.getTag().equals("SHOW")) {
                imgShowPass.setTag("HIDE");
                imgShowPass.setImageResource(R.drawable.hide_password);
                passwordET.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                imgShowPass.setTag("SHOW");
                imgShowPass.setImageResource(R.drawable.show_password);
                passwordET.setTransformationMethod(new HideReturnsTransformationMethod());
            }
            // Puts the cursor at the end after the transformation change, so typing continues
            // there.
            passwordET.setSelection(passwordET.getText().length());
        });

        Button btnLogin = findViewById(R.id.login_button);
        btnLogin.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnLogin.setOnClickListener(view -> signIn());

        TextView version = findViewById(R.id.version_text);
        version.setTypeface(AppHelper.getTypefaceMedium(activity));
        version.setText(AppHelper.getVersionId(activity));
    }

    /**
     * Both fields are checked before returning, so both errors show at once. Spaces are removed
     * from the username, as the re-login dialog does.
     */
    private void signIn() {
        // A second tap or Done key while a login is pending does nothing.
        if (isGettingData) {
            return;
        }
        // For example, " john doe " becomes "johndoe"; the password is used exactly as typed.
        String username = usernameET.getText().toString().replace(" ", "");
        String password = passwordET.getText().toString();

        boolean valid = true;
        if (username.isEmpty()) {
            usernameET.setError(activity.getResources().getString(R.string.fieldRequired));
            valid = false;
        }
        if (password.isEmpty()) {
            passwordET.setError(activity.getResources().getString(R.string.fieldRequired));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // The network is checked only after both fields pass, so field errors still show when
        // offline.
        if (!AppHelper.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                    + activity.getResources().getString(R.string.CheckYourConnection)
                    + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            return;
        }

        AppHelper.hideKeyboard(activity, passwordET);

        // Set before the progress dialog exists so its callback sees a login in progress.
        isGettingData = true;
        // The dialog's callback offers to stop the login, and does so only while that dialog is
        // showing and the login is still pending.
        progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.logging_in), false, () -> {
            if (progressDialog != null && progressDialog.isShowing() && isGettingData) {
                confStopSignIn();
            }
        });

        // Only the username goes into the log.
        new SaveLogsDB(new LogsObject("Sign in", "username: " + username));

        intent_SignInService = new Intent(activity, SignInService.class);
        intent_SignInService.putExtra("username", username);
        intent_SignInService.putExtra("password", password);
        // startService returns at once; the result arrives later through signIn_receiver.
        activity.startService(intent_SignInService);
    }

    private void confStopSignIn() {
        // onRightCenterButtonClicked stops the service, ends the wait and closes both dialogs.
        // onRightButtonClicked only closes the confirmation and leaves the login running; the
        // other three handlers do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopReLogin), null,
                null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        if (intent_SignInService != null) {
                            activity.stopService(intent_SignInService);
                        }
                        // Cleared, so a late RE_LOGIN from the stopped service is ignored by the
                        // receiver.
                        isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * SignInService's answer: result, msg (the server's description on INVALID, else the login or
     * network error text).
     */
    private final BroadcastReceiver signIn_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no login is pending here, including after a cancel, are
            // dropped.
            if (!isGettingData) {
                return;
            }
            // Cleared first, so a second broadcast for the same attempt is ignored.
            isGettingData = false;
            ProgressDialogView.dismiss(progressDialog);

            boolean result = intent.getBooleanExtra("result", false);
            String msg = intent.getStringExtra("msg");

            if (result) {
                // The password field is emptied before the home screen opens.
                passwordET.setText("");
                openHome();
            } else {
                // A missing or empty message falls back to the generic login error text.
                if (msg == null || msg.isEmpty()) {
                    msg = activity.getResources().getString(R.string.errorLoggingIn);
                }
                AppHelper.popupHelper(activity, msg);
            }
        }
    };

    /**
     * As SplashActivity does for a stored login: the External group role goes to incentives, any
     * other role to the schedule, after the app's stored data is loaded. The new home screen
     * starts a fresh task, so Back does not return to sign-in or to the previous user's screens.
     */
    private void openHome() {
        Intent intent;
        // A null role id takes the schedule branch.
        if (AppPreferences.getInstance(activity).getGroupRoleId() != null &&
                AppPreferences.getInstance(activity).getGroupRoleId().equals(GroupRole.External.getId())) {
            intent = new Intent(activity, LIncentivesActivity.class);
        } else {
            intent = new Intent(activity, LScheduleActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        GetAppDbData data = new GetAppDbData(activity);
        // The home screen starts only after GetAppDbData reports it has finished, and finish then
        // closes sign-in.
        data.setListener(() -> {
            startActivity(intent);
            finish();
        });
        data.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops a late answer from reaching the views of this destroyed activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(signIn_receiver);
        ProgressDialogView.dismiss(progressDialog);
        super.onDestroy();
    }
}
