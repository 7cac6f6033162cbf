/*
 * Shows the visits the view model reports as opened as a date-sorted list, or an empty-state text,
 * and lets the user resume or delete one through dialogs. onResume asks VisitsModule to reload the
 * opened visits, and the observer registered in getData rebuilds the adapter on each emission. A
 * row click stores the bean in selectedStoreBean, which both dialogs and both background tasks
 * then read. Resume loads the visit's data with GetVisitDbData and opens ActionsActivity on
 * success. Delete asks for confirmation, runs ResetVisitDbData and then reloads the list.
 */
package com.ixrivex.fieldForce.fragments.summary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.adapters.summary.StillOpenedAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.GetVisitDbData;
import com.ixrivex.fieldForce.tasks.ResetVisitDbData;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The summary's "opened" tab: visits of the current version that are open and not submitted yet.
 * Each one can be resumed or, when the preference allows, deleted, as in OldOpenedFragment.
 */
public class StillOpenedFragment extends Fragment {

    /**
     * Taken in onCreate and refreshed in onResume. Every dialog, task, adapter and view model call
     * in this class uses it as the context.
     */
    private Activity activity;

    /**
     * The list the adapter shows, so a clicked position indexes it directly. It is replaced on
     * every emission.
     */
    private List<OpenedStoreBean> still_opened;

    private RecyclerView recyclerView;
    /**
     * Shared by the resume and reset flows. Each task's listener dismisses whichever progress
     * dialog was shown last.
     */
    private ProgressDialog progressDialog;

    private VisitsModule visitsModule;

    private boolean isDefaultLanguage;

    private TextView txtNoDATA;

    /**
     * Set on a row click and read by both dialogs and both tasks. It keeps pointing at the last
     * clicked bean.
     */
    private OpenedStoreBean selectedStoreBean;

