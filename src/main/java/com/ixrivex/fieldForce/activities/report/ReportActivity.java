/*
 * Shows a two-column grid of report shortcuts (statement of account, ageing report and invoices
 * history) for the branch of the current sale order. The sale order is read once in onCreate,
 * before the views are built, and the grid adapter is rebuilt from it on each onResume. When there
 * is no current sale order, the grid stays empty. Every back path (the toolbar arrow, the back key
 * and onBackPressed) ends in back(), which finishes the activity.
 */
package com.ixrivex.fieldForce.activities.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.client.AgeingReportActivity;
import com.ixrivex.fieldForce.activities.client.HInvoicesActivity;
import com.ixrivex.fieldForce.activities.client.StatementOfAccountActivity;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity {
    private Activity activity;

    private StoreVisitBeanSaleOrder saleOrderBean;
    
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.activity_grid);

        // getData runs before initUI, so saleOrderBean is set by the time onResume fills the grid.
        // It is not re-read later, so a change of current sale order while this screen is open is
        // not picked up.
        getData();
        initUI();
    }

    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Report));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        // With two columns, the three entries fill one full row and half of a second row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds one GridBean per report in a fixed order and replaces the adapter; nothing is added
     * when saleOrderBean is null.
     */
    private void getAllItemList() {
        List<GridBean> listItems = new ArrayList<>();

        if(saleOrderBean != null) {
            //StatementOfAccount
            GridBean.Builder itemBuilder = new GridBean.Builder(R.string.StatementOfAccount, R.mipmap.statement_of_account);
            // setClass is given the target activity, the sale order's branch id and the key
            // "branchId"; all three entries use the same key.
            itemBuilder.setClass(StatementOfAccountActivity.class, saleOrderBean.getBranchId(), "branchId");
            listItems.add(itemBuilder.build());

            //AgeingReport
            GridBean.Builder itemBuilder2 = new GridBean.Builder(R.string.AgeingReport, R.mipmap.ageing_report);
            itemBuilder2.setClass(AgeingReportActivity.class, saleOrderBean.getBranchId(), "branchId");
            listItems.add(itemBuilder2.build());

            //InvoicesHistory
            GridBean.Builder itemBuilder3 = new GridBean.Builder(R.string.InvoicesHistory, R.mipmap.invoices_history);
            itemBuilder3.setClass(HInvoicesActivity.class, saleOrderBean.getBranchId(), "branchId");
            listItems.add(itemBuilder3.build());

            //init
            GridViewAdapter adapter = new GridViewAdapter(activity, listItems);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the null check inside getAllItemList, so a missing sale order skips the call
        // altogether.
        if(saleOrderBean != null) {
            getAllItemList();
        }
    }

    /**
     * super.onBackPressed runs first, and then back() calls finish on the same activity again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Intercepts the back key before the default handling and returns true to mark it consumed, so
     * closing goes through back().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit point for all back actions.
     */
    private void back() {
        finish();
    }
}
