/*
 * Shows a branch's sell-out history grouped by date and opens the items of a chosen date. The
 * branch comes from the current store visit, which hides the branch spinner, or from the spinner,
 * where a new selection clears the shown list. The search button starts HistorySellOutService with
 * the from date, the to date and the branch id. It also sets AppHelper.isGettingData, so the
 * receiver handles only a result that is still awaited. The result arrives on the local broadcast
 * "HISTORY_SELL_OUT_DATA". On success the JSON is parsed into date groups, and their sorted keys
 * fill the list. A tapped date's items go to SellOutHistoryInsideActivity inside a new
 * SellOutBean.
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
import com.ixrivex.fieldForce.adapters.incentive.SellOutsHistoryAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.HistorySellOutResponse;
import com.ixrivex.fieldForce.services.HistorySellOutService;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SellOutHistoryActivity extends UpdateScheduleParentActivity {

	private Activity activity;
	private boolean isDefaultLanguage;
	/**
	 * Sell-out items keyed by date string, taken from the last parsed response. Its keys fill
	 * hSellOutBeen.
	 */
	private HashMap<String, ArrayList<SellOutItemBean>> dataGroupingByDate;
	private List<StoreInfoBean> branches;
	/**
	 * The date keys shown as list rows, sorted in setUpView.
	 */
	private List<String> hSellOutBeen;
	private StoreVisitBean storeVisitBean;
	private SellOutsHistoryAdapter adapter;
	private ProgressDialog progressDialog;
	private FragmentManager manager;
	private Spinner branchesSpinner;
	private Intent intent_historyService;
	/**
	 * Stays null until a branch is known. The search button and getSellOutHistory both refuse to
	 * send a request while it is null.
	 */
	private Integer branchId = null;
    private DateUtils dateUtils;
	private Toolbar toolbar;
	private TextView txtNoDATA;
	private RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
		manager = getSupportFragmentManager();
		// Receives the service result. The receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				finish_receiveHistory,
				new IntentFilter("HISTORY_SELL_OUT_DATA"));
		setContentView(R.layout.activity_sell_out_history);
		getData();
		initUI();
		initSpinner();
		initUX();
	}

