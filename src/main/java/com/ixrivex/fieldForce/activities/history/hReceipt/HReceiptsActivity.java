/*
 * Shows the receipts recorded on one store visit as a list and opens a detail screen for a tapped
 * receipt. onCreate reads the visit from the launching intent into the receipts field, builds the
 * toolbar and RecyclerView, and then either binds the adapter or shows the empty-state text. The
 * receipts field is the only data these steps share, and it is never null once getData has run.
 */
package com.ixrivex.fieldForce.activities.history.hReceipt;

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
import com.ixrivex.fieldForce.adapters.history.HReceiptAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HReceiptsActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    /**
     * Receipts of the visit passed in under "STORES". getData replaces a missing visit or a
     * missing list with an empty list, so initUX can test the size directly.
     */
    private List<ReceiptBean> receipts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = HReceiptsActivity.this;
        setContentView(R.layout.activity_recycleview);
        // getData runs first and initUX last, because initUX needs both the receipts list and the
        // views that initUI looks up.
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbar_title.setText(activity.getResources().getString(R.string.Receipts));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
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
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // When there are receipts, the adapter is attached and the empty-state text is hidden.
        // When there are none, no adapter is set and only txtNoDATA is shown.
        if (receipts != null && receipts.size() > 0) {
            HReceiptAdapter hReceiptAdapter = new HReceiptAdapter(activity, receipts);
            mRecyclerView.setAdapter(hReceiptAdapter);
            hReceiptAdapter.notifyDataSetChanged();
            hReceiptAdapter.setOnItemClickListener(new HReceiptAdapter.OnClickListener() {
                @Override
                public void onItemClick(ReceiptBean receiptBean) {
                    Intent intent = new Intent(activity, HReceiptsInsideActivity.class);
                    // The key "ReceiptBean" is the one HReceiptsInsideActivity reads in its
                    // getData, so both sides must change together.
                    intent.putExtra("ReceiptBean", receiptBean);
                    startActivity(intent);
                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        receipts = new ArrayList<>();
        // Example: a visit whose getReceipts returns null leaves receipts as an empty list, which
        // gives the "no data" view.
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null) {
            receipts = storeVisitBean.getReceipts();
            if (receipts == null) {
                receipts = new ArrayList<>();
            }
        }
    }

    /**
     * Adds nothing beyond the superclass. The list is built once in onCreate and is not reloaded
     * when the user comes back from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
