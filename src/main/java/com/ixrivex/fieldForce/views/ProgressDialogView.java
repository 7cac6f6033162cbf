/*
 * Collects helpers for progress dialogs whose messages are styled spans in the light typeface. The
 * show variants and getProgressDialog build a ProgressDialog with a large gray message and show it
 * only while the activity is not finishing. They return it either way so callers can later pass it
 * to dismiss. getProgressDialog can also route the back key to a caller's onKeyListener, and the
 * two sub-interfaces map that single callback onto dismissProgress or onLeftButtonPDClicked
 * through default methods, so callers implement only the named method.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class ProgressDialogView {

    public interface onKeyListener {
        void setOnKeyListener();
    }

    public interface ProgressInterface extends onKeyListener {
        void dismissProgress();

        default void setOnKeyListener() { dismissProgress(); }
    }

    public interface onButtonProgressDialogClickListener extends onKeyListener {
        void onLeftButtonPDClicked();

        default void setOnKeyListener() { onLeftButtonPDClicked(); }
    }

    /**
     * Keeps normal size and uses the accent colour, unlike getSpannableString, which enlarges the
     * text 1.6 times and colours it gray.
     */
    public static SpannableString getSpannableMenu(Activity activity, String text) {
        Typeface type = AppHelper.getTypefaceLight(activity);

        SpannableString ss1 = new SpannableString(text);
        ss1.setSpan(new RelativeSizeSpan(1.0f), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorAccent)), 0, ss1.length(), 0);
        ss1.setSpan(new CustomTypefaceSpan("", type), 0, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss1;
    }

    public static SpannableString getSpannableString(Activity activity, String text) {
        Typeface type = AppHelper.getTypefaceLight(activity);

        SpannableString ss1 = new SpannableString(text);
        ss1.setSpan(new RelativeSizeSpan(1.6f), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray)), 0, ss1.length(), 0);
        ss1.setSpan(new CustomTypefaceSpan("", type), 0, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss1;
    }

    public static ProgressDialog show(String message, Activity activity) {
        ProgressDialog progress = new ProgressDialog(activity, R.style.progressSpinnerDialog);
        // Back and outside touches may close this one; showUncancelled differs only in blocking
        // that.
        progress.setCancelable(true);
        progress.setMessage(getSpannableString(activity, message));
        progress.setProgress(0);

        if (!activity.isFinishing())
            progress.show();

        return progress;
    }

    public static ProgressDialog showUncancelled(String message, Activity activity) {
        ProgressDialog progress = new ProgressDialog(activity, R.style.progressSpinnerDialog);
        progress.setCancelable(false);
        progress.setMessage(getSpannableString(activity, message));
        progress.setProgress(0);

        if (!activity.isFinishing())
            progress.show();

        return progress;
    }

    /**
     * Accepts null and dialogs already closed, and an exception during dismiss is logged and
     * dropped, so repeated calls do nothing further.
     */
    public static void dismiss(ProgressDialog progress) {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception exception) {
            Log.d("Exception", "Exception");
        }
    }

    public static ProgressDialog getProgressDialog(Activity activity, String message, boolean cancelable, onKeyListener listener) {
        ProgressDialog progress = new ProgressDialog(activity, R.style.progressSpinnerDialog);
        progress.setCancelable(cancelable);
        progress.setMessage(getSpannableString(activity, message));
        progress.setProgress(0);

        if (!activity.isFinishing()) {
            progress.show();
            // Attached only when the dialog was shown, so a dialog returned for a finishing
            // activity has no back handler.
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed by returning true, so the dialog does not cancel itself
                    // even when cancelable and closing is left to the listener; other keys return
                    // false and get default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled()) {
                        listener.setOnKeyListener();
                        return true;
                    }
                    return false;
                }
            });
        }

        return progress;
    }
}
