/*
 * Shows a full-screen change-password dialog with old, new and confirm fields, each with its own
 * show/hide toggle, and sends the change through ChangePasswordService. popupChangePassword and
 * popup_ChangePassword build the dialog through dialog() and pass a listener. That listener checks
 * the network, shows a progress dialog and starts the service with the three passwords. All state
 * is static and shared by every caller: the open dialog, the progress dialog, the in-flight flag
 * and the started intent. The flag is set when the service starts and is cleared only when a stop
 * is confirmed in ConfLStopChangePassword, which passes the saved intent to stopService.
 */
package com.ixrivex.fieldForce.views.invalidToken_accessDenied;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.services.ChangePasswordService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

public class ChangePasswordDialog {
    /**
     * True from the moment a request starts until a stop is confirmed; the progress dialog's left
     * button offers to stop only while this is set.
     */
    public static boolean isGettingDataChangePassword = false;
    /**
     * Progress dialog of the running request; the stop path dismisses it.
     */
    public static ProgressDialog progressDialog ;
    /**
     * The open change-password dialog; it is reset to null when that dialog is dismissed.
     */
    public static Dialog changePasswordDialog ;
    /**
     * Intent used to start the last request, kept so that ConfLStopChangePassword can stop the
     * same service.
     */
    private static Intent intent_ChangePasswordService ;
    /**
     * Public entry point that simply delegates to popup_ChangePassword.
     */
    public static void popupChangePassword(@NonNull final Activity activity) {
        popup_ChangePassword(activity);
    }

