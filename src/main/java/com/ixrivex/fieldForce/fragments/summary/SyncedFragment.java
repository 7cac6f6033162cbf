/*
 * Shows the visits the view model reports as synced in a date-sorted, read-only list, or an
 * empty-state text when there are none. onResume asks VisitsModule to reload. The observer set up
 * in onCreateView rebuilds the adapter from each delivery, and this list never gets a click
 * listener.
 */
package com.ixrivex.fieldForce.fragments.summary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.adapters.summary.SyncedAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The summary's "synced" tab: visits already sent to the server, sorted by date like the other
 * summary lists. The list is read only.
 */
public class SyncedFragment extends Fragment {

    /**
     * Taken in onCreate and refreshed in onResume. It is the context for the views, the adapter
     * and the view model calls.
     */
    private Activity activity;

    private List<SyncedStoreBean> synced;

    private RecyclerView recyclerView;

    private VisitsModule visitsModule;

    private boolean isDefaultLanguage;

    private TextView txtNoDATA;

    public SyncedFragment() {
        // Starts empty, so the list is never null even before the first delivery.
        synced = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_synced, container, false);

        txtNoDATA = rootView.findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtNoDATA.setText(activity.getResources().getString(R.string.noSyncedVisits));

        recyclerView = rootView.findViewById(R.id.synced_recycler_view);
        initRecycleView();

        // A fragment-scoped view model. This call only subscribes, and the load is requested in
        // onResume.
        visitsModule = new ViewModelProvider(this).get(VisitsModule.class);
        getData();

        return rootView;
    }

    private void initRecycleView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        // Each delivery replaces the list; null counts as empty.
        visitsModule.getSyncedVisitsHelper(activity).observe(getViewLifecycleOwner(), syncedVisits -> {
            // A fresh copy on every delivery, so the sort below never reorders the list the view
            // model holds.
            synced = new ArrayList<>();
            if (syncedVisits != null) {
                synced.addAll(syncedVisits);
            }
            initUX();
        });
    }

    private void initUX() {
        if (synced.size() > 0) {
            // Sorted on every delivery, since each new copy arrives in the source order.
            Collections.sort(synced, new DateComparator(ComparatorDate.BY_MILLISECONDS));
            recyclerView.setAdapter(new SyncedAdapter(activity, isDefaultLanguage, synced));
            txtNoDATA.setVisibility(View.GONE);
        } else {
            // With no rows, the adapter is removed and only the no-data text shows.
            recyclerView.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded every time the tab comes back, so visits synced meanwhile show up.
        activity = getActivity();
        visitsModule.getSyncedVisits(activity);
    }
}
