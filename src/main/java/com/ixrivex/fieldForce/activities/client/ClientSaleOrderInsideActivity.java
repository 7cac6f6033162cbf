/*
 * Shows one sale order from the launching intent as a read-only screen: getData pulls the order
 * and its item list from the extras, then initUI fills the toolbar title, the total, the optional
 * discount and delivered rows, and the item list. getData must run before initUI, because initUI
 * reads both fields and loads nothing itself. A serial-number button appears only when the order
 * has serial numbers, and it opens HSerialNumbersActivity with the same order. Toolbar navigation
 * and the hardware back key both go through back(), which finishes the activity.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.ixrivex.fieldForce.activities.history.hSaleOrder.HSerialNumbersActivity;
import com.ixrivex.fieldForce.adapters.client.ClientItemSaleOrderAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ClientSaleOrderInsideActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Order read from the "Bean" extra in getData; every row built in initUI comes from it.
     */
    private SaleOrder currentSaleOrder;
    /**
     * Never null after getData, which falls back to an empty list when the order or its items are
     * missing.
     */
    private ArrayList<SaleOrderItem> items;
    private boolean isDefaultLanguage;
    private RecyclerView recycler_view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_sale_order_history);
        getData();
        initUI();
    }


    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        String txtSaleOrder = activity.getResources().getString(R.string.SaleOrder);
        // The title is the order number, or the localized SaleOrder string when no order came in
        // the intent.
        title.setText((currentSaleOrder != null)? currentSaleOrder.getNumber() : txtSaleOrder);

        TextView txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        TextView txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtTotalAmountNbr = (TextView) findViewById(R.id.txtTotalAmountNbr);
        txtTotalAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The total is the formatted amount, a space, then the currency symbol, e.g. "150.00" and
        // "$" give "150.00 $".
        txtTotalAmountNbr.setText(currentSaleOrder.getTotalAmountFormatted() + " " + currentSaleOrder.getCurrencySymbol());

        Button btnAddSN = (Button) findViewById(R.id.addSN_button);
        btnAddSN.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The button shows only for a non-empty serial-number list; otherwise GONE removes it from
        // the layout so it takes no space.
        if(currentSaleOrder.getSerialNumbers() != null && currentSaleOrder.getSerialNumbers().size() > 0) {
            btnAddSN.setVisibility(View.VISIBLE);
            btnAddSN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HSerialNumbersActivity.class);
                    // The serial-number screen gets the order under the lowercase key "bean".
                    intent.putExtra("bean", currentSaleOrder);
                    startActivity(intent);
                }
            });
        } else {
            btnAddSN.setVisibility(View.GONE);
        }

        LinearLayout linearDelivered = (LinearLayout) findViewById(R.id.linearDelivered);
        CheckBox chkBDelivered = (CheckBox) findViewById(R.id.chkBDelivered);
        chkBDelivered.setTypeface(AppHelper.getTypefaceMedium(activity));
        // A status string of exactly "7" shows the delivered row with the box checked and
        // disabled, so it can't be toggled; any other or null status hides the row.
        if(currentSaleOrder.getStatus() != null && currentSaleOrder.getStatus().equals("7")) {
            chkBDelivered.setChecked(true);
            chkBDelivered.setEnabled(false);
            linearDelivered.setVisibility(View.VISIBLE);
        } else {
            linearDelivered.setVisibility(View.GONE);
        }

        LinearLayout linearDiscount = (LinearLayout) findViewById(R.id.linearDiscount);
        // compareTo is used rather than equals so that a zero with any scale, such as 0.00, still
        // counts as no discount; the row also needs a net amount to print.
        if(currentSaleOrder.getDiscountPercentage() != null
                && currentSaleOrder.getDiscountPercentage().compareTo(BigDecimal.ZERO) != 0
                && currentSaleOrder.getNetAmount() != null) {
            TextView lblDiscount = (TextView) findViewById(R.id.lblDiscount);
            lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView txtDiscountAmountNbr = (TextView) findViewById(R.id.txtDiscountAmountNbr);
            txtDiscountAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            // For example, percentage 10, net "90.00" and symbol "$" give "10%  -  90.00 $".
            txtDiscountAmountNbr.setText(currentSaleOrder.getDiscountPercentage() + "%"+ "  -  " + currentSaleOrder.getNetAmountFormatted() + " " + currentSaleOrder.getCurrencySymbol());
            linearDiscount.setVisibility(View.VISIBLE);
        }else{
            linearDiscount.setVisibility(View.GONE);
        }

        // items is never null here after getData, so the size decides: an empty list leaves the
        // RecyclerView without an adapter and shows the no-data text.
        if(items != null && items.size() > 0) {
            ClientItemSaleOrderAdapter saleOrderAdapter = new ClientItemSaleOrderAdapter(activity, isDefaultLanguage,items);
            recycler_view.setAdapter(saleOrderAdapter);
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initRecycleView() {
        // The RecyclerView is marked fixed-size and given a vertical linear layout.
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        // The key is "Bean" with a capital B; without that extra the order stays null and items
        // becomes an empty list.
        currentSaleOrder = (SaleOrder) getIntent().getSerializableExtra("Bean");
        if(currentSaleOrder != null)
            items = currentSaleOrder.getItems();
        if(items == null)
            items = new ArrayList<SaleOrderItem>();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("TAG", "" + keyCode);
        // The back key is consumed by returning true after back(); every other key returns false
        // without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return false;
        }
    }


    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