    public StillOpenedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        // Read once here. A language change while the fragment exists is not picked up by the
        // adapter.
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_opened, container, false);

        txtNoDATA = rootView.findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtNoDATA.setText(activity.getResources().getString(R.string.noOpenedVisits));

        recyclerView = rootView.findViewById(R.id.opened_recycler_view);
        initRecycleView();

        // Starts empty until the observer fires, and the first emission replaces it.
        still_opened = new ArrayList<>();

        // Scoped to this fragment, so each summary tab has its own VisitsModule instance.
        visitsModule = new ViewModelProvider(this).get(VisitsModule.class);
        // Only subscribes here. The load itself is requested in onResume, which runs after this
        // view is created.
        getData();

        return rootView;
    }

    private void initRecycleView() {
        // The RecyclerView's own size does not depend on its items, so replacing the adapter does
        // not relayout its parent.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        // Each emission replaces the list and treats null as empty, so initUX never sees null.
        visitsModule.getOpenedVisitsHelper().observe(getViewLifecycleOwner(), still_opened -> {
            this.still_opened = still_opened;
            if (still_opened == null) {
                this.still_opened = new ArrayList<>();
            }

            initUX();
        });
    }

    private void initUX() {
        // An empty list also clears the adapter, so old rows do not remain behind the no-data
        // text.
        if (still_opened.size() > 0) {
            // Sorted in place before it reaches the adapter, so click positions match
            // still_opened.get.
            Collections.sort(still_opened, new DateComparator(ComparatorDate.BY_MILLISECONDS));
            StillOpenedAdapter mAdapter = new StillOpenedAdapter(activity, isDefaultLanguage, still_opened);
            recyclerView.setAdapter(mAdapter);

            // The lambda reads the field at click time. Each emission sets a new adapter together
            // with the new list, so the two stay in step.
            mAdapter.setOnItemClickListener((position, view) -> {
                selectedStoreBean = still_opened.get(position);
                manageOpenedVisit();
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void manageOpenedVisit() {
        // Stays null unless deleting open stores is allowed. It is passed as the center label,
        // whose button calls confirmationReset.
        Integer delete = null;
        if (AppPreferences.getInstance(activity).getCanDeleteOpenStore()) {
            delete = R.string.Delete;
        }
        // Label slots in order are left, left-center, center, right-center and right. Resume is
        // left-center, Delete is center and Cancel is right.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confResume) + " "
                        + selectedStoreBean.getBranchName() + " " + activity.getResources().getString(R.string.visit),
                null, R.string.resume, delete, null,
                R.string.cancel, new CustomDialog.onThreeButtonsDialogClickListener() {
                    // The left and right-center slots get no label in this dialog, so their
                    // handlers do nothing.
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                        // The selection dialog closes after the load has started. The progress
                        // dialog shown by resumeGetDBData stays up until the task's listener runs.
                        resumeGetDBData();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        // The confirmation dialog is opened before this one is dismissed. Both
                        // read selectedStoreBean, which does not change in between.
                        confirmationReset();
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * A second step before deleting: Yes sits in the right-center slot and No in the right slot. A
     * single tap on Delete in the first dialog therefore never deletes data by itself.
     */
    private void confirmationReset() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.dataLost) + " \n " +
                        activity.getResources().getString(R.string.confDelete) + " "
                        + selectedStoreBean.getBranchName() + " " + activity.getResources().getString(R.string.visit),
                null, null, null, R.string.yes,
                R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // The deletion is logged before the reset runs, so the record exists even
                        // if the reset fails.
                        LogsObject log = new LogsObject("StillOpenedFragment : Delete VisitId: " +
                                selectedStoreBean.getId(), "confirmation losing visit data : " +
                                selectedStoreBean.getBranchName());
                        new SaveLogsDB(log);

                        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().
                                getString(R.string.deleteStoreData), activity);
                        // Keyed by the visit id only. The branch name is used just for the dialog
                        // and log texts.
                        ResetVisitDbData resetVisits = new ResetVisitDbData(activity, selectedStoreBean.getId());
                        // After the reset the list is reloaded. The deleted visit drops out
                        // through the observer.
                        resetVisits.setListener(() -> {
                            ProgressDialogView.dismiss(progressDialog);
                            visitsModule.getOpenedVisits(activity);
                            getData();
                        });
                        resetVisits.execute();
                        // Dismissed right after the task starts, so the progress dialog takes its
                        // place while the reset runs.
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

    private void resumeGetDBData() {
        // Without a selected visit id, nothing happens and no progress dialog is shown.
        if (selectedStoreBean != null && selectedStoreBean.getId() != null) {
            // Uncancelled, so the user cannot leave it mid-load. The listener dismisses it on both
            // outcomes.
            progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.getStoreData), activity);
            GetVisitDbData getVisits = new GetVisitDbData(activity, selectedStoreBean.getId());
            // Only the success flag is used. On failure the user stays on the list, and the only
            // visible change is the dismissed progress dialog.
            getVisits.setListener(success -> {
                if (success) {

                    ProgressDialogView.dismiss(progressDialog);

                    // Location tracking and the lifecycle entry are started before ActionsActivity
                    // opens, so the resumed visit is tracked from its first screen.
                    GpsUtilities.getInstance().startTrackingLocation(activity);

                    MerchandiserApplication.getInstance().addLifeCycle(true, "RESUME OPENED VISIT");
                    goActionsActivity();
                } else {
                    // Failures while logging are caught so the progress dialog below is still
                    // dismissed.
                    try {
                        // Carries both the visit id and the branch name, so a lost visit can be
                        // matched to its store in the logs.
                        LogsObject log = new LogsObject("StillOpenedFragment Data Lost"
                                + " opened visitId " + selectedStoreBean.getId(), "visit: "
                                + selectedStoreBean.getBranchName());
                        new SaveLogsDB(log);
                    } catch (Exception e) {
                        Log.d("Exception", "Exception");
                    }

                    ProgressDialogView.dismiss(progressDialog);
                }
            });
            getVisits.execute();
        }
    }

    private void goActionsActivity() {
        // The load is asynchronous, so the fragment may be detached by the time it succeeds.
        if (getActivity() != null) {
            // getActivity is read again here rather than the activity field, because the field can
            // still hold an activity that is gone.
            startActivity(new Intent(getActivity(), ActionsActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads opened visits every time the fragment resumes, for example on return from
        // ActionsActivity.
        activity = getActivity();

        // Uses the refreshed activity as the context. The result arrives through the observer set
        // in getData.
        visitsModule.getOpenedVisits(activity);
    }
}