/*
 ************************************************** ONCREATE *****************************************************************
 */

	private void getData() {
		storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
		if (storeVisitBean != null) {
			// A store visit fixes the branch, and initSpinner then hides the spinner.
			branchId = storeVisitBean.getBranchId();
		}
		branches = DataModel.getInstance().getClientsList(activity);
		if (branches == null) {
			branches = new ArrayList<>();
		}
	}

	/**
	 * initUI
	 */
	private void initUI() {
		toolbar = findViewById(R.id.tool_bar);
		initToolbar();
		TextView title = toolbar.findViewById(R.id.title);
		title.setTypeface(AppHelper.getTypefaceLight(activity));
		title.setText(activity.getResources().getString(R.string.incentivesHistory));
		txtNoDATA = findViewById(R.id.txtNoDATA);
		txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
		branchesSpinner = findViewById(R.id.branchesSpinner);
		mRecyclerView = findViewById(R.id.recycler_view);
		initRecycleView();
	}

	private void initToolbar()
	{
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationOnClickListener(v ->
		{
			onBackPressed();
		});
	}

	private void initRecycleView()
	{
		mRecyclerView.setHasFixedSize(true);
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * initSpinner
	 */
	private void initSpinner() {
		// The spinner is shown only when no visit branch is known. Its branches are sorted first,
		// using the language setting.
		if (storeVisitBean != null && branchId != null) {
			branchesSpinner.setVisibility(View.GONE);
		} else {
			branchesSpinner.setVisibility(View.VISIBLE);
			Collections.sort(branches, new BranchComparator(isDefaultLanguage));
			BranchesSpinnerAdapter adapter = new BranchesSpinnerAdapter(
					activity, branches);
			branchesSpinner.setAdapter(adapter);
			branchesSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
												   View view, int position, long id) {
							// Clearing first removes the previous branch's rows, so they never
							// show under the newly chosen branch.
							clearData();
							branchId = branches.get(position).getBranchId();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			// A list with a single branch gets that branch selected up front.
			if (branches != null && branches.size() == 1) {
				branchesSpinner.setSelection(0);
			}
		}
	}

	/**
	 * clearData
	 */
	private void clearData() {
		// Resets to empty collections, so setUpView takes its no-data path.
		dataGroupingByDate = new HashMap<>();
		hSellOutBeen = new ArrayList<>();
		txtNoDATA.setVisibility(View.VISIBLE);
		setUpView();
	}

	/**
	 * initUX
	 */
	private void initUX() {
		dateUtils = new DateUtils(activity, manager, findViewById(R.id.linearFromTo));
        // The button only checks for a branch here. getSellOutHistory also checks the network.
        dateUtils.getSearch_button().setOnClickListener(v -> {
            if (branchId == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
            } else {
                getSellOutHistory();
            }
        });
	}

	private void getSellOutHistory() {
		if (branchId == null) {
			Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
		} else {
			if (AppHelper.isNetworkAvailable(activity)) {
				// Set before the service starts. The receiver acts only while this flag is true
				// and clears it. The dialog's cancel callback uses it to decide whether to offer
				// stopping the fetch.
				AppHelper.isGettingData = true;
				progressDialog = ProgressDialogView.getProgressDialog(
						activity, activity.getResources().getString(R.string.GetHistory),
						false, () -> {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								if (AppHelper.isGettingData) {
									AppHelper.ConfLStopGettingData(
											activity,
											intent_historyService,
											progressDialog);
								}
							}
						});
				// The dialog callback reads this field when it runs, not when it was created, so
				// it sees the intent built here.
				intent_historyService = new Intent(activity,
						HistorySellOutService.class);
				// Dates are sent as epoch milliseconds. The to date is null when none is selected.
				intent_historyService.putExtra("calFrom", dateUtils.getSelectedDateFromCal().getTimeInMillis());
				intent_historyService.putExtra("calTo", dateUtils.getSelectedDateToCal() != null ?
						dateUtils.getSelectedDateToCal().getTimeInMillis() : null);
				intent_historyService.putExtra("branchId", branchId);
				startService(intent_historyService);
			} else {
				// Without a network connection no service is started, and only the combined
				// message is shown.
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.NoNetworkAvailable)
								+ " "
								+ activity
								.getResources()
								.getString(
										R.string.CheckYourConnection)
								+ activity.getResources().getString(
								R.string.TryAgain), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void finishUpdatingData() {
		// After the update that follows a re-login, the history request is sent again.
		getSellOutHistory();
	}

	@Override
	public void stopUpdatingData() {

	}

	@Override
	public void reLoginSuccess(boolean hasMultipleAccounts) {
		getDataSet();
	}

	/**
	 * Orders date keys with String.compareTo and treats a null on either side as equal.
	 */
	private class CustomComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			if (o1 != null && o2 != null) {
				return o1.compareTo(o2);
			} else {
				return 0;
			}
		}
	}

	private void setUpView() {
		// A null or empty list removes the old adapter and shows the no-data text.
		if (hSellOutBeen != null && hSellOutBeen.size() > 0) {
			// Sorted before the adapter is built, so rows appear in ascending key order.
			Collections.sort(hSellOutBeen, new CustomComparator());
			adapter = new SellOutsHistoryAdapter(activity,
					hSellOutBeen);
			mRecyclerView.setAdapter(adapter);
			// Each call builds a new adapter, so the click listener has to be attached again every
			// time.
			setDataListener();
			adapter.notifyDataSetChanged();
			txtNoDATA.setVisibility(View.GONE);
		} else {
			adapter = null;
			mRecyclerView.setAdapter(null);
			txtNoDATA.setVisibility(View.VISIBLE);
		}
	}

	private void setDataListener()
	{
		if (adapter != null)
		{
			adapter.setOnItemClickListener(date ->
			{
				// Looks up the tapped date in the current grouping. A missing or empty group opens
				// nothing.
				ArrayList<SellOutItemBean> sellOutItemBeans = dataGroupingByDate.get(date);
				if (sellOutItemBeans != null && sellOutItemBeans.size() > 0) {
					go(sellOutItemBeans);
				}
			});
		}
	}

	private void go(ArrayList<SellOutItemBean> arrayList) {
		try {
			Intent intent = new Intent(activity,
					SellOutHistoryInsideActivity.class);
			// A fresh bean carries only the item list. It travels as the "bean" extra, which the
			// detail screen reads with getSerializable.
			SellOutBean bean = new SellOutBean();
			bean.setSellOutItems(arrayList);
			intent.putExtra("bean", bean);
			startActivity(intent);
		} catch (Exception e) {
			Log.d("", "");
		}
	}

	private final BroadcastReceiver finish_receiveHistory = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives while no request is pending is ignored.
			if (AppHelper.isGettingData) {
				AppHelper.isGettingData = false;
				boolean result = intent.getBooleanExtra("result", false);
				boolean invalidToken = intent.getBooleanExtra("invalidToken",
						false);
				String msg = intent.getStringExtra("msg");
				String response = intent.getStringExtra("response");
				// The dialog is dismissed before parsing, so it closes on success and on failure
				// alike.
				ProgressDialogView.dismiss(progressDialog);
				if (result) {// success
					ObjectMapper mapper = AppHelper.getObjectMapper();
					try {
						// parsing the sell-out history data
						HistorySellOutResponse historySellOutResponse = mapper.readValue(response, HistorySellOutResponse.class);
						dataGroupingByDate = historySellOutResponse.getDataGroupingByDate();
						// hSellOutBeen is always replaced; it stays empty when the response has no groups.
						hSellOutBeen = new ArrayList<>();
						if (dataGroupingByDate != null && dataGroupingByDate.size() > 0) {
							hSellOutBeen.addAll(dataGroupingByDate.keySet());
						}
						setUpView();
					} catch (Exception ex) {
						ex.printStackTrace();
						// A parse failure is logged, and the service's message is shown instead of
						// the list.
						new SellOutLogs(new LogsObject("finish_receiveHistory Exception", ex.getMessage()));
						AppHelper.popupHelper(activity, msg);
					}
				} else {// failure
					// An invalid token opens the re-login dialog instead of showing the message.
					if (invalidToken) {
						ReLoginDialog.getInstance().popupReLogin(activity);
					} else {
						AppHelper.popupHelper(activity, msg);
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open dialog and stops listening for results once the screen is gone.
		ProgressDialogView.dismiss(progressDialog);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				finish_receiveHistory);
	}

}
