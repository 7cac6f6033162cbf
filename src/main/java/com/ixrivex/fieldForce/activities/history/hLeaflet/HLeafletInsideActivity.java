/*
 * Shows the items inside one leaflet and uses the leaflet's name as the toolbar title. It reads
 * the HLeafletBean sent by HLeafletActivity under the "bean" extra and fills a list through
 * HLeafletInsideAdapter. When the leaflet has no items it shows the no-data text instead. Unlike
 * the leaflet list screen, the views are found before the data is read, because getData writes the
 * title.
 */
package com.ixrivex.fieldForce.activities.history.hLeaflet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HLeafletInsideAdapter;
import com.ixrivex.fieldForce.objects.history.HLeafletBean;
import com.ixrivex.fieldForce.objects.history.HLeafletItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HLeafletInsideActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Holds the items of the chosen leaflet, whatever the field name says. It is never null once
     * getData has run.
     */
    private List<HLeafletItemBean> visitLeafletBeans;
    private RecyclerView recycler_view;
    /**
     * title is a field here so that getData can set its text after initUI has found the view.
     */
    private TextView txtNoDATA,title;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        initUI();
        // Runs after initUI because it calls title.setText. In the reverse order the title field
        // would still be null.
        getData();
        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));


        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Set up the RecyclerView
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
        recycler_view.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }

    private void getData() {
        HLeafletBean bean = (HLeafletBean) getIntent().getSerializableExtra("bean");
        // Without the extra, the title keeps whatever text the layout defines and the screen falls
        // through to the no-data text.
        if (bean != null) {
            // The item list is taken as it is, null included. The check below turns null into an
            // empty list, and an empty list leads initUX to the no-data text.
            visitLeafletBeans = bean.getVisitLeafletBeans();
            title.setText(bean.getName());

        }

        if (visitLeafletBeans == null) {
            visitLeafletBeans = new ArrayList<>();
        }
    }

    private void initUX() {
        if (visitLeafletBeans != null && visitLeafletBeans.size() > 0) {
            // These rows get no click handler, and the adapter is a local variable because nothing
            // else refers to it.
            HLeafletInsideAdapter adapter = new HLeafletInsideAdapter(activity, visitLeafletBeans);
            recycler_view.setAdapter(adapter);

            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
