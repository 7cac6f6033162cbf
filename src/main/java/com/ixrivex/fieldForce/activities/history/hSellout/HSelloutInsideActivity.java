/*
 * Shows the item lines of one sell-out record, received from HSelloutActivity under the "bean"
 * intent key, as a plain list with no tap handling. onCreate calls getData before initUI so the
 * list is ready when displayView checks it. initUI builds the toolbar, then the RecyclerView, and
 * attaches an adapter only when there is at least one item.
 */
package com.ixrivex.fieldForce.activities.history.hSellout;

import android.app.Activity;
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
import com.ixrivex.fieldForce.adapters.history.HISelloutInsideAdapter;
import com.ixrivex.fieldForce.objects.history.HSelloutBean;
import com.ixrivex.fieldForce.objects.history.HSelloutItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HSelloutInsideActivity extends AppCompatActivity {
    private Activity activity;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    /**
     * Never null after getData. It is an empty list when the extra or its item list is missing.
     */
    private List<HSelloutItemBean> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.history_recycle);
        getData();
        initUI();
    }

    private void getData() {
        // The key must match the one HSelloutActivity.go uses when starting this screen.
        HSelloutBean selloutBean = (HSelloutBean) getIntent().getSerializableExtra("bean");
        if (selloutBean != null) {
            // getSellOutItems may return null, and the next check replaces that with an empty
            // list.
            arrayList = selloutBean.getSellOutItems();
        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
    }

    /**
     * The title uses the same string as the parent list screen, so both levels read the same in
     * the toolbar.
     */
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
        setSupportActionBar(toolbar);
        // Reading the action bar is valid only after setSupportActionBar above. The built-in title
        // is turned off because the layout's title view is used instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes back to the sell-out list.
                HSelloutInsideActivity.this.onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HSelloutInsideActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void displayView() {
        // An empty item list leaves the RecyclerView without an adapter, so nothing is drawn.
        if (arrayList != null && arrayList.size() > 0) {
            HISelloutInsideAdapter mAdapter = new HISelloutInsideAdapter(activity, arrayList);
            mRecyclerView.setAdapter(mAdapter);
        }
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
