/*
 * Shows the SKU-to-list entries of one store visit as a vertical list. onCreate reads the app
 * language flag and the visit from the "STORES" extra before inflating the layout. initUI then
 * sets up the toolbar and list and calls displayView, which attaches HItemsToListAdapter only when
 * at least one entry exists.
 */
package com.ixrivex.fieldForce.activities.history.hAudit;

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
import com.ixrivex.fieldForce.adapters.history.HItemsToListAdapter;
import com.ixrivex.fieldForce.objects.history.HItemToListBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HItemsToListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private Activity activity;
    private List<HItemToListBean> itemsToList;
    /**
     * Result of AppHelper.isDefaultLanguage, read once in onCreate and passed to the adapter.
     */
    private boolean isDefaultLanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        getData();
        setContentView(R.layout.history_recycle);
        initUI();
    }
    private void getData(){
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // The visit is used without a null check; HAuditActivity opens this screen only for a
        // visit whose items-to-list list is non-empty.
        itemsToList = storeVisitBean.getItemsToList();
        // A null list becomes empty, so displayView simply skips binding.
        if (itemsToList == null) {
            itemsToList = new ArrayList<>();
        }
    }
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView mTitle = toolbar.findViewById(R.id.title);
        mTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        String title = activity.getResources().getString(R.string.SKUtoList);
        mTitle.setText(title);
        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
        // displayView runs last because it needs the recycler found and its layout manager set.
        displayView();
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    private void displayView(){
        // With no entries no adapter is set and the list stays blank; this screen shows no
        // separate no-data message.
        if(itemsToList != null && itemsToList.size()>0){
            HItemsToListAdapter adapter = new HItemsToListAdapter(activity, isDefaultLanguage,itemsToList);
            mRecyclerView.setAdapter(adapter);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