    /**
     * Builds the dialog into the static changePasswordDialog, wires the toggles and the button,
     * and shows the dialog only if its window is available.
     */
    private static void dialog(@NonNull final Activity activity, @NonNull final onButtonDialogClickListener listener) {
        // custom dialog
        changePasswordDialog = new Dialog(activity, R.style.dialogWithoutTitle);
        changePasswordDialog.setContentView(R.layout.popup_change_password);
        // Not cancelable, so back presses and outside taps leave it open.
        changePasswordDialog.setCancelable(false);
        // btn change password
        final Button change_password_button = (Button) changePasswordDialog.findViewById(R.id.change_password_button);
        change_password_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // old_password_edit_text
        final EditText oldPasswordTV = (EditText) changePasswordDialog.findViewById(R.id.old_password_edit_text);
        oldPasswordTV.setTypeface(AppHelper.getTypefaceMedium(activity));
        // new_password_edit_text
        final EditText passwordTV = (EditText) changePasswordDialog.findViewById(R.id.new_password_edit_text);
        passwordTV.setTypeface(AppHelper.getTypefaceMedium(activity));
        // confirm_password_edit_text
        final EditText confirmPasswordTV = (EditText) changePasswordDialog.findViewById(R.id.confirm_password_edit_text);
        confirmPasswordTV.setTypeface(AppHelper.getTypefaceMedium(activity));
        // icons
        final ImageView imgShowOldPass = (ImageView) changePasswordDialog.findViewById(R.id.imgShowOldPass);
        // Each toggle's tag tracks its own field's state, starting at "HIDE" (masked); the three
        // toggles work independently.
        imgShowOldPass.setTag("HIDE");
        final ImageView imgShowNewPass = (ImageView) changePasswordDialog.findViewById(R.id.imgShowNewPass);
        imgShowNewPass.setTag("HIDE");
        final ImageView imgShowConfPass = (ImageView) changePasswordDialog.findViewById(R.id.imgShowConfPass);
        imgShowConfPass.setTag("HIDE");

        imgShowOldPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the tag, the icon and the transformation together, then puts the
                // cursor back at the end of the text.
                if (imgShowOldPass.getTag().equals("SHOW")) {
                    imgShowOldPass.setTag("HIDE");
                    imgShowOldPass.setImageResource(R.drawable.hide_password);
                    oldPasswordTV.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    imgShowOldPass.setTag("SHOW");
                    imgShowOldPass.setImageResource(R.drawable.show_password);
                    oldPasswordTV.setTransformationMethod(new HideReturnsTransformationMethod());
                }
                oldPasswordTV.setSelection(oldPasswordTV.getText().length());
            }
        });
        imgShowNewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgShowNewPass.getTag().equals("SHOW")) {
                    imgShowNewPass.setTag("HIDE");
                    imgShowNewPass.setImageResource(R.drawable.hide_password);
                    passwordTV.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    imgShowNewPass.setTag("SHOW");
                    imgShowNewPass.setImageResource(R.drawable.show_password);
                    passwordTV.setTransformationMethod(new HideReturnsTransformationMethod());
                }
                passwordTV.setSelection(passwordTV.getText().length());
            }
        });
        imgShowConfPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgShowConfPass.getTag().equals("SHOW")) {
                    imgShowConfPass.setTag("HIDE");
                    imgShowConfPass.setImageResource(R.drawable.hide_password);
                    confirmPasswordTV.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    imgShowConfPass.setTag("SHOW");
                    imgShowConfPass.setImageResource(R.drawable.show_password);
                    confirmPasswordTV.setTransformationMethod(new HideReturnsTransformationMethod());
                }
                confirmPasswordTV.setSelection(confirmPasswordTV.getText().length());
            }
        });
        // onClick
        change_password_button.setOnClickListener((View v) -> {
            // Every field is checked before deciding, so one tap shows an error on each empty
            // field; an empty value becomes null and blocks the callback.
            final String oldPassword;
            final String password;
            final String confirmPassword;
            String oldPassword1 = oldPasswordTV.getText().toString();
            if (oldPassword1.isEmpty()) {
                oldPasswordTV.setError(activity.getResources().getString(R.string.fieldRequired));
                oldPassword1 = null;
                oldPassword = oldPassword1;
            } else {
                oldPassword=oldPassword1;
            }

            String password1 = passwordTV.getText().toString();
            if (password1.isEmpty()) {
                passwordTV.setError(activity.getResources().getString(R.string.fieldRequired));
                password1 = null;
                password = password1;
            } else {
                password=password1;
            }

            String confirmPassword1 = confirmPasswordTV.getText().toString();
            if (confirmPassword1.isEmpty()) {
                confirmPasswordTV.setError(activity.getResources().getString(R.string.fieldRequired));
                confirmPassword1 = null;
                confirmPassword = confirmPassword1;
            } else {
                confirmPassword=confirmPassword1;
            }

            if (oldPassword != null && password != null && confirmPassword != null) {
                // The new password and its confirmation must match exactly, case and spaces
                // included; the old password is not compared. Example: "abc12" with "abc13" only
                // shows the PasswordConfNotMatch toast.
                if (password.equals(confirmPassword)) {

                    // Passes the static dialog field and the old-password field, so the receiver
                    // can hide the keyboard from that field.
                    listener.onSignInClicked(changePasswordDialog, oldPasswordTV, oldPassword, password, confirmPassword);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.PasswordConfNotMatch), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Stretches the window to match the parent both ways with a transparent background; if the
        // window is null, nothing is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = changePasswordDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            try {
                // Requests the soft keyboard together with the dialog; an exception while showing
                // is caught and only logged.
                changePasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                changePasswordDialog.show();

                // Registered after show(); dismissal clears the static reference, so
                // changePasswordDialog holds a dialog only while one is open.
                changePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        changePasswordDialog = null;
                    }
                });
            } catch (Exception e) {
                Log.d("", "");
            }

        }
    }

    /**
     * The listener's null check repeats the one in dialog(), since the callback only fires with
     * three non-null values.
     */
    public static void popup_ChangePassword(@NonNull final Activity activity) {
        dialog(activity, (dialog, oldPasswordTV, oldPassword, newPassword, confirmPassword) -> {
            if (oldPassword != null && newPassword != null && confirmPassword != null) {
                // Stores the dialog the callback received back into the static field.
                changePasswordDialog = dialog;
                if (AppHelper.isNetworkAvailable(activity)) {
                    // Hides the keyboard; the typed passwords are left in their fields.
                    AppHelper.hideKeyboard(activity, oldPasswordTV);
                    isGettingDataChangePassword = true;

                    // The progress dialog's left button asks for stop confirmation only while the
                    // progress dialog is showing and a request is flagged as running.
                    progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.changingPassword), false, new ProgressDialogView.onButtonProgressDialogClickListener() {
                        @Override
                        public void onLeftButtonPDClicked() {
                            if (progressDialog != null){
                                if (progressDialog.isShowing() && isGettingDataChangePassword) {
                                    ConfLStopChangePassword(activity);
                                }
                            }
                        }
                    });

                    intent_ChangePasswordService = new Intent(activity, ChangePasswordService.class);
                    // The three values are sent as typed, without trimming, under the keys
                    // oldPassword, newPassword and confirmPassword.
                    intent_ChangePasswordService.putExtra(("oldPassword"), oldPassword);
                    intent_ChangePasswordService.putExtra(("newPassword"), newPassword);
                    intent_ChangePasswordService.putExtra(("confirmPassword"), confirmPassword);
                    activity.startService(intent_ChangePasswordService);


                } else {
                    // Without a network nothing starts, and the change-password dialog stays open.
                    Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                            activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain)
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Asks whether to stop the password change, with yes and no labels; only the right-centre and
     * right callbacks act.
     */
    private static void ConfLStopChangePassword(@NonNull final Activity activity) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopChangePassword)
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
                        // Stops the service started from the saved intent, clears the flag, then
                        // closes the progress dialog and the confirmation.
                        activity.stopService(intent_ChangePasswordService);
                        isGettingDataChangePassword = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(@NonNull Dialog dialog) {
                        // Closes only the confirmation; the request and its progress dialog keep
                        // running.
                        dialog.dismiss();
                    }
                }, true);
    }

    public interface onButtonDialogClickListener {
        /**
         * editText is the old-password field; the three strings are non-null, and password equals
         * confirmPassword.
         */
        void onSignInClicked(@NonNull final Dialog dialog, @Nullable final EditText editText, String oldPassword, String password, String confirmPassword);

    }
}
