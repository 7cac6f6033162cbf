/*
 * Shows the sale orders carried by a store-visit bean from the launching intent as a list sorted
 * by order number, and opens a detail screen for a tapped order. onCreate reads the data first,
 * then inflates the layout, binds the views and finally fills the list, so setUpView can rely on
 * both hSaleOrder and the bound views. When there are no orders, only the no-data label is shown.
 * Otherwise each row click forwards the chosen SaleOrder under the "bean" extra to
 * HSaleOrderInsideActivity.
 */
package com.ixrivex.fieldForce.activities.history.hSaleOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HSOAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HSaleOrderActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private TextView txtNoDATA;

    private Activity activity;
    /**
     * Orders shown in the list. getData always leaves it non-null, and empty when the intent
     * carries no bean or the bean has no orders.
     */
    private List<SaleOrder> hSaleOrder;

    private HSOAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =  this;
        // getData touches no views, so it may run before setContentView. initUI must come after
        // setContentView because every findViewById needs the inflated layout.
        getData();
        setContentView(R.layout.activity_recycleview);
        initUI();
        setUpView();
    }

    private void initUI() {

        toolbar =  (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SOHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar(){

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initRecycleView() {

        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void getData() {

        hSaleOrder = new ArrayList<>();
        // The key "STORES" must match the key the launching screen uses. A missing extra gives
        // null, which leaves the empty list created above.
        HStoreVisitBean bean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");

        if (bean != null) {
           hSaleOrder = bean.getSaleOrders();
            // A bean with a null order list is also turned into an empty list, so later code only
            // has to test the size.
            if (hSaleOrder == null) hSaleOrder = new ArrayList<>();
        }

    }

    private void setUpView() {

        // The size test covers the empty list. The null test is a second guard, since getData
        // already replaces null.
        if (this.hSaleOrder == null || this.hSaleOrder.size() <= 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        } else {
            // sort
            Collections.sort(this.hSaleOrder, new CustomComparator());
            // The adapter is created only after sorting, so rows appear in number order. The click
            // listener is attached after the adapter exists because setDataListener does nothing
            // when the adapter is null.
            adapter = new HSOAdapter(activity , this.hSaleOrder );
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setDataListener();

            txtNoDATA.setVisibility(View.GONE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new HSOAdapter.OnClickListener() {

                @Override
                public void onItemClick(SaleOrder data) {
                    go(data);
                }

            });
        }
    }

    private void go(SaleOrder data) {

        Intent intent = new Intent(activity , HSaleOrderInsideActivity.class);
        // HSaleOrderInsideActivity reads the order back with getSerializableExtra("bean"), so the
        // key must stay the same in both screens.
        intent.putExtra("bean", data);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* Item Sorting */
    private class CustomComparator implements Comparator<SaleOrder> {

        @Override
        public int compare(SaleOrder item1, SaleOrder item2) {
            // Orders are ranked by calling compareTo on their numbers. If either number is null,
            // the pair is reported as equal; for example, an order with no number compared with
            // one numbered "A2" returns 0.
            if (item1.getNumber() != null && item2.getNumber() != null)
                return item1.getNumber().compareTo(item2.getNumber());
            else
                return 0;
        }

    }

}
