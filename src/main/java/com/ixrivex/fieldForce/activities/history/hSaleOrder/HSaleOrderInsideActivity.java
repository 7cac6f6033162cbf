/*
 * Shows one past sale order received under the "bean" intent extra: its number as the title, its
 * items in a list, and its total with currency. Three further parts appear only when the data
 * supports them: a button to the serial numbers, a checked delivered box and a discount line.
 * onCreate only inflates the layout, while onResume rereads the intent, binds the views and builds
 * the list. As a result, each return to the foreground rebinds the views and sets a fresh adapter.
 * initUI and initLists must run after getData because they read currentSaleOrder and arrayList.
 */
package com.ixrivex.fieldForce.activities.history.hSaleOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HSOInsideAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HSaleOrderInsideActivity extends AppCompatActivity {

    private RecyclerView recycler_view;
    private TextView txtNoDATA;

    private Activity activity;
    private Toolbar toolbar;
    /**
     * Looked up once in onCreate and passed unchanged to the item adapter in initLists.
     */
    private Boolean isDefaultLanguage;

    private SaleOrder currentSaleOrder;
    /**
     * Items of the order. getData leaves it non-null, and empty when the order or its item list is
     * missing.
     */
    private ArrayList<SaleOrderItem> arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        setContentView(R.layout.activity_sale_order_history);

    }

    private void initUI() {

        toolbar =  (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        String name =  activity.getResources().getString(R.string.SaleOrder);
        // Uses the order number as the title when an order was passed; otherwise the generic
        // sale-order string is shown.
        title.setText(currentSaleOrder!= null ? currentSaleOrder.getNumber() : name);

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        // total Amount
        TextView lblTotal = (TextView) findViewById(R.id.txtTotalAmount);
        lblTotal.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtTotalAmountNbr = (TextView) findViewById(R.id.txtTotalAmountNbr);
        txtTotalAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Joins the formatted total and the currency symbol with one space; for example, a total
        // of "120.00" with symbol "$" shows "120.00 $".
        txtTotalAmountNbr.setText(currentSaleOrder.getTotalAmountFormatted() + " " + currentSaleOrder.getCurrencySymbol());

        // buttons
        Button  submitButton = (Button) findViewById(R.id.addSN_button);
        submitButton.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The serial-numbers button appears only when the order has at least one serial number.
        // The whole order is forwarded so HSerialNumbersActivity can read the list under the same
        // "bean" key.
        if (currentSaleOrder.getSerialNumbers() != null && currentSaleOrder.getSerialNumbers().size() > 0) {

            submitButton.setVisibility(View.VISIBLE);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, HSerialNumbersActivity.class);
                    intent.putExtra("bean", currentSaleOrder);
                    startActivity(intent);

                }
            });

        } else {
            submitButton.setVisibility(View.GONE);
        }

        //isDelivered
        LinearLayout linearDelivered = (LinearLayout) findViewById(R.id.linearDelivered);

        CheckBox chkBDelivered =  (CheckBox) findViewById(R.id.chkBDelivered);
        chkBDelivered.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The delivered row is shown only for a status equal to the string "7". The box is checked
        // and disabled so it displays the state but cannot be toggled here. The null check keeps
        // equals from being called on a missing status.
        if (currentSaleOrder.getStatus() != null && currentSaleOrder.getStatus().equals("7")) {
            chkBDelivered.setChecked(true);
            chkBDelivered.setEnabled(false);
            linearDelivered.setVisibility(View.VISIBLE);
        } else {
            linearDelivered.setVisibility(View.GONE);
        }

        // Discount
        LinearLayout mLinearDiscount = (LinearLayout) findViewById(R.id.linearDiscount);

        // compareTo is used rather than equals so that a zero with any scale, such as 0.00, counts
        // as no discount; BigDecimal.equals treats 0.00 and 0 as different.
        if (currentSaleOrder.getDiscountPercentage() == null || currentSaleOrder.getDiscountPercentage().compareTo(BigDecimal.ZERO) == 0) {
            mLinearDiscount.setVisibility(View.GONE);
        } else {

            TextView lblDiscount = (TextView) findViewById(R.id.lblDiscount);
            lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

            TextView txtDiscountAmountNbr = (TextView) findViewById(R.id.txtDiscountAmountNbr);
            txtDiscountAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Shows the percentage followed by the net amount and currency; for example, a
            // percentage of 10 with net "90.00" and symbol "$" gives "10%  -  90.00 $".
            String text =  currentSaleOrder.getDiscountPercentage()  + "%  -  " + currentSaleOrder.getNetAmountFormatted() + " " + currentSaleOrder.getCurrencySymbol();
            txtDiscountAmountNbr.setText(text);

            mLinearDiscount.setVisibility(View.VISIBLE);
        }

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
                finish();
            }
        });

    }

    private void initRecycleView() {

        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

    }

    private void initLists() {
        // The null test is only a guard, since getData already swaps null for an empty list.
        if (arrayList == null || arrayList.size() <= 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        } else {
            HSOInsideAdapter adapter = new HSOInsideAdapter(activity, isDefaultLanguage, arrayList);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the order is deserialized again from the
        // intent and the whole UI is rebound each time.
        getData();
        initUI();
        initLists();
    }

    private void getData() {

        currentSaleOrder = (SaleOrder) getIntent().getSerializableExtra("bean");
        if (currentSaleOrder != null) {
            arrayList = currentSaleOrder.getItems();
        }

        // Also covers the case where no order was passed. arrayList then keeps its earlier value,
        // which is null on the first run.
        if (arrayList == null) arrayList = new ArrayList<>();
    }

}
