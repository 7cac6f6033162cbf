/*
 * Shows the visitors recorded for the campaign selected on the current promoter's store visit,
 * sorted by date, with a label summarising the tested and sales counts. Each resume reloads the
 * data from DataModel, looks up and styles the views again, binds or clears the list adapter, and
 * then fills the count label, so the screen picks up changes made while it was hidden. Tapping a
 * row opens VisitorHistoryActivity with that visitor as the "bean" extra. onCreate only inflates
 * the layout, and all view work is left to onResume.
 */
package com.ixrivex.fieldForce.activities.promoter;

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
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisitorsListActivity extends AppCompatActivity {
    private Activity activity;

    //UI
    private RecyclerView recycler_view;
    private TextView lblSampledCount, txtNoDATA;
    private Toolbar toolbar;
    private VisitorsListAdapter adapter;

    //Data
    private List<VisitorsBean> visitorsBeans;
    /**
     * getData resets both counts to 0 and replaces nulls with 0, so setSampledCount can compare
     * them without null checks.
     */
    private Integer countTestedVisitor, countSalesVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        // Views are not looked up here; initUI does that in onResume, which runs after this layout
        // is set.
        setContentView(R.layout.activity_visitors_history);
    }


    /***************** UI ********************/
    private void initUI() {
        // initUI runs on every resume, so the toolbar, typefaces and recycler settings are applied
        // again each time the screen returns.
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolBarTitle = toolbar.findViewById(R.id.title);
        toolBarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        toolBarTitle.setText(activity.getResources().getString(R.string.AddVisitors));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblSampledCount = findViewById(R.id.lblSampledCount);
        lblSampledCount.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblSampledCount.setVisibility(View.VISIBLE);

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
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }


    /*********** Code Function **************/
    private void getData() {
        // These defaults stand when there is no current promoter, no selected campaign id, no
        // campaign map, or no entry for that id, leaving an empty list and zero counts.
        visitorsBeans = new ArrayList<>();
        countTestedVisitor = 0;
        countSalesVisitor = 0;
        StoreVisitBeanPromoter currentBean = DataModel.getInstance().getCurrentPromoter(activity);
        if (currentBean != null && currentBean.getSelected_campaignId() != null && currentBean.getCampaignBeanHashMap() != null && currentBean.getCampaignBeanHashMap().get(currentBean.getSelected_campaignId()) != null) {
            StoreVisitBeanChildPromoter campaignBean = currentBean.getCampaignBeanHashMap().get(currentBean.getSelected_campaignId());
            if (campaignBean != null) {
                visitorsBeans = campaignBean.getVisitorsBeans();
                countTestedVisitor = campaignBean.getCountTestedVisitor();
                countSalesVisitor = campaignBean.getCountSalesVisitor();
            }
        }
        // The campaign bean may hold null for its list or counts, so they are normalised here as
        // well.
        if (visitorsBeans == null) {
            visitorsBeans = new ArrayList<>();
        }
        if (countTestedVisitor == null) {
            countTestedVisitor = 0;
        }
        if (countSalesVisitor == null) {
            countSalesVisitor = 0;
        }
    }

    private void setSampledCount() {
        String results = "";
        // With 3 tested and 2 sales, both parts are shown, joined by " - ". With only one count
        // above zero, only that part is shown. With both at zero, the label gets no text, which
        // replaces any text from an earlier resume.
        if (countTestedVisitor.compareTo(0) > 0 && countSalesVisitor.compareTo(0) > 0) {
            results = activity.getResources().getString(R.string.Tested) + " : " + countTestedVisitor + " - " + activity.getResources().getString(R.string.CampaignSKUs) + " : " + countSalesVisitor;
        } else if (countTestedVisitor.compareTo(0) > 0) {
            results = activity.getResources().getString(R.string.Tested) + " : " + countTestedVisitor;
        } else if (countSalesVisitor.compareTo(0) > 0) {
            results = activity.getResources().getString(R.string.CampaignSKUs) + " : " + countSalesVisitor;
        }
        lblSampledCount.setText(results);
    }

    private void initUX() {
        if (visitorsBeans != null && visitorsBeans.size() > 0) {
            // The list is sorted before the adapter is built, so adapter positions match the
            // indices that the click listener reads from visitorsBeans.
            Collections.sort(visitorsBeans, new DateComparator(ComparatorDate.BY_DATE));
            adapter = new VisitorsListAdapter(activity, visitorsBeans);
            recycler_view.setAdapter(adapter);
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            // With no visitors, the adapter is detached so no stale rows remain, and the no-data
            // message is shown instead.
            adapter = null;
            recycler_view.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new VisitorsListAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes visitorsBeans directly, which holds only while the
                    // adapter shows this same list in the same order.
                    VisitorsBean bean = visitorsBeans.get(position);
                    go(bean);
                }
            });
        }
    }

    private void go(VisitorsBean bean) {
        Intent i = new Intent(activity, VisitorHistoryActivity.class);
        // The bean goes into the Intent through a putExtra overload, which is possible only
        // because VisitorsBean is Serializable or Parcelable.
        i.putExtra("bean", bean);
        startActivity(i);
    }

    /******************* Android control ************/
    @Override
    protected void onResume() {
        super.onResume();
        // The order is required: getData sets the fields that initUX reads, and setSampledCount
        // needs lblSampledCount from initUI and the non-null counts from getData.
        getData();
        initUI();
        initUX();
        setSampledCount();
    }


}
