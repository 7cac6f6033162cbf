/*
 * Shows the details of one product return from a store-visit history entry, read-only. It reads
 * two intent extras: the whole store visit under "STORES" and the selected return under
 * "hReturnBean". It titles the toolbar with the return number and fills in the return, invoice and
 * delivery numbers, the reason, the driver and the salesman, hiding each one that is empty. The
 * item list receives every return item of the visit, and the return's id is then passed to the
 * adapter's filter. getData has to come before initUI and initUX, because both read hReturnBean.
 */
package com.ixrivex.fieldForce.activities.history.hReturn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HReturnItemsAdapter;
import com.ixrivex.fieldForce.objects.history.HReturnBean;
import com.ixrivex.fieldForce.objects.history.HReturnItemBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HReturnInsideActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Activity activity;
    private TextView reason_spinner;
    private TextView sp_drivers;
    private TextView sp_salesmen;
    private LinearLayout linearReturnNbr;
    private LinearLayout linearInvoiceNbr;
    private LinearLayout linearDeliveryNbr;
    private TextView returnNbr;
    private TextView invoiceNbr;
    private TextView deliveryNbr;
    private NestedScrollView nestedScrollView;
    private RecyclerView recycler_view;
    /**
     * All return items of the store visit, not only those of this return. initAdapter applies the
     * return's id to them through the adapter's filter.
     */
    private List<HReturnItemBean> visitReturnItems;
    /**
     * The return chosen on the list screen. Its fields drive the title, the header rows and the
     * item filter.
     */
    private HReturnBean hReturnBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = HReturnInsideActivity.this;
        setContentView(R.layout.history_return);

        getData();
        initUI();
        initUX();
    }

    private void getData() {
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        hReturnBean = (HReturnBean) getIntent().getSerializableExtra("hReturnBean");
        // The visit's list is taken only when it has at least one item. Otherwise the fallback
        // below gives an empty list, so the adapter never receives null.
        if (storeVisitBean != null && storeVisitBean.getVisitReturnItems() != null && storeVisitBean.getVisitReturnItems().size() > 0) {
            visitReturnItems = storeVisitBean.getVisitReturnItems();
        }
        if (visitReturnItems == null) {
            visitReturnItems = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        String s = activity.getResources().getString(R.string.AddReturn);
        // Example: a return whose number is null or "" gets the AddReturn string as its title,
        // while one numbered R12 is titled R12.
        if (hReturnBean.getNumber() == null || hReturnBean.getNumber().equals("")) {
            toolbar_title.setText(s);
        } else {
            toolbar_title.setText(hReturnBean.getNumber());
        }

        linearReturnNbr = findViewById(R.id.linearReturnNbr);
        TextView lblReturnNbr = findViewById(R.id.lblReturnNbr);
        lblReturnNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        returnNbr = findViewById(R.id.returnNbr);
        returnNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearInvoiceNbr = findViewById(R.id.linearInvoiceNbr);
        TextView lblInvoiceNbr = findViewById(R.id.lblInvoiceNbr);
        lblInvoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        invoiceNbr = findViewById(R.id.invoiceNbr);
        invoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearDeliveryNbr = findViewById(R.id.linearDeliveryNbr);
        TextView lblDeliveryNbr = findViewById(R.id.lblDeliveryNbr);
        lblDeliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        deliveryNbr = findViewById(R.id.deliveryNbr);
        deliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        // These three views are TextViews despite their names. initUX writes the reason, driver
        // and salesman names into them as plain text.
        reason_spinner = findViewById(R.id.reason_spinner);
        reason_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        sp_drivers = findViewById(R.id.sp_drivers);
        sp_drivers.setTypeface(AppHelper.getTypefaceMedium(activity));

        sp_salesmen = findViewById(R.id.sp_salesmen);
        sp_salesmen.setTypeface(AppHelper.getTypefaceMedium(activity));

        nestedScrollView = findViewById(R.id.nestedScrollView);
        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Turning off nested scrolling lets the outer NestedScrollView scroll the header and the
        // item rows together as one page, instead of the list scrolling on its own.
        recycler_view.setNestedScrollingEnabled(false);
    }

    private void initUX() {
        if (hReturnBean != null) {
            // For the three numbers, an empty value hides the whole row, label and value together.
            // For reason, driver and salesman, only the single text view is hidden.
            if (hReturnBean.getNumber() != null && !hReturnBean.getNumber().equals("")) {
                returnNbr.setText(hReturnBean.getNumber());
            } else {
                linearReturnNbr.setVisibility(View.GONE);
            }
            if (hReturnBean.getInvoiceNumber() != null && !hReturnBean.getInvoiceNumber().equals("")) {
                invoiceNbr.setText(hReturnBean.getInvoiceNumber());
            } else {
                linearInvoiceNbr.setVisibility(View.GONE);
            }
            if (hReturnBean.getDeliveryNumber() != null && !hReturnBean.getDeliveryNumber().equals("")) {
                deliveryNbr.setText(hReturnBean.getDeliveryNumber());
            } else {
                linearDeliveryNbr.setVisibility(View.GONE);
            }
            if (hReturnBean.getReasonName() != null && !hReturnBean.getReasonName().equals("")) {
                reason_spinner.setText(hReturnBean.getReasonName());
            } else {
                reason_spinner.setVisibility(View.GONE);
            }
            if (hReturnBean.getDriverName() != null && !hReturnBean.getDriverName().equals("")) {
                sp_drivers.setText(hReturnBean.getDriverName());
            } else {
                sp_drivers.setVisibility(View.GONE);
            }
            if (hReturnBean.getSalesmanName() != null && !hReturnBean.getSalesmanName().equals("")) {
                sp_salesmen.setText(hReturnBean.getSalesmanName());
            } else {
                sp_salesmen.setVisibility(View.GONE);
            }
            initAdapter();
            // Both scroll calls come after the adapter is attached and put the page back at its
            // top, so the header rows are what the user sees first.
            nestedScrollView.fullScroll(View.FOCUS_UP);
            nestedScrollView.scrollTo(0, 0);
        }
    }

    private void initAdapter() {
        HReturnItemsAdapter returnItemsAdapter = new HReturnItemsAdapter(activity, visitReturnItems);
        recycler_view.setAdapter(returnItemsAdapter);
        if (hReturnBean != null) {
            // The adapter is built from every item of the visit and then given this return's id
            // through filter. The null check skips that call when no return was passed.
            returnItemsAdapter.filter(hReturnBean.getId());
        }
    }

    /**
     * This override and the pause and destroy overrides below only call the superclass. No state
     * is saved or refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
