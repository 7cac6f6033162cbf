/*
 * Lists a client branch's sale orders for a date range the user picks, sorted by order number. The
 * branch id comes from the launching intent, and the date row's search button starts
 * ClientSaleOrderService with the range and branch. The reply arrives as a local broadcast on the
 * CLIENT_SALE_ORDER action, registered in onCreate and unregistered in onDestroy. The static
 * AppHelper.isGettingData flag is set before each request and cleared by the receiver, which
 * ignores broadcasts while it is unset. A successful reply is parsed from JSON, sorted and shown
 * in a recycler view, and tapping an order opens ClientSaleOrderInsideActivity.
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
import com.ixrivex.fieldForce.adapters.history.HSOAdapter;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.responses.ClientSaleOrderResponse;
import com.ixrivex.fieldForce.services.ClientSaleOrderService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClientSaleOrderActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private FragmentManager manager;
    private TextView txtNoDATA;

    private DateUtils dateUtils;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    /**
     * Held as a field so the progress dialog's cancel callback can pass the current service intent
     * to AppHelper.ConfLStopGettingData.
     */
    private Intent intent_clientSaleOrderService;


    /**
     * Read once in getExtras and sent unchanged with every request.
     */
    private Integer branchId;
    /**
     * Starts empty and is replaced only when a successful reply carries a non-null sale order
     * list; otherwise the previous list is sorted and shown again.
     */
    private List<SaleOrder> hSaleOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        manager = getSupportFragmentManager();
        // The receiver is registered before initUX wires the search button, so it exists before
        // any request can be sent.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveClientSaleOrderList,
                new IntentFilter("CLIENT_SALE_ORDER"));

        hSaleOrder = new ArrayList<>();
        getExtras();

        // Set after getExtras but before initUI, which needs the layout's views to exist.
        setContentView(R.layout.activity_client_sale_order);
        initUI();
        initUX();

    }



    //GETTING THE EXTRAS...
    private void getExtras() {
        Intent intent = getIntent();
        try {
            // getIntExtra yields -1 when no branchId extra was supplied.
            branchId = intent.getIntExtra("branchId", -1);
        } catch (Exception ex){
            Log.d("Exception", "ClientSaleOrderActivity getExtras () Exception : " + ex.getMessage());
        }
    }
    //____________________________________________________________________________________________________________________________________




    //INITIALIZING THE UI...
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView)toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SOHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The up arrow goes through onBackPressed, so it follows the activity's default back
        // handling.
        toolbar.setNavigationOnClickListener((view -> onBackPressed()));
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    //____________________________________________________________________________________________________________________________________


    //INITIALIZING THE UX...
    private void initUX() {
        // DateUtils wraps the from/to date row and provides the search button and the selected
        // dates that getSaleOrderData reads.
        dateUtils = new DateUtils(activity, manager, findViewById(R.id.linearFromTo));
        dateUtils.getSearch_button().setOnClickListener(view -> getSaleOrderData());
    }
    //____________________________________________________________________________________________________________________________________

    //TAKING SALE ORDERS DATA...
    private void getSaleOrderData() {


        // With no network only a toast is shown; the flag, dialog and service intent stay
        // unchanged.
        if (AppHelper.isNetworkAvailable(activity)) {
            // Must be set before the service starts, because the receiver drops any broadcast that
            // arrives while this flag is false.
            AppHelper.isGettingData = true;

            // The cancel callback stops the request only while the dialog is showing and the reply
            // is still pending. It reads intent_clientSaleOrderService when it runs, so it sees
            // the intent created just below.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetSaleOrder),
                    false, () -> {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                if (AppHelper.isGettingData) {
                                    AppHelper.ConfLStopGettingData(activity, intent_clientSaleOrderService, progressDialog);
                                }
                            }
                        }
                    });


            //SENDING GET CLIENT SALE ORDERS REQUEST
            intent_clientSaleOrderService = new Intent(activity, ClientSaleOrderService.class);
            intent_clientSaleOrderService.putExtra("calFrom", dateUtils.getSelectedDateFromCal().getTime());
            // The to-date is sent as null when none is selected, while the from-date is always
            // sent.
            intent_clientSaleOrderService.putExtra("calTo", (dateUtils.getSelectedDateToCal() == null) ? null : dateUtils.getSelectedDateToCal().getTime());
            intent_clientSaleOrderService.putExtra("branchId", branchId);
            startService(intent_clientSaleOrderService);

        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }


    }
    //____________________________________________________________________________________________________________________________________

    //TAKING THE RESPONSE...
    private final BroadcastReceiver finish_receiveClientSaleOrderList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Clearing the flag before any handling means only the first broadcast after a request
            // is processed, and later ones are ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                // A missing result extra counts as false, which sends the broadcast down the
                // failure path.
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String responseString = intent.getStringExtra("response");


                if (result) {
                    ObjectMapper oMapper = AppHelper.getObjectMapper();
                    try {
                        // Parsing a null or malformed response string throws into the catch, which
                        // logs the error and shows msg.
                        ClientSaleOrderResponse response = oMapper.readValue(responseString, ClientSaleOrderResponse.class);
                        if (response != null && response.getSaleOrders() != null) {
                            // A fresh list is built so orders from an earlier search are not kept
                            // alongside the new ones.
                            hSaleOrder = new ArrayList<>();
                            hSaleOrder.addAll(response.getSaleOrders());
                        }
                        setUpView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogsObject log = new LogsObject("finish_receiveClientSaleOrderList Exception", ex.getMessage());
                        new ApiLogs(log);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    // An invalid token opens the re-login dialog; any other failure shows the
                    // broadcast's msg.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                // Dismissed after every handled reply, including failures and parse errors.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };


    //RE ATTEMPTING IF re-LOGIN SUCCEED THEN RE-CALL SERVICE
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts){
        // Hands off to the parent's getDataSet rather than calling getSaleOrderData itself.
        getDataSet();
    }
    //____________________________________________________________________________________________________________________________________
    //____________________________________________________________________________________________________________________________________

    //ordering the sale orders by their number; orders without a number are treated as equal...
    private class CustomComparator implements Comparator<SaleOrder> {
        @Override
        public int compare(SaleOrder saleOrder, SaleOrder otherSaleOrder) {
            if (saleOrder.getNumber() != null &&
                    otherSaleOrder.getNumber() != null) {
                // A negative result puts saleOrder before otherSaleOrder, and a positive one puts
                // it after.
                return saleOrder.getNumber().compareTo(otherSaleOrder.getNumber());
            } else {
                return 0;
            }

        }
    }

    //setting the view...
    private void setUpView() {
        // A null or empty list only reveals the no-data label, and the recycler keeps whatever
        // adapter it already had.
        if (hSaleOrder != null && hSaleOrder.size() > 0) {
            // Sorting happens before the adapter is built, so rows appear in ascending number
            // order.
            Collections.sort(hSaleOrder, new CustomComparator());
            // A new adapter is created for each successful reply, so the click listener must be
            // attached again, which setDataListener does.
            adapter = new HSOAdapter(activity, hSaleOrder);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setDataListener();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the adapter from the most recent setUpView, so setDataListener can attach the click
     * listener to it.
     */
    private HSOAdapter adapter;

    private void setDataListener() {
        // Always non-null when called from setUpView, since the adapter is assigned just before
        // that call.
        if (adapter != null) {
            adapter.setOnItemClickListener(new HSOAdapter.OnClickListener() {
                @Override
                public void onItemClick(SaleOrder saleOrder) {
                    go(saleOrder);

                }
            });
        }
    }

    private void go(SaleOrder saleOrder) {
        Intent intent = new Intent(activity, ClientSaleOrderInsideActivity.class);
        // The detail screen receives the value SaleOrder.setNewSO returns for the tapped order,
        // under the Bean key.
        intent.putExtra("Bean", SaleOrder.setNewSO(saleOrder));
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so replies that arrive after destruction are
        // not delivered here.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveClientSaleOrderList);
    }

    @Override
    public void finishUpdatingData(){
        // After the update that follows a re-login, the sale orders request is sent again.
        getSaleOrderData();
    }
    @Override
    public void stopUpdatingData(){
        //DO NOTHING
    }

}
