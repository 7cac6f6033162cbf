/*
 * Runs one automatic upload check each time the job dispatcher starts this job, and hands any
 * pending offline data to a separate sync service. onStartJob calls checkingSubmittedData, which
 * goes on only when both the auto-sync preference and the service-running preference are true. It
 * loads cached employee and schedule data into the DataModel singleton if that has not been done
 * yet. It then starts at most one upload service per pass, in the fixed order visits, sell-outs,
 * surveys, images, and calls stopAutoSyncService when the preferences are off or nothing is left
 * to upload.
 */
package com.ixrivex.fieldForce.autoSync;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.database.UserSchedulesDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.services.syncData.SyncSellOutsJobService;
import com.ixrivex.fieldForce.services.syncData.SyncSurveysJobService;
import com.ixrivex.fieldForce.services.syncData.SyncVisitsJobService;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.tasks.logs.AutoSyncLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class AutoSyncDataService extends JobService {

    /**
     * The uploads run in separately enqueued services, so this job's own work is done once
     * checkingSubmittedData returns; returning false tells the dispatcher nothing is still
     * running.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        checkingSubmittedData();
        jobFinished(params, false);
        return false;
    }

    /**
     * Returning false tells the dispatcher not to retry the stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        jobFinished(params, false);
        return false;
    }

    public void checkingSubmittedData() {
        // Posting through a main-looper handler shows the toast on the UI thread whichever thread
        // calls this method.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Auto sync data", Toast.LENGTH_SHORT).show());
        LogsObject logsObject = new LogsObject("AutoSyncService", "checkingSubmittedData()");
        new AutoSyncLogs(logsObject);
        if (AppPreferences.getInstance(getApplicationContext()).getAutoSyncData() &&
                AppPreferences.getInstance(getApplicationContext()).getIsAutoSyncDataServiceRunning()) {
            // A null flag means the DataModel cache has not been filled yet; getSubmittedVisitDB
            // sets it to false, so later passes skip the load unless it is reset to null.
            if (DataModel.getInstance().getNotNull() == null) {
                getSubmittedVisitDB(getApplicationContext());
            }
            // If visits are pending but SyncVisitsJobService is already running, the whole
            // condition is false and the pass falls through to sell-outs; for example, three
            // pending visits with a running visit sync lead to a sell-out check.
            if (DataModel.getInstance().getSubmittedVisits(getApplicationContext()) != null
                    && DataModel.getInstance().getSubmittedVisits(getApplicationContext()).size() > 0
                    && !SyncVisitsJobService.isRunning()) {
                Intent intent = new Intent(getApplicationContext(), SyncVisitsJobService.class);
                SyncVisitsJobService.enqueueWork(getApplicationContext(), intent);
            } else {
                SubmittedSellOutDB submittedSellOutDB = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(getApplicationContext());
                if (!SyncSellOutsJobService.isRunning() && submittedSellOutDB != null && submittedSellOutDB.getSubmittedSellOut() != null
                        && submittedSellOutDB.getSubmittedSellOut().size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), SyncSellOutsJobService.class);
                    SyncSellOutsJobService.enqueueWork(getApplicationContext(), intent);
                } else {
                    SubmittedSurveyDB surveyDB = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(getApplicationContext());
                    if (!SyncSurveysJobService.isRunning() && surveyDB != null && surveyDB.getSubmittedSurvey() != null && surveyDB.getSubmittedSurvey().size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), SyncSurveysJobService.class);
                        SyncSurveysJobService.enqueueWork(getApplicationContext(), intent);
                    } else {
                        NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());
                        // When images are pending but the uploader is already running, nothing is
                        // started and the service is not stopped either.
                        if (notSyncedImagesDB != null && notSyncedImagesDB.getNotSyncImages() != null && notSyncedImagesDB.getNotSyncImages().size() > 0) {
                            if (!UploadImgJobService.isRunning()) {
                                Intent intent = new Intent(getApplicationContext(), UploadImgJobService.class);
                                UploadImgJobService.enqueueWork(getApplicationContext(), intent);
                            }
                        } else {
                            LogsObject logsObject1 = new LogsObject("stopAutoSyncService", "No more Data");
                            new AutoSyncLogs(logsObject1);
                            // Reached when no images are pending and none of the earlier services
                            // was enqueued, which includes surveys still pending while their
                            // service is already running.
                            stopAutoSyncService();
                        }
                    }
                }
            }
        } else {
            // The two preference values are joined with no separator, so the message reads like
            // "getAutoSyncData() = truegetIsAutoSyncDataServiceRunning() = false".
            LogsObject logsObject1 = new LogsObject("stopAutoSyncService",
                    "getAutoSyncData() = " + AppPreferences.getInstance(getApplicationContext()).getAutoSyncData()
                            + "getIsAutoSyncDataServiceRunning() = " + AppPreferences.getInstance(getApplicationContext()).getIsAutoSyncDataServiceRunning());
            new AutoSyncLogs(logsObject1);
            stopAutoSyncService();
        }
    }

    /**
     * A missing cached entry leaves the current DataModel value untouched, and any exception is
     * printed and swallowed.
     */
    private static void getSubmittedVisitDB(Context context) {
        try {
            // The flag is set before the reads, so even when a read throws, later passes see a
            // non-null flag and do not retry this load.
            DataModel.getInstance().setNotNull(false);
            EmployeeBean employeeBean = (EmployeeBean) NoSqlManager.getObject(context, DatabaseData.employee.getKey());
            if (employeeBean != null) {
                DataModel.getInstance().setEmployeeBean(employeeBean);
            }
            UserSchedulesDB userSchedulesDB = (UserSchedulesDB) NoSqlManager.getObject(context, DatabaseData.userSchedule.getKey());
            if (userSchedulesDB != null) {
                DataModel.getInstance().setUserSchedules(userSchedulesDB.getUserSchedules());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AutoSyncUtilities.stopAutoSync has an empty body, so this call only writes the log entry.
     */
    public void stopAutoSyncService() {
        AutoSyncUtilities.stopAutoSync(this);
        LogsObject logsObject = new LogsObject("stopAutoSyncService", "stopAutoSyncService");
        new AutoSyncLogs(logsObject);
    }
}
