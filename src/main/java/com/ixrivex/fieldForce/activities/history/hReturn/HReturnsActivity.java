/*
 * Lists the product returns of one store visit and opens HReturnInsideActivity for the tapped
 * return. onCreate builds the toolbar and RecyclerView first. getData then reads the visit from
 * the intent and immediately binds the adapter or shows the empty-state text. The visit is kept in
 * a field so the click handler can forward it together with the chosen return.
 */
package com.ixrivex.fieldForce.activities.history.hReturn;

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
import com.ixrivex.fieldForce.adapters.history.HReturnAdapter;
import com.ixrivex.fieldForce.objects.history.HReturnBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HReturnsActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    /**
     * Kept after getData so each click can pass the whole visit on, because the detail screen
     * takes its item list from it.
     */
    private HStoreVisitBean storeVisitBean;
    private List<HReturnBean> visitReturns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = HReturnsActivity.this;
        setContentView(R.layout.activity_recycleview);
        // initUI must run before getData, because getData ends in initAdapter, which uses
        // mRecyclerView and txtNoDATA.
        initUI();
        getData();
    }

    private void getData() {
        storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // A missing visit, a null list and an empty list all end up as an empty visitReturns,
        // which initAdapter shows as the "no data" state.
        if (storeVisitBean != null && storeVisitBean.getVisitReturns() != null && storeVisitBean.getVisitReturns().size() > 0) {
            visitReturns = storeVisitBean.getVisitReturns();
        }
        if (visitReturns == null) {
            visitReturns = new ArrayList<>();
        }
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbar_title.setText(activity.getResources().getString(R.string.returnn));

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
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initAdapter() {
        // No adapter is attached when there are no returns, so the list stays empty and only
        // txtNoDATA is visible.
        if (visitReturns != null && visitReturns.size() > 0) {
            HReturnAdapter returnAdapter = new HReturnAdapter(activity, visitReturns);
            mRecyclerView.setAdapter(returnAdapter);
            returnAdapter.setOnItemClickListener(bean -> {
                Intent intent = new Intent(activity, HReturnInsideActivity.class);
                // The keys "STORES" and "hReturnBean" are the ones HReturnInsideActivity.getData
                // reads. Renaming either side leaves the detail screen without its data.
                intent.putExtra("STORES", storeVisitBean);
                intent.putExtra("hReturnBean", bean);
                startActivity(intent);
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pause and destroy only call the superclass. No state is saved or released here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
