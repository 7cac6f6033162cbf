/*
 * Shows a full-screen sign-in dialog that either adds a new account or asks for the password of an
 * existing one, then sends the request through AddUserService. popup_addUser replaces any open
 * dialog and builds a new one through dialog(). It supplies a listener that checks the network,
 * shows a progress dialog and starts the service with the entered credentials.
 * isGettingDataAddUser marks a request in flight: it is set when the service starts and cleared by
 * the close button or by confirming a stop in ConfLStopAddUser. intent_AddUserService keeps the
 * started intent so that the stop path can pass the same intent to stopService.
 */
package com.ixrivex.fieldForce.views.invalidToken_accessDenied;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.services.AddUserService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

public class AddAccountDialog {
    /**
     * Lazily created single instance; every caller of getInstance shares the dialog, progress
     * dialog, flag and intent below.
     */
    private static AddAccountDialog INSTANCE = null;
    public static AddAccountDialog getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new AddAccountDialog();
        }
        return(INSTANCE);
    }
    /**
     * Progress dialog of the current request; its left button opens the stop confirmation.
     */
    public ProgressDialog progressDialogAddUser;
    /**
     * True while a request is running; the progress dialog's left button offers to stop only when
     * this is set.
     */
    public boolean isGettingDataAddUser = false;
    /**
     * The sign-in dialog this instance currently holds; popup_addUser dismisses it before building
     * the next one.
     */
    private Dialog addUserDialog ;
    /**
     * Intent of the last started request, reused by ConfLStopAddUser to stop that service.
     */
    private Intent intent_AddUserService ;
    /**
     * Returns the built dialog, or null if any exception is thrown while building it; the dialog
     * is shown only when its window is available.
     */
    private Dialog dialog(final Activity activity, boolean isExistingUser, String username, @NonNull final onButtonDialogClickListener listener) {
        // custom dialog
        try {
            Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
            dialog.setContentView(R.layout.popup_relogin);
            // Not cancelable, so back presses and outside taps do not close it; only the x button
            // or the caller can.
            dialog.setCancelable(false);
            // btn x
            final ImageButton image_x_button = (ImageButton) dialog.findViewById(R.id.image_x_button);
            // Storing the dialog as the tag lets the x button's click handler reach the dialog and
            // dismiss it.
            image_x_button.setTag(dialog);
            // lbl title
            final TextView lblTitle = (TextView) dialog.findViewById(R.id.lblTitle);
            lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The title line appears only when a username is given.
            if (username != null) {
                lblTitle.setVisibility(View.VISIBLE);
                lblTitle.setText(username);
            }
            // btn login
            final Button next_button = (Button) dialog.findViewById(R.id.login_button);
            next_button.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextInputLayout usernameTextInput = (TextInputLayout) dialog.findViewById(R.id.username_text_input);
            // username
            final EditText usernameET = (EditText) dialog.findViewById(R.id.username_edit_text);
            usernameET.setTypeface(AppHelper.getTypefaceMedium(activity));

            // For a new account the username field is visible and the button reads addAccounts.
            // For an existing account the field is hidden but filled with the given username, or
            // the one stored in AppPreferences when none is given, so the click handler still
            // reads a value.
            if (!isExistingUser) {
                next_button.setText(activity.getResources().getString(R.string.addAccounts));
                usernameTextInput.setVisibility(View.VISIBLE);
            } else {
                if (username != null) {
                    usernameET.setText(username);
                } else {
                    usernameET.setText(AppPreferences.getInstance(activity).getUsername());
                }

                usernameTextInput.setVisibility(View.GONE);
            }
            // password
            final EditText passwordET = (EditText) dialog.findViewById(R.id.password_edit_text);
            passwordET.setTypeface(AppHelper.getTypefaceMedium(activity));
            ImageView imgShowPass = (ImageView) dialog.findViewById(R.id.imgShowPass);
            // The tag tracks visibility: "HIDE" means masked and is the starting state; each tap
            // flips the tag, the icon and the transformation together.
            imgShowPass.setTag("HIDE");
            imgShowPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgShowPass.getTag().equals("SHOW")) {
                        imgShowPass.setTag("HIDE");
                        imgShowPass.setImageResource(R.drawable.hide_password);
                        passwordET.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        imgShowPass.setTag("SHOW");
                        imgShowPass.setImageResource(R.drawable.show_password);
                        passwordET.setTransformationMethod(new HideReturnsTransformationMethod());
                    }
                    // Moves the cursor to the end of the text after the transformation is swapped.
                    passwordET.setSelection(passwordET.getText().length());
                }
            });

            // onClick
            image_x_button.setOnClickListener((View v) -> {
                // Closing clears the in-flight flag, so a later press on the progress dialog's
                // button will not offer a stop.
                isGettingDataAddUser = false;
                // get the tag which is the dialog itself
                Dialog dialog1 = (Dialog) image_x_button.getTag();
                // cancel dialog
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            });
            next_button.setOnClickListener((View v) -> {
                String username1 = usernameET.getText().toString();
                // Both fields are checked before deciding, so each empty one gets its own error;
                // an empty value becomes null, and the listener is called only when neither value
                // is null.
                if (username1.isEmpty()) {
                    usernameET.setError(activity.getResources().getString(R.string.fieldRequired));
                    username1 = null;
                }
                String password1 = passwordET.getText().toString();
                if (password1.isEmpty()) {
                    passwordET.setError(activity.getResources().getString(R.string.fieldRequired));
                    password1 = null;
                }
                if (username1 != null && password1 != null) {
                    listener.onSignInClicked(dialog, passwordET, username1, password1);
                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            if (window != null) {
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Asks for the soft keyboard to be shown with the dialog.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
            return dialog;
        } catch (Exception e) {
        }
        return null;
    }

    public Dialog getAddUserDialog() {
        return addUserDialog;
    }

    public void setAddUserDialog(Dialog addUserDialog) {
        this.addUserDialog = addUserDialog;
    }

    public void popup_addUser(@NonNull final Activity activity, final String action, final String progressString, boolean isExistingUser, String username) {
        // Any earlier dialog is dismissed if it is showing and then dropped, so this instance
        // holds one sign-in dialog at a time.
        if (addUserDialog != null) {
            if (addUserDialog.isShowing()) {
                addUserDialog.dismiss();
            }
            addUserDialog = null;
        }
        // The result may be null if building failed; the callback assigns the dialog it receives
        // back to addUserDialog.
        addUserDialog = dialog(activity, isExistingUser, username, (dialog, passwordET, finalUsername, finalPassword) -> {
            if (finalUsername != null && finalPassword != null) {
                addUserDialog = dialog;
                if (AppHelper.isNetworkAvailable(activity)) {
                    // The password field is cleared at once, so another attempt means typing the
                    // password again.
                    AppHelper.hideKeyboard(activity, passwordET);
                    passwordET.setText("");
                    isGettingDataAddUser = true;
                    // The progress dialog's left button asks for stop confirmation only while the
                    // progress dialog is showing and a request is flagged as running.
                    progressDialogAddUser = ProgressDialogView.getProgressDialog(activity, progressString, false, new ProgressDialogView.onButtonProgressDialogClickListener() {
                        @Override
                        public void onLeftButtonPDClicked() {
                            if (progressDialogAddUser != null) {
                                if (progressDialogAddUser.isShowing() && isGettingDataAddUser) {
                                    ConfLStopAddUser(activity);
                                }
                            }
                        }
                    });
                    intent_AddUserService = new Intent(activity, AddUserService.class);
                    intent_AddUserService.putExtra("action", action);
                    // Trimming happens only here, since the empty check in the dialog ran on the
                    // untrimmed text. Example: " bob " is sent as "bob".
                    intent_AddUserService.putExtra(("username"), finalUsername.trim());
                    intent_AddUserService.putExtra(("password"), finalPassword.trim());
                    activity.startService(intent_AddUserService);
                } else {
                    // Without a network nothing starts, and the sign-in dialog stays open for
                    // another attempt.
                    Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                            activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain)
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public interface onButtonDialogClickListener {
        /**
         * pinEditText is the password field, handed over so the receiver can hide the keyboard and
         * clear it.
         */
        void onSignInClicked(@NonNull final Dialog dialog, @Nullable final EditText pinEditText, String username, String password);

    }
    /**
     * Asks whether to stop the running request, with yes and no labels; of the five callbacks only
     * the right-centre and right ones act.
     */
    private void ConfLStopAddUser(@NonNull final Activity activity) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopReLogin)
                , null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onCenterButtonClicked(@NonNull Dialog dialog) {
                    }

                    @Override
                    public void onLeftButtonClicked(@NonNull Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(@NonNull Dialog dialog) {
                    }


                    @Override
                    public void onRightCenterButtonClicked(@NonNull Dialog dialog) {
                        // Stops the service started from the saved intent, clears the flag and
                        // closes both the progress dialog and the confirmation.
                        activity.stopService(intent_AddUserService);
                        isGettingDataAddUser = false;
                        if (progressDialogAddUser != null) {
                            progressDialogAddUser.dismiss();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(@NonNull Dialog dialog) {
                        // Closes only the confirmation; the request and its progress dialog keep
                        // going.
                        dialog.dismiss();
                    }
                }, true);
    }
}
