/*
 * Lists the surveys taken during one store visit and opens the chosen one in
 * HSurveyInsideVisitActivity. onCreate pulls the visit from the "STORES" extra into
 * hSurveyBeanList before the layout exists. initUI then builds the toolbar and list, and initUX
 * attaches HSurveyListVisitAdapter with a click listener. A tap looks up the survey by its adapter
 * position in that same list and passes it on under the "bean" key, which is the key
 * HSurveyInsideVisitActivity reads.
 */
package com.ixrivex.fieldForce.activities.history.hSurvey;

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
import com.ixrivex.fieldForce.adapters.survey.historyVisit.HSurveyListVisitAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.history.HSurveyBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HSurveyVisitActivity extends AppCompatActivity {

    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    /**
     * Never null after getData: it is either the visit's own survey list or an empty list. The
     * adapter and the click handler both index this same reference.
     */
    private List<HSurveyBean> hSurveyBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        getData();

        setContentView(R.layout.activity_recycleview);

        initUI();
        initUX();
    }

    private void getData() {
        hSurveyBeanList = new ArrayList<>();

        HStoreVisitBean vtb = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");

        // The visit's list replaces the empty default only when it is non-null and holds at least
        // one survey. So a missing visit, or a null or empty list, gives an empty screen.
        if (vtb != null) {
            if (vtb.getVisitSurveyTaken() != null) {
                if (vtb.getVisitSurveyTaken().size() > 0) {
                    hSurveyBeanList = vtb.getVisitSurveyTaken();
                }
            }
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView textView = (TextView) toolbar.findViewById(R.id.title);
        textView.setTypeface(AppHelper.getTypefaceLight(activity));
        textView.setText(activity.getResources().getString(R.string.Survey));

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
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        HSurveyListVisitAdapter adapter = new HSurveyListVisitAdapter(activity, hSurveyBeanList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HSurveyListVisitAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter built over hSurveyBeanList, so it indexes
                // the same list in the same order.
                HSurveyBean item = hSurveyBeanList.get(position);
                go(item);
            }
        });
    }

    private void go(HSurveyBean hSurveyBean) {
        try {
            Intent i = new Intent(activity, HSurveyInsideVisitActivity.class);
            // Sent as a Serializable extra; the receiving activity reads it back with
            // getSerializable and treats a failed cast as no data.
            i.putExtra("bean", hSurveyBean);
            startActivity(i);
        } catch (Exception e) {
            Log.d("", "");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


}
