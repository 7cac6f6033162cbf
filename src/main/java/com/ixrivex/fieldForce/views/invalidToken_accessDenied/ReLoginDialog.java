/*
 * Shows a full-screen re-login dialog that takes a password and starts a background service to
 * sign in again. When the app has a primary account, popupReLogin reads the parent user's tokens
 * from the stored users object on a worker thread and passes them to Token.checkingParentValidity.
 * Back on the main thread, it either shows this dialog for the parent or hands off to
 * AddAccountDialog. popup_ReLogin replaces any earlier dialog and, on login, starts
 * ReLoginParentService or SignInService with the username and password as extras. The shared
 * isGettingDataReLogin flag, progressDialog and service intent let the progress dialog's callback
 * offer to stop that same service.
 */
package com.ixrivex.fieldForce.views.invalidToken_accessDenied;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.serverDataProvider.Token;
import com.ixrivex.fieldForce.services.ReLoginParentService;
import com.ixrivex.fieldForce.services.SignInService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.StringUtils;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReLoginDialog {

    /**
     * Single shared instance, created lazily by getInstance; all dialog and login state below
     * lives on it.
     */
    private static ReLoginDialog INSTANCE = null;
    /**
     * Current re-login dialog; popup_ReLogin dismisses and replaces it, so this class keeps at
     * most one on screen.
     */
    private Dialog reLoginDialog;
    /**
     * Intent of the most recently started login service, kept so ConfLStopReLogin can stop that
     * same service.
     */
    private Intent intent_ReLoginService;
    public ProgressDialog progressDialog;
    /**
     * Set true when a login service is started, and cleared by the X button or by confirming the
     * stop; the progress dialog callback only offers to stop while it is true.
     */
    public boolean isGettingDataReLogin = false;

    /**
     * These three are written on the worker thread in popupReLogin and read afterwards in the
     * runnable posted to the main thread.
     */
    private String parentToken;
    private String parentRefreshToken;
    private String parentUsername;

    public static ReLoginDialog getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ReLoginDialog();
        }
        return INSTANCE;
    }

    /**-----------------------------------------------------------------------------------
     *
     * Gets users list from database when relogin
     *
     * @param activity
     *
     * ----------------------------------------------------------------------------------- */
    public void popupReLogin(Activity activity){

        // Without a primary account there is no parent user to look up, so the dialog opens
        // directly with no title name and the username later comes from AppPreferences.
        if(AppPreferences.getInstance(activity).getHasPrimaryAccount()){

            // The database read and token check run off the main thread; the handler posts the
            // result back because dialogs must be created on the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {

                // Reset first so values from an earlier call are not reused when no parent user is
                // found.
                parentToken = "";
                parentRefreshToken = "";
                parentUsername = "";

                // get user list from db
                UsersDB object = (UsersDB) NoSqlManager.getObject(activity, DatabaseData.addUsers.getKey());
                // if it's null, create an object
                if(object==null) {
                    // An empty UsersDB has no parent id, so the parent fields stay empty and the
                    // token check below gets empty strings.
                    object = new UsersDB();
                }
                // check if parentUserId is null, to be avoid nullPointerException
                if(object.getParentUserId()!=null) {
                    // get loginUserBean
                    LoginUserBean loginUserBean = object.getUsersMap().get(object.getParentUserId());
                    if(loginUserBean!=null) {
                        parentToken = loginUserBean.getToken();
                        parentRefreshToken = loginUserBean.getRefreshToken();
                        parentUsername = loginUserBean.getUsername();
                    }
                }
                // Runs even when the fields are empty; an empty result is what selects the
                // password dialog below.
                parentToken = Token.checkingParentValidity(activity, parentToken, parentRefreshToken);

                handler.post(() -> {

                    // if cannot get ParentToken, show ReLogin dialog popup
                    if(StringUtils.isEmpty(parentToken)){
                        // isParent is true here, so the dialog shows the parent's name and its
                        // login starts ReLoginParentService.
                        ReLoginDialog.getInstance().popup_ReLogin(activity, true, parentUsername);
                    }else{
                        String serverResult = activity.getResources().getString(R.string.logging_in);
                        // A usable parent token was returned, so no password is asked for and
                        // AddAccountDialog is opened in RE_LOGIN mode instead.
                        AddAccountDialog.getInstance().popup_addUser(activity,"RE_LOGIN",serverResult,true,null);
                    }
                    // The executor ran its only task, so shutting it down here lets its thread
                    // end.
                    executor.shutdown();
                });
            });
        }else{
            popup_ReLogin(activity,false,null);
        }
    }

    /**-----------------------------------------------------------------------------------
     *
     * Create RE-LOGIN Own Dialog
     *
     * @param activity
     * @param userName
     * @param listener
     * @return Dialog
     *
     * ----------------------------------------------------------------------------------- */
    private Dialog dialog(Activity activity, String userName, final onButtonDialogClickListener listener) {

        // Any exception while building the views returns null instead of a dialog, which leaves
        // reLoginDialog null.
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
            dialog.setContentView(R.layout.popup_relogin);

            // Not cancelable, so back and outside touches cannot close it; only the X button or
            // code can.
            dialog.setCancelable(false);

            //Views Declaration
            ImageButton btnX = dialog.findViewById(R.id.image_x_button);
            // The dialog is stored as the button's tag so the X listener can fetch and dismiss it.
            btnX.setTag(dialog);

            TextView lblTitle = dialog.findViewById(R.id.lblTitle);
            lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The title is only made visible when a non-empty username is given; otherwise it
            // keeps the layout's setting.
            if(userName != null && !userName.isEmpty()){
                lblTitle.setVisibility(View.VISIBLE);
                lblTitle.setText(userName);
            }

            Button btnLogin = dialog.findViewById(R.id.login_button);
            btnLogin.setTypeface(AppHelper.getTypefaceMedium(activity));


            //Username View
            EditText usernameView = dialog.findViewById(R.id.username_edit_text);
            usernameView.setTypeface(AppHelper.getTypefaceMedium(activity));

            //Password View
            EditText passwordView = dialog.findViewById(R.id.password_edit_text);
            passwordView.setTypeface(AppHelper.getTypefaceMedium(activity));

            ImageView imgShowPass = dialog.findViewById(R.id.imgShowPass);
            // The tag records the password visibility: HIDE means masked; each click flips the
            // tag, icon and transformation together.
            imgShowPass.setTag("HIDE");
            imgShowPass.setOnClickListener(view -> {
                if(imgShowPass.getTag().equals("SHOW")){// hide password

                    imgShowPass.setTag("HIDE");
                    imgShowPass.setImageResource(R.drawable.hide_password);
                    passwordView.setTransformationMethod(new PasswordTransformationMethod());

                }else{// show password

                    imgShowPass.setTag("SHOW");
                    imgShowPass.setImageResource(R.drawable.show_password);
                    passwordView.setTransformationMethod(new HideReturnsTransformationMethod());

                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordView.setSelection(passwordView.getText().length());
            });

            //Action Listener
            btnX.setOnClickListener(v -> {
                // Closing clears the running flag but does not stop a service that was already
                // started.
                isGettingDataReLogin = false;
                Dialog dialog1 = (Dialog) btnX.getTag();
                if (dialog1 != null)
                    dialog1.dismiss();
            });

            btnLogin.setOnClickListener(view -> {

                // In the non-parent case userName is null, so the stored username is used; if that
                // is also null nothing happens on click.
                String name = userName;
                if(name == null){
                    name = AppPreferences.getInstance(activity).getUsername();
                }

                String password = passwordView.getText().toString();
                // An empty password marks the field with an error and keeps the listener from
                // being called.
                if(password.isEmpty()){
                    passwordView.setError(activity.getResources().getString(R.string.fieldRequired));
                    password = null;
                }

                if (name != null && password != null) {
                    listener.onSignInClicked(passwordView,name,password);
                }
            });

            //Defines the dialog window layout
            if (dialog.getWindow() != null){
                // Copies the current window attributes and stretches them to full screen; the
                // transparent background lets the layout draw its own frame, and the keyboard
                // opens with the dialog.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // The dialog is shown only when it has a window; otherwise it is returned without
                // being shown.
                dialog.show();
            }

            return dialog;
        }catch (Exception e) {
            return null;
        }
    }

    public Dialog getReLoginDialog() {
        return reLoginDialog;
    }

    public void setReLoginDialog(Dialog reLoginDialog) {
        this.reLoginDialog = reLoginDialog;
    }

    /**-----------------------------------------------------------------------------------
     *
     * Create RE-LOGIN Dialog
     *
     * @param activity
     * @param isParent
     * @param username
     *
     * ----------------------------------------------------------------------------------- */
    public void popup_ReLogin(Activity activity, boolean isParent, String username) {
        // Dismiss and drop any earlier dialog before building the new one.
        if(reLoginDialog != null) {
            if(reLoginDialog.isShowing()) {
                reLoginDialog.dismiss();
            }
            reLoginDialog = null;
        }
        reLoginDialog = dialog(activity, username, (editText, userName, password) -> {

            if( userName == null || password == null ) return;

            // if network is available
            if(AppHelper.isNetworkAvailable(activity)){

                AppHelper.hideKeyboard(activity,editText);
                // Hide the keyboard and clear the typed password before the service starts.
                editText.setText("");

                // Set before the progress dialog exists, so its callback sees a login in progress.
                isGettingDataReLogin = true;
                // The callback opens the stop confirmation only while this progress dialog is
                // showing and a login is still marked as running.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.logging_in), false, () -> {
                    if(progressDialog != null && progressDialog.isShowing() && isGettingDataReLogin){
                        ConfLStopReLogin(activity);
                    }
                });

                // choose service class RE_LOGIN or SIGNIN
                if(isParent){
                    intent_ReLoginService = new Intent(activity, ReLoginParentService.class);
                }else {
                    intent_ReLoginService = new Intent(activity, SignInService.class);
                }

                // Spaces are removed from the username, so "field user" is sent as "fielduser".
                intent_ReLoginService.putExtra("username", userName.replace(" ",""));
                intent_ReLoginService.putExtra("password", password);
                activity.startService(intent_ReLoginService);

            }
            // if network is unavailable
            else {
                // On no network only a toast appears; the dialog stays open so the user can retry.
                Toast.makeText(activity,activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                        + activity.getResources().getString(R.string.CheckYourConnection)
                        + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Shows a confirmation with yes and no labels; the right-center button stops the service in
     * intent_ReLoginService, clears the flag and closes the progress dialog, the right button only
     * closes the confirmation, and the other buttons do nothing.
     */
    private void ConfLStopReLogin(Activity activity) {

        CustomDialog.dialog(activity,
                activity.getResources().getString(R.string.StopReLogin),null,
                null,null, R.string.yes,
                R.string.no,
                new CustomDialog.onThreeButtonsDialogClickListener(){
            public void onLeftButtonClicked(Dialog dialog){}
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
            public void onLeftCenterButtonClicked(Dialog dialog){ }
            public void onRightCenterButtonClicked(Dialog dialog) {

                // Stops the service started by the latest login, using the intent kept from that
                // start.
                activity.stopService(intent_ReLoginService);
                isGettingDataReLogin = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dialog.dismiss();
            }
            public void onCenterButtonClicked(Dialog dialog){ }
        }, true);
    }

    /**
     * Called by the login button with the password field, so the caller can hide the keyboard and
     * clear it.
     */
    public interface onButtonDialogClickListener {
        void onSignInClicked(EditText editText,String username,String password);
    }
}
