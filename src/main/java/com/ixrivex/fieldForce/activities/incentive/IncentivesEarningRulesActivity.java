/*
 * Lists the incentive earning rules for one branch and opens a detail screen for a tapped rule. If
 * a store visit is current, its branch is used and the branch spinner is hidden; otherwise the
 * user picks from a sorted client list. A request starts IncentivesService with the branch id, and
 * the reply comes back as a "GET_INCENTIVE_LIST" local broadcast. That broadcast is parsed with
 * Jackson into the list this screen shows. The static AppHelper.isGettingData flag ties the
 * request to the reply: it is set before the service starts, and the receiver ignores any
 * broadcast that arrives while it is off. onCreate must run getData before initUI and initSpinner,
 * because the spinner setup reads storeVisitBean and branches, and clearData needs the views.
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
import com.ixrivex.fieldForce.adapters.incentive.IncentiveEarningRulesAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.IncentivesResponse;
import com.ixrivex.fieldForce.services.IncentivesService;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IncentivesEarningRulesActivity extends UpdateScheduleParentActivity {
    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private Spinner branchesSpinner;

    private StoreVisitBean storeVisitBean;
    /**
     * Holds the clients offered in the spinner; after getData it is never null, and it is empty
     * whenever a store visit is current.
     */
    private List<StoreInfoBean> branches;

    private List<IncentiveBean> incentiveBeanList;

    private IncentiveEarningRulesAdapter adapter;

    private boolean isDefaultLanguage;

    private Intent intent_incentiveService;
    private ProgressDialog progressDialog;

    /**
     * The branch of the last request; the refresh item and finishUpdatingData send it again, and
     * null means no branch has been chosen yet.
     */
    private Integer branchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // Registered before any request can be sent so the service's reply cannot arrive unheard;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveIncentiveList, new IntentFilter("GET_INCENTIVE_LIST"));

        setContentView(R.layout.activity_incentive_earning_rules);

        getData();

        initUI();
        initSpinner();
    }

    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            // With a current visit, branches stays null here and becomes an empty list below.
            branchId = storeVisitBean.getBranchId();
        } else {
            branches = DataModel.getInstance().getClientsList(activity);
        }

        if (branches == null) {
            branches = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.earningRules));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        branchesSpinner = findViewById(R.id.branchesSpinner);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        initRecycleView();

        // Starts with an empty list and the no-data label visible until a reply arrives.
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

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSpinner() {
        if (storeVisitBean == null) {
            branchesSpinner.setVisibility(View.VISIBLE);

            // Sorts in place, so spinner positions line up with indexes into branches, which the
            // selection listener relies on.
            Collections.sort(branches, new BranchComparator(isDefaultLanguage));

            BranchesSpinnerAdapter arrayAdapter = new BranchesSpinnerAdapter(activity, branches);
            branchesSpinner.setAdapter(arrayAdapter);

            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                    // Clears the previous branch's rules first, so they are not shown while the
                    // new branch loads or if its request fails.
                    clearData();

                    // Stored in the field, not just passed on, so a later refresh reloads the same
                    // branch.
                    branchId = branches.get(position).getBranchId();

                    getIncentivesList(branchId);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }

            });

            // With exactly one branch, its entry is selected explicitly.
            if (branches != null && branches.size() == 1) {
                branchesSpinner.setSelection(0);
            }
        } else {
            branchesSpinner.setVisibility(View.GONE);

            // A current visit loads its branch right away with no user choice.
            getIncentivesList(branchId);
        }
    }

    /**
     * Resets to the empty state: a fresh empty list, no adapter and the no-data label shown. The
     * setUpView call then leaves the views as they are, because the list is empty.
     */
    private void clearData() {
        incentiveBeanList = new ArrayList<>();

        adapter = null;
        mRecyclerView.setAdapter(null);

        // NO DATA TV
        txtNoDATA.setVisibility(View.VISIBLE);

        setUpView();
    }

    /**
     * Builds the adapter only for a non-empty list. For a null or empty list nothing changes, so
     * whatever clearData left, including the no-data label, stays on screen.
     */
    private void setUpView() {
        if (incentiveBeanList != null && incentiveBeanList.size() > 0) {
            adapter = new IncentiveEarningRulesAdapter(activity, incentiveBeanList);
            mRecyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            setDataListener();

            txtNoDATA.setVisibility(View.GONE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(this::go);
        }
    }

    /**
     * The bean is sent as a Serializable extra under "Bean", the key
     * IncentivesEarningRulesInsideActivity reads back.
     */
    private void go(IncentiveBean incentiveBean) {
        Intent intent = new Intent(activity, IncentivesEarningRulesInsideActivity.class);
        intent.putExtra("Bean", incentiveBean);
        startActivity(intent);
    }

    /**
     * Three outcomes. A null branch shows a "select branch" toast. No network shows a connection
     * toast. Otherwise a blocking progress dialog is shown and the service is started with the
     * branch id. In the first two cases no request is sent and the current list is kept.
     */
    private void getIncentivesList(final Integer branchId) {
        if (branchId != null) {
            if (AppHelper.isNetworkAvailable(activity)) {
                // Must be set before the service starts; the receiver drops any reply that arrives
                // while this flag is false.
                AppHelper.isGettingData = true;

                // Dismisses any earlier dialog so that repeated refreshes do not stack dialogs.
                ProgressDialogView.dismiss(progressDialog);
                // The dialog's callback asks to stop fetching only while the dialog is still up
                // and a fetch is in progress. The service intent it passes is the one assigned
                // just below, read when the callback runs.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetEarningRules), false, () -> {
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_incentiveService, progressDialog);
                    }
                });

                intent_incentiveService = new Intent(activity, IncentivesService.class);
                intent_incentiveService.putExtra("branchId", branchId);
                startService(intent_incentiveService);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                                activity.getResources().getString(R.string.CheckYourConnection) +
                                activity.getResources().getString(R.string.TryAgain),
                        Toast.LENGTH_LONG).show();
                setUpView();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();

            setUpView();
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // Hands the post-login work to the inherited getDataSet; the rules request is repeated
        // later from finishUpdatingData.
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the rules request is sent again.
        getIncentivesList(branchId);
    }

    @Override
    public void stopUpdatingData() {
    }

    /**
     * Handles the service reply once per request. It clears isGettingData first, so a second
     * broadcast for the same request is ignored. If the result is true, the "response" JSON
     * replaces the list. If the JSON cannot be parsed, the error is logged and the "msg" text is
     * shown. If the result is false, an invalid token opens the re-login dialog, and any other
     * failure shows "msg".
     */
    private final BroadcastReceiver finish_receiveIncentiveList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                ProgressDialogView.dismiss(progressDialog);

                // A reply missing either extra counts as a failure that is not caused by the
                // token.
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalid_token = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String jsonString = intent.getStringExtra("response");

                if (result) {
                    ObjectMapper oMapper = AppHelper.getObjectMapper();
                    try {
                        IncentivesResponse incentivesResponse = oMapper.readValue(jsonString, IncentivesResponse.class);

                        // If the data is null or empty, setUpView adds nothing and the no-data
                        // label stays visible.
                        incentiveBeanList = incentivesResponse.getData();

                        ProgressDialogView.dismiss(progressDialog);
                        setUpView();
                    } catch (Exception e) {
                        e.printStackTrace();

                        LogsObject logsObject = new LogsObject("finish_receiveIncentiveList Exception", e.getMessage());

                        new SellOutLogs(logsObject);

                        ProgressDialogView.dismiss(progressDialog);

                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalid_token) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem itemRefresh = menu.findItem(R.id.action_update);
        itemRefresh.setVisible(true);

        // Refresh clears the list and asks again for the same branch; with no branch chosen it
        // only shows the select-branch toast.
        itemRefresh.setOnMenuItemClickListener(arg0 -> {
            clearData();
            getIncentivesList(branchId);
            // Returning false leaves the click unconsumed, so the menu's other click handling can
            // still run.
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

        ProgressDialogView.dismiss(progressDialog);
        // Unregisters with the same receiver instance that was registered in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveIncentiveList);
    }

}
