/*
 * Builds the app's general message dialog: optional text, up to five labelled buttons, an optional
 * X close button and full-screen transparent window settings. The short overload forwards here
 * with the X button hidden. Each button click goes to one listener method through
 * SingleClickListener, and none of them dismiss the dialog, so the listener decides.
 * initCancelable both enables back-key cancelling and turns on dismiss-on-touch.
 */
package com.ixrivex.fieldForce.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

public class CustomDialog {

    /**
     * This overload passes hideXButton as true, which hides the X button.
     */
    public static Dialog dialog(final Context context, String message, Integer LabelLeftBtn, Integer LabelLeftCenterBtn, Integer LabelCenterBtn, Integer LabelRightCenterBtn, Integer LabelRightBtn, final onThreeButtonsDialogClickListener listener, boolean initCancelable) {

        return dialog(context, message, LabelLeftBtn, LabelLeftCenterBtn, LabelCenterBtn, LabelRightCenterBtn, LabelRightBtn, listener, initCancelable, true);

    }

    /**
     * Labels are string resource ids; a null id hides a button with GONE, so its callback cannot
     * fire. The context is used both to build the dialog and to resolve strings and typefaces.
     */
    public static Dialog dialog(final Context context, String message, Integer LabelLeftBtn, Integer LabelLeftCenterBtn, Integer LabelCenterBtn, Integer LabelRightCenterBtn, Integer LabelRightBtn, final onThreeButtonsDialogClickListener listener, boolean initCancelable, boolean hideXButton) {
        final Dialog dialog = new Dialog(context, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_dialog);
        // When false, back does not cancel and the touch-to-dismiss listener below is not
        // installed. Only a button handler or the X button can then close the dialog.
        dialog.setCancelable(initCancelable);

        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtTitle);
        txtMessage.setTypeface(AppHelper.getTypefaceMedium(context));

        Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
        // The message uses the medium typeface, while every button uses the light one.
        btnLeft.setTypeface(AppHelper.getTypefaceLight(context));

        Button btnLeftCenter = (Button) dialog.findViewById(R.id.btnLC);
        btnLeftCenter.setTypeface(AppHelper.getTypefaceLight(context));

        Button btnCenter = (Button) dialog.findViewById(R.id.btnCenter);
        btnCenter.setTypeface(AppHelper.getTypefaceLight(context));

        Button btnRightCenter = (Button) dialog.findViewById(R.id.btnRC);
        btnRightCenter.setTypeface(AppHelper.getTypefaceLight(context));

        Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
        btnRight.setTypeface(AppHelper.getTypefaceLight(context));

        ImageButton btnXClose = (ImageButton) dialog.findViewById(R.id.image_x_button);

        // With hideXButton true the close button is GONE and takes no layout space.
        if (hideXButton) {
            btnXClose.setVisibility(View.GONE);
        } else {
            btnXClose.setVisibility(View.VISIBLE);
        }

        // The X button dismisses directly and never calls the listener.
        btnXClose.setOnClickListener(v -> dialog.dismiss());

        // A null or empty message hides the text view, leaving a dialog of buttons only.
        if (message != null && !message.equals("")) {
            txtMessage.setText(message);
            txtMessage.setVisibility(View.VISIBLE);
        } else txtMessage.setVisibility(View.GONE);


        if(LabelLeftBtn != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(context.getString(LabelLeftBtn));
        } else btnLeft.setVisibility(View.GONE);

        if (LabelLeftCenterBtn != null) {
            btnLeftCenter.setVisibility(View.VISIBLE);
            btnLeftCenter.setText(context.getString(LabelLeftCenterBtn));
        } else btnLeftCenter.setVisibility(View.GONE);

        if (LabelCenterBtn != null) {
            btnCenter.setVisibility(View.VISIBLE);
            btnCenter.setText(context.getString(LabelCenterBtn));
        } else btnCenter.setVisibility(View.GONE);

        if (LabelRightCenterBtn != null) {
            btnRightCenter.setVisibility(View.VISIBLE);
            btnRightCenter.setText(context.getString(LabelRightCenterBtn));
        } else btnRightCenter.setVisibility(View.GONE);

        if (LabelRightBtn != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(context.getString(LabelRightBtn));
        } else btnRight.setVisibility(View.GONE);

        // Each handler passes the dialog itself, so the listener can dismiss it; the buttons do
        // not close it on their own.
        btnLeft.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                listener.onLeftButtonClicked(dialog);
            }
        });

        btnLeftCenter.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                listener.onLeftCenterButtonClicked(dialog);
            }
        });

        btnCenter.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                listener.onCenterButtonClicked(dialog);
            }
        });

        btnRightCenter.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                listener.onRightCenterButtonClicked(dialog);
            }
        });

        btnRight.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                listener.onRightButtonClicked(dialog);
            }
        });

        // Set the dialog to pop up at full screen width and height
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copying the current attributes first keeps the window's other settings when width
            // and height are set to fill the screen.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            // Set button dialog background transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // dismiss the dialog on touch when it is cancelable
            if (initCancelable) {

                // watch outside touches
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                // Outside touches are watched through the flag just set. Any touch that reaches
                // the root view's listener dismisses the dialog, and returning false leaves the
                // event unconsumed.
                View decorView = window.getDecorView();
                View rootElement = decorView.getRootView();
                rootElement.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        dialog.dismiss(); return false;
                    }
                });

            }
        }

        // If show throws, the error is swallowed and the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }
        return dialog;
    }

    public interface onThreeButtonsDialogClickListener {
        /**
         * There is one callback per button position and implementers must supply all five; for
         * example, DateTimeHelper leaves the four hidden ones empty.
         */
        void onLeftButtonClicked(Dialog dialog);

        void onLeftCenterButtonClicked(Dialog dialog);

        void onCenterButtonClicked(Dialog dialog);

        void onRightCenterButtonClicked(Dialog dialog);

        void onRightButtonClicked(Dialog dialog);
    }

}
