/*
 * Schedules a repeating wake-up alarm that sends a broadcast to AlarmReceiver with the
 * unsynced-visits text, and can cancel that alarm. Both run and cancel build the PendingIntent
 * with the same receiver and request code, so cancel matches the alarm set by run.
 */
package com.ixrivex.fieldForce.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.receiver.AlarmReceiver;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.Calendar;

class AlarmTask implements Runnable{

    private final Context context;
    private final AlarmManager am;
    /**
     * Shared by run and cancel: a different code would make cancel miss the scheduled alarm.
     */
    private final int requestID = 1;

    AlarmTask(Context context){
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("msg", context.getResources().getString(R.string.unSyncedVisits));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // running again reschedules rather than adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int hoursInDays = 3;
        Calendar calendar = DateTimeHelper.getCurrentCalendar();
        calendar.setTimeInMillis(DateTimeHelper.getCurrentDateInMillis());
        // First trigger is 10:30 of the current date. If that time has already passed,
        // AlarmManager fires it as soon as possible.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);

        // Repeats every 3 × HOUR_IN_MILLIS = 10,800,000 ms, and RTC_WAKEUP wakes the device for
        // each firing.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), hoursInDays * DateUtils.HOUR_IN_MILLIS, pendingIntent);
        System.out.println("Start Alarm");
    }

    void cancel(){
        if (am != null) {
            System.out.println("Stop Alarm");
            Intent intent = new Intent(context, AlarmReceiver.class);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pendingIntent);
        }
    }
}
