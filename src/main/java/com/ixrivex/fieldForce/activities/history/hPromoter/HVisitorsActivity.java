/*
 * Lists the visitors recorded during one promoter store visit and opens a detail screen when one
 * is tapped. onCreate sets the layout, then getData pulls the visitor list from the
 * HStoreVisitBean in the "STORES" intent extra. initUI binds the toolbar, no-data text and
 * RecyclerView, and initUX sorts the visitors by creation date, attaches a VisitorsListAdapter
 * with a click handler, or shows the no-data text. The click handler, the adapter and the sort all
 * work on the same visitorsBeans list, which keeps row positions and beans aligned.
 */
package com.ixrivex.fieldForce.activities.history.hPromoter;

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
import com.ixrivex.fieldForce.adapters.promoter.VisitorsListAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HVisitorsActivity extends AppCompatActivity {

    private Activity activity;
    private boolean isDefaultLanguage;
    private Toolbar toolbar;

    /**
     * Kept as a field so setDataListener can attach the click handler after initUX creates the
     * adapter.
     */
    private VisitorsListAdapter adapter;
    private RecyclerView recycler_view;

    private TextView txtNoDATA;
    private List<VisitorsBean> visitorsBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_visitors_history);
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        // Toolbar
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbarTitle.setText(activity.getResources().getString(R.string.AddVisitors));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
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
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }


    private void getData() {
        visitorsBeans = new ArrayList<>();
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // Every link of the chain is checked, so a visit without a promoter or without visitors
        // keeps the empty list.
        if(storeVisitBean != null && storeVisitBean.getPromoterBean() != null && storeVisitBean.getPromoterBean().getVisitors() != null
                && storeVisitBean.getPromoterBean().getVisitors().size() > 0) {
            visitorsBeans = storeVisitBean.getPromoterBean().getVisitors();
        }
        // visitorsBeans is never null after getData; an empty list makes initUX show the no-data
        // text.
        if (visitorsBeans == null) {
            visitorsBeans = new ArrayList<>();
        }
    }

    private void initUX() {
        if (visitorsBeans != null && visitorsBeans.size() > 0) {
            //1-Sort ArrayList first as per the object  value as comparison
            Collections.sort(visitorsBeans, new CustomComparator());
            // visitorsBeans was sorted in place just above, and both the adapter and the click
            // handler index this same list, so a tapped position matches its bean.
            adapter = new VisitorsListAdapter(activity, visitorsBeans);
            recycler_view.setAdapter(adapter);
            // Must follow the adapter's creation; setDataListener attaches nothing while adapter
            // is still null.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new VisitorsListAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the sorted visitorsBeans list, the same list the
                    // adapter draws its rows from.
                    VisitorsBean bean = visitorsBeans.get(position);
                    go(bean);
                }
            });
        }
    }


    /**
     * Opens the detail screen and passes the tapped visitor as an intent extra under the key
     * "bean".
     */
    private void go(VisitorsBean bean) {
        Intent intent = new Intent(activity, HVisitorsInsideActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sorts ascending by creation date. Entries without a date go last.
     */
    private class CustomComparator implements Comparator<VisitorsBean> {
        @Override
        public int compare(VisitorsBean bo1, VisitorsBean bo2) {
            // Example: creation dates null, D2, D1, with D1 before D2, sort to D1, D2, null.
            if (bo1.getCreationDate() != null && bo2.getCreationDate() != null) {
                //ascending order
                return bo1.getCreationDate().compareTo(bo2.getCreationDate());
            } else if (bo1.getCreationDate() != null) {
                return -1;
            } else if (bo2.getCreationDate() != null) {
                return 1;
            }
            return 0;
        }
    }


}
