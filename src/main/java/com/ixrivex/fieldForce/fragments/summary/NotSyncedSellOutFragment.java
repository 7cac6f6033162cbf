/*
 * Shows the sell-outs that are submitted but not yet synced, and lets the user push them to the
 * server one at a time or all together. A VisitsModule view model supplies the list as observable
 * data, and each emission rebuilds the list, sorts it, attaches a fresh adapter and toggles the
 * empty text and the sync button. Syncing is handed to a job service by intent while a progress
 * dialog is shown, and the service's outcome comes back as a local broadcast whose receiver
 * reloads the list on success. The isGettingData flag links these steps: the result receivers act
 * only while it is set, and cancelling a sync clears it.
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
import com.ixrivex.fieldForce.adapters.summary.NotSyncedSellOutAdapter;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.params.SyncSellOutParam;
import com.ixrivex.fieldForce.services.syncData.SyncSellOutJobService;
import com.ixrivex.fieldForce.services.syncData.SyncSellOutsJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotSyncedSellOutFragment extends Fragment {

    private Activity activity;
    private Button sync_button;
    private RecyclerView notSyncedRecyclerView;
    /**
     * Reassigned to a new list on each emission rather than cleared, and the adapter is rebuilt
     * from the same list each time.
     */
    private List<SellOutBean> notSynced = new ArrayList<>();
    private TextView txtNoDATA;
    private VisitsModule visitsModule;
    private LocalBroadcastManager updatingBroadcaster;
    /**
     * Set when a sync is enqueued and cleared by its result broadcast or a user cancel; both
     * result receivers ignore broadcasts while it is false.
     */
    private boolean isGettingData = false;
    private ProgressDialog progressDialog;
    /**
     * Kept so a cancel can pass the same intent to stopService that was used to enqueue the work.
     */
    private Intent SYNC_ALL_SO_intent, SYNC_ONE_SO_intent;
    /**
     * Serves both as the broadcast action this fragment listens for and as the "action" extra sent
     * to the single-sync service.
     */
    private final String SYNC_ONE_SELL_OUT = "SYNC_ONE_SELL_OUT";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.activity = getActivity();
        if (activity != null) {
            // Receivers are registered in onCreate rather than onCreateView, so they stay
            // registered for the fragment's whole lifetime, including while its view is torn down,
            // until onDestroy removes them.
            updatingBroadcaster = LocalBroadcastManager.getInstance(activity);
            updatingBroadcaster.registerReceiver(finish_syncOneVisit, new IntentFilter(SYNC_ONE_SELL_OUT));
            updatingBroadcaster.registerReceiver(finish_syncAllVisits, new IntentFilter("SYNC_ALL_SELL_OUT"));
            updatingBroadcaster.registerReceiver(update_syncAllVisits, new IntentFilter("UPDATE_SELL_OUT"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers paired with onCreate, so no later result broadcast
        // reaches this destroyed fragment.
        updatingBroadcaster.unregisterReceiver(finish_syncOneVisit);
        updatingBroadcaster.unregisterReceiver(finish_syncAllVisits);
        updatingBroadcaster.unregisterReceiver(update_syncAllVisits);
        // Dismisses any sync progress dialog still showing so it does not outlive the fragment.
        ProgressDialogView.dismiss(progressDialog);
        Log.d("onDestroy", "NotSyncedSellOutFragment onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View mFragmentView = inflater.inflate(R.layout.fragment_not_synced, container, false);

        txtNoDATA = mFragmentView.findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String text = activity.getResources().getString(R.string.noUnSyncedSellOut);
        txtNoDATA.setText(text);

        notSyncedRecyclerView = mFragmentView.findViewById(R.id.not_synced_recycler_view);
        initRecycleView();

        sync_button = mFragmentView.findViewById(R.id.sync_button);
        sync_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Called last because the observer callback writes to txtNoDATA, the recycler view and the
        // sync button, which must already be looked up.
        getData();

        return mFragmentView;
    }


    private void initRecycleView() {
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayouts of its parent.
        notSyncedRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        notSyncedRecyclerView.setLayoutManager(mLayoutManager);
        notSyncedRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void getData() {
        notSynced = new ArrayList<>();

        // The view model is scoped to this fragment, and the view lifecycle owner removes the
        // observer when the view is destroyed; the next onCreateView observes again.
        visitsModule = new ViewModelProvider(NotSyncedSellOutFragment.this).get(VisitsModule.class);
        visitsModule.getSubmittedSellOutsHelper(activity).observe(getViewLifecycleOwner(),
                list -> {
                    // Each emission starts from an empty list, and a null or empty emission leaves
                    // it empty, which initUX shows as the no-data state.
                    notSynced = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        notSynced.addAll(list);
                    }
                    initUX();
                    visibility();
                });
    }

    /**
     * For a non-empty list, sorts it in place and attaches a new adapter and click handlers.
     * Otherwise, detaches the adapter so stale rows disappear and shows the empty text.
     */
    private void initUX() {
        if (notSynced.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);

            // Sorts oldest first by creation date. Entries without a date go last.
            Collections.sort(notSynced, (s1, s2) -> {
                // With dates A before B and an undated C, the input [C, B, A] sorts to [A, B, C]:
                // two dated entries compare by their own compareTo, and a dated entry orders
                // before an undated one in either argument position.
                if (s2.getCreationDate() != null && s1.getCreationDate() != null) {
                    return s1.getCreationDate().compareTo(s2.getCreationDate());
                } else if (s1.getCreationDate() != null) {
                    return -1;
                } else if (s2.getCreationDate() != null) {
                    return 1;
                } else {
                    return 0;
                }
                });


            NotSyncedSellOutAdapter notSyncedSellOutAdapter = new NotSyncedSellOutAdapter(activity, notSynced);
            notSyncedRecyclerView.setAdapter(notSyncedSellOutAdapter);
            // The position is looked up in notSynced at click time, which matches the adapter
            // because both come from the same list.
            notSyncedSellOutAdapter.setOnItemClickListener((position, v) -> syncVisit(notSynced.get(position)));

            // Only wired when there is data; visibility hides the button otherwise.
            sync_button.setOnClickListener(v -> syncAllVisits());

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

    /**
     * On UPDATE_SELL_OUT, asks the view model to reload, and the new list reaches the observer set
     * in getData. It does not check isGettingData, so it also reloads during a sync.
     */
    private final BroadcastReceiver update_syncAllVisits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("UPDATE_SELL_OUT")) {
                    visitsModule.getSubmittedSellOuts(activity);
                }
            }
        }
    };

    /**
     * The intent carries no extras, and completion arrives as a SYNC_ALL_SELL_OUT broadcast
     * handled by finish_syncAllVisits.
     */
    private void syncAllVisits() {
        if (AppHelper.isNetworkAvailable(activity)) {
            isGettingData = true;

            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.SyncAllSellOut), false, () -> {
                // The stop confirmation is offered only while the progress dialog is still showing
                // and a sync is in flight.
                if (progressDialog != null && progressDialog.isShowing() && isGettingData) {
                    ConfLStopSyncAllData();
                }
            });

            // Hidden while the batch runs so it cannot be started twice; the failure and cancel
            // paths show it again.
            sync_button.setVisibility(View.GONE);
            SYNC_ALL_SO_intent = new Intent(activity, SyncSellOutsJobService.class);
            SyncSellOutsJobService.enqueueWork(activity, SYNC_ALL_SO_intent);

        } else {
            sync_button.setVisibility(View.VISIBLE);
            Toast.makeText(activity, (activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection)) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the user to confirm stopping the batch sync, and only the onRightCenterButtonClicked
     * callback acts on it.
     */
    private void ConfLStopSyncAllData() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.AreYouSureStopSyncingData), null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                // Cleared before stopping the service, so a late SYNC_ALL_SELL_OUT broadcast is
                // ignored by finish_syncAllVisits.
                isGettingData = false;
                if (SYNC_ALL_SO_intent != null) {
                    activity.stopService(SYNC_ALL_SO_intent);
                }
                sync_button.setVisibility(View.VISIBLE);
                ProgressDialogView.dismiss(progressDialog);
                dialog.dismiss();
            }
        }, true);
    }

    private final BroadcastReceiver finish_syncAllVisits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isGettingData check drops results that arrive after a cancel or when no sync is
            // pending.
            if (isGettingData && intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("SYNC_ALL_SELL_OUT")) {
                    // Cleared first, so a repeated broadcast for the same run is handled only
                    // once.
                    isGettingData = false;
                    // Missing extras read as false, so a broadcast without "result" counts as a
                    // failure that is not a token problem.
                    boolean result = intent.getBooleanExtra("result", false);
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");

                    ProgressDialogView.dismiss(progressDialog);

                    if (result) {
                        // On success only a reload is requested, and the button's visibility is
                        // then set by the observer from the new list.
                        visitsModule.getSubmittedSellOuts(activity);

                    } else {
                        if (invalidToken) {
                            // An invalid token is passed on as a FINISH_ACTIVITY broadcast rather
                            // than shown here.
                            Intent intent1 = new Intent("FINISH_ACTIVITY");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
                        } else {
                            AppHelper.popupHelper(activity, msg);
                        }
                        // On failure the items stay unsynced, so the button is shown again for a
                        // retry.
                        sync_button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private void syncVisit(SellOutBean sellOutBean) {
        // Only onRightButtonClicked starts the sync, and onRightCenterButtonClicked just closes
        // the dialog; the label resources are passed here in no, yes order, while the stop dialogs
        // pass them as yes, no.
        CustomDialog.dialog(activity, getString(R.string.sync_desc), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialogSync) {
                syncOneVisit(sellOutBean);
                dialogSync.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Wraps the single sell-out in a one-element SyncSellOutParam list, serializes it to JSON and
     * sends it with the creation date to SyncSellOutJobService. The outcome returns as a
     * SYNC_ONE_SELL_OUT broadcast handled by finish_syncOneVisit.
     */
    private void syncOneVisit(SellOutBean sellOutBean) {
        if (AppHelper.isNetworkAvailable(activity)) {
            isGettingData = true;

            SyncSellOutParam syncSellOutsParam = new SyncSellOutParam();
            syncSellOutsParam.setSellOuts(new ArrayList<>());
            syncSellOutsParam.getSellOuts().add(sellOutBean);

            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            String params = "";

            try {
                // If serialization throws, the trace is printed and the service is still enqueued,
                // with params left at its initial value.
                params = objectMapper.writeValueAsString(syncSellOutsParam);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.syncingSellOut), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && isGettingData) {
                    ConfLStopSyncData();
                }
            });

            SYNC_ONE_SO_intent = new Intent(activity, SyncSellOutJobService.class);
            SYNC_ONE_SO_intent.putExtra("action", SYNC_ONE_SELL_OUT);
            SYNC_ONE_SO_intent.putExtra("creationDate", sellOutBean.getCreationDate());
            SYNC_ONE_SO_intent.putExtra("params", params);
            SyncSellOutJobService.enqueueWork(activity, SYNC_ONE_SO_intent);

        } else {
            Toast.makeText(activity, (activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The stop confirmation for the single sync; unlike the batch version it does not touch the
     * sync button, which syncOneVisit never hides.
     */
    private void ConfLStopSyncData() {
        CustomDialog.dialog(activity, (activity.getResources().getString(R.string.StopSyncData) + " \n " + activity.getResources().getString(R.string.AreYouSure)), null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                // Cleared before stopping the service, so a late SYNC_ONE_SELL_OUT broadcast is
                // ignored.
                isGettingData = false;
                if (SYNC_ONE_SO_intent != null) {
                    activity.stopService(SYNC_ONE_SO_intent);
                }
                ProgressDialogView.dismiss(progressDialog);
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Mirrors finish_syncAllVisits for the single sync, except that a failure does not show the
     * sync button again, since this path never hid it.
     */
    private final BroadcastReceiver finish_syncOneVisit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGettingData && intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(SYNC_ONE_SELL_OUT)) {
                    isGettingData = false;
                    boolean result = intent.getBooleanExtra("result", false);
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");

                    ProgressDialogView.dismiss(progressDialog);

                    if (result) {
                        // The reload goes through the view model, and its new list reaches the
                        // observer set up in getData.
                        visitsModule.getSubmittedSellOuts(activity);
                    } else {
                        if (invalidToken) {
                            Intent intent1 = new Intent("FINISH_ACTIVITY");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
                        } else {
                            AppHelper.popupHelper(activity, msg);
                        }
                    }
                }
            }
        }
    };
}
