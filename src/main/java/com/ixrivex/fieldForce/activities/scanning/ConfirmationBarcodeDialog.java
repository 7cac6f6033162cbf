/*
 * Builds and shows a full-screen dialog that displays a scanned code in an editable three-line
 * field and reports the user's choice through a callback. Cancel reports an empty code with false.
 * Submit reports the trimmed text with true when the field is non-empty, and otherwise reports the
 * same as Cancel. The dialog is not dismissed here: the listener receives it and has to dismiss
 * it, as ScanningActivity does.
 */
package com.ixrivex.fieldForce.activities.scanning;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

public class ConfirmationBarcodeDialog {
    public static Dialog dialog(final Activity activity, String contentCarcode ,final onButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_scanning);

        final CustomMultiLineEditText txtCode = dialog.findViewById(R.id.txtCode);
        txtCode.setHorizontallyScrolling(false);
        txtCode.setLines(3);
        txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtCode.setText(contentCarcode);


        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onButtonClicked(dialog,"",false);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check runs on the untrimmed text, so a field holding only spaces
                // still passes: "  " is reported as code "" with true.
                if (txtCode.getText() != null && !txtCode.getText().toString().equals("")) {
                    String code = txtCode.getText().toString().trim();
                    listener.onButtonClicked(dialog,code,true);
                } else {
                    listener.onButtonClicked(dialog,"",false);
                }
            }
        });

        // The current window attributes are copied first so that only width and height change.
        // MATCH_PARENT on both makes the dialog fill the screen, and the ColorDrawable of color 0
        // replaces the default dialog background with a transparent one.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // If show() throws, the exception is swallowed and the dialog is still returned, unshown,
        // to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.d("", "");
        }
        return dialog;
    }

    /**
     * Contract for callers: code is "" and isOkButtonPressed is false for Cancel or an empty
     * field; otherwise code is the trimmed field text and the flag is true.
     */
    public interface onButtonDialogClickListener {
        void onButtonClicked(Dialog dialog, String code, Boolean isOkButtonPressed);
    }
}
