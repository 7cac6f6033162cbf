/*
 * Sends one survey payload, given in the work intent's extras, to the server and reports the
 * result by local broadcast under an action name the caller supplies. On a VALID response, the
 * image entries the server returns are appended to the stored not-synced images, the image upload
 * job is started or told to restart, and the survey is removed from local storage by id, or by
 * date when no id is given. A failed or missing response becomes a user-facing message or a
 * re-login flag. The static isRunning flag blocks overlapping runs, and setListener clears it
 * before sending, so a run broadcasts at most once.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SyncSurveyResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.SurveyLogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncSurveyJobService extends JobIntentService {

    /**
     * Static and shared by every instance; set only after extras are found, and cleared by
     * setListener, at the end of a run, on exception and in onDestroy.
     */
    private static boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;

    /**
     * Clears isRunning before sending, so later calls in the same run, or calls after onDestroy,
     * send nothing.
     */
    private void setListener(String actionName, boolean result, boolean invalidToken, String message) {
        if (isRunning()) {
            isRunning = false;
            Intent intent = new Intent();
            intent.setAction(actionName);
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncSurveyJobService.class, JobUtilities.syncSurveyJobServiceId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            // A second work item while a run is active is ignored, and work without extras returns
            // with no broadcast.
            if (!isRunning()) {

                broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

                Bundle extras = intent.getExtras();
                if (extras != null) {

                    isRunning = true;

                    String actionName = extras.getString("action");
                    // A missing id reads as 0, which means the survey is removed by date; it is
                    // boxed so equals(0) can be used.
                    Integer surveyId = extras.getInt("surveyId", 0);
                    // getLong returns 0 when the extra is absent.
                    Long surveyDate = extras.getLong("surveyDate");
                    String listSurvey = extras.getString("params");

                    serverDataProvider = new ServerDataProvider(getApplicationContext());
                    SyncSurveyResponse syncSurveyResponse = serverDataProvider.syncSurvey(listSurvey);

                    // The flag was cleared while the request ran, so setListener sends nothing
                    // here.
                    if (!isRunning()) {
                        setListener(actionName, false,false,getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                + getApplicationContext().getResources().getString(R.string.DataSubmitted));
                    } else {
                        //handle response with logs
                        if (syncSurveyResponse != null) {
                            if (syncSurveyResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                                // A missing image store is replaced by an empty one, so the
                                // returned images can still be appended and saved.
                                NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());

                                if (notSyncedImagesDB == null) {
                                    notSyncedImagesDB = new NotSyncedImagesDB();
                                }

                                List<VisitImageBean> visitImageBeanList = notSyncedImagesDB.getNotSyncImages();
                                if (visitImageBeanList == null) {
                                    visitImageBeanList = new ArrayList<>();
                                }

                                int size_notSyncedImagesDB = 0;
                                int responseSize_visitImageBeanList = 0;
                                String ex = "";

                                //add images URL to un synced images
                                List<VisitImageBean> responseList = syncSurveyResponse.getData();
                                // Only a non-empty image list is appended and saved; a save
                                // failure is caught, and its message is logged with the sizes
                                // rather than rethrown.
                                if (responseList != null && responseList.size() > 0) {
                                    responseSize_visitImageBeanList = responseList.size();
                                    visitImageBeanList.addAll(responseList);
                                    try {
                                        // Size after the append, for example 3 stored plus 2
                                        // returned gives 5.
                                        size_notSyncedImagesDB = visitImageBeanList.size();
                                        notSyncedImagesDB.setNotSyncImages(visitImageBeanList);
                                        NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB.toJSON());
                                    } catch (Exception e) {
                                        ex = e.getMessage();
                                    }
                                    LogsObject logsObject = new LogsObject("SyncSurveyJobService response ", "go valid , responseSize_visitImageBeanList : " + responseSize_visitImageBeanList
                                            + "size_notSyncedImagesDB : " + size_notSyncedImagesDB + ", ex : " + ex);
                                    new SurveyLogs(logsObject);
                                }

                                // Checks the combined list, so images already pending also trigger
                                // the uploader even when the response returned none.
                                if (visitImageBeanList.size() > 0) {
                                    // A running uploader is flagged to restart instead of being
                                    // queued a second time.
                                    if (!UploadImgJobService.isRunning()) {
                                        UploadImgJobService.enqueueWork(getApplicationContext(), new Intent(getApplicationContext(), UploadImgJobService.class));
                                    } else {
                                        UploadImgJobService.setRestart(true);
                                    }
                                }

                                SubmittedSurveyDB submittedSurveyDB = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(getApplicationContext());

                                if (submittedSurveyDB != null) {
                                    if (submittedSurveyDB.getSubmittedSurvey() != null) {
                                        Map<Long, SurveyVisitBean> surveyVisitBeanList = submittedSurveyDB.getSubmittedSurvey();

                                        // With a non-zero id the key is Long.valueOf(surveyId),
                                        // e.g. 42 becomes 42L, because the map uses Long keys and
                                        // an Integer key would not match; otherwise surveyDate is
                                        // the key.
                                        if (!surveyId.equals(0)) {
                                            if (surveyVisitBeanList.get(Long.valueOf(surveyId)) != null) {
                                                //remove all success objects from survey map & db
                                                surveyVisitBeanList.remove(Long.valueOf(surveyId));

                                                submittedSurveyDB.setSubmittedSurvey(surveyVisitBeanList);
                                                // Rewrites the whole remaining survey map under the
                                                // notSyncedSurvey key.
                                                NoSqlManager.putObject(getApplicationContext(), DatabaseData.notSyncedSurvey.getKey(), submittedSurveyDB.toJSON());
                                            }
                                        } else {
                                            if (surveyVisitBeanList.get(surveyDate) != null) {
                                                //remove all success objects from survey map & db
                                                surveyVisitBeanList.remove(surveyDate);

                                                submittedSurveyDB.setSubmittedSurvey(surveyVisitBeanList);
                                                NoSqlManager.putObject(getApplicationContext(), DatabaseData.notSyncedSurvey.getKey(), submittedSurveyDB.toJSON());
                                            }
                                        }

                                    }
                                }


                                // Reported as a success even when no matching stored survey was
                                // found to remove.
                                setListener(actionName, true,false, "");
                            } else {

                                //save logs response
                                LogsObject logsObject = new LogsObject("SyncSurveyJobService response ", syncSurveyResponse.getMessage());
                                new SurveyLogs(logsObject);
                                // A re-login response is reported with invalidToken true and an
                                // empty message.
                                if (ResponseUtils.isReLogin(syncSurveyResponse)) {
                                    setListener(actionName, false,true, "");
                                } else {
                                    String msgRes = "";
                                    // An EXCEPTION answer uses a fixed message, while any other
                                    // answer shows the server's description between the same two
                                    // lines.
                                    if (syncSurveyResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                        msgRes = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                                + getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n"
                                                + getApplicationContext().getResources().getString(R.string.DataSubmitted);

                                    } else {
                                        msgRes = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                                + syncSurveyResponse.getDescription() + "\n"
                                                + getApplicationContext().getResources().getString(R.string.DataSubmitted);
                                    }
                                    setListener(actionName, false,false, msgRes);
                                }
                            }
                        } else {
                            //save logs response
                            LogsObject logsObject = new LogsObject("SyncSurveyJobService response ", "response equal null");
                            new SurveyLogs(logsObject);

                            // A null response is reported as a connection problem.
                            String msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
                                    + getApplicationContext().getResources().getString(R.string.CheckYourConnection)
                                    + getApplicationContext().getResources().getString(R.string.TryAgain);

                            setListener(actionName, false,false, msg);
                        }

                        // setListener has usually cleared the flag already, and this also covers
                        // the case where it sent nothing.
                        isRunning = false;
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the run without a broadcast.
            isRunning = false;
            stopSelf();
        }


    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes a run still in flight skip its broadcast, and the provider's
        // connection is cleared.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }
}
