/*
 * Shows a client branch's receipt history for a date range the user picks. The branch id comes
 * from the launching intent, and the date row's search button starts ClientReceiptService with
 * that range and branch. The reply comes back as a local broadcast on the CLIENT_RECEIPT action,
 * which is registered in onCreate and unregistered in onDestroy. The static
 * AppHelper.isGettingData flag links a request to its reply: it is set before the service starts,
 * and the receiver acts only while it is set. A successful reply is parsed from JSON into the
 * receipt list and shown in a recycler view, and tapping a receipt opens its detail screen.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixrivex.fieldForce.activities.history.hReceipt.HReceiptsInsideActivity;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.history.HReceiptAdapter;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.responses.ClientReceiptsResponse;
import com.ixrivex.fieldForce.services.ClientReceiptService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientReceiptActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private FragmentManager manager;
    private android.widget.TextView txtNoDATA;

    private DateUtils dateUtils;
    private Toolbar toolbar;
    private RecyclerView recycler_view;
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the progress dialog's cancel callback can pass the running service intent
     * to AppHelper.ConfLStopGettingData; each search replaces it with a new intent.
     */
    private Intent intent_clientReceiptsService;


    /**
     * Read once from the launching intent and sent unchanged with every request.
     */
    private Integer branchId;
    /**
     * Starts empty and is replaced only when a successful reply carries a non-null receipt list;
     * otherwise the previous contents stay and are shown again.
     */
    private List<ReceiptBean> receipts;

    //____________________________________________________________________________________________________________________________________
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        manager = getSupportFragmentManager();
        // Registered in onCreate, before initUX wires the search button, so the receiver is in
        // place before any request can start; onDestroy removes it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveClientReceiptsList,
                new IntentFilter("CLIENT_RECEIPT"));
        // initUI and initUX look views up by id, so they must run after the layout is set.
        setContentView(R.layout.activity_client_sale_order);

        receipts = new ArrayList<>();
        getExtras();
        initUI();
        initUX();
    }

    //GETTING THE EXTRAS...
    private void getExtras() {
        Intent intent = getIntent();
        try {
            // getIntExtra yields -1 when the launching intent has no branchId extra.
            branchId = intent.getIntExtra("branchId", -1);
        } catch (Exception ex){
            Log.d("Exception", "ClientReceiptActivity getExtras () Exception : " + ex.getMessage());
        }
    }
    //____________________________________________________________________________________________________________________________________

    //INITIALIZING THE UI...
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView)toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.ReceiptsHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow finishes the activity directly through back().
        toolbar.setNavigationOnClickListener((view -> back()));
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }
    //____________________________________________________________________________________________________________________________________


    //INITIALIZING THE UX...
    private void initUX() {
        // DateUtils is built over the from/to date row and supplies both the search button and the
        // selected dates that getReceiptsData reads.
        dateUtils = new DateUtils(activity, manager, findViewById(R.id.linearFromTo));
        dateUtils.getSearch_button().setOnClickListener(view -> getReceiptsData());
    }
    //____________________________________________________________________________________________________________________________________

    //TAKING RECEIPTS DATA...
    private void getReceiptsData() {


        // Without a network no request starts and only a toast is shown, so the flag and the
        // dialog are left as they were.
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts so the receiver accepts the reply; the receiver clears
            // it when it handles a broadcast.
            AppHelper.isGettingData = true;

            // The callback stops the request through AppHelper.ConfLStopGettingData only while the
            // dialog is showing and no reply has been handled yet. It reads
            // intent_clientReceiptsService only when it runs, so it gets the intent built just
            // below, not one from an earlier search.
            progressDialog = ProgressDialogView.getProgressDialog(activity,
                    activity.getResources().getString(R.string.GetReceipts), false,
                    () -> {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                if (AppHelper.isGettingData) {
                                    AppHelper.ConfLStopGettingData(activity, intent_clientReceiptsService, progressDialog);
                                }
                            }
                        }
                    });



            intent_clientReceiptsService = new Intent(activity, ClientReceiptService.class);
            intent_clientReceiptsService.putExtra("calFrom", dateUtils.getSelectedDateFromCal().getTime());
            // The from-date is always sent; the to-date is sent as null when none has been picked.
            intent_clientReceiptsService.putExtra("calTo", (dateUtils.getSelectedDateToCal() == null) ? null : dateUtils.getSelectedDateToCal().getTime());
            intent_clientReceiptsService.putExtra("branchId", branchId);
            startService(intent_clientReceiptsService);

        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }
    //____________________________________________________________________________________________________________________________________

    //RE ATTEMPTING IF re-LOGIN SUCCEED THEN RE-CALL SERVICE
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts){
        // Delegates to the parent's getDataSet instead of calling getReceiptsData directly.
        getDataSet();
    }
    //____________________________________________________________________________________________________________________________________
    //____________________________________________________________________________________________________________________________________

    //setting the view...
    private void setUpView(){
        // A null or empty list only shows the no-data label and leaves the recycler's current
        // adapter in place.
        if (receipts != null && receipts.size() > 0) {
            // A new adapter is built for each successful reply, so the click listener is attached
            // again each time.
            HReceiptAdapter adapter = new HReceiptAdapter(activity, receipts);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(datumBean -> {
                Intent intent = new Intent(activity, HReceiptsInsideActivity.class);
                // The tapped receipt goes to the detail screen under the ReceiptBean key.
                intent.putExtra("ReceiptBean", datumBean);
                startActivity(intent);
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }
    //____________________________________________________________________________________________________________________________________

    //detect if the user clicked on the back button of the mobile
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    //detect if the user clicked on the back button of the mobile
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here by finishing the activity, and returning true keeps the
        // event from reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity, and the receiver registered
        // in onCreate is removed so a later reply no longer reaches this screen.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveClientReceiptsList);
    }

    @Override
    public void finishUpdatingData(){
        // After the update that follows a re-login, the receipts request is sent again.
        getReceiptsData();
    }

    @Override
    public void stopUpdatingData(){
        //DO NOTHING
    }

    //preparing the response and filling the list of receipt orders...
    private final BroadcastReceiver finish_receiveClientReceiptsList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no request is pending are ignored. Because the flag is
            // cleared first, a second broadcast for the same request is dropped.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // result defaults to false, so a broadcast without that extra is handled as a
                // failure.
                boolean result = intent. getBooleanExtra("result", false);
                boolean invalidToken = intent. getBooleanExtra("invalidToken", false);
                String msg = intent. getStringExtra("msg");
                String responseString = intent. getStringExtra("response");


                if (result) {
                    ObjectMapper oMapper = AppHelper.getObjectMapper();
                    try {
                        // A null or malformed response string makes readValue throw, and the catch
                        // below handles it.
                        ClientReceiptsResponse response = oMapper.readValue(responseString, ClientReceiptsResponse.class);
                        if (response != null && response.getReceipts() != null) {
                            // A fresh list replaces the old one, so receipts from an earlier
                            // search are not mixed in.
                            receipts = new ArrayList<>();
                            receipts.addAll(response.getReceipts());
                        }
                        setUpView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogsObject log = new LogsObject("finish_receiveClientReceiptsList Exception", ex.getMessage());
                        new ApiLogs(log);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) {
                        // A rejected token opens the re-login dialog instead of the plain message
                        // popup.
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                // Runs for every handled reply, whether success, failure or parse error.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };
}
