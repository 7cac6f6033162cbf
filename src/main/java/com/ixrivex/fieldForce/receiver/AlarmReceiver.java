/*
 * Handles an alarm broadcast by counting locally stored visit data that has not been finished or
 * synced and, if any remains, posting a reminder that opens the summary screen. The counts from
 * the NoSqlManager stores are gathered into a VisitsBean, and LogoutHelper.CheckExistSubmittedData
 * decides whether to remind, which section to open and what message to show. After a reminder,
 * checkingTime stops the ReminderService once the time of day has reached 7:30 PM. When nothing is
 * pending, the service is stopped straight away.
 */
package com.ixrivex.fieldForce.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.activities.modules.VisitsBean;
import com.ixrivex.fieldForce.activities.summary.SummaryActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.push.Notifications;
import com.ixrivex.fieldForce.services.ReminderService;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.text.ParseException;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("msg");
        // The database reads and the decision run on a separate thread, not on the main thread
        // that calls onReceive; any exception is printed and swallowed.
        new Thread(() -> {
            try {
                VisitsBean visitsBean = new VisitsBean();
                // Each store may be null or hold a null list; in that case the matching VisitsBean
                // size is left as VisitsBean initialises it.
                OpenStoresKeyDB openStores = ((OpenStoresKeyDB) NoSqlManager.getOpenKeyObject(context));
                if (openStores != null) {
                    if (openStores.getOpenedStores() != null) {
                        visitsBean.openedVisitsSize = openStores.getOpenedStores().size();
                    }
                }
                SubmittedStoresDB submittedStores = ((SubmittedStoresDB) NoSqlManager.getSubmittedVisitsObject(context));
                if (submittedStores != null) {
                    if (submittedStores.getSubmittedVisits() != null) {
                        visitsBean.submittedStoreBeansSize = submittedStores.getSubmittedVisits().size();
                    }
                }
                SubmittedSurveyDB submittedSurveyDB = ((SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(context));
                if (submittedSurveyDB != null) {
                    if (submittedSurveyDB.getSubmittedSurvey() != null) {
                        visitsBean.submittedSurveysSize = submittedSurveyDB.getSubmittedSurvey().size();
                    }
                }
                SubmittedSellOutDB submittedSellOutDB = ((SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(context));
                if (submittedSellOutDB != null) {
                    if (submittedSellOutDB.getSubmittedSellOut() != null) {
                        visitsBean.submittedSellOutsSize = submittedSellOutDB.getSubmittedSellOut().size();
                    }
                }
                NotSyncedImagesDB notSyncedImagesDB = ((NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(context));
                if (notSyncedImagesDB != null) {
                    if (notSyncedImagesDB.getNotSyncImages() != null) {
                        visitsBean.notSyncImagesSize = notSyncedImagesDB.getNotSyncImages().size();
                    }
                }

                // This reuses the same check as logout, with an empty string and false as its last
                // two arguments, to decide whether any data is still pending.
                LogoutHelper.CheckExistSubmittedData checkExistSubmittedData = new LogoutHelper.CheckExistSubmittedData().invoke(context, visitsBean, "", false);
                if (checkExistSubmittedData.isExistSubmittedData()) {
                    // FORM_ALARM marks an alarm launch, and the two GO_ flags tell SummaryActivity
                    // whether to open the unsynced or the open visits.
                    Intent openFormIntent = new Intent(context, SummaryActivity.class);
                    openFormIntent.putExtra("FORM_ALARM", true);
                    openFormIntent.putExtra("GO_UNSYNC_VISIT", checkExistSubmittedData.isGoUnSyncVisit());
                    openFormIntent.putExtra("GO_OPEN_VISIT", checkExistSubmittedData.isGoOpenVisit());
                    Notifications notifications = new Notifications();
                    notifications.sendNotification(openFormIntent, context.getResources().getString(R.string.app_name), checkExistSubmittedData.getNotificationMsg());

                    checkingTime();

                } else if (ReminderService.getReminderService() != null) {
                    ReminderService.getReminderService().stop_service();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void checkingTime() {
        // Formatting with hm_a and parsing back keeps only the fields that pattern holds, so the
        // current time and "07:30 PM" are compared as times of day on the same parsed base date.
        Date currentDate = DateTimeHelper.getCurrentDateTime();
        // Format the current date and time to 12-hour format
        String currentTime12hr = DateTimeFormat.hm_a.getDateFormat().format(currentDate);
        try {
            Date current12hr = DateTimeFormat.hm_a.getDateFormat().parse(currentTime12hr);
            Date specifiedTime12hr = DateTimeFormat.hm_a.getDateFormat().parse("07:30 PM");
            // At 07:30 PM or later, for example 08:15 PM, the ReminderService is stopped; at 10:00
            // AM it keeps running and later alarms continue.
            if (current12hr != null && current12hr.equals(specifiedTime12hr)) {
                System.out.println("Current time is equal to 07:30 PM");
                if (ReminderService.getReminderService() != null) {
                    ReminderService.getReminderService().stop_service();
                }
            } else if (current12hr != null && current12hr.after(specifiedTime12hr)) {
                System.out.println("Current time is greater than 07:30 PM");
                if (ReminderService.getReminderService() != null) {
                    ReminderService.getReminderService().stop_service();
                }
            } else {
                System.out.println("Current time is less than 07:30 PM");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
