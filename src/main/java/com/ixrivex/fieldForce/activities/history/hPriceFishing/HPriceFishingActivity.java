/*
 * Shows the price fishing results recorded for a store visit as a two-column grid, with the
 * layout's currency bar hidden. The result list comes from the "STORES" extra, and
 * PriceFishingAdapter renders it using the language flag. Tapping a result opens
 * HPriceFishingItemActivity with that result under the "PriceFishingResultBean" key. The flag and
 * the data are read before the layout is set, and initUX runs after initUI because it needs the
 * RecyclerView found there.
 */
package com.ixrivex.fieldForce.activities.history.hPriceFishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.priceFishing.PriceFishingAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPriceFishingActivity extends AppCompatActivity {

    private List<PriceFishingResultBean> priceFishingList;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private Activity activity;
    /**
     * Tells whether the app runs in its default language. It is passed to the adapter so it can
     * pick which display names to show.
     */
    private boolean isDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        getData();
        setContentView(R.layout.activity_main_price_fishing);
        initUI();
        initUX();
    }

    private void getData() {
        HStoreVisitBean bean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (bean != null) {
            priceFishingList = bean.getPriceFishingList();
        }
        // An empty list is bound like any other. This screen has no no-data text, so a visit
        // without results shows an empty grid.
        if (priceFishingList == null) {
            priceFishingList = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.price_fishing));

        LinearLayout linearCurrency = findViewById(R.id.linearCurrency);
        // The currency bar in this layout is not used on this history screen, so it is hidden.
        linearCurrency.setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.price_fishing_recycler_view);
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
        mRecyclerView.setHasFixedSize(true);

        // Two columns, so the results fill the grid two per row. For example, five results take
        // three rows, with the last row half filled.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // The adapter is created whatever the list size, so the click listener below is always
        // attached.
        PriceFishingAdapter adapter = new PriceFishingAdapter(activity, isDefaultLanguage, priceFishingList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PriceFishingAdapter.OnClickListener() {
            @Override
            public void onItemClick(PriceFishingResultBean obj) {
                // The whole result is passed on, and the item screen reads its brand name and
                // product categories from it.
                Intent intent = new Intent(getApplicationContext(), HPriceFishingItemActivity.class);
                intent.putExtra("PriceFishingResultBean", obj);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
