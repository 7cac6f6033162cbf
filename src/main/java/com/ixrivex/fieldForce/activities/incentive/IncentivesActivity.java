/*
 * Shows the incentives home screen as a two-column grid of tiles, one per incentive section. Each
 * tile opens its own activity. A tile appears only when the matching module flag in AppPreferences
 * is on. The grid is rebuilt on every resume, so a flag that changes while another screen is open
 * takes effect when the user returns here.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;

import java.util.ArrayList;
import java.util.List;

public class IncentivesActivity extends AppCompatActivity {
    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        AppHelper.displayScreen(activity);

        setContentView(R.layout.activity_grid);

        initUI();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.incentives));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);

        // The span count of 2 fixes the grid at two tiles per row; the number of rows follows from
        // how many module flags are on.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Adds tiles in a fixed order: sell-out, packages, earning rules, transactions. Each enabled
     * flag adds one tile, so with only the rewards and transactions flags on, the grid shows
     * packages then transactions. With no flags on, the adapter gets an empty list and the grid
     * stays blank. A new adapter replaces the old one on each call.
     */
    private void getAllItemList() {
        List<GridBean> gridBeans = new ArrayList<>();

        if (AppPreferences.getInstance(activity).getHasSellOutModule()) {
            GridBean.Builder gridBuilder = new GridBean.Builder(R.string.SellOut, R.mipmap.sell_out);
            gridBuilder.setClass(SellOutActivity.class);
            gridBeans.add(gridBuilder.build());
        }

        if (AppPreferences.getInstance(activity).getHasRewardsModule()) {
            GridBean.Builder gridBuilder = new GridBean.Builder(R.string.packages, R.mipmap.packages);
            gridBuilder.setClass(IncentivesRewardsActivity.class);
            gridBeans.add(gridBuilder.build());
        }

        if (AppPreferences.getInstance(activity).getHasEarningRulesModule()) {
            GridBean.Builder gridBuilder = new GridBean.Builder(R.string.earningRules, R.mipmap.ic_earning_rules);
            gridBuilder.setClass(IncentivesEarningRulesActivity.class);
            gridBeans.add(gridBuilder.build());
        }

        if (AppPreferences.getInstance(activity).getHasTransactionsModule()) {
            GridBean.Builder gridBuilder = new GridBean.Builder(R.string.transaction, R.mipmap.transaction);
            gridBuilder.setClass(IncentivesTransactionsActivity.class);
            gridBeans.add(gridBuilder.build());
        }

        GridViewAdapter adapter = new GridViewAdapter(activity, gridBeans);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppHelper.hideSoftKeyboard(activity);
        StartVisitHelper.cancelCurrentVisitBeans(activity);

        // Runs in onResume rather than onCreate so that the module flags are read again each time
        // the screen comes back to the front.
        getAllItemList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key and finishes the screen directly, returning true so the
        // key is not passed on to the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

}
