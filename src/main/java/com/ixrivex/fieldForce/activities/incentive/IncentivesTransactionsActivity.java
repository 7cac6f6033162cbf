/*
 * Shows a branch's incentive point transactions and its current balance for a chosen date range,
 * fetched through IncentivePointsService and returned by a local broadcast. onCreate registers the
 * receiver, takes the branch from the current store visit or from a sorted branch spinner, builds
 * the views, and finally wires the search button of the date range views. Picking a branch only
 * clears the screen and stores branchId; the request itself runs from the search button or from
 * finishUpdatingData. The static AppHelper.isGettingData flag pairs each request with one handled
 * broadcast, whose JSON supplies both the balance and the transaction list that setUpView renders.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.incentive.BranchesSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.incentive.IncentiveTransactionsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.incentive.PointBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.IncentivePointsResponse;
import com.ixrivex.fieldForce.services.IncentivePointsService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IncentivesTransactionsActivity extends UpdateScheduleParentActivity {
    //############################################# Variables #############################################
    private Activity activity;
    /**
     * Replaced by a new dialog on each fetch; the receiver and onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;
    private boolean isDefaultLanguage;
    /**
     * Handed to DateUtils together with the linearFromTo layout in initUX.
     */
    private FragmentManager manager;
    //1- Views
    private Toolbar toolbar;
    private Spinner branchesSpinner;
    private LinearLayout linearBalance;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private TextView lblPoints;
    /**
     * Created in initUX; getIncentivesPoints reads the selected from and to calendars from it, so
     * a fetch can only run once initUX has finished.
     */
    private DateUtils dateUtils;
    //2- Rest API
    private Intent intent_incentivePointService;

    //3- Data
    private StoreVisitBean storeVisitBean;
    /**
     * Filled from the client list only without a current store, otherwise an empty list; sorted in
     * place so spinner positions index straight into it.
     */
    private List<StoreInfoBean> branches;
    private List<PointBean> incentivePointsList;
    /**
     * Stays null until a store supplies it or a branch is picked; both the search button and
     * getIncentivesPoints refuse to fetch while it is null.
     */
    private Integer branchId = null;
    /**
     * Null until a response arrives or after clearData; setUpView shows the balance row only when
     * it is set.
     */
    private BigDecimal currentBalance;

    //############################################# Super Override Methods #############################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        manager = getSupportFragmentManager();
        // Registered before the views are built, so the receiver is already listening when any
        // fetch replies.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveIncentivePointList, new IntentFilter("GET_INCENTIVE_POINTS_LIST"));
        // The layout must exist before initUI and initUX look up their views.
        setContentView(R.layout.activity_incentives_transaction);
        getData();
        initUI();
        initSpinner();
        // Runs last because it needs the views from initUI and creates dateUtils, which every
        // fetch reads.
        initUX();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveIncentivePointList);
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the transactions are fetched again.
        getIncentivesPoints();
    }

//############################################# Methods #############################################

    private void getData() {
        // With an active store visit the branch comes from it; without one the client list feeds
        // the spinner, and branches is made non-null for the sort in initSpinner.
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
        title.setText(activity.getResources().getString(R.string.TransactionHistory));
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        branchesSpinner = findViewById(R.id.branchesSpinner);
        linearBalance = findViewById(R.id.linearBalance);
        TextView lblBalance = findViewById(R.id.lblBalance);
        lblBalance.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblPoints = findViewById(R.id.lblPoints);
        lblPoints.setTypeface(AppHelper.getTypefaceMedium(activity));
        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
        // Starts with no balance row, an empty list and the 'no data' label showing.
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
            // Ordered by BranchComparator according to isDefaultLanguage before the adapter is
            // built, because selections are read back by position from this list.
            Collections.sort(branches, new BranchComparator(isDefaultLanguage));
            BranchesSpinnerAdapter dataAdapter = new BranchesSpinnerAdapter(activity, branches);
            branchesSpinner.setAdapter(dataAdapter);
            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting a branch only clears the screen and records its id; for example,
                    // choosing position 1 sets branchId to branches.get(1).getBranchId(), and
                    // nothing is fetched until the search button is pressed.
                    clearData();
                    branchId = branches.get(position).getBranchId();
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
            // With a known store the spinner is hidden and branchId already comes from getData, so
            // a search can run without a selection.
            branchesSpinner.setVisibility(View.GONE);
        }
    }

    private void clearData() {
        // Resets balance and list to their empty state and hides the balance row, so the setUpView
        // call below leaves only the 'no data' label showing.
        currentBalance = null;
        incentivePointsList = new ArrayList<>();
        linearBalance.setVisibility(View.GONE);
        lblPoints.setText("");
        txtNoDATA.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(null);
        setUpView();
    }

    private void initUX() {
        // Binds the from/to date views inside linearFromTo; its search button triggers the fetch
        // below.
        dateUtils = new DateUtils(activity, manager, findViewById(R.id.linearFromTo));
        dateUtils.getSearch_button().setOnClickListener(view -> {
            // This check matches the one in getIncentivesPoints but comes before clearData, so
            // without a branch the current rows stay on screen.
            if (branchId == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
            } else {
                clearData();
                getIncentivesPoints();
            }
        });
    }
