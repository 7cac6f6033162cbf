/*
 * Offers a two-column grid of audit sections for one store visit, with a tile only for each
 * section that has recorded entries. The visit comes from the "STORES" extra in onCreate; onResume
 * then rebuilds the tile list, stores it on the visit, binds a GridViewAdapter and installs a
 * click handler. The handler compares the tapped tile's string resource id with each section id
 * and opens the matching history screen, forwarding the whole store visit under the same "STORES"
 * key. If no visit was passed, getAllItemList finishes the activity and onResume returns before
 * setting any listener.
 */
package com.ixrivex.fieldForce.activities.history.hAudit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HAuditActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Store visit from the intent; its lists decide which tiles appear, and it is forwarded
     * unchanged to each section screen.
     */
    private HStoreVisitBean storeVisitBean;
    private RecyclerView mRecyclerView;
    private GridViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // getData only reads the intent, so running it before setContentView does not depend on
        // any view.
        getData();
        setContentView(R.layout.activity_grid);
        initUI();
    }
    private void getData(){
        storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
    }
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView mTitle = toolbar.findViewById(R.id.title);
        mTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        String title = activity.getResources().getString(R.string.audit);
        mTitle.setText(title);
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
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        // Two tiles per row, filled left to right in the order getAllItemList adds them.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    // Builds one grid tile per audit section that has recorded data
    private void getAllItemList(){
        // Tiles follow the order of the checks below: pre-audit, stock replenishment, SKU audit,
        // SKU to list, then planogram; a visit with only audits and planogram entries gets two
        // tiles, SKU audit first and planogram second.
        List<GridBean> list = new ArrayList<>();
        if(storeVisitBean != null) {
            if (storeVisitBean.getProductPreAuditBeans() != null && storeVisitBean.getProductPreAuditBeans().size() > 0) {
                list.add(new GridBean(R.string.pre_audit, R.mipmap.product_audit, true));
            }
            if (storeVisitBean.getStockMovementBeans() != null && storeVisitBean.getStockMovementBeans().size() > 0) {
                list.add(new GridBean(R.string.stockReplenishment, R.mipmap.product_audit, true));
            }
            if (storeVisitBean.getAudits() != null && storeVisitBean.getAudits().size()>0){
                list.add(new GridBean(R.string.SKUAudit , R.mipmap.product_audit, true));
            }
            if (storeVisitBean.getItemsToList() != null && storeVisitBean.getItemsToList().size()>0){
                list.add(new GridBean(R.string.SKUtoList, R.mipmap.product_audit, true));
            }
            if (storeVisitBean.getPlanogramVisitBeans() != null && storeVisitBean.getPlanogramVisitBeans().size() > 0) {
                list.add(new GridBean(R.string.planogram_audit, R.mipmap.planogram_audit, true));
            }
            // Stores the tile list on the visit and reads it back through getVisibilityObjects for
            // the adapter.
            storeVisitBean.setVisibilityObjects(list);
            adapter = new GridViewAdapter(activity, storeVisitBean.getVisibilityObjects());
            mRecyclerView.setAdapter(adapter);
        } else {
            // Without a visit there is nothing to show, so the screen closes.
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate creates a new tile list and adapter each time
        // the screen returns to the foreground.
        getAllItemList();
        // The adapter is null only when no visit was passed and getAllItemList called finish.
        if (adapter == null) {
            return;
        }
        adapter.setOnItemClickListener(bean -> {
            if(bean != null && bean.getName() != null) {
                // The tile name holds a string resource id, so it is compared with R.string
                // constants rather than text; these ids are distinct, so at most one of the checks
                // below opens a screen.
                int name = bean.getName();
                if (name == R.string.pre_audit) {
                    Intent intent = new Intent(activity, HPreAuditActivity.class);
                    intent.putExtra("STORES", storeVisitBean);
                    startActivity(intent);
                }
                if (name == R.string.stockReplenishment) {
                    Intent intent = new Intent(activity, HSMAuditActivity.class);
                    intent.putExtra("STORES", storeVisitBean);
                    startActivity(intent);
                }
                if (name == R.string.SKUAudit) {
                    Intent intent = new Intent(activity, HProductAuditActivity.class);
                    intent.putExtra("STORES", storeVisitBean);
                    startActivity(intent);
                }
                if (name == R.string.SKUtoList) {
                    Intent intent = new Intent(activity, HItemsToListActivity.class);
                    intent.putExtra("STORES", storeVisitBean);
                    startActivity(intent);
                }
                if (name == R.string.planogram_audit) {
                    Intent intent = new Intent(activity, HPlanogramActivity.class);
                    intent.putExtra("STORES", storeVisitBean);
                    startActivity(intent);
                }
            }
        });
    }
}
