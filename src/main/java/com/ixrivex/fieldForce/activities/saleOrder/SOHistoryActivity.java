/*
 * Lists the sale orders held by the current store-visit sale order bean, sorted by number, and
 * opens the print screen for the one tapped. onCreate loads the list with getData, builds the
 * views with initUI, then fills them with setUpView. A local broadcast with action
 * UPDATE_SALE_ORDER_HISTORY repeats getData and setUpView, so the list reloads while the screen is
 * open. The bean is the state shared with the print screen: go stores the chosen order on it
 * before starting PrintOutActivity, and onDestroy saves it through UpdateData and unregisters the
 * receiver.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.adapters.saleOrder.HSaleOrderAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SOHistoryActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and used as the Context for the helpers, the adapter and the broadcast
     * manager, including the unregister call in onDestroy.
     */
    private Activity activity;

    private Toolbar toolbar;
    private TextView txtNoDATA;

    private RecyclerView mRecyclerView;
    private HSaleOrderAdapter adapter;

    /**
     * Orders shown by the adapter; never null after getData, because a missing list is replaced by
     * an empty one.
     */
    private List<SaleOrder> hSaleOrder;

    /**
     * Fetched again on every getData call; go writes the selected order into it and onDestroy
     * persists it.
     */
    private StoreVisitBeanSaleOrder saleOrderBean;


    /**
     * Rebuilds the list whenever another screen broadcasts UPDATE_SALE_ORDER_HISTORY; setUpView
     * needs the views that initUI finds, so it must not run before onCreate has finished.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            getData();

            setUpView();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the bean, including any order chosen for printing, before the screen goes away.
        updateData();


        Log.d("onDestroy", "SOHistoryActivity onDestroy");



        // Must mirror the registration in onCreate; otherwise the manager keeps holding this
        // anonymous receiver and, through it, the destroyed activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = SOHistoryActivity.this;

        AppHelper.displayScreen(this);



        AppHelper.hideSoftKeyboard(activity);


        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("UPDATE_SALE_ORDER_HISTORY"));

        // Data is loaded before the layout is inflated because getData touches no views;
        // setUpView, which does, waits until initUI has run.
        getData();

        setContentView(R.layout.activity_recycleview);

        initUI();

        setUpView();

    }

    private void initUI() {

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SOHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

    }

    /**
     * When the bean is missing, the list from the previous call is kept, or an empty list on the
     * first call, so setUpView shows the no-data text instead of failing.
     */
    private void getData() {

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        if (saleOrderBean != null) {


            hSaleOrder = saleOrderBean.getSaleOrders();

        }

        if (hSaleOrder == null) {
            hSaleOrder = new ArrayList<SaleOrder>();
        }

    }

    private void initToolbar() {

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The default title is hidden because initUI writes the screen name into the toolbar's
            // own title TextView.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Sorts the list in place and attaches a fresh adapter and click listener on each call, so a
     * broadcast-triggered reload replaces the old ones; an empty list only shows the no-data
     * message.
     */
    private void setUpView() {

        if (hSaleOrder != null && hSaleOrder.size() > 0) {

            Collections.sort(hSaleOrder, new CustomComparator());

            adapter = new HSaleOrderAdapter(activity, hSaleOrder);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            setDataListener();

            txtNoDATA.setVisibility(View.GONE);

        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }

    }

    private void setDataListener() {

        if (adapter != null) {
            adapter.setOnItemClickListener(new HSaleOrderAdapter.OnClickListener() {
                @Override
                public void onItemClick(SaleOrder item) {

                    go(item);
                }

            });
        }
    }

    /**
     * Orders ascending by the natural order of getNumber(); when either number is null the pair
     * counts as equal.
     */
    private class CustomComparator implements Comparator<SaleOrder> {
        @Override
        public int compare(SaleOrder o1, SaleOrder o2) {
            if (o1.getNumber() != null && o2.getNumber() != null) {
                return o1.getNumber().compareTo(o2.getNumber());
            }
            return 0;
        }
    }

    /**
     * The chosen order reaches PrintOutActivity through the shared bean, not the intent; the extra
     * only tells that screen it is printing a history order. Nothing happens when the bean or the
     * item is null.
     */
    private void go(SaleOrder item) {

        if (saleOrderBean != null && item != null) {

            saleOrderBean.setPrintSaleOrder(item);

            Intent intent = new Intent(activity, PrintOutActivity.class);
            intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.HISTORY_SALE_ORDER);
            startActivity(intent);
        }
    }

    private void updateData() {
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
