/*
 * Shows the surveys that were submitted but not yet synced, and lets the user sync one of them
 * after a confirmation, or all of them at once, through background job services. The list comes
 * from a VisitsModule LiveData observed in getData; every emission rebuilds notSynced, sorts it by
 * end time, attaches a new adapter and sets whether the sync-all button shows. A sync sets
 * isGettingData and shows a progress dialog, then waits for a local broadcast carrying result,
 * invalidToken and msg. The receivers registered in onCreate handle that broadcast only while
 * isGettingData is still set, and they are unregistered in onDestroy.
 */
package com.ixrivex.fieldForce.fragments.summary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.adapters.summary.NotSyncedSurveyAdapter;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.params.SyncSurveyParam;
import com.ixrivex.fieldForce.services.syncData.SyncSurveyJobService;
import com.ixrivex.fieldForce.services.syncData.SyncSurveysJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotSyncedSurveyFragment extends Fragment {

    private Activity activity;

    /**
     * Replaced by a new list on every LiveData emission. The adapter gets this same sorted
     * instance, so a clicked position indexes straight into it.
     */
    private List<SurveyVisitBean> notSynced = new ArrayList<>();

    private RecyclerView notSyncedRecyclerView;

    private TextView txtNoDATA;

    private Button sync_button;

    private ProgressDialog progressDialog;

    /**
     * Set when a sync is enqueued and cleared when its result arrives or the user stops it. While
     * it is false, both finish receivers ignore result broadcasts, so a result that arrives after
     * a stop changes nothing.
     */
    private boolean isGettingData = false;

    private VisitsModule visitsModule;

//sync one
    private Intent SYNC_ONE_intent;
    /**
     * Used both as the filter for finish_syncOneSurvey and as the "action" extra of the
     * single-sync job intent.
     */
    private final String SYNC_ONE_SURVEY = "SYNC_ONE_SURVEY";
    private final BroadcastReceiver finish_syncOneSurvey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops result broadcasts when no single sync is pending, for example after the user
            // confirmed a stop.
            if (isGettingData) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals(SYNC_ONE_SURVEY)) {
                    isGettingData = false;

                    boolean result = intent.getBooleanExtra("result", false);
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");

                    // The progress dialog is dismissed before any refresh or popup, so the error
                    // message is not left under it.
                    ProgressDialogView.dismiss(progressDialog);

                    if (result) {
                        // On success the submitted surveys are reloaded; the observer from getData
                        // then rebuilds the list when its LiveData emits.
                        visitsModule.getSubmittedSurveys(activity);
                    } else {
                        if (invalidToken) {
                            // A rejected token does not show msg; it sends a FINISH_ACTIVITY local
                            // broadcast instead.
                            Intent intentFinish = new Intent("FINISH_ACTIVITY");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intentFinish);
                        } else
                            AppHelper.popupHelper(activity, msg);

                    }
                }
            }

        }
    };

