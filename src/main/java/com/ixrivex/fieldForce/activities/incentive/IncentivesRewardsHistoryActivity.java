/*
 * Shows a branch's pending incentive redeems in a list, fetched through IncentiveRedeemService and
 * returned by a local broadcast. onCreate registers the receiver and takes the branch from the
 * current store visit, or else fills a sorted branch spinner, then builds the views. A fetch
 * starts at once when a store is known, when a spinner entry is selected, or from the toolbar
 * refresh item. getIncentivesRedeem sets the static AppHelper.isGettingData flag and starts the
 * service. The receiver acts only while that flag is set: it clears the flag, parses the JSON into
 * IncentiveBean items and rebinds the list, while clearData resets the screen before each new
 * request.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.incentive.BranchesSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.incentive.IncentiveRewardsHistoryAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.IncentiveRedeemResponse;
import com.ixrivex.fieldForce.services.IncentiveRedeemService;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IncentivesRewardsHistoryActivity extends UpdateScheduleParentActivity {
    //############################################# Variables #############################################
    private Activity activity;
    /**
     * Holds only the latest progress dialog; getIncentivesRedeem dismisses the previous one before
     * replacing it, and the receiver and onDestroy dismiss it too.
     */
    private ProgressDialog progressDialog;
    private boolean isDefaultLanguage;
    //1- Views
    private Toolbar toolbar;
    private Spinner branchesSpinner;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;

    //2- Rest API
    private Intent intent_incentiveRedeemService;

    //3- Data
    private StoreVisitBean storeVisitBean;
    /**
     * Filled from the client list only when there is no current store, otherwise left as an empty
     * list; it is sorted in place before it is handed to the spinner adapter, so spinner positions
     * index straight into it.
     */
    private List<StoreInfoBean> branches;
    private List<IncentiveBean> incentiveBeanList;
    /**
     * Stays null until a current store supplies it or a branch is picked; every fetch path checks
     * it and shows the SelectBranch toast instead of starting the service while it is null.
     */
    private Integer branchId;
    //############################################# Super Override Methods #############################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        // Registered before the views are set up because initSpinner can start a fetch right away
        // when a store is known, and the service's reply needs a registered receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveIncentiveRedeemList, new IntentFilter("GET_INCENTIVE_REDEEM_LIST"));
        // The layout must be set before initUI, which looks up every view by id.
        setContentView(R.layout.activity_incentives_rewards);
        getData();
        initUI();
        initSpinner();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        final MenuItem menuitem = menu.findItem(R.id.action_update);
        menuitem.setVisible(true);
        // Refresh wipes the shown list and refetches for the current branchId, which may still be
        // null, in which case only the toast appears; returning false leaves the click unconsumed.
        menuitem.setOnMenuItemClickListener(menuItem -> {
            clearData();
            getIncentivesRedeem(branchId);
            return false;
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and unregistering here stop the dialog and any later broadcast
        // from outliving this activity.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveIncentiveRedeemList);
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the pending redeems are fetched again.
        getIncentivesRedeem(branchId);
    }

//############################################# Methods #############################################

    private void getData() {
        // With an active store visit the branch comes from it and no list is loaded; without one
        // the client list feeds the spinner. Either way branches ends non-null, so initSpinner can
        // sort it.
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            branchId = storeVisitBean.getBranchId();
        } else {
            branches = DataModel.getInstance().getClientsList(activity);
        }
        if (branches == null) {
            branches = new ArrayList<>();
        }
    }


    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.pendingRedeem));
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        branchesSpinner = findViewById(R.id.branchesSpinner);
        LinearLayout linearBalance = findViewById(R.id.linearBalance);
        linearBalance.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
        // Starts from an empty list with the 'no data' label visible until a response arrives.
        clearData();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    private void initSpinner() {
        if (storeVisitBean == null) {
            branchesSpinner.setVisibility(View.VISIBLE);
            // Ordered by BranchComparator, whose order depends on isDefaultLanguage; sorting must
            // happen before the adapter is built because selections are read back by position from
            // this same list.
            Collections.sort(branches, new BranchComparator(isDefaultLanguage));
            BranchesSpinnerAdapter dataAdapter = new BranchesSpinnerAdapter(activity, branches);
            branchesSpinner.setAdapter(dataAdapter);
            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    clearData();
                    // The position indexes the sorted list; for example, choosing the third entry
                    // sets branchId to branches.get(2).getBranchId(), and that branch's redeems
                    // are fetched after the old rows are cleared.
                    branchId = branches.get(position).getBranchId();
                    getIncentivesRedeem(branchId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // With exactly one branch, position 0 is selected explicitly; with several, the user
            // has to choose.
            if (branches != null && branches.size() == 1) {
                branchesSpinner.setSelection(0);
            }
        } else {
            branchesSpinner.setVisibility(View.GONE);
            // A known store hides the spinner and fetches straight away with the branch from
            // getData.
            getIncentivesRedeem(branchId);
        }
    }

    private void clearData() {
        // Sets a fresh empty list, a null adapter and a visible label; the setUpView call then
        // binds nothing because the list is empty.
        incentiveBeanList = new ArrayList<>();
        mRecyclerView.setAdapter(null);
        txtNoDATA.setVisibility(View.VISIBLE);
        setUpView();
    }

    private void setUpView() {
        // Binds a new adapter only for a non-empty list; for a null or empty one the 'no data'
        // label keeps the visibility clearData gave it, so it is hidden only when rows are shown.
        if (incentiveBeanList != null && incentiveBeanList.size() > 0) {
            IncentiveRewardsHistoryAdapter incentiveRewardsHistoryAdapter = new IncentiveRewardsHistoryAdapter(activity, incentiveBeanList);
            mRecyclerView.setAdapter(incentiveRewardsHistoryAdapter);
            incentiveRewardsHistoryAdapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        }
    }

//############################################# Rest API #############################################
    private void getIncentivesRedeem(Integer branchId) {
        if (branchId == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
        } else {
            if (AppHelper.isNetworkAvailable(activity)) {
                // Marks a fetch in flight; the receiver ignores broadcasts while this static flag
                // is false.
                AppHelper.isGettingData = true;
                ProgressDialogView.dismiss(progressDialog);
                // The callback given here, when invoked while the dialog is showing and the fetch
                // is still pending, passes the running service intent and the dialog to
                // AppHelper.ConfLStopGettingData.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetPendingRedeem), false, () -> {
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_incentiveRedeemService, progressDialog);
                    }
                });
                intent_incentiveRedeemService = new Intent(activity, IncentiveRedeemService.class);
                // The service receives the branch as the 'branchId' extra.
                intent_incentiveRedeemService.putExtra("branchId", branchId);
                startService(intent_incentiveRedeemService);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
                // Offline, the list is only re-rendered from whatever incentiveBeanList already
                // holds.
                setUpView();
            }
        }
    }

    //############################################# Receivers #############################################

    private final BroadcastReceiver finish_receiveIncentiveRedeemList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no fetch is pending are dropped; clearing the flag
            // first turns a second broadcast for the same request into a no-op.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                //Hide Progress
                ProgressDialogView.dismiss(progressDialog);
                //get Data from service
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                //Check
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        // A null or malformed response string throws here and falls to the catch,
                        // which logs the exception message and shows the service's msg instead.
                        IncentiveRedeemResponse incentiveRedeemResponse = objectMapper.readValue(response, IncentiveRedeemResponse.class);
                        incentiveBeanList = incentiveRedeemResponse.getData();
                        setUpView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_receiveIncentiveList Exception", e.getMessage());
                        new SellOutLogs(logsObject);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) {
                        // An invalid token opens the re-login dialog instead of the error popup.
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }

        }
    };
}
