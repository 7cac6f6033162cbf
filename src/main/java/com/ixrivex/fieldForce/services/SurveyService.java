/*
 * Downloads the survey lists, caches them in memory and in local storage, and reports the outcome
 * through a local "GET_SURVEY_LIST" broadcast. The queued task reads nothing from the intent and
 * calls ServerDataProvider.getSurvey. On a VALID reply with data, it passes the lists through
 * SurveysHelper.checkingSurveyList, puts the result in the DataModel singleton and stores the raw
 * lists as JSON under the surveyList key. Requests run one at a time on a single-thread executor,
 * and isRunning, cleared by setListener and onDestroy, allows one broadcast per request.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.survey.SurveysHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SurveyService extends Service {
    private final String TAG = "SurveyService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean isRunning = false;
    private LocalBroadcastManager broadcaster;
    private ServerDataProvider serverDataProvider;
    private String message = "";

    /**
     * Clears isRunning before sending, so a request broadcasts at most once. The "msg" extra
     * carries the message set before the call, which is empty on success.
     */
    private void setListener(boolean result, boolean invalidToken) {
        if (isRunning) {
            isRunning = false;

            Intent intent = new Intent();
            intent.setAction("GET_SURVEY_LIST");
            intent.putExtra("result", result);
            intent.putExtra("invalidToken", invalidToken);
            intent.putExtra("msg", message);
            broadcaster.sendBroadcast(intent);
        }
    }

    public SurveyService() {
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");

        // create a thread to start the asynchronous task running in a non ui thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Set without checking the intent, since nothing is read from it; a null
                    // intent still triggers a full download.
                    isRunning = true;

                    message = "";

                    broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());


                    serverDataProvider = new ServerDataProvider(getApplicationContext());

                    SurveyListResponseBean surveyResponse = serverDataProvider.getSurvey();

                    // Re-checked after the blocking call. If onDestroy ran meanwhile, the reply is
                    // discarded and neither cache is updated.
                    if (isRunning) {
                        if (surveyResponse != null) {
                            if (surveyResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                // A VALID reply without data still reports success but leaves the
                                // in-memory list and the stored JSON as they were.
                                if (surveyResponse.getData() != null) {
                                    SurveyListsBean surveyListsBean = surveyResponse.getData();

                                    // The second argument is passed as null. DataModel holds the
                                    // returned list, while the stored JSON keeps the lists as
                                    // received.
                                    ArrayList<SurveyBean> surveyList = SurveysHelper.checkingSurveyList(surveyListsBean, null);

                                    DataModel.getInstance().setSurveyList(surveyList);

                                    // Written after the in-memory update. If this throws, the
                                    // catch block reports a network failure even though DataModel
                                    // already holds the new list.
                                    NoSqlManager.putObject(getApplicationContext(), DatabaseData.surveyList.getKey(), surveyListsBean.toJSON());
                                }

                                setListener(true, false);

                            } else if (ResponseUtils.isReLogin(surveyResponse)) {
                                // invalidToken tells the receiver that the session needs a new
                                // login, not that an error should be shown.
                                setListener(false, true);
                            } else {
                                if (surveyResponse.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName())) {
                                    message = getApplicationContext().getResources().getString(R.string.exceptionSync);
                                } else {
                                    message = surveyResponse.getDescription();
                                }

                                setListener(false, false);
                            }
                        } else {
                            // A null reply counts as no connectivity, with the three strings
                            // joined by a space only after the first.
                            message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);

                            setListener(false, false);
                        }
                    }

                } catch (Exception e) {
                    message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
                    setListener(false, false);
                }

                isRunning = false;
                stopSelf(startId);
            }
        };

        // The Thread object serves only as the Runnable on the executor's single worker thread, so
        // overlapping start commands run in turn.
        executor.execute(thread);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;

        // Passes null to setConn and drops the reference. The shutdown that follows lets a running
        // task finish while refusing new ones.
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }

        executor.shutdown();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