//SyncAll
    private Intent SYNC_ALL_intent;
    /**
     * Not gated by isGettingData, so each UPDATE_SURVEY broadcast reloads the list, even while a
     * sync-all is still running.
     */
    private final BroadcastReceiver update_syncAllSurvey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("UPDATE_SURVEY")) {
                visitsModule.getSubmittedSurveys(activity);
            }
        }
    };
    /**
     * Works the same way as finish_syncOneSurvey, but for SYNC_ALL_SURVEY, and on failure it also
     * brings back the button that syncAllVisits hid.
     */
    private final BroadcastReceiver finish_syncAllSurvey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGettingData) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("SYNC_ALL_SURVEY")) {
                    isGettingData = false;

                    boolean result = intent.getBooleanExtra("result", false);
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");

                    ProgressDialogView.dismiss(progressDialog);

                    if (result) {
                        visitsModule.getSubmittedSurveys(activity);
                    } else {
                        if (invalidToken) {
                            Intent intentFinish = new Intent("FINISH_ACTIVITY");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intentFinish);
                        } else
                            AppHelper.popupHelper(activity, msg);
                        // Only the failure path restores the button here. After a success,
                        // visibility() sets it from the size of the reloaded list.
                        sync_button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    public NotSyncedSurveyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is captured before super.onCreate, and receivers are registered only when
        // the fragment is attached. onDestroy unregisters these same three receivers.
        activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncOneSurvey,
                    new IntentFilter(SYNC_ONE_SURVEY));

            LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncAllSurvey,
                    new IntentFilter("SYNC_ALL_SURVEY"));

            LocalBroadcastManager.getInstance(activity).registerReceiver(update_syncAllSurvey,
                    new IntentFilter("UPDATE_SURVEY"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncOneSurvey);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncAllSurvey);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(update_syncAllSurvey);
        // Closes a progress dialog still open from an unfinished sync, so it does not outlive the
        // fragment.
        ProgressDialogView.dismiss(progressDialog);
        Log.d("onDestroy", "NotSyncedSurveyFragment onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_not_synced, container, false);


        txtNoDATA = rootView.findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noData = activity.getResources().getString(R.string.noUnSyncedSurvey);
        txtNoDATA.setText(noData);


        notSyncedRecyclerView = rootView.findViewById(R.id.not_synced_recycler_view);
        initRecycleView();
        sync_button = rootView.findViewById(R.id.sync_button);
        sync_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Must run after txtNoDATA, the RecyclerView and sync_button are bound, because the
        // observer touches all three, and it needs the view lifecycle owner that exists only from
        // onCreateView on.
        getData();

        return rootView;
    }

    private void initRecycleView() {
        notSyncedRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        notSyncedRecyclerView.setLayoutManager(layoutManager);
        notSyncedRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        notSynced = new ArrayList<>();

        // ViewModelProvider scoped to this fragment returns the same VisitsModule instance on
        // every call. The receivers use this field, so a broadcast can only be handled once
        // onCreateView has run.
        visitsModule = new ViewModelProvider(this).get(VisitsModule.class);

        visitsModule.getSubmittedSurveysHelper(activity)
                .observe(getViewLifecycleOwner(), submittedSurveyData -> {

                    notSynced = new ArrayList<>();
                    // A null or empty emission leaves notSynced empty, which shows the no-data
                    // text and hides the sync button.
                    if (submittedSurveyData != null && submittedSurveyData.size() > 0) {
                        notSynced.addAll(submittedSurveyData);
                    }

                    // initUX runs before visibility(), so the adapter and the click listeners are
                    // in place before the button is shown.
                    initUX();
                    visibility();

                });

    }

    private void initUX() {

        if (notSynced.size() > 0) {

            txtNoDATA.setVisibility(View.GONE);

            // Ascending by end time. Visits without an end time are placed last.
            Collections.sort(notSynced, (surveyVisit, t1) -> {
                if (t1.getEndTime() != null && surveyVisit.getEndTime() != null)
                    return surveyVisit.getEndTime().compareTo(t1.getEndTime());
                else if (surveyVisit.getEndTime() != null)
                    return -1;
                else if (t1.getEndTime() != null)
                    return 1;
                else
                    return 0;
            });

            // A fresh adapter is built on each emission instead of the old one being updated.
            NotSyncedSurveyAdapter mAdapter = new NotSyncedSurveyAdapter(activity, notSynced);
            notSyncedRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener((position, view) -> {

                syncVisit(notSynced.get(position));

            });

            // The sync-all listener is set only when there are rows. When the list is empty,
            // visibility() hides the button.
            sync_button.setOnClickListener(view -> syncAllVisits());

        } else {
            notSyncedRecyclerView.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void visibility() {
        if (notSynced.size() > 0) {
            sync_button.setVisibility(View.VISIBLE);
        } else {
            sync_button.setVisibility(View.GONE);
        }
    }

    private void syncAllVisits() {
        // When offline, nothing is enqueued and isGettingData stays false, so later broadcasts are
        // ignored.
        if (AppHelper.isNetworkAvailable(activity)) {
            isGettingData = true;

                // The callback asks for confirmation to stop, but only while the dialog is still
                // showing and a sync is still pending.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.SyncAllVisits), false, () -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (isGettingData) {
                            ConfLStopSyncAllData();
                        }
                    }
                });
                // Hiding the button keeps a second sync-all from starting. It returns on failure,
                // on a confirmed stop, or when a refresh finds rows.
                sync_button.setVisibility(View.GONE);

                // If the job is already running, no new work is enqueued and SYNC_ALL_intent keeps
                // its earlier value. The dialog then waits for the running job's broadcast.
                if (!SyncSurveysJobService.isRunning()) {
                    SYNC_ALL_intent = new Intent(activity, SyncSurveysJobService.class);
                    SyncSurveysJobService.enqueueWork(activity, SYNC_ALL_intent);
                }

        } else {
            sync_button.setVisibility(View.VISIBLE);
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The stop action is handled in onRightCenterButtonClicked, which is the slot given the yes
     * label. onRightButtonClicked, given no, only closes the dialog.
     */
    private void ConfLStopSyncAllData() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.AreYouSureStopSyncingData),
                null, null, null, R.string.yes,
                R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // The flag is cleared before stopping, so finish_syncAllSurvey ignores any
                        // result the job still sends.
                        isGettingData = false;
                        // stopService is called only when this fragment has built a sync-all
                        // intent.
                        if (SYNC_ALL_intent != null)
                            activity.stopService(SYNC_ALL_intent);
                        sync_button.setVisibility(View.VISIBLE);
                        ProgressDialogView.dismiss(progressDialog);
                        dialog.dismiss();
                    }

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
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * The labels are passed as no, yes here, the reverse of the stop dialogs. So the sync starts
     * from onRightButtonClicked, and onRightCenterButtonClicked only closes the dialog.
     */
    private void syncVisit(SurveyVisitBean surveyVisitBean) {
        CustomDialog.dialog(activity, getString(R.string.sync_desc), null, null,
                null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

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

                        syncOneSurvey(surveyVisitBean);
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Wraps the single survey in a SyncSurveyParam list and serializes it to JSON with the shared
     * ObjectMapper. If serialization throws, the trace is printed and params stays an empty
     * string, but the job is still enqueued.
     */
    private void syncOneSurvey(SurveyVisitBean surveyBean) {
        if (AppHelper.isNetworkAvailable(activity)) {
            isGettingData = true;

            SyncSurveyParam syncSurveyParam = new SyncSurveyParam();
            syncSurveyParam.setSurveyTakenParams(new ArrayList<>());
            syncSurveyParam.getSurveyTakenParams().add(surveyBean);

            String sync_one_params = "";
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            try {
                sync_one_params = objectMapper.writeValueAsString(syncSurveyParam);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            // Same stop-confirmation hook as the sync-all dialog, but routed to ConfLStopSyncData.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.syncing), false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (isGettingData) {
                        ConfLStopSyncData();
                    }
                }
            });

            SYNC_ONE_intent = new Intent(activity, SyncSurveyJobService.class);
            SYNC_ONE_intent.putExtra("action", SYNC_ONE_SURVEY);
            // The survey is identified by its id when it has one, and otherwise by its survey
            // date; only one of the two extras is set.
            if (surveyBean.getId() != null) {
                SYNC_ONE_intent.putExtra("surveyId", surveyBean.getId());
            } else {
                SYNC_ONE_intent.putExtra("surveyDate", surveyBean.getSurvey_Date());
            }
            SYNC_ONE_intent.putExtra("params", sync_one_params);

            SyncSurveyJobService.enqueueWork(activity, SYNC_ONE_intent);

        } else {
            // Offline: only a toast is shown, and isGettingData is left unchanged.
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same confirm-then-stop flow as ConfLStopSyncAllData, but it leaves sync_button alone,
     * because a single sync never hides it.
     */
    private void ConfLStopSyncData() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopSyncData) + " \n " +
                        activity.getResources().getString(R.string.AreYouSure),
                null, null, null, R.string.yes,
                R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        isGettingData = false;
                        if (SYNC_ONE_intent != null)
                            activity.stopService(SYNC_ONE_intent);

                        ProgressDialogView.dismiss(progressDialog);
                        dialog.dismiss();
                    }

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
                        dialog.dismiss();
                    }
                }, true);
    }

}
