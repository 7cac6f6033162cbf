/*
 * Lists the price collection entries recorded for a store visit. onCreate reads the visit from the
 * "STORES" extra into visitPriceCollectionBeans. initUI then sets up the toolbar and the list, and
 * ends by calling initAdapter, which either binds an HPriceCollectionAdapter or shows the no-data
 * text. The data has to be read first, because initAdapter runs at the end of initUI.
 */
package com.ixrivex.fieldForce.activities.history.hPriceCollection;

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
import com.ixrivex.fieldForce.adapters.history.HPriceCollectionAdapter;
import com.ixrivex.fieldForce.objects.history.HPriceCollectionBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPriceCollectionActivity extends AppCompatActivity {
    /**
     * The entries to show. getData makes sure this is never null, so initAdapter can call size()
     * directly.
     */
    private List<HPriceCollectionBean> visitPriceCollectionBeans;
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        // Comes before initUI, because initUI ends in initAdapter, which reads this list.
        getData();
        initUI();
    }

    private void getData() {
        HStoreVisitBean bean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (bean != null) {
            // Unlike the leaflet screen, an empty list is kept as it is here. It still leads to
            // the same no-data text.
            visitPriceCollectionBeans = bean.getVisitPriceCollectionBeans();
        }

        if (visitPriceCollectionBeans == null) {
            visitPriceCollectionBeans = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.price_Collection));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Set up the RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);

        initRecycleView();
        // Called last, so the no-data view has been found and the list has its layout manager
        // before the adapter is chosen.
        initAdapter();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow acts as back.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initAdapter() {
        // size() is safe because the list is never null here. Zero entries show the no-data text
        // and leave the list without an adapter.
        if (visitPriceCollectionBeans.size() > 0) {
            HPriceCollectionAdapter adapter = new HPriceCollectionAdapter(activity, visitPriceCollectionBeans);
            mRecyclerView.setAdapter(adapter);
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
