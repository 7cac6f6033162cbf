/*
 * Shows the leaflets recorded for a store visit as a vertical list and opens one when it is
 * tapped. onCreate reads the visit passed under the "STORES" extra, builds the toolbar and list
 * views, and then either binds an HLeafletAdapter or shows the no-data text. The leaflet list is
 * read before the views are bound, because initUX chooses what to show from it. A tapped leaflet
 * is passed to HLeafletInsideActivity under the "bean" extra, and that screen reads it back under
 * the same key.
 */
package com.ixrivex.fieldForce.activities.history.hLeaflet;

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
import com.ixrivex.fieldForce.adapters.history.HLeafletAdapter;
import com.ixrivex.fieldForce.objects.history.HLeafletBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HLeafletActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private HLeafletAdapter adapter;
    /**
     * Leaflets taken from the visit. After getData this is never null, and it is empty when the
     * visit had none.
     */
    private List<HLeafletBean> visitLeafletBeans;
    private RecyclerView recycler_view;
    private TextView txtNoDATA;
    /**
     * Kept as the Context for the typeface helpers, resource lookups and the adapter.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        // Must run before initUX, which chooses between the list and the no-data text based on
        // this list.
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Leaflet));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Set up the RecyclerView
        recycler_view = findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        // The default action-bar title is hidden because initUI writes the title into the
        // toolbar's own TextView.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow acts like the system back button and returns to the previous
                // screen.
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        recycler_view.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }

    /**
     * A missing extra, a null list or an empty list all end as a new empty ArrayList, so later
     * code can call size() without a null check. A non-empty list is used exactly as the visit
     * holds it.
     */
    private void getData() {
        HStoreVisitBean bean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (bean != null) {
            if (bean.getVisitLeafletBeans() != null && bean.getVisitLeafletBeans().size() > 0) {
                visitLeafletBeans = bean.getVisitLeafletBeans();
            }
        }

        if (visitLeafletBeans == null) {
            visitLeafletBeans = new ArrayList<>();
        }
    }

    private void initUX() {
        // With no leaflets the adapter is never created, so the adapter field stays null and only
        // the no-data text is shown.
        if (visitLeafletBeans != null && visitLeafletBeans.size() > 0) {
            adapter = new HLeafletAdapter(activity, visitLeafletBeans);
            recycler_view.setAdapter(adapter);

            // The click listener is attached only after the adapter exists, and setDataListener
            // does nothing while the adapter is null.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new HLeafletAdapter.OnClickListener() {
                @Override
                public void onItemClick(HLeafletBean obj) {
                    go(obj);
                }
            });
        }
    }

    /**
     * Sends the tapped leaflet as a Serializable extra. HLeafletInsideActivity reads it under the
     * same "bean" key.
     */
    private void go(HLeafletBean bean) {
        Intent intent = new Intent(activity, HLeafletInsideActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
