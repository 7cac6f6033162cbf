/*
 * Shows a full-screen, non-cancelable dialog asking for a serial number in a hinted, three-line
 * wrapping field. The close button simply dismisses. Submit trims the text and marks the field as
 * required when it is empty; otherwise it hands the dialog, the field and the trimmed value to the
 * listener without dismissing. OnSerialNumberDialogAddClickListener lets a caller implement its
 * own method name, which the default onSubmitClicked forwards to.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class SerialNumberDialog {

    public interface onButtonDialogClickListener {
        void onSubmitClicked(Dialog dialog, EditText edSerialNumber, String serialNumber);
    }

    public interface OnSerialNumberDialogAddClickListener extends onButtonDialogClickListener {
        void onSerialNumberDialogAddClickListener(Dialog dialog, EditText serialNumberEditText, String serialNumber);

        default void onSubmitClicked(Dialog dialog, EditText edSerialNumber, String serialNumber) { onSerialNumberDialogAddClickListener(dialog, edSerialNumber, serialNumber); }
    }

    public static Dialog dialog(Activity activity, String hint, onButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_serial_number);
        dialog.setCancelable(false);

        Button btnSubmit = dialog.findViewById(R.id.submit_button);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText edSerialNumber = dialog.findViewById(R.id.txtSerialNumber);
        edSerialNumber.setHint(hint);
        // Turning off horizontal scrolling lets a long serial wrap across the three lines instead
        // of scrolling sideways.
        edSerialNumber.setHorizontallyScrolling(false);
        edSerialNumber.setLines(3);
        edSerialNumber.setTypeface(AppHelper.getTypefaceMedium(activity));

        ImageButton btnClose = dialog.findViewById(R.id.image_x_button);
        btnClose.setOnClickListener(view -> dialog.dismiss());

        btnSubmit.setOnClickListener(view -> {

            String serialNumber = edSerialNumber.getText().toString().trim();
            String errorMessage = null;

            // For example "  " trims to empty, shows the required-field error and clears
            // serialNumber so the check below skips the listener.
            if (serialNumber.isEmpty()) {
                errorMessage = activity.getResources().getString(R.string.fieldRequired);
                edSerialNumber.setError(errorMessage);
                serialNumber = null;
            }

            if (serialNumber != null) {
                // The field is passed along so the listener can set or clear its error; the dialog
                // is left open for the listener to close.
                listener.onSubmitClicked(dialog, edSerialNumber, serialNumber);
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        try {
            // The keyboard mode is set inside the try, so a failure here or in show is logged and
            // the dialog is still returned.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }

        return dialog;
    }

}
