/*
 * Shows a field user's incentive packages for one branch, with their current and usable point
 * balances and any pending redemptions, and lets them redeem a reward. The branch comes from the
 * current store visit, or else from a spinner of client branches. Each fetch or redeem starts a
 * background service and shows a progress dialog. The answer arrives through a local broadcast
 * receiver, which acts only while the shared AppHelper.isGettingData flag is set. clearData resets
 * the screen before each reload, and setUpView then draws whatever state the receivers have filled
 * in.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ixrivex.fieldForce.adapters.incentive.IncentiveRewardsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveRedeemBean;
import com.ixrivex.fieldForce.objects.incentive.RewardBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.IncentiveRewardsResponse;
import com.ixrivex.fieldForce.services.IncentiveRewardsService;
import com.ixrivex.fieldForce.services.RedeemService;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.PendingRedeemDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state lives in fields that the receivers overwrite and setUpView reads, so the order in
 * which they are set matters.
 */
public class IncentivesRewardsActivity extends UpdateScheduleParentActivity {
    /**
     * Data
     */
    private Integer branchId;
    /**
     * Only set by a spinner selection, so it stays null when the branch comes from a store visit.
     */
    private String branchName;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * View
     */
    private Toolbar toolbar;
    private boolean isDefaultLanguage;
    private TextView lblPoints;
    private RecyclerView mRecyclerView;
    private IncentiveRewardsAdapter adapter;
    /**
     * List of branches
     */
    private List<StoreInfoBean> branches;
    private StoreVisitBean storeVisitBean;
    /**
     * services
     */
    private Intent intent_incentiveRewardService, intent_redeemService;

    private List<IncentiveBean> incentiveRewardList;
    /**
     * Null until a response arrives; while null, setUpView leaves the usable-points label empty,
     * and any redeem is refused as not enough points.
     */
    private BigDecimal usableBalance;
    private List<IncentiveRedeemBean> pendingRedeems;
    private Button btnPendingRedeem;
    private TextView txtNoDATA, lblUsablePoints;
    /**
     * Null means the balance row is not shown unless the usable balance is present.
     */
    private BigDecimal currentBalance;
    private LinearLayout linearBalance;
    private Spinner branchesSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both receivers are registered before initSpinner can start a fetch, so a quick reply is
        // not missed. They are removed again in onDestroy.
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        LocalBroadcastManager.getInstance(activity).registerReceiver(
                finish_receiveAddRedeem, new IntentFilter("ADD_REDEEM"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                finish_receiveIncentiveRewardList, new IntentFilter("GET_INCENTIVE_REWARD_LIST"));

        setContentView(R.layout.activity_incentives_rewards);

        // getData must run before initSpinner, which branches on storeVisitBean and sorts
        // branches. initUI must run before both, because clearData and the spinner need the views.
        getData();

        initUI();
        initSpinner();
    }

