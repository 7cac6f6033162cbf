/*
 * Shows the sell-out items of one activation visit as a vertical list, taking that visit from the
 * intent extra "bean". onCreate runs getData before initUI and initUX, because initUI reads the
 * visit's name for the toolbar title and initUX decides between binding HActivationInsideAdapter
 * and showing the no-data text based on the item list getData prepared.
 */
package com.ixrivex.fieldForce.activities.history.hActivation;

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
import com.ixrivex.fieldForce.adapters.history.HActivationInsideAdapter;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HActivationInsideActivity extends AppCompatActivity {
    private RecyclerView recycler_view;
    private Activity activity;
    private TextView txtNoDATA;
    private Toolbar toolbar;
    /**
     * Visit handed over by the calling screen, read once in getData.
     */
    private ActivationSellOutVisitBean activationSellOutVisitBean;
    /**
     * Items shown in the list; getData leaves this non-null, empty when the visit or its item list
     * is missing.
     */
    private List<ActivationSellOutItemBean> sellOutItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_recycleview);
        // Must run before initUI and initUX, which both read the fields it fills.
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
        // Uses the activation's own name as the title and falls back to the generic activations
        // string only when that name is null.
        mTitle.setText(activationSellOutVisitBean.getActivationName() != null ? activationSellOutVisitBean.getActivationName() : title);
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
            // Hides the action bar's built-in title so only the custom title TextView inside the
            // toolbar shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow acts like the back button and returns to the list of activations.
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
        // Tells the RecyclerView its size does not depend on the adapter's contents, so content
        // changes need not re-measure it.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list does not pass its scroll to an enclosing scrolling
        // parent.
        recycler_view.setNestedScrollingEnabled(false);
    }
    private void getData(){
        activationSellOutVisitBean = (ActivationSellOutVisitBean) getIntent().getSerializableExtra("bean");
        if (activationSellOutVisitBean != null) {
            sellOutItems = activationSellOutVisitBean.getSellOutItems();
        }
        // Replacing null with an empty list means a missing extra, a missing item list and an
        // empty item list all end in the same no-data display.
        if (sellOutItems == null) {
            sellOutItems = new ArrayList<>();
        }
    }
    private void initUX(){
        // With at least one item the adapter is bound and the message hidden; otherwise no adapter
        // is set, the list stays empty and the no-data text is shown.
        if(sellOutItems != null && sellOutItems.size()>0) {
            HActivationInsideAdapter adapter = new HActivationInsideAdapter(activity,sellOutItems);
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
