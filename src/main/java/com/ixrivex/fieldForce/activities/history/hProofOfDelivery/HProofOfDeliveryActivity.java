/*
 * Lists the deliveries recorded on one store visit, received as the intent extra "STORES", and
 * opens a detail screen when a delivery is tapped. onCreate builds the views first and only then
 * calls getData, which reads the extra and immediately calls initAdapter, so the empty-state label
 * and the list already exist when they are touched. When the visit has at least one delivery, an
 * adapter is attached and the empty-state label hidden; otherwise no adapter is set and the label
 * is shown. A tap forwards both the whole visit and the chosen delivery to
 * HProofOfDeliveryInsideActivity under the extras "STORES" and "hDeliveryBean".
 */
package com.ixrivex.fieldForce.activities.history.hProofOfDelivery;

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
import com.ixrivex.fieldForce.adapters.history.HProofOfDeliveryAdapter;
import com.ixrivex.fieldForce.objects.history.HDeliveryBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HProofOfDeliveryActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;

    /**
     * Kept as a field so the row click listener can forward the whole visit, not just the tapped
     * delivery, to the detail screen.
     */
    private HStoreVisitBean storeVisitBean;
    /**
     * Stays null unless the visit holds at least one delivery; initAdapter uses that to choose
     * between the list and the empty-state label.
     */
    private List<HDeliveryBean> visitDeliveries;

    private TextView txtNoDATA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        // initUI has to run before getData, because getData ends by calling initAdapter, which
        // uses txtNoDATA and mRecyclerView.
        initUI();
        getData();
    }

    private void getData() {
        storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // A missing extra, a null delivery list and an empty delivery list all leave
        // visitDeliveries null.
        if (storeVisitBean != null && storeVisitBean.getVisitDeliveries() != null && storeVisitBean.getVisitDeliveries().size() > 0) {
            visitDeliveries = storeVisitBean.getVisitDeliveries();
        }
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // UI ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbar_title.setText(activity.getResources().getString(R.string.proofOfDelivery));


        // Empty-state label; its visibility is decided only in initAdapter.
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
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        // The list stays visible even with no data; in that case it simply has no adapter, and
        // txtNoDATA is shown in its place.
        mRecyclerView.setVisibility(View.VISIBLE);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // use ItemAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // UX ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initAdapter() {
        // Both null and size 0 take the else branch, for example a visit with zero deliveries
        // shows only the label.
        if (visitDeliveries != null && visitDeliveries.size() > 0) {
            HProofOfDeliveryAdapter deliveryAdapter = new HProofOfDeliveryAdapter(activity, visitDeliveries);
            mRecyclerView.setAdapter(deliveryAdapter);
            // The listener receives the tapped delivery; the extra keys below must match the keys
            // the detail screen reads.
            deliveryAdapter.setOnItemClickListener(deliveryBean -> {
                Intent newIntent = new Intent(activity, HProofOfDeliveryInsideActivity.class);
                newIntent.putExtra("STORES", storeVisitBean);
                newIntent.putExtra("hDeliveryBean", deliveryBean);
                startActivity(newIntent);
            });
            // Hidden only once an adapter with rows is in place.
            txtNoDATA.setVisibility(View.GONE);
        } else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    // Done ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
