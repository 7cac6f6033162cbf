/*
 * Lists the activation visits recorded for one store visit and opens the detail screen for a
 * tapped entry. getData takes the store visit from the "STORES" extra, initUI sets up the toolbar
 * and list, and initUX binds HActivationsAdapter and registers a click callback. The callback
 * hands the chosen visit to HActivationInsideActivity under the key "bean". When there are no
 * activation visits, no adapter is created and only the no-data text shows.
 */
package com.ixrivex.fieldForce.activities.history.hActivation;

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
import com.ixrivex.fieldForce.adapters.history.HActivationsAdapter;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HActivationsActivity extends AppCompatActivity {
    /**
     * Activation visits to list; non-null after getData, empty when the extra or its list is
     * missing or empty.
     */
    private List<ActivationSellOutVisitBean> activationSellOutVisitBeans;
    private Toolbar toolbar;
    private RecyclerView recycler_view;
    private Activity activity;
    private TextView txtNoDATA;
    /**
     * Kept as a field so setDataListener can reach the adapter initUX just created; stays null
     * when there is nothing to list.
     */
    private HActivationsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        getData();
        initUI();
        initUX();
    }
    private void initUI() {
        toolbar =  findViewById(R.id.tool_bar);
        initToolbar();
        TextView mTitle = toolbar.findViewById(R.id.title);
        mTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        String title = activity.getResources().getString(R.string.activations);
        mTitle.setText(title);
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }
    private void getData(){
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // Takes the list only when the store visit exists and holds at least one activation; every
        // other case falls through to the empty list below.
        if (storeVisitBean != null && storeVisitBean.getActivationSellOutBeans() != null && storeVisitBean.getActivationSellOutBeans().size() > 0) {
            activationSellOutVisitBeans = storeVisitBean.getActivationSellOutBeans();
        }
        if (activationSellOutVisitBeans == null) {
            activationSellOutVisitBeans = new ArrayList<>();
        }
    }
    private void initUX(){
        if(activationSellOutVisitBeans != null && activationSellOutVisitBeans.size()>0) {
            adapter = new HActivationsAdapter(activity,activationSellOutVisitBeans);
            recycler_view.setAdapter(adapter);
            // Runs after the adapter is created, because setDataListener does nothing while the
            // adapter is still null.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }
    private void setDataListener() {
        // Guards the case where initUX took the no-data branch and never built an adapter.
        if (adapter != null) {
            adapter.setOnItemClickListener(new HActivationsAdapter.OnClickListener() {
                @Override
                public void onItemClick(ActivationSellOutVisitBean bean) {
                    go(bean);
                }
            });
        }
    }
    /**
     * Sends the tapped visit as a serializable extra under "bean", the key
     * HActivationInsideActivity reads back in its getData.
     */
    private void go(ActivationSellOutVisitBean bean){
        Intent intent = new Intent(activity, HActivationInsideActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
