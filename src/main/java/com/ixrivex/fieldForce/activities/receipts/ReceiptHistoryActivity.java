/*
 * Lists the receipts of the current sale order and opens a print screen for the one the user taps.
 * onCreate only builds the toolbar, the empty-data label and the list. The data load happens in
 * onResume, which calls getData, which then calls initUX to build a fresh adapter. The tapped
 * receipt is handed on by storing it on the shared sale order bean from DataModel; the intent only
 * carries a source marker.
 */
package com.ixrivex.fieldForce.activities.receipts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutPDCActivity;
import com.ixrivex.fieldForce.adapters.receipts.HReceiptsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceiptHistoryActivity extends AppCompatActivity {
    private Activity activity;

    private StoreVisitBeanSaleOrder saleOrderBean;
    /**
     * Never null once getData has run, because a missing sale order or a null list both leave an
     * empty list.
     */
    private List<ReceiptBean> receipts;
    private TextView txtNoDATA;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.activity_recycleview);

        initUI();
    }

    /**
     * Re-reads the current sale order each time it runs, so the list shows changes made while this
     * screen was in the background, then rebuilds the UI through initUX.
     */
    private void getData() {
        receipts = new ArrayList<>();

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        if(saleOrderBean != null) {
            receipts = saleOrderBean.getReceipts();
        }

        if (receipts == null) {
            receipts = new ArrayList<>();
        }

        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.EditableReceipts));

        //fieldsEmptyText
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The toolbar up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // When the list is empty, only the empty label is shown and no adapter is created.
        if(receipts != null && receipts.size() > 0) {
            HReceiptsAdapter adapter = new HReceiptsAdapter(activity, receipts);
            mRecyclerView.setAdapter(adapter);

            // saleOrderBean is non-null inside this listener, because a non-empty list can only
            // have come from it.
            adapter.setOnItemClickListener(item -> {
                saleOrderBean.setPrintReceiptBean(item);

                Intent intent;
                // The flag is a nullable Boolean: null and false both pick the PDC print screen,
                // and only true picks PrintOutActivity.
                if(item.isIfExistPayment() != null && item.isIfExistPayment()){
                    intent = new Intent(activity, PrintOutActivity.class);
                } else {
                    intent = new Intent(activity, PrintOutPDCActivity.class);
                }
                // Both target screens receive the same HISTORY_RECEIPTS marker under
                // PrintOutActivity.EXTRA.
                intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.HISTORY_RECEIPTS);
                startActivity(intent);
            });

            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading here rather than in onCreate means the list is rebuilt every time the screen comes
     * back to the foreground, for example after returning from a print screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
