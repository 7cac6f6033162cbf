/*
 * Lists the stores of one scheduled day that can still be bulk-cancelled, lets the user tick some
 * of them, and opens BulkCancelVisitsActivity with the ticked stores. d_stores holds the stores on
 * screen and s_Stores holds the ticked ones; the adapter's callbacks change s_Stores by position
 * in d_stores. getData rebuilds both lists from DataModel on each onResume and when
 * finishUpdatingData is called, keeping only the ticks whose stores are still listed. Two local
 * broadcast receivers are registered in onCreate and unregistered in onDestroy: one redraws the
 * list after a successful sync, the other shows a re-login dialog or an error popup.
 */
package com.ixrivex.fieldForce.activities.visits;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.BulkCancelVisitsActivity;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.visits.BulkVisitsAdapter;
import com.ixrivex.fieldForce.enums.IntentHelper;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BulkVisitsActivity extends UpdateScheduleParentActivity {

    /**
     * The same action string is used both to register the receiver and to check the incoming
     * intent.
     */
    private final String SYNC_ALL_VISITS = "SYNC_ALL_VISITS";
    private Activity activity;
    private boolean isDefaultLanguage;
    private TextView title;
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;
    private Button cancelButton;
    private Toolbar toolbar;
    /**
     * d_stores is the list shown on screen; s_Stores is the subset the user has ticked.
     */
    private ArrayList<Store> d_stores;
    private ArrayList<Store> s_Stores;
    /**
     * Starts empty so the lookup in getData works even when no day position was passed and the map
     * is never loaded.
     */
    private Map<Long, StatusBean> statusMap = new LinkedHashMap<>();

    public BulkVisitsActivity() {

        d_stores = new ArrayList<>();
        s_Stores = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        /**
         * keep the screen on
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * register the broadcast listeners
         */
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_activity, new IntentFilter("FINISH_ACTIVITY"));
        // Both receivers must be unregistered in onDestroy with the same instances.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncAllVisits, new IntentFilter(SYNC_ALL_VISITS));
        /**
         * init ui
         */
        setContentView(R.layout.activity_bulk_visit_list);
        s_Stores = new ArrayList<>();
        // initUI must run before getData, because getData writes to title and initUX uses
        // txtNoDATA, mRecyclerView and cancelButton. The first getData call happens in onResume,
        // which Android runs after onCreate.
        initUI();
    }

    /**
     * load the day's stores that have no visit status yet
     */
    private void getData() {

        List<Store> stores = new ArrayList<>();
        d_stores = new ArrayList<>();

        // With no DAY_POSITION extra the stores list stays empty, so the screen shows the
        // no-visits text.
        int position = getIntent().getIntExtra(IntentHelper.DAY_POSITION.getName(), -1);
        if (position != -1) {

            try {

                UserSchedule dailyScheduleBean = DataModel.getInstance().getUserSchedules(activity).get(position);
                stores = dailyScheduleBean.getStores();
                /**
                 * set title
                 */
                title.setText(dailyScheduleBean.getDisplayDayName(isDefaultLanguage));
                /**
                 * set status
                 */
                statusMap = DataModel.getInstance().getStatusMap(activity);
                if (statusMap == null) {
                    statusMap = new LinkedHashMap<>();
                }
            } catch (Exception ex) {
                // Any failure while loading the schedule or statuses, such as an index out of
                // range, falls through to the empty-list path below.
                stores = null;
            }
        }

        if (stores != null && stores.size() > 0) {

            ArrayList<Store> mCheckedArray = new ArrayList<>();
            for (Store store : stores) {

                // New stores, stores added offline and off-site visits are never offered here.
                if (!store.getIsNewStore() && !store.getIsAddedOffline() && !store.getIsOffSiteVisit()) {

                    StatusBean status = statusMap.get(store.getId());
                    // A store is listed only if it has no status entry or its status has no visit
                    // status id. For example, with S1 having a visit status, S2 having none and S3
                    // being new, only S2 is shown.
                    if (status == null || status.getVisitStatusId() == null) {

                        d_stores.add(store);
                        // Keeps earlier ticks across reloads; this relies on Store equality. If S2
                        // and S4 were ticked and S4 now has a visit status, the selection becomes
                        // [S2].
                        if (s_Stores.contains(store)) {
                            mCheckedArray.add(store);
                        }
                    }
                }
            }
            s_Stores = new ArrayList<>(mCheckedArray);
        } else {
            s_Stores = new ArrayList<>();
        }
        /**
         * init ux
         */
        initUX();
    }

    /**
     * initialize
     */
    private void initUI() {

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        mRecyclerView = findViewById(R.id.visit_recycler_view);
        initRecycleView();

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String no_visit = activity.getResources().getString(R.string.noVisitsAvailable);
        txtNoDATA.setText(no_visit);

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initToolbar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * initialize the store list
     */
    private void initRecycleView() {

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * show the stores and the cancel button
     */
    private void initUX() {

        /**
         * construct the store ui
         */
        if (d_stores != null && d_stores.size() > 0) {

            txtNoDATA.setVisibility(View.GONE);

            // The adapter gets the same s_Stores instance, so it can read the current ticks.
            BulkVisitsAdapter mAdapter = new BulkVisitsAdapter(activity, isDefaultLanguage, d_stores, s_Stores, statusMap);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BulkVisitsAdapter.MyClickListener() {
                @Override
                public void onAddItem(int position) {
                    // Positions refer to d_stores, so d_stores must not change while this adapter
                    // is attached.
                    s_Stores.add(d_stores.get(position));
                }

                @Override
                public void onRemoveItem(int position) {
                    // Removes the first Store equal to the one at this position.
                    s_Stores.remove(d_stores.get(position));
                }
            });
            // The click handler is set only when there are stores to show.
            cancelButton.setOnClickListener(v -> {

                if (s_Stores.size() > 0) {
                    skipActivity();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.selectAtLeastOneStore), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
            // Clearing the adapter removes rows left over from a previous load.
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    public void finishUpdatingData() {
        // Reloads the stores and statuses and rebuilds the list.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        /**
         * update the store
         */
        getData();
    }

    /**
     * open the bulk cancel screen for the selected stores
     */
    private void skipActivity() {

        Intent intent = new Intent(activity, BulkCancelVisitsActivity.class);
        // ArrayList is passed as a Serializable extra, so every Store in it must be serializable
        // at runtime.
        intent.putExtra(IntentHelper.STORES.getName(), s_Stores);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncAllVisits);
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    /**
     * listener to refresh the list after all visits are synced
     */
    private final BroadcastReceiver finish_syncAllVisits = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null && intent.getAction().equals(SYNC_ALL_VISITS)) {

                boolean result = intent.getBooleanExtra("result", false);
                // Only rebuilds the adapter from the lists already loaded; it does not reload
                // data, and a missing result extra counts as false.
                if (result)
                    initUX();
            }
        }
    };

    /**
     * listener that shows the re-login dialog or an error popup
     */
    private final BroadcastReceiver finish_activity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Broadcasts are ignored while the inherited active flag is false.
            if (active) {
                if (action != null && action.equals("FINISH_ACTIVITY")) {

                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");

                    // An invalid token opens the re-login dialog; any other finish broadcast shows
                    // msg, which may be null if the extra is absent.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };
}
