/*
 * Shows a full-screen, non-cancelable dialog where a serial or barcode is typed and submitted. The
 * submit handler checks only that the text is non-empty, then passes the dialog, the field and the
 * text to the listener, which is responsible for closing the dialog. The X button closes it
 * without any callback.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class BarcodeDialog {

    public static Dialog dialog(final Activity activity, final onButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_barcode);
        dialog.setCancelable(false);

        Button btnSubmit = (Button) dialog.findViewById(R.id.submit_button);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        final EditText txtSerial = (EditText) dialog.findViewById(R.id.txtBarcode);
        txtSerial.setHorizontallyScrolling(false);
        txtSerial.setLines(3);
        txtSerial.setTypeface(AppHelper.getTypefaceMedium(activity));

        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.image_x_button);

        btnClose.setOnClickListener(v -> dialog.dismiss());

        btnSubmit.setOnClickListener(v -> {
            String strSerial = txtSerial.getText().toString();

            // isEmpty checks length only, so text made of spaces passes. Empty text marks the
            // field with an error and skips the listener.
            if (strSerial.isEmpty()) {
                strSerial = null;
                txtSerial.setError(activity.getResources().getString(R.string.fieldRequired));
            }

            if (strSerial != null) {
                listener.onSubmitClicked(dialog, txtSerial, strSerial);
            }
        });

        // Set the dialog to pop up at full screen width and height
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            // Set button dialog background transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A failure to show is caught and ignored; the dialog is returned either way.
        try {
            // Asks for the keyboard to be open when the dialog appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }

        return dialog;
    }

    public interface onButtonDialogClickListener {
        /**
         * Called only with a non-empty serial; the dialog stays open until the implementer
         * dismisses it.
         */
        void onSubmitClicked(Dialog dialog, EditText txtSerial, String strSerial);
    }

}
