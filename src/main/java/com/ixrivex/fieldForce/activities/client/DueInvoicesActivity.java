/*
 * Shows the due invoices of one branch in a list, taking them from the current sale order if one
 * exists and otherwise fetching them through DueInvoicesService. In the sale-order case the
 * branch, currencies and any cached due invoices come from that order and are drawn at once.
 * Otherwise the branch id comes from the launching intent, getData starts the service, and the
 * reply arrives as a local "UPDATE_DUE_INVOICES" broadcast. The receiver parses it, stores the
 * list back on the sale order if there is one, and redraws. The receiver only acts while the
 * shared AppHelper.isGettingData flag is set, so replies with no request pending are ignored.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.ixrivex.fieldForce.adapters.invoices.DueInvoicesAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.DueInvoiceBean;
import com.ixrivex.fieldForce.responses.DueInvoicesResponse;
import com.ixrivex.fieldForce.services.DueInvoicesService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class DueInvoicesActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;

    private boolean isDefaultLanguage;
    /**
     * Invoices shown by the adapter; the receiver replaces this reference outright, and the same
     * list object is also handed to the sale order.
     */
    private List<DueInvoiceBean> arrayList;
    /**
     * Stays an empty list unless the sale order carries currencies; it is only passed on to the
     * adapter.
     */
    private List<CurrenciesObj> currenciesList;
    /**
     * Set from the sale order or from the "branchId" extra, which yields -1 when the extra is
     * missing; the update menu item only fetches when this is non-null.
     */
    private Integer branchId;

    //service
    private Intent intent_dueInvoicesService;

    //saleOrder
    private StoreVisitBeanSaleOrder saleOrderBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        // Registered before getExtras, because getExtras may start the request whose reply this
        // receiver must catch.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveDueInvoicesList , new IntentFilter("UPDATE_DUE_INVOICES"));

        this.setContentView(R.layout.activity_recycleview);

        getExtras();
    }

    //============================================================================================= GET EXTRAS
    private void getExtras() {
        // Both lists exist before any path below runs, so initUX never starts from a null list in
        // the sale-order path.
        arrayList = new ArrayList<>();
        currenciesList = new ArrayList<>();

        // The views must exist before initUX or the receiver fill them, so the UI is built before
        // the data source is chosen.
        initUI();

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        // With a sale order no request is sent, even if its cached list is empty; the user then
        // sees the no-data text and can use the update menu item.
        if(saleOrderBean != null){
            branchId = saleOrderBean.getBranchId();

            if(saleOrderBean.getCurrenciesList() != null)
                currenciesList = saleOrderBean.getCurrenciesList();

            // The cached invoices are added into this screen's own list rather than taking the
            // sale order's list object.
            if(saleOrderBean.getDueInvoiceBeanList() != null)
                arrayList.addAll(saleOrderBean.getDueInvoiceBeanList());

            initUX();
        }else{
            Intent intent = getIntent();
            try {
                branchId = intent.getIntExtra("branchId" , -1);
            }catch (Exception e){
                Log.d("Exception" , "ClientReceiptActivity getExtras () Exception : " + e.getMessage());
            }

            // Only the no-sale-order path fetches on open.
            getData();
        }
    }

    //============================================================================================= INIT UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView lblToolbarTitle = toolbar.findViewById(R.id.title);
        lblToolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        lblToolbarTitle.setText(activity.getResources().getString(R.string.dueInvoices));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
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
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //============================================================================================= GET DATA
    private void getData() {
        // Without a network only a toast is shown; no flag is set and no dialog opens.
        if (AppHelper.isNetworkAvailable(activity)) {

            // Set before the service starts so the receiver accepts the reply; the receiver clears
            // it again.
            AppHelper.isGettingData = true;

            // An earlier dialog is dismissed first, so pressing update repeatedly does not leave
            // dialogs stacked.
            ProgressDialogView.dismiss(progressDialog);
            // The lambda reads intent_dueInvoicesService when it runs, not now, so it sees the
            // intent assigned just below; it asks to stop only while the dialog is showing and the
            // request is still pending.
            progressDialog = ProgressDialogView.getProgressDialog(activity , activity.getResources().getString(R.string.getDueInvoices) , false , () -> {
                if(progressDialog != null)
                    if(progressDialog.isShowing())
                        if(AppHelper.isGettingData)
                            AppHelper.ConfLStopGettingData(activity , intent_dueInvoicesService , progressDialog);
            });
            intent_dueInvoicesService = new Intent(activity, DueInvoicesService.class);
            // The action value matches the IntentFilter registered in onCreate.
            intent_dueInvoicesService.putExtra("action", "UPDATE_DUE_INVOICES");
            intent_dueInvoicesService.putExtra( "branchId", branchId );
            startService(intent_dueInvoicesService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) +  activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    //============================================================================================= FINISH RECEIVE DUE INVOICES
    private final BroadcastReceiver finish_receiveDueInvoicesList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared before anything else, so a second broadcast for the same request
            // is dropped.
            if(AppHelper.isGettingData){
                AppHelper.isGettingData=false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra( "response" );
                if (result) {

                    ObjectMapper mapper = AppHelper.getObjectMapper();

                    try {
                        // Parsing failures land in the catch below, which logs through ApiLogs and
                        // shows the service's msg instead.
                        DueInvoicesResponse responseObject = mapper.readValue(response, DueInvoicesResponse.class);

                        if (responseObject != null) {
                            // A null response or null data leaves the current list and views
                            // unchanged, though the dialog is still dismissed below.
                            if(responseObject.getData() != null) {
                                arrayList = responseObject.getData();

                                if(saleOrderBean != null)
                                    saleOrderBean.setDueInvoiceBeanList(arrayList);

                                initUX();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_receiveDueInvoicesList Exception", e.getMessage());
                        new ApiLogs(logsObject);
                        AppHelper.popupHelper(activity , msg);
                    }
                }else{
                    // An invalid token opens the re-login dialog. reLoginSuccess then calls
                    // getDataSet, and finishUpdatingData sends the request again.
                    if(invalidToken) ReLoginDialog.getInstance().popupReLogin(activity);
                    else AppHelper.popupHelper(activity , msg);
                }

                // Reached on success, parse failure and error alike, so the dialog closes after
                // every handled reply.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        getData();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    //============================================================================================= INIT UX
    private void initUX() {
        // A null or empty list only shows the no-data text.
        if (arrayList != null && arrayList.size() > 0) {
            // A new adapter is built on each call, combining the invoices with the currencies.
            DueInvoicesAdapter adapter = new DueInvoicesAdapter(activity , isDefaultLanguage , arrayList , currenciesList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            txtNoDATA.setVisibility(View.GONE);
        } else txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem menuItem_update = menu.findItem(R.id.action_update);
        // The update item from the shared menu is shown on this screen.
        menuItem_update.setVisible(true);

        menuItem_update.setOnMenuItemClickListener(clickedItem -> {
            if(branchId != null) getData();
            // Returning false leaves the click unconsumed, so normal menu handling still runs.
            return false;
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen through back().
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

        // The dialog is dismissed and the receiver unregistered here, pairing with the
        // registration in onCreate.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveDueInvoicesList);
    }
}
