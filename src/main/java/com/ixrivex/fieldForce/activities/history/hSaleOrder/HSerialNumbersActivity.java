/*
 * Lists the serial numbers of a sale order passed under the "bean" intent extra and shows how many
 * there are. onCreate reads the list first, then inflates the layout, binds the views and fills
 * the list. The binding must follow setContentView, and initList needs both the list and the bound
 * views. When the list is empty only the no-data label appears, but the total label is set in both
 * cases.
 */
package com.ixrivex.fieldForce.activities.history.hSaleOrder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HSerialNumberAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;

public class HSerialNumbersActivity extends AppCompatActivity {

    private TextView txtNoDATA, lblTotal;
    private Toolbar toolbar;
    private Activity activity;

    /**
     * getData leaves this non-null: empty when no order was passed or the order has no serial
     * numbers.
     */
    private ArrayList<String> serialNumberList;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity =  this;
        getData();
        setContentView(R.layout.activity_add_serial_numbers);
        initUI();
        initList();
    }

    private void getData() {
        SaleOrder currentSaleOrder = (SaleOrder) getIntent().getSerializableExtra("bean");
        if (currentSaleOrder != null) {
            serialNumberList = currentSaleOrder.getSerialNumbers();
        }

        if (serialNumberList == null) serialNumberList = new ArrayList<>();
    }

    private void initUI() {

        toolbar =  (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.serialNumber));

        lblTotal = (TextView) findViewById(R.id.lblTotal);
        // The total label uses the LTR variant of the medium typeface, unlike the other labels on
        // this screen.
        lblTotal.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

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
            public void onClick(View v) {finish();}
        });

    }

    private void initRecycleView() {

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Builds the label by appending the count to the "total" string with no separator; for
     * example, three serial numbers give that string followed directly by "3". A null list would
     * count as 0.
     */
    private void setCountQty() {
        int qty = 0;
        if (serialNumberList != null){
            qty = serialNumberList.size();
        }

        String lbl = activity.getResources().getString(R.string.total);
        lbl += qty;
        lblTotal.setText(lbl);

    }

    private void initList() {

        // No null check is needed here because getData always replaces a null list with an empty
        // one.
        if (serialNumberList.size() > 0) {
                txtNoDATA.setVisibility(View.GONE);

                HSerialNumberAdapter adapter = new HSerialNumberAdapter(activity, serialNumberList);
                mRecyclerView.setAdapter(adapter);

        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }

        // Called after both branches, so when the list is empty the total label shows 0 next to
        // the no-data label.
        setCountQty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        }
}
