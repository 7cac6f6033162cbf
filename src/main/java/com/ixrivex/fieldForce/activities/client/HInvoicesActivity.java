/*
 * Lets the user pick a date range and lists the branch's invoices from that range, newest first.
 * Nothing is fetched on open: the search button in the DateUtils date view calls
 * getInvoicesHistoryData, which starts InvoicesHistoryService with the from date, the optional to
 * date and the branch id. The service answers with a local "INVOICES_HISTORY" broadcast. The
 * receiver parses it into a fresh list, and setUpView sorts and shows it. Tapping an invoice opens
 * HInvoicesInsideActivity with that invoice and the re-order permission. As in the due-invoices
 * screen, the shared AppHelper.isGettingData flag decides whether a broadcast is handled.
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
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.invoices.HInvoicesAdapter;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHBean;
import com.ixrivex.fieldForce.responses.ClientInvoicesHistoryResponse;
import com.ixrivex.fieldForce.services.InvoicesHistoryService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HInvoicesActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    /**
     * Passed to DateUtils together with the from/to layout.
     */
    private FragmentManager manager;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private TextView txtNoDATA ;
    private RecyclerView recycler_view ;
    /**
     * Starts empty and is replaced by a new list on each successful search.
     */
    private List<InvoiceHBean> arrayList;

    /**
     * Holds the selected from/to dates and owns the search button; it is created in initUX.
     */
    private DateUtils dateUtils;

    private Intent intent_invoicesHistoryService;

    /**
     * Read from the "branchId" extra, -1 when missing, and sent with every search.
     */
    private Integer branchId;
    /**
     * Defaults to true when the extra is missing; it is only forwarded to the detail screen.
     */
    private boolean canReOderInvoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();

        // Registered before any search can start, so the reply to the first search is not missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveInvoicesHistoryList , new IntentFilter("INVOICES_HISTORY"));

        this.setContentView(R.layout.activity_client_sale_order);

        arrayList = new ArrayList<>();

        // Extras are read first and the views built next; initUX relies on the layout's
        // linearFromTo view being present.
        getExtras();
        initUI();
        initUX();
    }

    //============================================================================================= GET EXTRAS
    private void getExtras() {
        Intent intent = getIntent();
        try {
            branchId = intent.getIntExtra("branchId" , -1);
            canReOderInvoice = intent.getBooleanExtra("canReOderInvoice" , true);
        }catch (Exception e){
            Log.d("Exception" , "ClientReceiptActivity getExtras () Exception : " + e.getMessage());
        }
    }

    //============================================================================================= INIT UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView lblToolbarTitle = toolbar.findViewById(R.id.title);
        lblToolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        lblToolbarTitle.setText(activity.getResources().getString(R.string.InvoicesHistory));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    //============================================================================================= TOOLBAR
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> back());
    }

    //============================================================================================= INIT RECYCLEVIEW
    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    //============================================================================================= INIT UX
    private void initUX() {
        // Binds the date picker to the linearFromTo part of the layout; all searches read their
        // dates from this object.
        dateUtils = new DateUtils(activity , manager , findViewById( R.id.linearFromTo ));

        dateUtils.getSearch_button().setOnClickListener(view ->  getInvoicesHistoryData());
    }

    //============================================================================================= GET INVOICES HISTORY
    private void getInvoicesHistoryData() {
        // Offline, only a toast is shown and no flag or dialog is touched.
        if (AppHelper.isNetworkAvailable(activity)) {

            AppHelper.isGettingData = true;

            // The stop callback reads the service intent field when it runs, so it uses the intent
            // created just below.
            progressDialog = ProgressDialogView.getProgressDialog(activity , activity.getResources().getString(R.string.GetInvoicesHistory) , false , () -> {
                if(progressDialog != null)
                    if(progressDialog.isShowing())
                        if(AppHelper.isGettingData)
                            AppHelper.ConfLStopGettingData(activity , intent_invoicesHistoryService , progressDialog);
            });
            intent_invoicesHistoryService = new Intent(activity, InvoicesHistoryService.class);
            // The from date is read with no null check, so DateUtils must always hold one; the to
            // date is optional and sent as null when unset.
            intent_invoicesHistoryService.putExtra( "calFrom", dateUtils.getSelectedDateFromCal().getTime() );
            intent_invoicesHistoryService.putExtra( "calTo", dateUtils.getSelectedDateToCal() != null ? dateUtils.getSelectedDateToCal().getTime() : null  );
            intent_invoicesHistoryService.putExtra( "branchId", branchId );
            startService(intent_invoicesHistoryService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) +  activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    //============================================================================================= FINISH RECEIVE INVOICES HISTORY
    private final BroadcastReceiver finish_receiveInvoicesHistoryList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag first means only the first broadcast after a search is handled.
            if(AppHelper.isGettingData){
                AppHelper.isGettingData=false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra( "response" );
                if (result) {

                    ObjectMapper mapper = AppHelper.getObjectMapper();

                    try {
                        ClientInvoicesHistoryResponse responseObject = mapper.readValue(response, ClientInvoicesHistoryResponse.class);

                        if (responseObject != null) {
                            // With null data the previous list is kept, but setUpView still runs
                            // and redraws it.
                            if(responseObject.getData() != null) {
                                // A new list is made instead of clearing the old one, so the
                                // adapter from an earlier search never sees its data change
                                // underneath it.
                                arrayList = new ArrayList<>();
                                arrayList.addAll(responseObject.getData()) ;
                            }
                        }

                        setUpView();

                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse failures are logged through ApiLogs, and the service's msg is
                        // shown to the user.
                        LogsObject logsObject = new LogsObject("finish_receiveClientReceiptsList Exception", e.getMessage());
                        new ApiLogs(logsObject);
                        AppHelper.popupHelper(activity , msg);
                    }
                }else{
                    if(invalidToken) ReLoginDialog.getInstance().popupReLogin(activity);
                    else AppHelper.popupHelper(activity , msg);
                }

                // Dismissed on every handled reply, whatever its outcome.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the invoices request is sent again.
        getInvoicesHistoryData();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // Refreshes data after a successful re-login; per the note above, finishUpdatingData then
        // sends the invoices request again.
        getDataSet();
    }

    //============================================================================================= SETUP VIEW
    private void setUpView() {
        // A null or empty result only shows the no-data text.
        if (arrayList != null && arrayList.size() > 0) {
            // Sorted in place before the adapter gets the list, so the rows appear in that order.
            Collections.sort(arrayList, new HInvoicesActivity.CustomComparator());
            HInvoicesAdapter adapter = new HInvoicesAdapter(activity, arrayList);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(bean -> {
                Intent intent  = new Intent(activity  , HInvoicesInsideActivity.class);
                // The bean travels as a Serializable extra, which the detail screen reads back
                // with getSerializable("bean").
                intent.putExtra("bean" , bean);
                // The detail screen defaults this flag to false, so it is always sent explicitly.
                intent.putExtra("canReOderInvoice"  , canReOderInvoice);
                startActivity( intent );
            });
            txtNoDATA.setVisibility(View.GONE);
        } else txtNoDATA.setVisibility(View.VISIBLE);
    }

    // newest invoice first
    private class CustomComparator implements Comparator<InvoiceHBean> {
        @Override
        public int compare(InvoiceHBean bean1, InvoiceHBean bean2) {
            // If either invoice has no date the pair compares as 0 and gets no ordering from this
            // rule.
            if(bean1.getInvoiceDate() != null && bean2.getInvoiceDate() != null){
                return bean2.getInvoiceDate().compareTo(bean1.getInvoiceDate());
            }else return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any open dialog and unregisters the receiver registered in onCreate.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveInvoicesHistoryList);
    }
}