//############################################# Rest API #############################################
    private void getIncentivesPoints() {
        if (branchId == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
        } else {
            if (AppHelper.isNetworkAvailable(activity)) {
                // Marks a fetch in flight; the receiver handles a broadcast only while this static
                // flag is true.
                AppHelper.isGettingData = true;
                // The callback given here, when invoked while the dialog is showing and the fetch
                // is still pending, passes the running service intent and the dialog to
                // AppHelper.ConfLStopGettingData.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetPoints), false, () -> {
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_incentivePointService, progressDialog);
                    }
                });
                intent_incentivePointService = new Intent(activity, IncentivePointsService.class);
                // The from date is read without a null check and sent as epoch milliseconds.
                intent_incentivePointService.putExtra("calFrom", dateUtils.getSelectedDateFromCal().getTimeInMillis());
                // The to date goes as a boxed Long, which is null when DateUtils has no to date
                // selected.
                intent_incentivePointService.putExtra("calTo", dateUtils.getSelectedDateToCal() != null ? Long.valueOf(dateUtils.getSelectedDateToCal().getTimeInMillis()) : null);
                intent_incentivePointService.putExtra("branchId", branchId);
                startService(intent_incentivePointService);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }
        }
    }
    //############################################# Receivers #############################################

    private final BroadcastReceiver finish_receiveIncentivePointList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no fetch is pending are dropped; clearing the flag
            // first makes a repeated broadcast for the same request a no-op.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                //get Data from service
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                //Hide Progress
                ProgressDialogView.dismiss(progressDialog);
                //Check
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        // A null or malformed response string throws here and falls to the catch,
                        // which logs through ApiLogs and shows the service's msg.
                        IncentivePointsResponse incentivePointsResponse = objectMapper.readValue(response, IncentivePointsResponse.class);
                        // Both values come from the response's data object; if getData() returns
                        // null, the call throws inside the try and ends in the same log-and-popup
                        // path.
                        currentBalance = incentivePointsResponse.getData().getCurrentBalance();
                        incentivePointsList = incentivePointsResponse.getData().getIncentiveTransactions();
                        setUpView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_receiveIncentivePointList Exception", e.getMessage());
                        new ApiLogs(logsObject);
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

    //############################################# Setup View #############################################

    private void setUpView() {
        // Shows the balance as a whole number: 125.80 becomes 125 through
        // toBigInteger().intValue(), and -3.9 becomes -3. A failure here is only logged, so the
        // list below still renders.
        if (currentBalance != null) {
            try {
                lblPoints.setText(String.valueOf(currentBalance.toBigInteger().intValue()));
                linearBalance.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }
        // Binds a new adapter only for a non-empty list; for a null or empty one the 'no data'
        // label set by clearData stays visible.
        if (incentivePointsList != null && incentivePointsList.size() > 0) {
            IncentiveTransactionsAdapter incentiveTransactionsAdapter = new IncentiveTransactionsAdapter(activity, incentivePointsList);
            mRecyclerView.setAdapter(incentiveTransactionsAdapter);
            incentiveTransactionsAdapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        }
    }


}
