/*
 * Reads the device clock and time settings, and gates work on automatic date and time being on.
 * checkAutoDateTime combines a stored ignore flag with isTimeAutomatic. When neither lets it pass,
 * it opens a CustomDialog that leads to the system date settings. getUniqueDateInMillis keeps one
 * static counter shared by all callers.
 */
package com.ixrivex.fieldForce.utilities.dateTime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeHelper {

    public static Calendar getCurrentCalendar() {
        // Locale.US fixes calendar rules such as the first day of the week; the time zone stays
        // the device default.
        return Calendar.getInstance(Locale.US);
    }

    public static Date getCurrentDateTime() {
        return Calendar.getInstance(Locale.US).getTime();
    }

    public static Long getCurrentDateInMillis(){
        return Calendar.getInstance(Locale.US).getTimeInMillis();
    }

    private static long lastUniqueDateInMillis;

    /**
     * The current time in milliseconds, or one more than the last value it gave when the clock has
     * not moved on, so keys taken one after another (e.g. images in a loop) never repeat.
     */
    public static synchronized long getUniqueDateInMillis() {
        // Example: with the clock at 1000 and the last value 1000, this gives 1001. A second call
        // still at 1000 gives 1002, and once the clock reads 1005 it returns 1005. The counter
        // starts at 0 in each process.
        lastUniqueDateInMillis = Math.max(getCurrentDateInMillis(), lastUniqueDateInMillis + 1);
        return lastUniqueDateInMillis;
    }

    public static int getYear() {
        return Calendar.getInstance(Locale.US).get(Calendar.YEAR);
    }

    public static boolean isTimeAutomatic(Context context) {
        // A missing setting reads as 0, so only an explicit 1 counts as on; both time and zone
        // must be automatic.
        boolean autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        boolean autoTimeZone = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        Log.i("autoTime", "autoTime " + autoTime);
        Log.i("autoTimeZone", "autoTimeZone " + autoTimeZone);
        return autoTime && autoTimeZone;
    }

    public static boolean checkAutoDateTime(Context context) {
        // result is true only when the ignore flag is off and automatic time is not fully on. The
        // method returns its negation, so true means the caller may go on.
        boolean result = !AppPreferences.getInstance(context).getIgnoreAutoDateTime() ? !DateTimeHelper.isTimeAutomatic(context) : false;

        if (result) {
            // show dialog if auto date time is turned off
            alertTurnOnTimeAutomatic(context);
        }

        return !result;
    }

    public static boolean checkInOutDateTime(Calendar checkIn, Calendar checkOut) {
        // The check is strict: equal instants, or a null on either side, give false.
        return (checkIn != null && checkOut != null) && checkIn.getTime().before(checkOut.getTime());
    }

    public static void alertTurnOnTimeAutomatic(Context context) {
        // Only the right button, labelled ok, is shown. The dialog is not cancelable and, through
        // the shorter overload, has no X button, so the user leaves it only by opening the date
        // settings.
        CustomDialog.dialog(context, context.getResources().getString(R.string.enableDateTime)
                , null
                , null
                , null
                , null
                , R.string.ok, new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                    }
                }, false);
    }

    public static long getOffSetMinutes(){
        Calendar calendar = DateTimeHelper.getCurrentCalendar();
        TimeZone tz = calendar.getTimeZone();
        // Uses the offset at the current instant, so daylight time is included; for UTC+05:30 the
        // offset is 19800000 ms, which gives 330 minutes.
        return (tz.getOffset(calendar.getTimeInMillis()) / 1000) / 60;
    }
}
