/*
 * Shows a read-only list of the promotions recorded on one store visit, which arrives as a
 * serializable intent extra under "STORES". onCreate reads that extra first, then sets the layout,
 * builds the toolbar and the list, and finally attaches an adapter over the promotions. The
 * adapter also receives the language flag that AppHelper reports for this context. When the extra
 * is missing or carries no promotions, the list is replaced by an empty one, so the adapter is
 * never given null.
 */
package com.ixrivex.fieldForce.activities.history.hPromotion;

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
import com.ixrivex.fieldForce.adapters.history.HPromotionAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.history.HVisitPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPromotionActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;

    /**
     * Filled by getData and read by initUX; after getData it is never null.
     */
    private List<HVisitPromotionBean> items;
    private boolean isDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData only reads the intent, so it does not depend on the layout, but it must run
        // before initUX, which hands items to the adapter.
        getData();
        activity = this;
        // Read once per creation and passed unchanged to the adapter in initUX.
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        setContentView(R.layout.history_recycle);
        AppHelper.hideSoftKeyboard(activity);
        initUI();
        initUX();
    }

    private void getData() {
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null)
            items = storeVisitBean.getPromotions();
        // Covers both a missing extra and a visit whose promotion list is null; an empty list
        // gives an empty screen instead of a null list in the adapter.
        if (items == null)
            items = new ArrayList<>();
    }

    // UI ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        // The title view is inside the toolbar layout, so it is looked up on the toolbar rather
        // than on the activity.
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbar_title.setText(activity.getResources().getString(R.string.companyPromotions));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must follow the findViewById above, since it configures mRecyclerView directly.
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Turns off the action bar's own title so only the custom title view set in initUI
            // shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the system back key and leaves this screen.
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // use ItemAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // UX ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void initUX() {
        // Runs after initUI, so mRecyclerView is already found and configured when the adapter is
        // attached.
        HPromotionAdapter adapter = new HPromotionAdapter(activity, isDefaultLanguage, items);
        mRecyclerView.setAdapter(adapter);
    }

    // Done ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
    }

}
