/*
 * Shows a toast that uses the app's own layout and medium typeface for a given message and
 * duration.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class CustomToast {

    public static void customToast(Activity activity,String msg,int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, activity.findViewById(R.id.toast_layout));

        // set text
        TextView textView = layout.findViewById(R.id.lblText);
        textView.setTypeface(AppHelper.getTypefaceMedium(activity));
        textView.setText(msg);

        Toast toast = new Toast(activity.getBaseContext());
        // Toast expects LENGTH_SHORT or LENGTH_LONG here.
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

}
