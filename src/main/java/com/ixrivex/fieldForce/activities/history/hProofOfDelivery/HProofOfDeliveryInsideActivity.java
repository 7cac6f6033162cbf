/*
 * Shows the details of a single delivery from a store visit: its header values, its line items,
 * and a button that opens the matching return when one exists. getData reads the visit ("STORES")
 * and the delivery ("hDeliveryBean") from the intent, replaces missing item and return lists with
 * empty ones, and picks the return whose delivery number equals this delivery's number. initUI
 * binds the views and shows the return button only when that return was found. initUX then fills
 * each header value or hides it when blank, attaches the item adapter narrowed by the delivery,
 * wires the return button and scrolls to the top. When no delivery extra is present, getData calls
 * finish().
 */
package com.ixrivex.fieldForce.activities.history.hProofOfDelivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.history.hReturn.HReturnInsideActivity;
import com.ixrivex.fieldForce.adapters.history.HProofOfDeliveryItemsAdapter;
import com.ixrivex.fieldForce.objects.history.HDeliveryBean;
import com.ixrivex.fieldForce.objects.history.HDeliveryItemBean;
import com.ixrivex.fieldForce.objects.history.HReturnBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HProofOfDeliveryInsideActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;

    private RecyclerView recycler_view;
    private NestedScrollView nestedScrollView;

    /**
     * Despite their names, the reason, driver and salesman views are plain TextViews that only
     * display values from the delivery.
     */
    private TextView reason_spinner, sp_drivers, sp_salesmen, deliveryNbr, invoiceNbr, invDate, lblStatus;
    private LinearLayout linearDeliveryNbr, linearInvoiceNbr, linearInvDate;
    private Button return_button;

    private HDeliveryBean hDeliveryBean;
    private HStoreVisitBean storeVisitBean;
    /**
     * The first return in the visit whose delivery number equals this delivery's number; it stays
     * null when nothing matches, which keeps the return button hidden.
     */
    private HReturnBean hReturnBean;

    /**
     * Holds the delivery items of the whole visit, not just this delivery; initAdapter narrows
     * them through the adapter's filter.
     */
    private List<HDeliveryItemBean> visitDeliveryItems;
    /**
     * Used only to search for hReturnBean in getData.
     */
    private List<HReturnBean> visitReturns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.history_proof_of_delivery);
        // getData has to run before initUI, because initUI reads hDeliveryBean for the title and
        // hReturnBean for the return button's visibility.
        getData();
        initUI();
        // initUX writes into the views found by initUI, so it must come after it.
        initUX();
    }

    private void getData() {
        storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        hDeliveryBean = (HDeliveryBean) getIntent().getSerializableExtra("hDeliveryBean");
        if (hDeliveryBean == null) {
            finish();
        } else {

            // The visit's list is taken only when it is non-null and non-empty; otherwise the
            // field is filled with an empty list a few lines below.
            if (storeVisitBean != null && storeVisitBean.getVisitDeliveryItems() != null && storeVisitBean.getVisitDeliveryItems().size() > 0) {
                visitDeliveryItems = storeVisitBean.getVisitDeliveryItems();
            }

            if (storeVisitBean != null && storeVisitBean.getVisitReturns() != null && storeVisitBean.getVisitReturns().size() > 0) {
                visitReturns = storeVisitBean.getVisitReturns();
            }
            // With empty defaults, the return search loop and the adapter never see a null list.
            if (visitDeliveryItems == null)
                visitDeliveryItems = new ArrayList<>();

            if (visitReturns == null)
                visitReturns = new ArrayList<>();

            // A delivery without a number cannot be matched to any return, so hReturnBean stays
            // null and the button stays hidden.
            if (hDeliveryBean.getNumber() != null) {
                for (HReturnBean returnBean : visitReturns) {
                    // Matching is exact string equality, and the break keeps the first hit: if two
                    // returns both carry delivery number "D1", the one earlier in the list is
                    // used.
                    if (returnBean.getDeliveryNumber() != null && returnBean.getDeliveryNumber().equals(hDeliveryBean.getNumber())) {
                        hReturnBean = returnBean;
                        break;
                    }
                }
            }
        }
    }

    // UI ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        // The title falls back to the generic proof-of-delivery string and is replaced by the
        // delivery number whenever that number is non-empty.
        String title = activity.getResources().getString(R.string.proofOfDelivery);

        if (hDeliveryBean.getNumber() != null && !hDeliveryBean.getNumber().equals(""))
            title = hDeliveryBean.getNumber();

        toolbar_title.setText(title);

        // The delivery number, invoice number and invoice date each sit in their own row layout,
        // so initUX can hide a whole row, label included, when its value is blank.
        linearDeliveryNbr = (LinearLayout) findViewById(R.id.linearDeliveryNbr);
        TextView lblDeliveryNbr = (TextView) findViewById(R.id.lblDeliveryNbr);
        lblDeliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        deliveryNbr = (TextView) findViewById(R.id.deliveryNbr);
        deliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearInvoiceNbr = (LinearLayout) findViewById(R.id.linearInvoiceNbr);
        TextView lblInvoiceNbr = (TextView) findViewById(R.id.lblInvoiceNbr);
        lblInvoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        invoiceNbr = (TextView) findViewById(R.id.invoiceNbr);
        invoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearInvDate = (LinearLayout) findViewById(R.id.linearInvDate);
        TextView lblInvDate = (TextView) findViewById(R.id.lblInvDate);
        lblInvDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        invDate = (TextView) findViewById(R.id.invDate);
        invDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblStatus.setTypeface(AppHelper.getTypefaceMedium(activity));

        reason_spinner = (TextView) findViewById(R.id.reason_spinner);
        reason_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        sp_drivers = (TextView) findViewById(R.id.sp_drivers);
        sp_drivers.setTypeface(AppHelper.getTypefaceMedium(activity));
        sp_salesmen = (TextView) findViewById(R.id.sp_salesmen);
        sp_salesmen.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        return_button = (Button) findViewById(R.id.return_button);
        return_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden by default and shown only when getData found a matching return.
        return_button.setVisibility(View.GONE);

        if (hReturnBean != null)
            return_button.setVisibility(View.VISIBLE);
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
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recycler_view.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        // use ItemAnimator
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the items scroll together with the surrounding
        // NestedScrollView instead of inside the list.
        recycler_view.setNestedScrollingEnabled(false);
    }

    // UX ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initUX() {

        // Every header value below follows one rule: it is shown when non-null and non-empty, and
        // otherwise its row or view is set to GONE.
        if (hDeliveryBean != null) {

            if (hDeliveryBean.getNumber() != null && !hDeliveryBean.getNumber().equals(""))
                deliveryNbr.setText(hDeliveryBean.getNumber());
            else
                linearDeliveryNbr.setVisibility(View.GONE);

            if (hDeliveryBean.getInvoiceNumber() != null && !hDeliveryBean.getInvoiceNumber().equals(""))
                invoiceNbr.setText(hDeliveryBean.getInvoiceNumber());
            else
                linearInvoiceNbr.setVisibility(View.GONE);

            if (hDeliveryBean.getInvoiceDateFormatted() != null && !hDeliveryBean.getInvoiceDateFormatted().equals(""))
                invDate.setText(hDeliveryBean.getInvoiceDateFormatted());
            else
                linearInvDate.setVisibility(View.GONE);

            // Status, reason, driver and salesman have no wrapping row, so only the value view
            // itself is hidden.
            if (hDeliveryBean.getStatus() != null && !hDeliveryBean.getStatus().equals(""))
                lblStatus.setText(hDeliveryBean.getStatus());
            else
                lblStatus.setVisibility(View.GONE);

            if (hDeliveryBean.getReasonName() != null && !hDeliveryBean.getReasonName().equals(""))
                reason_spinner.setText(hDeliveryBean.getReasonName());
            else
                reason_spinner.setVisibility(View.GONE);

            if (hDeliveryBean.getDriverName() != null && !hDeliveryBean.getDriverName().equals(""))
                sp_drivers.setText(hDeliveryBean.getDriverName());
            else
                sp_drivers.setVisibility(View.GONE);

            if (hDeliveryBean.getSalesmanName() != null && !hDeliveryBean.getSalesmanName().equals(""))
                sp_salesmen.setText(hDeliveryBean.getSalesmanName());
            else
                sp_salesmen.setVisibility(View.GONE);

            initAdapter();

            // The button is visible only when hReturnBean was found, so a click passes the matched
            // return together with the visit to the return detail screen.
            return_button.setOnClickListener(v -> {
                Intent newIntent = new Intent(activity, HReturnInsideActivity.class);
                newIntent.putExtra("STORES", storeVisitBean);
                newIntent.putExtra("hReturnBean", hReturnBean);
                startActivity(newIntent);
            });

        }

        // Runs after all content is filled in, so the screen opens at the top of the scroll view
        // rather than wherever the layout left it.
        nestedScrollView.fullScroll(View.FOCUS_UP);
        nestedScrollView.scrollTo(0, 0);
    }

    private void initAdapter() {
        // The adapter receives every delivery item of the visit; the filter call below narrows
        // what it shows.
        HProofOfDeliveryItemsAdapter deliveryAdapter = new HProofOfDeliveryItemsAdapter(activity, visitDeliveryItems);
        recycler_view.setAdapter(deliveryAdapter);
        // The filter runs only when the delivery has a number, and it narrows by the delivery's
        // id; without a number no filter is applied.
        if (hDeliveryBean != null && hDeliveryBean.getNumber() != null) {
            deliveryAdapter.filter(hDeliveryBean.getId());
        }
        // Scrolls back to the top once the list is bound; initUX then also jumps to the top after
        // the button is wired.
        nestedScrollView.smoothScrollTo(0, 0);
    }

    // Done ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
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
