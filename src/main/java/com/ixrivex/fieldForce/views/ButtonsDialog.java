/*
 * Builds a full-screen dialog with up to three buttons whose labels come from string resource ids.
 * Each visible button forwards its click, with the dialog, to one listener method, and the
 * listener decides whether to dismiss. Tap-to-dismiss is optional and is set up on the window's
 * root view before the dialog is shown.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class ButtonsDialog {

    /**
     * Labels are resource ids passed to getString. A null id hides that button with GONE, so it
     * takes no space and its callback cannot fire. The dialog keeps Dialog's default cancelable
     * state, so back still cancels it.
     */
    public static Dialog dialog(final Activity activity, Integer LabelLeftBtn, Integer LabelCenterBtn, Integer LabelRightBtn, final dialogClickListener listener, boolean tapToDismiss) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_buttons);

        Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
        btnLeft.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnCenter = (Button) dialog.findViewById(R.id.btnCenter);
        btnCenter.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
        btnRight.setTypeface(AppHelper.getTypefaceMedium(activity));

        if (LabelLeftBtn != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(activity.getString(LabelLeftBtn));
        } else btnLeft.setVisibility(View.GONE);

        if (LabelCenterBtn != null) {
            btnCenter.setVisibility(View.VISIBLE);
            btnCenter.setText(activity.getString(LabelCenterBtn));
        } else btnCenter.setVisibility(View.GONE);

        if (LabelRightBtn != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(activity.getString(LabelRightBtn));
        } else btnRight.setVisibility(View.GONE);

        // The buttons never dismiss the dialog themselves; for example, a right-button handler
        // must call dismiss to close it.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftButtonClicked(dialog);
            }
        });

        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCenterButtonClicked(dialog);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightButtonClicked(dialog);
            }
        });

        // Set the dialog to pop up at full screen width and height
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Starting from the window's current attributes keeps its other settings while width
            // and height are widened to fill the screen.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            // Set button dialog background transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // FLAG_WATCH_OUTSIDE_TOUCH makes the window also receive touches outside it as outside
            // events. Any touch that reaches the root view's listener dismisses the dialog, and
            // returning false leaves the event unconsumed.
            if (tapToDismiss) {
                // watch outside touches and dismiss the dialog when it is touched
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                View decorView = window.getDecorView();
                View rootElement = decorView.getRootView();
                rootElement.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        dialog.dismiss();
                        return false;
                    }
                });
            }
        }

        // Unlike the other dialogs here, show is not wrapped in a try, so a failure reaches the
        // caller.
        dialog.show();

        return dialog;
    }

    public interface dialogClickListener {
        /**
         * Invoked only for buttons that were given a label.
         */
        void onLeftButtonClicked(Dialog dialog);

        void onCenterButtonClicked(Dialog dialog);

        void onRightButtonClicked(Dialog dialog);

    }
}
