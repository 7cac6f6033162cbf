/*
 * Shows the visit list handed over in HistoryActivity.s_bean, sorted by visit date, and opens
 * HActionsActivity for a tapped visit. The details of each visit are fetched through
 * HistoryStoreVisitService at most once per list entry. The reply, a local "HISTORY_STORE_VISIT"
 * broadcast, is parsed, marked with setGettingData(true) and written back at the tapped position,
 * so a later tap on that row opens at once. The position and storeId fields carry the tapped row
 * from the click listener to the request and the receiver. The shared AppHelper.isGettingData flag
 * gates the receiver.
 */
package com.ixrivex.fieldForce.activities.history;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.ixrivex.fieldForce.adapters.history.HistoryAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.HStoreVisitResponse;
import com.ixrivex.fieldForce.services.HistoryStoreVisitService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryInsideActivity extends UpdateScheduleParentActivity {

    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private HistoryAdapter adapter;
    private TextView txtNoDATA;
    private List<HStoreVisitBean> hStoreVisitBeen;

    /**
     * Index of the last tapped row. The receiver writes the fetched visit back at this index, so
     * it must still point at that row when the reply arrives.
     */
    private int position;
    /**
     * Filled from the tapped visit's getId() and sent under the "storeId" key.
     */
    private int storeId;
    private Intent intent_historyStoreVisitService;
    private ProgressDialog progressDialog;
    private boolean isDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        // Registered in onCreate and unregistered in onDestroy, so replies are only handled while
        // this screen exists.
        LocalBroadcastManager.getInstance(activity).registerReceiver((finish_receiveHistoryStoreVisit),
                new IntentFilter("HISTORY_STORE_VISIT"));

        // A plain field read, so it can come before setContentView; setUpView needs both the list
        // and the views.
        getData();

        setContentView(R.layout.activity_recycleview);

        initUI();

        setUpView();

    }

    private void initUI() {

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView tv = toolbar.findViewById(R.id.title);
        Typeface tf = AppHelper.getTypefaceLight(activity);
        tv.setTypeface(tf);
        tv.setText(activity.getResources().getString(R.string.History));

        txtNoDATA = (TextView)findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtNoDATA.setText(activity.getResources().getString(R.string.noVisitsAvailable));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void getData() {
        // Shares the same list object, so the sorting and set() done here also change the list
        // HistoryActivity.s_bean refers to.
        hStoreVisitBeen = HistoryActivity.s_bean;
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

    private void initRecycleView(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView() {

        ProgressDialogView.dismiss(progressDialog);

        // A null or empty list shows a toast and the no-data text and sets no adapter, so no row
        // can be tapped.
        if(hStoreVisitBeen != null && hStoreVisitBeen.size() > 0) {
            // Sorts in place, ascending by visit date, before the adapter gets the list, so
            // adapter positions equal list indices; onItemClick relies on this.
            Collections.sort(hStoreVisitBeen, new CustomComparator());
            adapter = new HistoryAdapter(activity, isDefaultLanguage, hStoreVisitBeen);
            mRecyclerView.setAdapter(adapter);
            // Called after the adapter exists, because setDataListener does nothing while adapter
            // is null.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.NoVisits) , Toast.LENGTH_SHORT).show();
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if(adapter != null){

            adapter.setOnItemClickListener(new HistoryAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, int pos) {

                    position = pos;
                    HStoreVisitBean hStoreVisitBean = hStoreVisitBeen.get(position);
                    storeId = hStoreVisitBean.getId();

                    // The flag is true only for entries the receiver has already replaced with
                    // fetched details; those open directly without a request.
                    if(hStoreVisitBean.isGettingData()){
                        go(hStoreVisitBean);
                    }else {
                        getDataInside();
                    }
                }
            });
        }
    }

    private void getDataInside() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts, so the receiver accepts the reply and the dialog
            // callback can stop the request.
            AppHelper.isGettingData = true;
            // The lambda reads intent_historyStoreVisitService when it runs, so it sees the intent
            // assigned just below.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.RetrievingVisitData), false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if(AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_historyStoreVisitService, progressDialog);
                    }
                }
            });

            intent_historyStoreVisitService = new Intent(activity, HistoryStoreVisitService.class);
            intent_historyStoreVisitService.putExtra("storeId", storeId);
            startService(intent_historyStoreVisitService);

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                            + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void go(HStoreVisitBean bean){
        try {
            Intent intent = new Intent(activity, HActionsActivity.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }catch (Exception e){Log.d("", "");}
    }

    private final BroadcastReceiver finish_receiveHistoryStoreVisit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                // Cleared first so only one reply per request is handled.
                AppHelper.isGettingData = false;

                // Get extra data included in the Intent
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String message = intent.getStringExtra("msg");
                String responseJson = intent.getStringExtra("response");

                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();

                    try {
                        HStoreVisitResponse response = objectMapper.readValue(responseJson, HStoreVisitResponse.class);

                        HStoreVisitBean hStoreVisitBean = response.getVisit();
                        // Marks the entry as fetched, so the next tap on this row skips the
                        // request.
                        hStoreVisitBean.setGettingData(true);

                        // Replaces the entry at the tapped index. For example, after tapping row
                        // 3, index 3 now holds the fetched visit, and tapping row 3 again goes
                        // straight to go().
                        hStoreVisitBeen.set(position, hStoreVisitBean);

                        ProgressDialogView.dismiss(progressDialog);

                        go(hStoreVisitBean);

                    }catch (Exception e) {

                        e.printStackTrace();

                        LogsObject log = new LogsObject("finish_receiveHistoryStoreVisit Exception" , e.getMessage());
                        ApiLogs logTask = new ApiLogs(log);

                        ProgressDialogView.dismiss(progressDialog);
                        AppHelper.popupHelper(activity, message);

                    }

                } else {
                    ProgressDialogView.dismiss(progressDialog);
                    // An invalid token opens the re-login dialog; after re-login,
                    // finishUpdatingData sends the request again for the same storeId.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);

                    } else {
                        AppHelper.popupHelper(activity, message);
                    }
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
        // After the update that follows a re-login, the visit request is sent again.
        getDataInside();
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the handoff when the screen ends (not when it is made again, e.g. on rotation).
        // HistoryActivity fills it again on its next search.
        if (isFinishing()) HistoryActivity.s_bean = null;

        ProgressDialogView.dismiss(progressDialog);

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveHistoryStoreVisit);
    }

    private class CustomComparator implements Comparator<HStoreVisitBean> {

        /**
         * Orders by visit date, ascending, using the date's own compareTo. If either date is null,
         * the pair counts as equal, so the order between them is left as the sort leaves it.
         */
        @Override
        public int compare(HStoreVisitBean o1, HStoreVisitBean o2) {

            if(o1.getVisitDate() != null && o2.getVisitDate() != null) {
                return o1.getVisitDate().compareTo(o2.getVisitDate());
            }else{
                return 0;
            }
        }
    }

}