    /**
     * An active store visit fixes the branch; otherwise the client list becomes the spinner's
     * choices. In the store-visit case branches ends up as an empty list that is never shown,
     * because the spinner is hidden.
     */
    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            branchId = storeVisitBean.getBranchId();
        } else {
            branches = DataModel.getInstance().getClientsList(activity);
        }
        // Guards against a null client list so the sort and the adapter in initSpinner get an
        // empty list instead.
        if (branches == null) {
            branches = new ArrayList<>();
        }
    }

    private void initUI() {
        /**
         * toolbar
         */
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.packages));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        branchesSpinner = findViewById(R.id.branchesSpinner);

        linearBalance = findViewById(R.id.linearBalance);
        TextView lblBalance = findViewById(R.id.lblBalance);
        lblBalance.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblPoints = findViewById(R.id.lblPoints);
        lblPoints.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblUsableBalance = findViewById(R.id.lblUsableBalance);
        lblUsableBalance.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblUsablePoints = findViewById(R.id.lblUsablePoints);
        lblUsablePoints.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnPendingRedeem = findViewById(R.id.btnPendingRedeem);
        btnPendingRedeem.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();

        // Starts from the empty state, so the balance row and the pending button are hidden and
        // the no-data text shows until a response fills the fields.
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
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Without a store visit, the user picks a branch and each selection triggers a fresh fetch.
     * With one, the fixed branch is fetched at once.
     */
    private void initSpinner() {
        if (storeVisitBean == null) {
            /**
             * show branches spinner
             */
            branchesSpinner.setVisibility(View.VISIBLE);

            Collections.sort(branches, new BranchComparator(isDefaultLanguage));

            BranchesSpinnerAdapter adapter = new BranchesSpinnerAdapter(activity, branches);
            branchesSpinner.setAdapter(adapter);
            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Old branch data is wiped before the new fetch, so the screen never shows one
                    // branch's rewards under another branch's selection.
                    clearData();

                    branchId = branches.get(i).getBranchId();
                    branchName = branches.get(i).getName();
                    getIncentivesRewards(branchId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // With exactly one branch, selection 0 is set explicitly so that branch is loaded
            // without user action.
            if (branches != null && branches.size() == 1) {
                branchesSpinner.setSelection(0);
            }
        } else {
            // hide branches spinner
            branchesSpinner.setVisibility(View.GONE);

            getIncentivesRewards(branchId);
        }
    }

    /**
     * After the reset, setUpView sees null balances and empty lists and so only leaves the no-data
     * text visible.
     */
    private void clearData() {
        currentBalance = null;
        usableBalance = null;
        incentiveRewardList = new ArrayList<>();
        pendingRedeems = new ArrayList<>();

        linearBalance.setVisibility(View.GONE);
        lblPoints.setText("");
        lblUsablePoints.setText("");
        btnPendingRedeem.setVisibility(View.GONE);
        txtNoDATA.setVisibility(View.VISIBLE);
        adapter = null;
        mRecyclerView.setAdapter(null);

        setUpView();
    }

    /**
     * Only shows things; it never hides them. Callers rely on clearData having hidden everything
     * first. Balances are shown as whole numbers by truncating, so a balance of 120.75 displays as
     * "120".
     */
    private void setUpView() {
        if (currentBalance != null) {
            try {
                lblPoints.setText(String.valueOf(currentBalance.toBigInteger().intValue()));
                linearBalance.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }
        if (usableBalance != null) {
            try {
                lblUsablePoints.setText(String.valueOf(usableBalance.toBigInteger().intValue()));
                linearBalance.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }
        // The button text appends the count, for example the pending-redeem label followed by " 3"
        // for three pending redemptions. Tapping it opens a dialog whose close action only
        // dismisses it.
        if (pendingRedeems != null && pendingRedeems.size() > 0) {
            String itemTitle = activity.getResources().getString(R.string.pendingRedeem) + " " + pendingRedeems.size();
            btnPendingRedeem.setText(itemTitle);
            btnPendingRedeem.setVisibility(View.VISIBLE);
            btnPendingRedeem.setOnClickListener(view -> PendingRedeemDialog.dialog(activity, pendingRedeems, Dialog::dismiss));

        }
        // A new adapter is built on every render, so the click listener has to be attached again
        // each time through setDataListener.
        if (incentiveRewardList != null && incentiveRewardList.size() > 0) {
            adapter = new IncentiveRewardsAdapter(activity, incentiveRewardList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setDataListener();
            txtNoDATA.setVisibility(View.GONE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new IncentiveRewardsAdapter.OnClickListener() {
                @Override
                public void onItemClick(IncentiveBean incentiveBean, RewardBean rewardBean) {
                    // A package is eligible only when both thresholds are known and met. For
                    // example, 12 actual against 10 required sell-outs and 60 against 50 points
                    // passes; any null value or any shortfall gives the not-enough-sell-outs
                    // message.
                    if (incentiveBean.getRequiredSellOuts() != null && incentiveBean.getActualSellOuts() != null
                            && incentiveBean.getActualSellOuts() >= incentiveBean.getRequiredSellOuts()
                            && incentiveBean.getRequiredPoints() != null && incentiveBean.getActualPoints() != null &&
                            incentiveBean.getActualPoints() >= incentiveBean.getRequiredPoints()) {
                        // Even an eligible package needs enough usable points for the chosen
                        // reward: a reward costing 200 with a usable balance of 150 is refused,
                        // while a balance of exactly 200 goes on to confirmation. A missing usable
                        // balance is treated as not enough.
                        if (usableBalance == null || rewardBean.getPointsRequired().compareTo(usableBalance) > 0) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NotEnoughPointsRedeem));
                        } else {
                            confirmationRedeem(rewardBean);
                        }
                    } else {
                        // not eligible for redeem
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NotEnoughSellOutRedeem));
                    }
                }
            });
        }
    }

    /**
     * The confirmation text appends the reward's point cost to the prompt. Only the right-button
     * callback starts the redeem; the right-center one just closes the dialog, and the other
     * callbacks do nothing.
     */
    private void confirmationRedeem(RewardBean rewardBean) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfRedeem) + " " + rewardBean.getPointsRequired() + " ?",
                null,
                null,
                null,
                R.string.no,
                R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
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
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        addRedeem(rewardBean.getId());
                    }
                },
                false
        );
    }

    /**
     * A null branch means no spinner choice has been made yet, for example when the menu refresh
     * is tapped first; the user is then asked to select a branch.
     */
    private void getIncentivesRewards(Integer branchId) {
        if (branchId != null) {
            if (AppHelper.isNetworkAvailable(activity)) {
                /**
                 * show progress dialog
                 */
                AppHelper.isGettingData = true;
                // Any earlier dialog is dismissed first, because the field holds only one dialog
                // reference and an overwritten one could not be closed later.
                ProgressDialogView.dismiss(progressDialog);
                progressDialog = ProgressDialogView.getProgressDialog(activity,
                        activity.getResources().getString(R.string.GetPackages), false,
                        () -> {
                            // The dialog's callback offers to stop the fetch only while the dialog
                            // is still up and the request is still pending, passing the service
                            // intent so it can be stopped.
                            if (progressDialog != null && progressDialog.isShowing()
                                    && AppHelper.isGettingData) {
                                AppHelper.ConfLStopGettingData(activity,
                                        intent_incentiveRewardService, progressDialog);

                            }
                        });

                /**
                 * call the service
                 */
                intent_incentiveRewardService = new Intent(activity, IncentiveRewardsService.class);
                intent_incentiveRewardService.putExtra("branchId", branchId);
                startService(intent_incentiveRewardService);
            } else {
                /**
                 * show no network available
                 */
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.NoNetworkAvailable)
                                + " " + activity.getResources().getString(R.string.CheckYourConnection)
                                + activity.getResources().getString(R.string.TryAgain),
                        Toast.LENGTH_LONG)
                        .show();
                // Offline, the screen is redrawn from whatever state is held; after a clearData
                // that is just the empty view.
                setUpView();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same flag, dialog and service pattern as the fetch, but against RedeemService.
     * The result arrives on the ADD_REDEEM receiver.
     */
    private void addRedeem(Integer incentiveRewardId) {
        if (branchId != null) {
            if (AppHelper.isNetworkAvailable(activity)) {
                /**
                 * show progress dialog
                 */
                AppHelper.isGettingData = true;
                progressDialog = ProgressDialogView.getProgressDialog(activity,
                        activity.getResources().getString(R.string.SaveRedeem), false,
                        () -> {
                            if (progressDialog != null && progressDialog.isShowing()
                                    && AppHelper.isGettingData) {
                                AppHelper.ConfLStopGettingData(activity,
                                        intent_redeemService, progressDialog);
                            }
                        });


                // The device's current time in milliseconds is sent as the redemption's
                // transaction date.
                Long transactionDate = DateTimeHelper.getCurrentDateInMillis();

                /**
                 * call the service
                 */
                intent_redeemService = new Intent(activity, RedeemService.class);
                intent_redeemService.putExtra("branchId", branchId);
                intent_redeemService.putExtra("incentiveRewardId", incentiveRewardId);
                intent_redeemService.putExtra("transactionDate", transactionDate);
                startService(intent_redeemService);
            } else {
                /**
                 * show no network available
                 */
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.NoNetworkAvailable)
                                + " " + activity.getResources().getString(R.string.CheckYourConnection)
                                + activity.getResources().getString(R.string.TryAgain),
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * BroadcastReceiver section
     */
    private final BroadcastReceiver finish_receiveIncentiveRewardList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply is ignored when no request is pending. Clearing the flag at once means a
            // second broadcast for the same request is dropped.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                ProgressDialogView.dismiss(progressDialog);
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                if (result) {
                    ObjectMapper mapper = AppHelper.getObjectMapper();
                    try {
                        // The JSON reply is read with Jackson into the response type. All four
                        // state fields are replaced from its data section before one redraw.
                        IncentiveRewardsResponse jsonResponse = mapper.readValue(response, IncentiveRewardsResponse.class);
                        currentBalance = jsonResponse.getData().getCurrentBalance();
                        usableBalance = jsonResponse.getData().getUsableBalance();
                        incentiveRewardList = jsonResponse.getData().getIncentives();
                        pendingRedeems = jsonResponse.getData().getPendingRedeems();
                        setUpView();
                    } catch (Exception ex) {
                        // A reply that cannot be parsed is logged through SellOutLogs, and the
                        // service's msg text is shown to the user.
                        ex.printStackTrace();
                        /**
                         * log the exception
                         */
                        LogsObject logsObject = new LogsObject("finish_receiveIncentiveList Exception", ex.getMessage());
                        new SellOutLogs(logsObject);
                        /**
                         * exception message
                         */
                        AppHelper.popupHelper(activity, msg);
                    }
                } else if (invalidToken) {
                    // An invalid token opens the re-login dialog. A successful re-login goes
                    // through reLoginSuccess and finishUpdatingData, which fetches the packages
                    // again.
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    /**
                     * server error message
                     */
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the packages are fetched again.
        clearData();
        getIncentivesRewards(branchId);
    }

    @Override
    public void stopUpdatingData() {

    }

    private final BroadcastReceiver finish_receiveAddRedeem = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same pending-flag gate as the list receiver, so a redeem reply arriving after the
            // flag was cleared changes nothing.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                boolean timeOut = intent.getBooleanExtra("timeOut", false);
                String msg = intent.getStringExtra("msg");
                /**
                 * dismiss progress dialog
                 */
                ProgressDialogView.dismiss(progressDialog);
                // After a successful redeem the whole screen is reloaded, so the balances and
                // pending redemptions come from the server rather than being adjusted locally.
                if (result) {
                    clearData();
                    getIncentivesRewards(branchId);
                } else if (timeOut) {
                    clearData();
                    getIncentivesRewards(branchId);
                } else if (invalidToken) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    /**
                     * server error message
                     */
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    /**
     * Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem item = menu.findItem(R.id.action_update);
        item.setVisible(true);
        item.setOnMenuItemClickListener(menuItem -> {
            // Manual refresh: the same reset-then-fetch sequence as a branch change, still subject
            // to the null-branch check in getIncentivesRewards.
            clearData();
            getIncentivesRewards(branchId);
            return false;
        });
        item = menu.findItem(R.id.action_history);
        item.setVisible(true);
        item.setOnMenuItemClickListener(menuItem -> {
            Intent intent = new Intent(activity, IncentivesRewardsHistoryActivity.class);
            // The history screen gets the branch as it stands; both extras may be null if no
            // branch has been chosen yet.
            intent.putExtra("branchId", branchId);
            intent.putExtra("branchName", branchName);
            startActivity(intent);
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

        // Closes any open dialog so it does not outlive the activity's window, and removes the two
        // receivers registered in onCreate so later broadcasts do not reach a destroyed screen.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveAddRedeem);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveIncentiveRewardList);
    }
}
