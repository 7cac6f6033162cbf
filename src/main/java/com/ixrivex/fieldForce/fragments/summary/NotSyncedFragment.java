/*
 * Shows the visits returned by VisitsModule's submitted-visits data as a list and lets the user
 * sync one visit or all of them. onCreateView builds the views and calls getData, whose observer
 * rebuilds notSynced on each emission and then runs initUX and visibility. Sync-all enqueues
 * SyncVisitsJobService and waits for a "SYNC_ALL_VISITS" local broadcast, while a single visit is
 * synced through the SyncVisitKT view model with a callback. Both paths set isGettingData, show a
 * progress dialog that can lead to a stop confirmation, and call getSubmittedVisits on the same
 * module once a sync reports success.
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
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.adapters.summary.NotSyncedAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.services.syncData.SyncVisitKT;
import com.ixrivex.fieldForce.services.syncData.SyncVisitsJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotSyncedFragment extends Fragment
{
    /**
     * Cached in onCreate and used as the Context for resources, dialogs, broadcasts and the
     * adapter.
     */
    private Activity activity;
    /**
     * Replaced with a new list on every emission rather than cleared, so each adapter keeps the
     * list it was built with, while item clicks read from the current field.
     */
    private List<SyncedStoreBean> notSynced;
    private RecyclerView notSyncedRecyclerView;
    private TextView txtNoDATA;
    private VisitsModule visitsModule;
    private ProgressDialog progressDialog;
    private Button sync_button;
    /**
     * Kept so the sync-all stop confirmation can pass it to stopService; it stays null if the job
     * was already running when sync-all was tapped.
     */
    private Intent SYNC_ALL_intent;
    /**
     * isGettingData is true only while a sync started here is pending; the result handlers check
     * it, and the stop dialogs clear it so a late result is ignored.
     */
    private boolean isGettingData, isDefaultLanguage;

    /**
     * Starting with an empty list means initUX and visibility never see null before the first
     * emission.
     */
    public NotSyncedFragment()
    {
        notSynced = new ArrayList<>();
        isGettingData = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity = getActivity();
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        if (activity != null)
        {
            // Receivers are registered here and unregistered in onDestroy, so they live for the
            // whole fragment rather than for its view.
            LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncAllVisits, new IntentFilter("SYNC_ALL_VISITS"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(update_syncAllVisits, new IntentFilter("UPDATE_VISITS"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncAllVisits);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(update_syncAllVisits);
        // Closes any progress dialog still open so it does not outlive the fragment.
        ProgressDialogView.dismiss(progressDialog);
        Log.d("onDestroy", "NotSyncedFragment onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_not_synced, container, false);
        txtNoDATA = rootView.findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noUnSyncedVisits = activity.getResources().getString(R.string.noUnSyncedVisits);
        txtNoDATA.setText(noUnSyncedVisits);
        notSyncedRecyclerView = rootView.findViewById(R.id.not_synced_recycler_view);
        // The layout manager has to be in place before initUX sets an adapter.
        initRecycleView();
        sync_button = rootView.findViewById(R.id.sync_button);
        sync_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Runs on every view creation; the observer is tied to the view lifecycle, so it stops
        // when the view is destroyed.
        getData();
        return rootView;
    }

    private void initRecycleView()
    {
        notSyncedRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        notSyncedRecyclerView.setLayoutManager(layoutManager);
        notSyncedRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reloads on every "UPDATE_VISITS" broadcast, without checking isGettingData.
     */
    private final BroadcastReceiver update_syncAllVisits = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("UPDATE_VISITS"))
            {
                visitsModule.getSubmittedVisits(activity);
            }
        }
    };

    /**
     * Acts only while a sync-all from this fragment is pending; clearing the flag first means a
     * repeated broadcast is ignored.
     */
    private final BroadcastReceiver finish_syncAllVisits = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isGettingData)
            {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("SYNC_ALL_VISITS"))
                {
                    isGettingData = false;
                    // Missing extras read as false, and msg is null when the sender left it out.
                    boolean result = intent.getBooleanExtra("result", false);
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    boolean Conflict = intent.getBooleanExtra("conflict", false);
                    String msg = intent.getStringExtra("msg");
                    ProgressDialogView.dismiss(progressDialog);
                    if (result)
                        visitsModule.getSubmittedVisits(activity);
                    else
                    {
                        // An invalid token asks the hosting activity to finish through
                        // "FINISH_ACTIVITY", a conflict shows the duplicate-visits text, and any
                        // other failure shows the sender's message.
                        if (invalidToken)
                        {
                            Intent FinishIntent = new Intent("FINISH_ACTIVITY");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(FinishIntent);
                        }
                        else if (Conflict)
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.DuplicateVisits));
                        else
                            AppHelper.popupHelper(activity, msg);

                        // On any failure the button comes back so the user can retry.
                        sync_button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private void getData()
    {
        notSynced = new ArrayList<>();
        // ViewModelProvider(this) scopes the module to the fragment, so a recreated view gets the
        // same instance.
        visitsModule = new ViewModelProvider(this).get(VisitsModule.class);
        visitsModule.getSubmittedVisitsHelper(activity).observe(getViewLifecycleOwner(), summary ->
        {
            notSynced = new ArrayList<>();
            // A null or empty summary leaves the list empty, and initUX then shows the placeholder
            // text.
            if (summary != null && summary.size() > 0)
                notSynced.addAll(summary);
            initUX();
            visibility();
        });
    }

    private void initUX()
    {
        if (notSynced.size() > 0)
        {
            txtNoDATA.setVisibility(View.GONE);
            // Sorted before the adapter is built, so a click position maps to the sorted entry.
            Collections.sort(notSynced, new DateComparator(ComparatorDate.BY_MILLISECONDS));
            NotSyncedAdapter offlineStartedVisitsAdapter = new NotSyncedAdapter(activity, isDefaultLanguage, notSynced);
            notSyncedRecyclerView.setAdapter(offlineStartedVisitsAdapter);
            offlineStartedVisitsAdapter.setOnItemClickListener((position, v) -> syncVisit(notSynced.get(position)));
            // The sync-all listener is attached only when there is at least one visit.
            sync_button.setOnClickListener(v -> syncAllVisits());
        }
        else
        {
            // Removing the adapter clears rows left over from an earlier, non-empty emission.
            notSyncedRecyclerView.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void visibility()
    {
        // For example, three visits with the job already running still hide the button, so a
        // second sync-all cannot be started.
        if (notSynced.size() > 0 && !SyncVisitsJobService.isRunning())
            sync_button.setVisibility(View.VISIBLE);
        else
            sync_button.setVisibility(View.GONE);
    }

    /**
     * Without a network it only shows the button and a toast. With one, it marks a sync as pending
     * and waits for the broadcast. That wait also happens when the job is already running and no
     * new work is enqueued.
     */
    private void syncAllVisits()
    {
        if (AppHelper.isNetworkAvailable(activity))
        {
            isGettingData = true;
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.SyncAllVisits), false, () ->
            {
                // The callback opens the stop confirmation only while the dialog is showing and a
                // sync is still pending.
                if (progressDialog != null && progressDialog.isShowing() && isGettingData)
                    ConfLStopSyncAllData();
            });
            // Hidden so the user cannot start a second sync-all while this one runs.
            sync_button.setVisibility(View.GONE);
            if (!SyncVisitsJobService.isRunning())
            {
                SYNC_ALL_intent = new Intent(activity, SyncVisitsJobService.class);
                SyncVisitsJobService.enqueueWork(activity, SYNC_ALL_intent);
            }
        }
        else
        {
            sync_button.setVisibility(View.VISIBLE);
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Here onRightCenterButtonClicked performs the stop, and onRightButtonClicked only closes the
     * dialog.
     */
    private void ConfLStopSyncAllData()
    {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.AreYouSureStopSyncingData), null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener()
        {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog)
            {
                // Cleared before stopping so any "SYNC_ALL_VISITS" broadcast arriving afterwards
                // is ignored.
                isGettingData = false;
                // A stop is requested only when this fragment enqueued the work itself.
                if (SYNC_ALL_intent != null)
                    activity.stopService(SYNC_ALL_intent);
                sync_button.setVisibility(View.VISIBLE);
                ProgressDialogView.dismiss(progressDialog);
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog)
            {

            }
        }, true);
    }

    /**
     * Confirms before syncing one visit; onRightButtonClicked starts the sync and
     * onRightCenterButtonClicked only closes.
     */
    private void syncVisit(SyncedStoreBean store)
    {
        CustomDialog.dialog(activity, getString(R.string.sync_desc), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener()
        {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog)
            {
                // When offline the dialog stays open, so the user can reconnect and tap again.
                if (AppHelper.isNetworkAvailable(activity))
                {
                    syncOneVisit(store.getId());
                    dialog.dismiss();
                }
                else
                    Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) { }
        }, true);
    }

    /**
     * Checks the network again before starting, and uses the "SYNC_VISIT" type with the visit's
     * id.
     */
    private void syncOneVisit(Long visitId)
    {
        if (AppHelper.isNetworkAvailable(activity))
        {
            isGettingData = true;
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.syncing), false, () ->
            {
                if (progressDialog != null && progressDialog.isShowing() && isGettingData)
                    ConfLStopSyncData();
            });

            // The view model is scoped to the hosting activity, which is cast to
            // ViewModelStoreOwner, so the same instance is shared across that activity.
            SyncVisitKT syncOneVisitModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(SyncVisitKT.class);
            syncOneVisitModel.syncData(activity, "SYNC_VISIT", visitId, new SyncVisitKT.APIListener()
            {
                @Override
                public void onFailure(String type, boolean result, boolean invalidToken, String msg)
                {
                    // The progress dialog is closed before any popup or finish request is shown.
                    ProgressDialogView.dismiss(progressDialog);
                    // An invalid token is handled the same way as in the sync-all receiver, by
                    // broadcasting "FINISH_ACTIVITY".
                    if (invalidToken)
                    {
                        Intent FinishIntent = new Intent("FINISH_ACTIVITY");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(FinishIntent);
                    }
                    else
                        AppHelper.popupHelper(activity, msg);
                }

                @Override
                public void onSuccess(String type, boolean result, long id, String visitName)
                {
                    // Reloads only if the user has not stopped the sync meanwhile; the progress
                    // dialog is closed in either case.
                    if (isGettingData)
                    {
                        isGettingData = false;
                        visitsModule.getSubmittedVisits(activity);
                    }
                    ProgressDialogView.dismiss(progressDialog);
                }
            });
        }
        else
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection), Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the sync-all stop, nothing is cancelled in SyncVisitKT. Clearing the flag only makes
     * a later onSuccess skip the reload.
     */
    private void ConfLStopSyncData()
    {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopSyncData) + " \n " + activity.getResources().getString(R.string.AreYouSure), null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener()
        {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog)
            {
                // With the flag false, the progress dialog's callback no longer reopens this
                // confirmation.
                isGettingData = false;
                ProgressDialogView.dismiss(progressDialog);
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) { }
            @Override
            public void onCenterButtonClicked(Dialog dialog) { }

            @Override
            public void onRightButtonClicked(Dialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) { }
        }, true);
    }
}
