/*
 * Shows a scrollable list of sell-out records taken from a store-visit object passed in the
 * launching intent under "STORES", and opens a detail screen for the record that is tapped.
 * onCreate calls getData before initUI because displayView, reached through initUI, reads the list
 * that getData fills. initUI sets up the toolbar, then configures the RecyclerView, and only after
 * that attaches an adapter. A tap hands the chosen record to HSelloutInsideActivity under the
 * "bean" key.
 */
package com.ixrivex.fieldForce.activities.history.hSellout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HISelloutAdapter;
import com.ixrivex.fieldForce.objects.history.HSelloutBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HSelloutActivity extends AppCompatActivity {
    private Activity activity;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    /**
     * Never null once getData has run. It falls back to an empty list when the intent carries no
     * visit or the visit has no sell-out list.
     */
    private List<HSelloutBean> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.history_recycle);
        // Must run before initUI, because displayView reads arrayList to decide whether to attach
        // an adapter.
        getData();
        initUI();
    }

    private void getData() {
        // A missing extra gives null here, and the checks below turn that case into an empty list.
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null && storeVisitBean.getSellOutBeans() != null) {
            arrayList = storeVisitBean.getSellOutBeans();
        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView actionBarTitle = toolbar.findViewById(R.id.title);
        actionBarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        actionBarTitle.setText(activity.getResources().getString(R.string.SellOut));
        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
        displayView();
    }

    private void initToolbar() {
        // getSupportActionBar returns this toolbar only after this call, so the display options
        // below depend on this order.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because the layout's own title TextView, set in initUI,
            // shows the screen name.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow acts like the system back button and closes this screen.
                HSelloutActivity.this.onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HSelloutActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void displayView() {
        // With an empty list no adapter is attached, so the RecyclerView stays blank and no tap
        // listener exists.
        if (arrayList != null && arrayList.size() > 0) {
            HISelloutAdapter mAdapter = new HISelloutAdapter(activity, arrayList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new HISelloutAdapter.OnClickListener() {
                @Override
                public void onItemClick(HSelloutBean selloutBean) {
                    go(selloutBean);
                }
            });
        }
    }

    private void go(HSelloutBean selloutBean) {
        Intent n = new Intent(activity, HSelloutInsideActivity.class);
        // The key "bean" must match the one HSelloutInsideActivity.getData reads. The record
        // travels as a Serializable extra.
        n.putExtra("bean", selloutBean);
        startActivity(n);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "HSelloutActivity onDestroy");
    }
}
