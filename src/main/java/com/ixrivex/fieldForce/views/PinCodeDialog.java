/*
 * Shows a full-screen, four-digit masked PIN entry dialog with the app forced into English while
 * it is open. The language is switched before the dialog is built. It is restored through
 * LanguageHelper.updateLang on the close button, on a cancel and on a completed PIN. The most
 * recent dialog's PinView is kept in a static field so the close handler and getPinView can reach
 * it.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dorvelin.pinview.library.PinView;
import com.dorvelin.pinview.library.PinViewSettings;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.LanguageHelper;

import java.util.Locale;

public class PinCodeDialog {

    /**
     * Overwritten by each call to dialog, so it refers to the latest dialog's PinView.
     */
    private static PinView pinView;

    public interface pinListener {
        void onComplete(String text);
    }

    public static Dialog dialog(Activity activity, pinListener listener) {

        Locale myLocale = new Locale("en");
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Changes the process default locale and the activity's base resources, not only the
        // dialog, which is why the exit paths restore the language.
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.pin_code_view);

        ImageButton btnClose = dialog.findViewById(R.id.image_x_button);
        btnClose.setOnClickListener(view -> {
            AppHelper.hideKeyboard(activity, pinView);
            LanguageHelper.updateLang(activity);
            dialog.dismiss();
        });
        // Needed besides the close handler because dismiss does not fire the cancel listener,
        // while back or an outside touch on this cancelable dialog cancels it.
        dialog.setOnCancelListener(d -> LanguageHelper.updateLang(activity));

        pinView = dialog.findViewById(R.id.pinView);

        PinViewSettings pinViewSettings = new PinViewSettings.Builder()
                .withMaskPassword(true)
                .withKeyboardMandatory(true)
                .withSplit(null)
                .withNumberPinBoxes(4)
                .withNativePinBox(false)
                .withColorTextPinBox(activity.getResources().getColor(R.color.gray))
                .build();

        pinView.setSettings(pinViewSettings);

        pinView.setOnCompleteListener((completed, pinResults) -> {
            // Only a fully filled PIN is passed on; the dialog stays open, so the listener has to
            // dismiss it.
            if (completed) {
                LanguageHelper.updateLang(activity);
                AppHelper.hideKeyboard(activity, pinView);
                listener.onComplete(pinResults);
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
            // Opens the soft keyboard with the dialog, matching the keyboard-mandatory PIN
            // setting.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }

        try {
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }

        return dialog;
    }

    public static PinView getPinView() {
        return pinView;
    }

}
